/*
 * Groups the followed schools, coaches and products into three separate lists.
 */
package com.obsatec.student.model;

import java.util.List;

public class Attention {
    public List<DrivingSchool> schools;
    public List<Coach> teachers;
    public List<Product> products;
}
