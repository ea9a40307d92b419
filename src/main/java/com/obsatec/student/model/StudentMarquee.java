package com.obsatec.student.model;

/**产品购买的学员数据模型
 * name
 * studentAge
 * productChildreType 产品大概流程阶段
 * schoolName
 *
 * */
public class StudentMarquee {
    /**
     * Every field is a string, studentAge included, so no numeric checks apply.
     */
    public String name;
    public String studentAge;
    public String productChildreType;
    public String schoolName;
}
