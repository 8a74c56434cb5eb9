/*
 * Closes the given activity on request: onResult finishes it when handed true and does nothing on
 * false.
 */
package com.pritatec.sdk;

import com.pritatec.common.callback.Callback;

/**
 * 按钮事件的监听回调类
 */
final class BackExitCallbackHandler extends Callback {
    private BaseActivity activity;

    /**
     * 构造方法,创建此处理器
     *
     * @param baseActivity 收到退出确认时需要关闭的Activity
     */
    BackExitCallbackHandler(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }


	@Override
	public void onResult(Object result) {
		// The cast unboxes, so a null result throws instead of being ignored.
		if ((boolean) result) this.activity.finish();
        
	}
}
