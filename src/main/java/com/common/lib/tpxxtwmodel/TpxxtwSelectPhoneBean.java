/*
 * Holds one saved account's name, password and user id, all as Strings with plain getters and
 * setters; fastjson writes and rebuilds a list of these through them when
 * TpxxtwSharedPreferenceUtil stores or reads the account list.
 */
package com.common.lib.tpxxtwmodel;

/**
 * A saved account; the list is kept as JSON under "selectphone".
 */
public class TpxxtwSelectPhoneBean {

    private String name;
    private String password;
    private String userid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
