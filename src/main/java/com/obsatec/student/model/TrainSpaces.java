/*
 * Plain holder of a training site's image URL, name and address, with no behavior of its own.
 */
package com.obsatec.student.model;

public class TrainSpaces {
	public String imageUrl;
	public String trainName;
	public String trainAddress;
}
