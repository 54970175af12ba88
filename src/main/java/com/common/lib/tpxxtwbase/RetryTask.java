/*
 * Posted by RetryCallback after a failure; it reruns getSwitch on the shared api with the same
 * activity.
 */
package com.common.lib.tpxxtwbase;

class RetryTask  implements Runnable{
    final  RetryCallback callback;

    RetryTask(RetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.api.getSwitch(callback.activity);
    }
}
