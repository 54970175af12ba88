/*
 * Holds a coin-info reply: one int flag and two amounts kept as text, wrapped in a data object
 * that stays null until set.
 */
package com.common.lib.tpxxtwmodel;

/**
 * Reply of PlatformCoin/getCoinInfo; field names are the response keys ("comfirm_pop" as sent).
 */
public class TpxxtwCoininfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * As an int this reads 0 when it was never filled, so a 0 cannot be told apart from a
         * missing value.
         */
        private int comfirm_pop;
        /**
         * Both amounts are strings, so any comparison or sum needs the caller to parse them and to
         * check for null first.
         */
        private String coin_balance;
        private String current_expend;

        public int getComfirm_pop() {
            return comfirm_pop;
        }

        public void setComfirm_pop(int comfirm_pop) {
            this.comfirm_pop = comfirm_pop;
        }

        public String getCoin_balance() {
            return coin_balance;
        }

        public void setCoin_balance(String coin_balance) {
            this.coin_balance = coin_balance;
        }

        public String getCurrent_expend() {
            return current_expend;
        }

        public void setCurrent_expend(String current_expend) {
            this.current_expend = current_expend;
        }
    }
}
