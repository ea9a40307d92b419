/*
 * Carries one coach review: the reviewed target, score, reviewer and avatar link, anonymity flag,
 * text and two time forms.
 */
package com.obsatec.student.model;

/**
 *教练评论模型
 */
public class CoachCOmment {
    public String evaluationObject;
    public String evaluationType;
    public float evaluationScore;
    public String evaluationTimeString;
    public String isAnonymous;
    public String evaluationStudent;
    public String evaluationTime;
    public String evaluationContent;
    public String studentUrl;
}
