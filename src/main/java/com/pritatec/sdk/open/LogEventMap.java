/*
 * Collects string pairs in a HashMap; a repeated key overwrites the earlier value, and toMap hands
 * out that same map.
 */
package com.pritatec.sdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志事件数据映射表,由游戏端填充
 */
public final class LogEventMap {
    private final Map<String, String> map = new HashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    public Map<String, String> toMap() {
        return map;
    }
}
