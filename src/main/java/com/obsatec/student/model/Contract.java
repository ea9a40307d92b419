/*
 * Holds a contract's title, body text and contract type as strings.
 */
package com.obsatec.student.model;

public class Contract {
    public String title;
    public String content;
    public String contractType;
}
