/*
 * Plain holder for one training site's location, image, names, school id and distance.
 */
package com.obsatec.student.model;

public class TrainSpace {

	public double latitude;
	public double longitude;
	public String imageUrl;
	public String schoolName;
	public String trainName;
	public int schoolId;
	public double distance;


	/**
	 * A coordinate of exactly 0 counts as unset, so a site on the equator or the prime meridian
	 * reports no position.
	 */
	public boolean hasPosition() {
		return longitude != 0 && latitude != 0;
	}
}
