/*
 * Five string fields fastjson maps for a configuration request: game name, version and channel,
 * plus equipmentName and macName.
 */
package com.pritatec.sdk.ad.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 配置请求
 */
public final class ConfigRequest {
    @JSONField
    public String gameName;
    @JSONField
    public String gameVersion;
    @JSONField
    public String gameChannel;
    @JSONField
    public String equipmentName;
    @JSONField
    public String macName;
}
