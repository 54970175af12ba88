/*
 * Holds a bind-state reply as a data object with five int flags. Every member is a plain getter or
 * setter with no checks or logic.
 */
package com.common.lib.tpxxtwmodel;

/**
 * Reply of sdk/getBindState; each flag is 1 when that account is bound.
 */
public class TpxxtwBindStatusBean {

    /**
     * This stays null until it is set, so callers must check it before reading any flag.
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
         * The int fields start at 0, so a flag that was never filled reads as not bound. A bound
         * state needs an explicit 1.
         */
        private int pt_bind;
        private int gg_bind;
        private int fb_bind;
        private int email_bind;
        private int mobile_bind;

        public int getPt_bind() {
            return pt_bind;
        }

        public void setPt_bind(int pt_bind) {
            this.pt_bind = pt_bind;
        }

        public int getGg_bind() {
            return gg_bind;
        }

        public void setGg_bind(int gg_bind) {
            this.gg_bind = gg_bind;
        }

        public int getFb_bind() {
            return fb_bind;
        }

        public void setFb_bind(int fb_bind) {
            this.fb_bind = fb_bind;
        }

        public int getEmail_bind() {
            return email_bind;
        }

        public void setEmail_bind(int email_bind) {
            this.email_bind = email_bind;
        }

        public int getMobile_bind() {
            return mobile_bind;
        }

        public void setMobile_bind(int mobile_bind) {
            this.mobile_bind = mobile_bind;
        }
    }
}
