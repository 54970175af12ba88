/*
 * Carries one game role together with its account ids as plain fields filled through setters.
 * Nothing is validated: unset strings stay null, unset ints stay 0 and createTime stays null.
 * Getters exist only for areaId, roleId, roleName and roleLevel, so toString is the one place
 * every field is read back at once.
 */
package com.dorratia.cdk;

import java.util.Date;

/**
 * The role the game reports, with the account it belongs to.
 */
public class RoleInfo {
    private String openId;
    private String snOpenId;
    private String areaId;
    private String areaName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vipGrade;
    /**
     * The setter stores the very Date reference it is given, so a later change to that Date object
     * also shows here and in toString.
     */
    private Date createTime;
    private int moneyNum;
    private int roleTurnup;
    private String familyID;
    private String familyName;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipGrade(int vipGrade) {
        this.vipGrade = vipGrade;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleTurnup(int roleTurnup) {
        this.roleTurnup = roleTurnup;
    }

    public void setFamilyID(String familyID) {
        this.familyID = familyID;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    /**
     * Writes all thirteen fields as name=value pairs in declaration order inside RoleInfo{...}.
     * Null fields print as null, ints that were never set print as 0, and createTime prints
     * through Date.toString.
     */
    @Override
    public String toString() {
        return "RoleInfo{openId=" + openId + ", snOpenId=" + snOpenId + ", areaId=" + areaId
                + ", areaName=" + areaName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", vipGrade=" + vipGrade + ", createTime=" + createTime
                + ", moneyNum=" + moneyNum + ", roleTurnup=" + roleTurnup + ", familyID=" + familyID
                + ", familyName=" + familyName + "}";
    }
}
