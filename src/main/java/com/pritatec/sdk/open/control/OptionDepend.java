/*
 * Values of an option's depend field, checked against the previous option's result.
 */
package com.pritatec.sdk.open.control;

/**
 * 选项对上一个结果的依赖
 */
public enum OptionDepend {
    undefined, yes, no
}
