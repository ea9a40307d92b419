package com.obsatec.student.model;

/**
 * ProductType uses PERSONAL and CoachDetailsProductType uses PERSONALITY, so their names do not
 * match through name() or valueOf.
 */
public class StaticType {
//    产品类型
    public enum ProductType {
        /*套餐*/
       PACKAGE,
       /*时段*/
        TIME,
        /*个性化*/
        PERSONAL,
        /*全部*/
        ALL,
    }

    //    产品详情去处的大类型
    public enum CoachDetailsProductType{
        /*套餐*/
        PACKAGE,
        /*时段*/
        TIME,
        /*个性化*/
        PERSONALITY,
        /*全部*/
        ALL,

    }
//    信息页面各个tab栏类型
    public enum OrderType{
//        销量
        SELL,
        //     价格
        PRICE,
//        评分
        GRADE,
//        评论
        COMMENT

    }
//    服务评价的顺序
    public enum SchoolOrderType{
        /*驾校评价*/
        SCHOOL,
        /*评论数*/
        COMMENT,
        /*学员数量*/
        STUDENT,
        /*排行榜*/
        RANK

    }
}
