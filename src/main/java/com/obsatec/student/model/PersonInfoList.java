/*
 * Holds the student's profile fields and decides whether buying is allowed.
 */
package com.obsatec.student.model;

import android.text.TextUtils;

public class PersonInfoList {
    public String checkAddress;
    public String telephone;
    public String sex;
    public int id;
    public String name;
    public String nickName;
    public String idNumber;
    public String loginPassword;
    public String recommendNo;
    public String imageUrl;
    public String mailbox;
    public String teachCarType;
    public String schoolName;

    /**
     * Returns true only when name, idNumber and telephone are all non-null and non-empty. For
     * example, an empty idNumber makes it return false.
     */
    public boolean isAllowBuy(){
        return !TextUtils.isEmpty(name)&&!TextUtils.isEmpty(idNumber)&&!TextUtils.isEmpty(telephone);
    }
}
