package com.dorratia.cdk;

/**
 * The account a channel login gives: openId is the channel's user id, snOpenId its token.
 */
public class LoginParams {
    private String openId;
    private String snOpenId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }
}
