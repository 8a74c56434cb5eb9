/*
 * Application that registers a log handler for all log types with SdkDispatcher, then performs the
 * registrations of SdkApplication2.
 */
package com.pritatec.sdk;

import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionType;
import com.pritatec.sdk.umeng.LogHandler;

/**
 * 游戏应用的默认实现
 */
public class GameApplication extends SdkApplication2 {

    @Override
    protected void initSdk() {
        SdkDispatcher.getInstance(this).register(new LogHandler(), OptionChannel.undefined, OptionType.ALL_TYPES_LOG);
        super.initSdk();
    }
}
