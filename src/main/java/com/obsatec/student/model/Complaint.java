/*
 * Holds one complaint record: ids, student, type, content, complaint target and its time in two
 * fields.
 */
package com.obsatec.student.model;

/**
 *投诉信息
 */
public class Complaint {
    public int complaintId;
    public String complaintStudent;
    public String complaintType;
    public String complaintContent;
    public String complaintTimeString;
    public int studentId;
    public String complaintTime;
    public String complaintObject;
}
