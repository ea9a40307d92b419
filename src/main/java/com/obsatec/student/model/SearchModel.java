package com.obsatec.student.model;

import java.io.Serializable;

/**
 * 搜索条件模型
 */
public class SearchModel implements Serializable {
    /**
     * String filters start as empty strings rather than null; parent and child stay null until
     * chosen.
     */
    public int prodctPosition;
    public int carPosition;
    public int childPosition;
//   父选项节点

    public LocalSelector parent;
//    搜索子类型


    public LocalSelector child;

//    搜索的产品类型   个性化， 套餐,限时产品
    public  String productStudyType = "";
//    搜索产品流程类型  个性化和限时  --》选的是后台配置的选项
    public  String productFlowType  = "";
//    车型搜索   初始化默认值是空  因为父选项类型是车型
    public  String carTypes  = "";
    public String bigType  = "";
    //    搜索替换后的地区
    public String regionId  = "";
    //    产品类型
    public String productChildreType = "";

    public SearchModel() {

    }
}
