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

        public int getState() {
            return state;
        }

        public int getIs_force() {
            return is_force;
        }
    }
}
