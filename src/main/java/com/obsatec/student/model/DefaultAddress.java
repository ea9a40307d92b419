/*
 * Holds the student's default address: id, coordinates and address name.
 */
package com.obsatec.student.model;

public class DefaultAddress {
    public int id;
    public double longitude;
    public double latitude;
    public String addressName;

}
