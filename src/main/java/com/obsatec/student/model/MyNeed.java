/*
 * Wraps a single list of Product entries.
 */
package com.obsatec.student.model;

import java.util.List;

public class MyNeed {
    public List<Product> productList;
}
