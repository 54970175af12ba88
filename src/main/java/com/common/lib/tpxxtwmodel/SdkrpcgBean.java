/*
 * Holds a response made of an int code, a message and a nested DataBean of mostly int settings.
 * Its accessors only store and return values and do no checks, so an unset int reads as 0 and an
 * unset string or DataBean reads as null. Callers therefore cannot tell an absent int from a real
 * 0.
 */
package com.common.lib.tpxxtwmodel;

public class SdkrpcgBean {

    private int code;
    private String msg;
    /**
     * Null until set. getData returns the same DataBean instance, so edits made through it change
     * this response.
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
     * Declared static, so it can be created without an outer SdkrpcgBean instance, for example by
     * a reflection-based parser.
     */
    public static class DataBean {

        /**
         * Only title, content and customer_url are Strings; every other field of this DataBean is
         * an int.
         */
        private int type;
        private String title;
        private String content;
        private int force_btn_ss;
        private int customer_btn_ss;
        private int lg_pop_ss;
        /**
         * The _num counts and close_delayed are plain ints with no range check, so a negative
         * value passes through unchanged.
         */
        private int lg_pop_num;
        private int keep_pop_ss;
        private int keep_pop_se;
        private int keep_pop_num;
        private int close_delayed;
        private String customer_url;
        /**
         * This is_show is an int, unlike the String is_show in TpxxtwAndroidCommentBean's
         * DataBean, so the two can't be compared directly.
         */
        private int is_show;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getForce_btn_ss() {
            return force_btn_ss;
        }

        public void setForce_btn_ss(int force_btn_ss) {
            this.force_btn_ss = force_btn_ss;
        }

        public int getCustomer_btn_ss() {
            return customer_btn_ss;
        }

        public void setCustomer_btn_ss(int customer_btn_ss) {
            this.customer_btn_ss = customer_btn_ss;
        }

        public int getLg_pop_ss() {
            return lg_pop_ss;
        }

        public void setLg_pop_ss(int lg_pop_ss) {
            this.lg_pop_ss = lg_pop_ss;
        }

        public int getLg_pop_num() {
            return lg_pop_num;
        }

        public void setLg_pop_num(int lg_pop_num) {
            this.lg_pop_num = lg_pop_num;
        }

        public int getKeep_pop_ss() {
            return keep_pop_ss;
        }

        public void setKeep_pop_ss(int keep_pop_ss) {
            this.keep_pop_ss = keep_pop_ss;
        }

        public int getKeep_pop_se() {
            return keep_pop_se;
        }

        public void setKeep_pop_se(int keep_pop_se) {
            this.keep_pop_se = keep_pop_se;
        }

        public int getKeep_pop_num() {
            return keep_pop_num;
        }

        public void setKeep_pop_num(int keep_pop_num) {
            this.keep_pop_num = keep_pop_num;
        }

        public int getClose_delayed() {
            return close_delayed;
        }

        public void setClose_delayed(int close_delayed) {
            this.close_delayed = close_delayed;
        }

        public String getCustomer_url() {
            return customer_url;
        }

        public void setCustomer_url(String customer_url) {
            this.customer_url = customer_url;
        }

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }
    }
}
