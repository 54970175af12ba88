/*
 * Payment callback reporting a double price, an error, or a first payment.
 */
package com.common.lib.tpxxtwlistener;

public interface TpxxtwPayListener {
    void paysuccess(double payPrice);
    void payerror();
    void firstPaySuccess();
}
