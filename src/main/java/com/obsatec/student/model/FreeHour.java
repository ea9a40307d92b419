/*
 * One bookable hour with its free state and a nullable Double discount.
 */
package com.obsatec.student.model;

public class FreeHour {

    public String hour;

    public int freeState;
    /**折扣额*/
    public Double discountNumber;


}
