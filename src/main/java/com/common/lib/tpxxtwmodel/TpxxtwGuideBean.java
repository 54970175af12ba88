/*
 * Holds the guide popup's reply: a data object with one image and two links, all strings and null
 * until set.
 */
package com.common.lib.tpxxtwmodel;

/**
 * Reply of PlatformCoin/coinGuidePop: the images and link of the guide popup.
 */
public class TpxxtwGuideBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String make_sure_image;
        /**
         * guide_url and jump_outside_url are separate values. Setting one never fills the other,
         * so each needs its own null check.
         */
        private String guide_url;
        private String jump_outside_url;

        public String getMake_sure_image() {
            return make_sure_image;
        }

        public void setMake_sure_image(String make_sure_image) {
            this.make_sure_image = make_sure_image;
        }

        public String getGuide_url() {
            return guide_url;
        }

        public void setGuide_url(String guide_url) {
            this.guide_url = guide_url;
        }

        public String getJump_outside_url() {
            return jump_outside_url;
        }

        public void setJump_outside_url(String jump_outside_url) {
            this.jump_outside_url = jump_outside_url;
        }
    }
}
