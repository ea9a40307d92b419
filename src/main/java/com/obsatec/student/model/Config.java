/*
 * Holds configurable content with title, link, price and registration price.
 */
package com.obsatec.student.model;

public class Config {
    public String content;
    public String title;
    public String url;
    public double price;
    public double registrationPrice;
}
