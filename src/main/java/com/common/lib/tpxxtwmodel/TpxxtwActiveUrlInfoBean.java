/*
 * Holds a response with code, msg and a DataBean that mixes string fields, int switches and a
 * nested PopSortBean. The accessors just store and return references and do no validation. Nesting
 * goes two levels deep: response, then DataBean, then PopSortBean. Gson's SerializedName is used
 * once, so that a JSON key that is a Java keyword can still be mapped.
 */
package com.common.lib.tpxxtwmodel;

import com.google.gson.annotations.SerializedName;

public class TpxxtwActiveUrlInfoBean {

    /**
     * code stays 0 if it is never set, and msg stays null.
     */
    private int code;
    /**
     * Null until set, and returned as the same instance, so changes made through getData show up
     * here.
     */
    private DataBean data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Declared static, as is PopSortBean below, so both can be built without an enclosing
     * instance.
     */
    public static class DataBean {

        /**
         * The String fields from api through login are not checked, trimmed or defaulted, so
         * readers must handle null for each one.
         */
        private String api;
        private String pay;
        private String register;
        private String service;
        private String support;
        private String user;
        private String website;
        private String purchase;
        private String forget_pwd_guide;
        private String passopt;
        private String privacy;
        private String login;
        /**
         * Int switches such as lgon, slmodel and version_update read 0 when never set, which looks
         * the same as an explicit 0.
         */
        private int lgon;
        private int slmodel;
        private int is_show_notice;
        private int version_update;
        /**
         * Held as one String in whatever format it arrives; no parsing happens here.
         */
        private String show_login_channel;
        private int ad_report;
        /**
         * Null until set; when present it is a PopSortBean holding four ints.
         */
        private PopSortBean pop_sort;
        private String sdk_notice;
        private int login_btn_status;
        private int ball_switch;
        /**
         * pay_channel, switch_type and ball_switch are ints, while switch_url is a String that can
         * be null regardless of what switch_type holds.
         */
        private int pay_channel;
        private int switch_type;
        private String switch_url;
        /**
         * isPortait is a String, not a boolean, so any true or false reading has to be made by
         * comparing its text.
         */
        private String isPortait;

        public String getIsPortait() {
            return isPortait;
        }

        public void setIsPortait(String isPortait) {
            this.isPortait = isPortait;
        }

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public String getRegister() {
            return register;
        }

        public void setRegister(String register) {
            this.register = register;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getSupport() {
            return support;
        }

        public void setSupport(String support) {
            this.support = support;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getPurchase() {
            return purchase;
        }

        public void setPurchase(String purchase) {
            this.purchase = purchase;
        }

        public String getForget_pwd_guide() {
            return forget_pwd_guide;
        }

        public void setForget_pwd_guide(String forget_pwd_guide) {
            this.forget_pwd_guide = forget_pwd_guide;
        }

        public String getPassopt() {
            return passopt;
        }

        public void setPassopt(String passopt) {
            this.passopt = passopt;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public int getLgon() {
            return lgon;
        }

        public void setLgon(int lgon) {
            this.lgon = lgon;
        }

        public int getSlmodel() {
            return slmodel;
        }

        public void setSlmodel(int slmodel) {
            this.slmodel = slmodel;
        }

        public int getIs_show_notice() {
            return is_show_notice;
        }

        public void setIs_show_notice(int is_show_notice) {
            this.is_show_notice = is_show_notice;
        }

        public int getVersion_update() {
            return version_update;
        }

        public void setVersion_update(int version_update) {
            this.version_update = version_update;
        }

        public String getShow_login_channel() {
            return show_login_channel;
        }

        public void setShow_login_channel(String show_login_channel) {
            this.show_login_channel = show_login_channel;
        }

        public int getAd_report() {
            return ad_report;
        }

        public void setAd_report(int ad_report) {
            this.ad_report = ad_report;
        }

        public PopSortBean getPop_sort() {
            return pop_sort;
        }

        public void setPop_sort(PopSortBean pop_sort) {
            this.pop_sort = pop_sort;
        }

        public String getSdk_notice() {
            return sdk_notice;
        }

        public void setSdk_notice(String sdk_notice) {
            this.sdk_notice = sdk_notice;
        }

        public int getLogin_btn_status() {
            return login_btn_status;
        }

        public void setLogin_btn_status(int login_btn_status) {
            this.login_btn_status = login_btn_status;
        }

        public int getBall_switch() {
            return ball_switch;
        }

        public void setBall_switch(int ball_switch) {
            this.ball_switch = ball_switch;
        }

        public int getPay_channel() {
            return pay_channel;
        }

        public void setPay_channel(int pay_channel) {
            this.pay_channel = pay_channel;
        }

        public int getSwitch_type() {
            return switch_type;
        }

        public void setSwitch_type(int switch_type) {
            this.switch_type = switch_type;
        }

        public String getSwitch_url() {
            return switch_url;
        }

        public void setSwitch_url(String switch_url) {
            this.switch_url = switch_url;
        }

        /**
         * Four int fields that default to 0; nothing here enforces distinct values or a range.
         */
        public static class PopSortBean {

            private int email;
            private int mobile;
            /**
             * package is a Java keyword, so the field is named packageX, and this annotation makes
             * Gson read and write it under the key package.
             */
            @SerializedName("package")
            private int packageX;
            private int comment;

            public int getEmail() {
                return email;
            }

            public void setEmail(int email) {
                this.email = email;
            }

            public int getMobile() {
                return mobile;
            }

            public void setMobile(int mobile) {
                this.mobile = mobile;
            }

            /**
             * The accessors keep the packageX name; the key name only matters during Gson
             * serialisation.
             */
            public int getPackageX() {
                return packageX;
            }

            public void setPackageX(int packageX) {
                this.packageX = packageX;
            }

            public int getComment() {
                return comment;
            }

            public void setComment(int comment) {
                this.comment = comment;
            }
        }
    }
}
