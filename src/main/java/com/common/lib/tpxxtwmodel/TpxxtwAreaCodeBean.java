package com.common.lib.tpxxtwmodel;

import java.util.List;

/**
 * Reply of sdk/getCodeNumber, parsed with Gson, so the field names are the response keys.
 */
public class TpxxtwAreaCodeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String name;
            private String code_number;

            public String getName() {
                return name;
            }

            public String getCode_number() {
                return code_number;
            }
        }
    }
}
