package com.zaldavan.ylql.color.loginAndVip.model;

/**
 * The server's answer to the account calls (login, password change, VIP update): a code (200 for
 * success), a message and the user as the server now has it.
 */
public class ApiModel {

    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
