/*
 * Holds a decoded login or register reply: a status code, a message and a nested DataBean with the
 * account, its token and the app-update prompt settings. Each field is filled through its setter
 * when the matching key is present. An absent key leaves a number at 0 and a String or the data
 * object null, so callers must check code and data before reading anything deeper.
 */
package com.common.lib.tpxxtwmodel;

/**
 * Reply of the login and register requests, also kept as JSON under "key_login_res";
 * field names match the response keys.
 */
public class TpxxtwUserInfoBean {

    /**
     * An int, so a reply without a code reads as 0 and cannot be told apart from a real 0.
     */
    private int code;
    private String msg;
    /**
     * Null when the reply carries no data object, for example on a failed login, so check it
     * before reading the token or id.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * token_expire is a long: it is saved under "token_expire" and read back as a long.
     */
    public static class DataBean {

        /**
         * The account id is kept as text. Like the token below it, it stays null if the reply
         * leaves it out.
         */
        private String id;
        private String token;
        private long token_expire;
        private String name;
        private int login_days;
        private int is_new;
        private int update_app_show;
        /**
         * Kept as a String, unlike the int update_app_show above, so a check on it must compare
         * text, not numbers.
         */
        private String update_app_force;
        private String update_app_bg_img;
        private String update_app_url;
        private String login_channel;
        /**
         * channel_id is an int while login_channel is a String, so the two are set and read
         * separately.
         */
        private int channel_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getToken_expire() {
            return token_expire;
        }

        public void setToken_expire(long token_expire) {
            this.token_expire = token_expire;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLogin_days() {
            return login_days;
        }

        public void setLogin_days(int login_days) {
            this.login_days = login_days;
        }

        public int getIs_new() {
            return is_new;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }

        public int getUpdate_app_show() {
            return update_app_show;
        }

        public void setUpdate_app_show(int update_app_show) {
            this.update_app_show = update_app_show;
        }

        public String getUpdate_app_force() {
            return update_app_force;
        }

        public void setUpdate_app_force(String update_app_force) {
            this.update_app_force = update_app_force;
        }

        public String getUpdate_app_bg_img() {
            return update_app_bg_img;
        }

        public void setUpdate_app_bg_img(String update_app_bg_img) {
            this.update_app_bg_img = update_app_bg_img;
        }

        public String getUpdate_app_url() {
            return update_app_url;
        }

        public void setUpdate_app_url(String update_app_url) {
            this.update_app_url = update_app_url;
        }

        public String getLogin_channel() {
            return login_channel;
        }

        public void setLogin_channel(String login_channel) {
            this.login_channel = login_channel;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }
    }
}
