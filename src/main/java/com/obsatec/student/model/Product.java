/*
 * Serializable holder for a product as it appears in lists, details and orders. It mixes product,
 * coach, school, order, reservation, group, evaluation and release fields in one flat object.
 */
package com.obsatec.student.model;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

    public String productName;
    public int productEvaluationId;
    public String productVirtual;
    public int id;
    public double regPrice;
    public int biddingCount;
    public int coachComentTimes;
    //    *产品描述图片集合
    public List<String> introduceImages;
    public String productIntroduce;
    /**
     * price is an int, while regPrice, rebatePrice and productPrice are doubles, so only the
     * double fields can hold fractional amounts.
     */
    public int price;
    public String teachCarType;
    public int duration;
    public int useTime;

    //    教练信息
    public int teacherId;
    public int teacherEvaluationId;
    public String teacherName;
    public String imageUrl;
    public float productScore;
    public int studentId;
    //    驾校信息
    public String schoolName;
    public int salesCount;
    public int schoolId;
    public int schoolEvaluationId;
    public int schoolCommentTimes;
    public int oldSchoolId;
//    产品编号
    public int productId;


    public String trainName;
    public String trainAddress;
    public String validDate;
    /**
     * State and type codes in this class are strings, so compare them with equals against text
     * such as "1", not with int constants.
     */
    public String state;
    public String isShuttle;
    public String vip;
    public String orderNo;
    public String isAttention;


    public int orderId;
    public String groupState;
    public String validTime;
    public int reserveId;
    public String reserveStartTime;
    public String reserveEndTime;
    public String teacherPhone;
    public String productState;
    public double rebatePrice;
    //产品大类型，0：套餐1：时段3：个性化（指定时段开班4：限时）
    public String productType;

    public String releaseTime;
    //发布类型 0：手动发布 1：自动发布
    public String releaseType;
    public int productCommentTimes;
    public double evaluationScore;
    public int evaluationCount;
    public String deleteType;
    public double productPrice;
    public int groupCount;
    public int attentionId;

    //个性化及和限时 3：学车类型：自学，代学   商品流程类型   4：先学后付    5：先付后学
    public String productStudyType;
    public String productFlowType;
    //  子产品内容
    public String productChildreType;

//申请状态 1：待发布 0：已过期 2：已发布
    public String studentReleaseType;
}
