/*
 * Holds one pay order's values as plain fields, each filled through its own setter with no checks
 * or defaults beyond Java's, so unset strings stay null and unset ints stay 0. Only roleId,
 * roleName, areaId, productId and extension have getters; the other fields can be set but not read
 * back through this class.
 */
package com.dorratia.cdk;

/**
 * An order the game asks to pay, as the page sends it.
 */
public class PayOrder {
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vipGrade;
    private String areaId;
    private String areaName;
    private String productId;
    private String productName;
    private String productDescribe;
    /**
     * Held as an int, so it cannot carry a fraction; it stays 0 when setAmount is never called.
     */
    private int amount;
    private String gameOrderNo;
    /**
     * An int, so it holds values up to 2147483647 at most, and it is left 0 when setTimestamp is
     * not called.
     */
    private int timestamp;
    private String extension;
    /**
     * Stored as given; nothing here computes it or checks it against the other fields.
     */
    private String sign;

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

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipGrade(int vipGrade) {
        this.vipGrade = vipGrade;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
