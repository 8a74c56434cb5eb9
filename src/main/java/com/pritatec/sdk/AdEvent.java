/*
 * Ad lifecycle events that SDK callbacks receive as their result data.
 */
package com.pritatec.sdk;

public enum AdEvent {
	undefined, open, close, error, click, complete, create, /** 广告已加载 */
	loaded
}
