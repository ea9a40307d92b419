/*
 * Serializable region option used by selectors.
 */
package com.obsatec.student.model;

import java.io.Serializable;

public class LocalSelector implements Serializable {
    /**
     * 名字
     */
    public String name;
    /**
     * 地区id
     */
    public int id;
    /**
     * 父ID
     */
    public int parentId;

    /**
     * 地区级别 0:城市  1：地区
     */
    public int cityLevel;

    /**
     * 是否全部
     */
    public String available;


    /**
     * Sets only name and id; parentId and cityLevel stay 0, and available stays null.
     */
    public LocalSelector(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
