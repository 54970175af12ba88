/*
 * Holds the three game ids as strings, each null until its setter runs.
 */
package com.common.lib.tpxxtwmodel;

/**
 * Game ids read from the manifest meta-data.
 */
public class TpxxtwGameParamsBean {

    private String pid;
    private String gid;
    private String company_id;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}
