/*
 * Relays an ad result to Unity. The dispatcher's Boolean outcome becomes text in
 * UnityGameActivity's result field, which is sent to the AndroidManager object's AdsCallBack
 * method.
 */
package com.pritatec.sdk;

import com.pritatec.common.callback.Callback;
import com.unity3d.player.UnityPlayer;

final class AdsCallbackHandler extends Callback {
	private UnityGameActivity activity;
    /**
     * 构造方法,创建此处理器
     *
     * @param unityGameActivity 接收广告回调结果的Activity
     */
    AdsCallbackHandler(UnityGameActivity unityGameActivity) {
        this.activity = unityGameActivity;
    }


	@Override
	public final void onResult(Object result) {
		Boolean success = (Boolean) result;
        if (success) {
        	activity.result="Success";
        } 
		UnityPlayer.UnitySendMessage("AndroidManager", "AdsCallBack", activity.result);
		// Cleared after each send, so a later false result sends an empty string.
		activity.result="";
	}
	
}
