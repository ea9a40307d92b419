/*
 * Holds one review written by a student: the reviewer, the reviewed coach, school or product, the
 * score and review count, the related order and the time in two forms.
 */
package com.obsatec.student.model;

//学员下的服务评价
public class StudentComment {
    public String isAnonymous;//是否匿名
    public String studentUrl;//评价者头像
    public String studentName;
    public String evaluationContent;
    public String evaluationType;
    public int studentId;//学员Id
    public int teacherId;//被评论的教练或者驾校或者产品Id
    public int evaluationScore;//本次评分
    public int evaluationCount;//被评论次数
    public String evaluationObject;//被评论对象名称，有可能是教练，也有可能是驾校
    public String evaluationTime;
    public int orderId;//此次评论针对的订单Id
    public String evaluationStudent;
    public int evaluationId;
    public int schoolId;
    public String evaluationTimeString;

}
