/*
 * Holds a response with code, msg and a DataBean whose fields are nearly all Strings, including
 * fields named for widths, heights, coordinates, seconds and counts. Only force and copy_switch
 * are ints. The accessors store and return values as they are, so any parsing, defaulting or null
 * handling of the String fields is left to whatever reads them.
 */
package com.common.lib.tpxxtwmodel;

public class TpxxtwAndroidCommentBean {

    private int code;
    private String msg;
    /**
     * Null until set; after that it is shared by reference through getData.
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

    public static class DataBean {

        /**
         * is_new_user is a String, so a yes or no reading means comparing its text, and it is null
         * if never set.
         */
        private String is_new_user;
        private String code_img;
        private String tips;
        /**
         * The high-grade and low-grade pairs each hold an image string and a code string, stored
         * independently, so one half of a pair can be set while the other is null.
         */
        private String star_heigh_grade_img;
        private String star_heigh_grade_code;
        private String star_low_grade_img;
        private String star_low_grade_code;
        /**
         * Width and height are Strings, so using them as numbers needs parsing, for example
         * Integer.parseInt on a value like 40. That call throws NumberFormatException on null or
         * non-numeric text.
         */
        private String close_btn_width;
        private String close_btn_height;
        private String bg_img;
        /**
         * icon_size, icon_x and icon_y are also Strings, each parsed separately and each possibly
         * null on its own.
         */
        private String icon_size;
        private String icon_x;
        private String icon_y;
        /**
         * btn_hide_seconds and pop_times are Strings, so a delay or a count must be parsed before
         * any arithmetic.
         */
        private String btn_hide_seconds;
        private String clear;
        /**
         * This is_show is a String, unlike the int is_show in SdkrpcgBean's DataBean.
         */
        private String is_show;
        private String pop_times;
        private String url;
        /**
         * force and copy_switch are the only ints in this class and read 0 when never set.
         */
        private int force;
        private int copy_switch;
        /**
         * A String like most fields here, and null until set.
         */
        private String after_hide;

        public String getAfter_hide() {
            return after_hide;
        }

        public void setAfter_hide(String after_hide) {
            this.after_hide = after_hide;
        }

        public String getIs_new_user() {
            return is_new_user;
        }

        public void setIs_new_user(String is_new_user) {
            this.is_new_user = is_new_user;
        }

        public String getCode_img() {
            return code_img;
        }

        public void setCode_img(String code_img) {
            this.code_img = code_img;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getStar_heigh_grade_img() {
            return star_heigh_grade_img;
        }

        public void setStar_heigh_grade_img(String star_heigh_grade_img) {
            this.star_heigh_grade_img = star_heigh_grade_img;
        }

        public String getStar_heigh_grade_code() {
            return star_heigh_grade_code;
        }

        public void setStar_heigh_grade_code(String star_heigh_grade_code) {
            this.star_heigh_grade_code = star_heigh_grade_code;
        }

        public String getStar_low_grade_img() {
            return star_low_grade_img;
        }

        public void setStar_low_grade_img(String star_low_grade_img) {
            this.star_low_grade_img = star_low_grade_img;
        }

        public String getStar_low_grade_code() {
            return star_low_grade_code;
        }

        public void setStar_low_grade_code(String star_low_grade_code) {
            this.star_low_grade_code = star_low_grade_code;
        }

        public String getClose_btn_width() {
            return close_btn_width;
        }

        public void setClose_btn_width(String close_btn_width) {
            this.close_btn_width = close_btn_width;
        }

        public String getClose_btn_height() {
            return close_btn_height;
        }

        public void setClose_btn_height(String close_btn_height) {
            this.close_btn_height = close_btn_height;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getIcon_size() {
            return icon_size;
        }

        public void setIcon_size(String icon_size) {
            this.icon_size = icon_size;
        }

        public String getIcon_x() {
            return icon_x;
        }

        public void setIcon_x(String icon_x) {
            this.icon_x = icon_x;
        }

        public String getIcon_y() {
            return icon_y;
        }

        public void setIcon_y(String icon_y) {
            this.icon_y = icon_y;
        }

        public String getBtn_hide_seconds() {
            return btn_hide_seconds;
        }

        public void setBtn_hide_seconds(String btn_hide_seconds) {
            this.btn_hide_seconds = btn_hide_seconds;
        }

        public String getClear() {
            return clear;
        }

        public void setClear(String clear) {
            this.clear = clear;
        }

        public String getIs_show() {
            return is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public String getPop_times() {
            return pop_times;
        }

        public void setPop_times(String pop_times) {
            this.pop_times = pop_times;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }

        public int getCopy_switch() {
            return copy_switch;
        }

        public void setCopy_switch(int copy_switch) {
            this.copy_switch = copy_switch;
        }
    }
}
