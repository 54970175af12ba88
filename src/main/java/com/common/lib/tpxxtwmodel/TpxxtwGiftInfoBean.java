/*
 * Holds a gift reply: a data object of eleven string fields for the gift popup, null until it is
 * set.
 */
package com.common.lib.tpxxtwmodel;

/**
 * Reply of sdk/iosComment: the gift icon and gift page.
 */
public class TpxxtwGiftInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All text, numbers too: pop_times, after_hide and icon_size are parsed by the callers.
     */
    public static class DataBean {

        /**
         * clear, is_show and the other flags are strings, so checks must compare text and handle
         * null. Calling equals on a null field throws NullPointerException.
         */
        private String clear;
        private String is_show;
        /**
         * pop_times, after_hide and icon_size arrive as text. For example, Integer.parseInt on a
         * value like "3px" throws NumberFormatException, so callers that parse them must guard
         * against that.
         */
        private String pop_times;
        private String after_hide;
        private String icon;
        private String icon_size;
        /**
         * code and code_img are separate fields. Setting the text does not change the image, and
         * the reverse holds too.
         */
        private String code;
        private String bg_img;
        private String code_img;
        private String tips;
        /**
         * url is stored as given. If it is passed to UrlOpener.open, a null or empty value is
         * skipped there without any message.
         */
        private String url;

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

        public String getAfter_hide() {
            return after_hide;
        }

        public void setAfter_hide(String after_hide) {
            this.after_hide = after_hide;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon_size() {
            return icon_size;
        }

        public void setIcon_size(String icon_size) {
            this.icon_size = icon_size;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
