/*
 * Holds the ad configuration as one shared instance. getInstance first reads a channel-specific
 * JSON asset, and fetch can later post device details to a control URL and replace that config
 * with the server's reply through ConfigCallback. applyConfig is the one place that installs a
 * config: it rebuilds the id lookups for events and options and sets the debug-log flag from
 * customs. Callers then ask for a slot's options by position id or read custom values by dotted
 * path.
 */
package com.pritatec.sdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.Logger;
import com.pritatec.sdk.R;
import com.pritatec.sdk.SdkUtils;
import com.pritatec.sdk.ad.request.ConfigRequest;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告配置
 */
public class ControlConfig {
    private static ControlConfig instance;
    private Map<String, ControlEvent> eventsById;
    private Map<String, ControlOption> optionsById;
    private ControlOption[] defaultOptions = new ControlOption[0];
    @JSONField
    public JSONObject customs;
    @JSONField
    public ControlEvent[] events = new ControlEvent[0];

    /**
     * 获得实例
     */
    public static ControlConfig getInstance(Context context) {
        if (instance == null) {
            loadLocal(context);
        }
        return instance;
    }

    private static void loadLocal(Context context) {
        ControlConfig config = null;
        try {
            // The asset name embeds the log channel string, e.g. channel "abc" opens
            // control_config_abc.json.
            String fileName = SdkUtils.format("control_config_{0}.json", SdkUtils.getStringByKey(context, "mili_string_log_channel"));
            InputStream is = context.getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            config = JSON.parseObject(new String(buffer, "utf8"), ControlConfig.class);
        } catch (Exception e) {
            Logger.error("config init local fail.", e);
        }
        // Runs even when reading or parsing failed, so getInstance ends with a non-null, possibly
        // empty, config.
        applyConfig(config, false);
    }

    /**
     * 按点分路径读取 customs 中的值,找不到时返回默认值
     */
    private <T> T getValue(String key, Class<T> cls, T v) {
        T value = v;
        try {
            // Every segment but the last walks down nested objects, and the last is the key that
            // is read. For "ads.banner.delay" this descends into customs.ads.banner and reads
            // delay there. A missing level leaves custom null, so the default v is returned.
            String[] path = key.split("\\.");
            JSONObject custom = this.customs;
            int i = 0;
            int size = path.length - 1;
            while (custom != null && i < size) {
                custom = custom.getJSONObject(path[i]);
                i++;
            }
            String tag = path[i];
            if (custom != null && custom.containsKey(tag)) {
                value = custom.getObject(tag, cls);
            }
        } catch (Exception e) {
            Logger.warnFormatWithError(e, "can not found custom key:" + key);
        }
        return value;
    }

    public final <T> T getValue(String key, Class<T> cls) {
        return getValue(key, cls, null);
    }

    /**
     * The default value's runtime class picks the conversion type, e.g. Boolean.FALSE reads the
     * key as a Boolean.
     */
    public final <T> T getValue(String key, T v) {
        return getValue(key, v == null ? null : (Class<T>) v.getClass(), v);
    }

    /**
     * Unknown or muted positions yield the empty default array rather than null.
     */
    public final ControlOption[] getOptions(String posid) {
        ControlEvent event = getEvent(posid);
        return event != null && !event.mute ? event.options : defaultOptions;
    }

    public final ControlEvent getEvent(String posid) {
        if (eventsById != null && eventsById.containsKey(posid)) {
            return eventsById.get(posid);
        }
        return null;
    }

    public static void fetch(Context context, Callback<Boolean> callback) {
        String requestUrl = SdkUtils.getStringById(context, R.string.mili_string_control_url);
        ConfigRequest request = new ConfigRequest();
        request.gameName = SdkUtils.getAppName(context);
        request.gameVersion = SdkUtils.getVersionName(context);
        request.gameChannel = SdkUtils.getStringByKey(context, "mili_string_log_channel");
        request.equipmentName = SdkUtils.getModel();
        request.macName = SdkUtils.getMacAddress(context);
        SdkUtils.postJson(requestUrl, request, new ConfigCallback(callback));
    }

    static void applyConfig(ControlConfig config, boolean isNet) {
        // Replaces the shared instance outright. The lookup maps are rebuilt from scratch, so ids
        // absent from the new config disappear, and a later event or option with a repeated id
        // overwrites the earlier one.
        ControlConfig.instance = config;
        if (ControlConfig.instance == null) {
            ControlConfig.instance = new ControlConfig();
        }
        ControlConfig.instance.eventsById = new HashMap<>();
        ControlConfig.instance.optionsById = new HashMap<>();
        for (ControlEvent event : ControlConfig.instance.events) {
            ControlConfig.instance.eventsById.put(event.id, event);
            for (ControlOption option : event.options) {
                // Options without an id stay reachable through their event but not through
                // optionsById.
                if (!TextUtils.isEmpty(option.id)) {
                    ControlConfig.instance.optionsById.put(option.id, option);
                }
            }
        }
        // The debug flag comes from the top-level customs key and falls back to false when that
        // key is absent.
        Logger.debug = ControlConfig.instance.getValue("mili_sdk_log_debug", Boolean.FALSE);
        if (Logger.debug) {
            Logger.debugFormat("config[net:%s]=>" + JSON.toJSONString(ControlConfig.instance, false), Boolean.valueOf(isNet));
        }
    }
}
