/*
 * Plain holder for an activity: school, title, content, link and creation date.
 */
package com.obsatec.student.model;

public class Activity {
    public String schoolName;
    public String activityTitle;
    public String activityContent;
    public String activityUrl;
    public String createDate;
}
