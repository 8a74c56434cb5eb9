/*
 * The channel an option is routed by; undefined is the first constant.
 */
package com.pritatec.sdk.open.control;

/**
 * 选项渠道
 */
public enum OptionChannel {
    undefined, miliweb, milimsg
}
