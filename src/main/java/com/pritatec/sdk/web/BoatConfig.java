/*
 * Boat settings that fastjson fills from the option value: the URLs, the margin fractions, the
 * size in dp and the FrameLayout gravity.
 */
package com.pritatec.sdk.web;

import com.alibaba.fastjson.annotation.JSONField;

public class BoatConfig {
    @JSONField
    public String url = "";
    @JSONField
    public float top = 0f;
    @JSONField
    public float bottom = 0f;
    @JSONField
    public float left = 0f;
    @JSONField
    public float right = 0f;
    @JSONField
    public float width = 0;
    @JSONField
    public float height = 0;
    @JSONField
    public int gravity = 0;
}
