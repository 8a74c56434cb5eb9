/*
 * Application that, in its main process only, registers the web ad manager and two account
 * handlers with SdkDispatcher and then starts the dispatcher. It also loads a native library when
 * a channel string resource is set. Subclasses add modules by overriding initSdk and calling
 * super.
 */
package com.pritatec.sdk;

import android.text.TextUtils;

import com.pritatec.sdk.account.DefaultAccountHandler;
import com.pritatec.sdk.account.MessageAccountHandler;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionType;

/**
 * 基础应用的实现的第二种，额外注册了广告、账号及消息模块;
 * 添加更多的模块，请添加initSdk函数
 */
public class SdkApplication2 extends SdkApplication {

    /**
     * 初始的Sdk模块
     */
    protected void initSdk() {
        SdkDispatcher.getInstance(this)
                .register(new com.pritatec.sdk.web.AdManager(), OptionChannel.miliweb, OptionType.ALL_TYPES_AD);
        SdkDispatcher.getInstance(this)
        .register(new DefaultAccountHandler(), OptionChannel.undefined, OptionType.ALL_TYPES_ACCOUNT);
        SdkDispatcher.getInstance(this)
        .register(new MessageAccountHandler(), OptionChannel.milimsg, OptionType.ALL_TYPES_ACCOUNT);
        // The native library is loaded only when this string resource is non-empty.
        if (!TextUtils.isEmpty(SdkUtils.getStringByKey(this, "mili_string_guda_channel_id"))) {
            System.loadLibrary("gugame158");
        }

    }

    /**
     * App级别的onCreate
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Other processes skip both steps. Registration precedes start(), so the handlers are
        // present when it runs.
        if (SdkUtils.isMainProcess(this)) {
            this.initSdk();
            SdkDispatcher.getInstance(this).start();
        }
    }
}
