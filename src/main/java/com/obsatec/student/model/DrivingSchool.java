/*
 * Data holder for a driving school profile: ratings and counts, descriptive text, image link
 * lists, training sites, car types, product types and attention id.
 */
package com.obsatec.student.model;

import java.util.List;

public class DrivingSchool {
    public String imageUrl;
    public String schoolName;
    public String busInfo;
    public int complaintCount;
    public float avgScore;
    public String carCount;
    public String studentPercent;
    public int goodEvaluation;
    public List<String> resumeImages;
    public String resume;
    public int schoolId;
    public int teacherCount;
    public int regionId;
    public List<String> busInfoImages;
    /**
     * A boxed Integer array, so its entries can be null, unlike an int array.
     */
    public Integer[] productTypes;
    public String createTime;
    public int oldSchoolId;
    public int schoolLevel;
    public int id;
    public String hasDefaultProduct;
    public int attentionId;
    public List<String> posterImages;
    public List<TrainSpaces> trainSpaces;
    public List<String> carTypes;
    public List<String> posterInamges;
}
