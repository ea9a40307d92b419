/*
 * Data holder for a coach listing that mixes coach, school, product, bidding, pricing and map
 * coordinate fields in one flat object.
 */
package com.obsatec.student.model;

import java.util.List;

public class Coach {
    public double countPrice;
    public double discountPrice;
    public String vip;
    public String vipTimeLimitString;
    public String carType;
    public String biddingTime;
    public int schoolId;
    public String content;
    public double longitude;
    public float evaluationScore;
    public int complaintCount;
    public String name;
    public float teacherScore;
    public int teachLimit;
    public  String teachTimeOut;
    public double productPrice;
    public String resume;
    public int teacherId;
    public String schoolName;
    public String teacherName;
    public int evaluationCount;
    public int productId;
    public String trainName;
    public String imageUrl;
    public int biddingId;
    public int id;
    public double latitude;
    public int attentionId;
    public String trainSpace;
    public List<String> introduceImages;
    public double distance;
    public double price;
    public int oldSchoolId;


    /**
     * True only if both coordinates are non-zero, so a coach at (0, 116.4) counts as having no
     * position. MapLocationProxy.addMarker uses this check to skip such coaches.
     */
    public boolean hasPosition() {
        return longitude != 0 && latitude != 0;
    }
}
