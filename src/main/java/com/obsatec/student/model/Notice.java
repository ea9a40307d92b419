/*
 * Holds one message for a student: type, content, push and creation times, and deleted flag.
 */
package com.obsatec.student.model;

public class Notice {
    public String messageType;
    public int studentId;
    public String messageContent;
    public String studentName;
    public String pushTime;
    public String isDeleted;
    public int id;
    public String createTime;
}
