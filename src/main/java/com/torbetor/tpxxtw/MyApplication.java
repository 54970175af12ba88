/*
 * Gives the SDK its game ID and key values from ConstData while the application is created, after
 * the parent DorratiaApplication setup.
 */
package com.torbetor.tpxxtw;

import com.dorratia.DorratiaApplication;
import com.dorratia.cdk.DorratiaHwOpenSDK;

public class MyApplication extends DorratiaApplication{
    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("my application on create!");
        // sdk初始化参数
        DorratiaHwOpenSDK.getInstance().onApplication(this, ConstData.gameId, ConstData.zoneKey, ConstData.snKey, ConstData.tsKey);
    }
}
