/*
 * Holds the confirm popup's reply as a data object of six string fields. The members only store
 * and return values, with no checks.
 */
package com.common.lib.tpxxtwmodel;

/**
 * Reply of PlatformCoin/coinConfirmPop: the images and service link of the confirm popup.
 */
public class TpxxtwCoinFirmPopBean {

    /**
     * This stays null until it is set. Check it before calling any DataBean getter.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * All six fields are strings stored as given, with no trimming or format check. A field
         * that was never set reads null, so image loading or link opening must handle null.
         */
        private String bg_img;
        private String icon;
        private String close_icon;
        private String r_icon;
        private String l_icon;
        /**
         * kefu_url is kept next to the images but is a separate value. Replacing one image does
         * not change it.
         */
        private String kefu_url;

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getClose_icon() {
            return close_icon;
        }

        public void setClose_icon(String close_icon) {
            this.close_icon = close_icon;
        }

        public String getR_icon() {
            return r_icon;
        }

        public void setR_icon(String r_icon) {
            this.r_icon = r_icon;
        }

        public String getL_icon() {
            return l_icon;
        }

        public void setL_icon(String l_icon) {
            this.l_icon = l_icon;
        }

        public String getKefu_url() {
            return kefu_url;
        }

        public void setKefu_url(String kefu_url) {
            this.kefu_url = kefu_url;
        }
    }
}
