/*
 * Describes one ad slot as read from JSON; its helpers interpret the loosely formatted string
 * fields. value can carry text before a '|' and a JSON key-renaming map after it. layout and value
 * can hold comma-separated choices that are picked at random, and enable is a per-index on/off
 * pattern.
 */
package com.pritatec.sdk.ad;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.pritatec.sdk.AdEvent;
import com.pritatec.sdk.ChannelManager;
import com.pritatec.sdk.SdkDispatcher;
import com.pritatec.sdk.SdkUtils;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionDepend;
import com.pritatec.sdk.open.control.OptionType;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 广告控制事件槽位配置
 */
public final class ControlOption {
    @JSONField
    public String id;
    @JSONField
    public OptionChannel channel = OptionChannel.undefined;
    @JSONField
    public OptionType type = OptionType.undefined;
    @JSONField
    public String location;
    @JSONField
    public String value;
    @JSONField
    public String layout;
    @JSONField
    public String pay_title;
    @JSONField
    public String pay_desc;
    @JSONField
    public String extend;
    @JSONField
    public boolean fullclick = false;
    @JSONField
    public boolean autoclick = false;
    @JSONField
    public long delay;
    @JSONField
    public OptionDepend depend = OptionDepend.undefined;
    @JSONField
    public String enable;
    @JSONField
    public String error;
    @JSONField
    public Map<AdEvent, ControlOption> ad_option;
    @JSONField
    public boolean loading = false;

    private int getPayAmount() {
        // Only pay slots have an amount, parsed from value with 0 as the fallback.
        return this.type == OptionType.pay ? SdkUtils.parseLike(value, Integer.valueOf(0)).intValue() : 0;
    }

    private boolean hasAdOptions() {
        return ad_option != null && ad_option.size() > 0;
    }

    private boolean isFullClick() {
        return fullclick;
    }

    private String randomLayout() {
        // An empty layout yields a one-element array holding "", so the random pick returns "".
        String[] arr = TextUtils.isEmpty(layout) ? new String[]{""} : layout.split(",");
        return arr[new Random().nextInt(arr.length)];
    }

    /**
     * A slot with no location passes; otherwise ChannelManager decides whether that location's
     * channel is enabled.
     */
    public final boolean checkLocation() {
        return TextUtils.isEmpty(location)
                || ChannelManager.getInstance(SdkDispatcher.context)
                .isChannelEnabled(location, true);
    }

    public final ControlOption getAdOption(AdEvent event) {
        if (!hasAdOptions() || !ad_option.containsKey(event)) {
            return null;
        }
        return ad_option.get(event);
    }

    /**
     * 从逗号分隔的值中随机取一项
     */
    public final String randomValue() {
        String source = getValue();
        String[] dictionary = source.split(",");
        return dictionary[new Random().nextInt(dictionary.length)];
    }

    public final <T> T parseExtend(T payload) {
        if (payload instanceof Map) {
            if (!TextUtils.isEmpty(value) && value.contains("|")) {
                // With value "Title|{\"a\":\"b\"}" and payload {a:1, c:2}, the result is a new map
                // {b:1, c:2}. Listed keys are renamed, other keys are kept, and the original
                // payload map is not modified.
                JSONObject customMap = JSON.parseObject(value.split("\\|")[1]);
                Map ori = (Map) payload;
                Map profile = new HashMap();
                for (Object key : ori.keySet()) {
                    Object val = ori.get(key);
                    if (customMap.containsKey(key)) {
                        key = customMap.get(key);
                    }
                    profile.put(key, val);
                }
                return (T) profile;
            }
        }
        return payload;
    }

    public final String getValue() {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public final boolean isEnabled(int index) {
        if (TextUtils.isEmpty(enable)) {
            return true;
        }
        char[] items = enable.toCharArray();
        // enable is read as a repeating pattern of '1' and '0' characters. For "101", index 4
        // gives 4 % 3 = 1, which is '0', so the slot is disabled.
        return '1' == items[index % items.length];
    }

    public final String getError() {
        return TextUtils.isEmpty(error) ? "" : error;
    }

    public final String getText() {
        return getValue();
    }

    public final String getValueOr(String value) {
        if (TextUtils.isEmpty(this.value)) {
            return value;
        }
        // Keeps only the text before the first '|', dropping the JSON map that parseExtend reads.
        if (this.value.contains("|")) {
            return this.value.split("\\|")[0];
        }
        return this.value;
    }

    public final boolean hasError() {
        // A slot still marked loading counts as having an error, as does one with error text.
        return loading || !TextUtils.isEmpty(error);
    }
}
