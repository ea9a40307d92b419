/*
 * Holds a default address plus the list of the student's saved addresses.
 */
package com.obsatec.student.model;

import java.util.List;

public class Address {
    public DefaultAddress defaultAddress;
    public List<StudentAddress> addressList;
}
