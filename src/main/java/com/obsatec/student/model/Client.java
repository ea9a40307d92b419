/*
 * Holds a client's phone number and id, both stored as strings.
 */
package com.obsatec.student.model;

public class Client {
    public String phone;
    public String id;
}
