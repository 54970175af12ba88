/*
 * Posted by ActivateCallback after a failure; it reruns tpxxtwactive with the same api, listener
 * and activity.
 */
package com.common.lib.tpxxtwbase;

class ActivateRetryTask  implements Runnable{
    final  ActivateCallback callback;

    ActivateRetryTask(ActivateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.api.tpxxtwactive(callback.listener,callback.activity);

    }
}
