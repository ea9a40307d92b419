/*
 * Enum of three product display types; each one carries a fixed title string, which getTitle
 * returns unchanged.
 */
package com.obsatec.student.model;

/**
 *产品在场中的展示类型
 */
public enum ProductChildrenType {
    /*先学后付*/
    FRAGMENT_GROUP_BUY_TIME("先学后付"),
    /*先付后学*/
    FRAGMENT_GROUP_BUY_PERSONALITY("先付后学"),
    /*订制*/
    FRAGMENT_GROUP_BUY_ALL("订制");

    private String title;

    ProductChildrenType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
