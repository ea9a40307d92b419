package com.obsatec.student.greendao;

import java.io.Serializable;

/**
 * Entity mapped to table MORE: the row a PushMessage points to with moreId.
 */
public class More implements Serializable {

    private Long id;

    public More() {
    }

    public More(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
