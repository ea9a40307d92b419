/*
 * One saved student address with its id, name and coordinates.
 */
package com.obsatec.student.model;

public class StudentAddress {
    public int id;
    public String addressName;
    public double longitude;
    public double latitude;

}
