/*
 * Holds re-login data: a key, the user's name, avatar link and id.
 */
package com.obsatec.student.model;

public class ReLogin {

    public String key;
    public String name;
    public String imageUrl;
    public int id;
}
