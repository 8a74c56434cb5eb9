/*
 * A control event mapped by fastjson: an id, visible and mute flags, and options that default to
 * an empty array.
 */
package com.pritatec.sdk.ad;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 广告控制事件配置
 */
public final class ControlEvent {
    @JSONField
    public String id;
    @JSONField
    public boolean visible;
    @JSONField
    public boolean mute;
    @JSONField
    public ControlOption[] options = new ControlOption[0];
}
