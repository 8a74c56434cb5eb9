/*
 * Forwards reported events to MobclickAgent with getContext(), either as one string argument or as
 * a key-value map; every other answer comes from BaseOptionPage.
 */
package com.pritatec.sdk.umeng;

import com.pritatec.sdk.ad.BaseOptionPage;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计模块,将上报的事件交给统计服务
 */
public final class LogHandler extends BaseOptionPage {

    @Override
    public void onEvent(String eventId, String args) {
        MobclickAgent.onEvent(getContext(), eventId, args);
    }

    @Override
    public void onEventMap(String eventId, Map data) {
        MobclickAgent.onEvent(getContext(), eventId, data);
    }
}
