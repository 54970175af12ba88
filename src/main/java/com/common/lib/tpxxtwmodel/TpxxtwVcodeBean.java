/*
 * Holds the decoded code-image reply: one nested DataBean with the image as Base64 text and its
 * gvid. data is null when the reply lacks it, and nothing here decodes the image.
 */
package com.common.lib.tpxxtwmodel;

/**
 * Reply of Common/vcode: the code image and its id.
 */
public class TpxxtwVcodeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String imagebase64;
        /**
         * Only stored here. It comes back with the image and is read through getGvid.
         */
        private String gvid;

        public String getImagebase64() {
            return imagebase64;
        }

        public void setImagebase64(String imagebase64) {
            this.imagebase64 = imagebase64;
        }

        public String getGvid() {
            return gvid;
        }

        public void setGvid(String gvid) {
            this.gvid = gvid;
        }
    }
}
