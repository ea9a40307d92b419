/*
 * Result of a server call: a success flag plus a message.
 */
package com.obsatec.student.model;

public class State {
    /**
     * 成功为true
     * 失败为false
     */
    public boolean state;
    public String message;

}
