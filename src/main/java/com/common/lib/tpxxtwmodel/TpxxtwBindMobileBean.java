package com.common.lib.tpxxtwmodel;

/**
 * Reply of sdk/getBindMobilePopupConf, parsed with Gson, so the field names are the response keys.
 */
public class TpxxtwBindMobileBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int state;
        private int is_force;
        private int pop_times;
        private int is_bind;

        public int getState() {
            return state;
        }

        public int getIs_force() {
            return is_force;
        }

        public int getPop_times() {
            return pop_times;
        }

        public int getIs_bind() {
            return is_bind;
        }
    }
}
