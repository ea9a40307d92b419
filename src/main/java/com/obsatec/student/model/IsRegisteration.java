/*
 * Registration check result: old school id, nullable registration flag, flow type and state.
 */
package com.obsatec.student.model;

/**
 * 预约倒计时查询
 */
public class IsRegisteration {
    public int oldSchoolId;
    public Boolean registration;
    /**产品类型   个性化，套餐 限时产品*/
    public String productFlowType;
    public String state;
}
