/*
 * Receives GuGame's init callbacks. Only setdrop and setHappiness act, each at most once via its
 * shared flag, writing their values into ChannelManager.permissionResults; setdrop also completes
 * init.
 */
package com.pritatec.sdk;

import android.util.Log;

import com.gugame.gusdk.BuyInfoCallback;

final class GuGameInitCallback    implements BuyInfoCallback{
	private Boolean[] flags;
	private ChannelManager.PermissionCallback callback;
	private ChannelManager manager;
    /**
     * 构造方法,创建此处理器
     *
     * @param manager  渠道管理器
     * @param flags    各回调是否尚未处理的标记
     * @param callback 初始化完成回调
     */
    GuGameInitCallback(ChannelManager manager,Boolean[] flags,ChannelManager.PermissionCallback callback) {
    	this.manager=manager;
        this.flags=flags;
        this.callback=callback;
    }
	@Override
	public void setMyDlog(int arg0) {
		
	}

	@Override
	public void setMonth(int arg0) {
		
	}

	@Override
	public void setMianFei(int arg0) {
		
	}

	@Override
	public void setdrop(int i1, int i2, int i3) {
		if (flags[0]) {
			flags[0]=false;
			Log.i("gg", String.format("guda init-drop succ. i1:%d i2:%d i3:%d", i1,i2,i3));
			// Nonzero means enabled: setdrop(1, 0, 2) stores "1" as true, "2" as false and "3" as
			// true.
			manager.permissionResults.put("1",i1!=0);
			manager.permissionResults.put("2",i2!=0);
			manager.permissionResults.put("3",i3!=0);
			// Completion fires only here, so init finishes on the drop result whether or not
			// setHappiness has arrived.
			callback.onComplete();
		}
	}

	@Override
	public void setSound(boolean arg0) {
		
	}

	@Override
	public void setHappiness(int h1, int isjidi, int h3) {
		if (flags[1]) {
			flags[1]=false;
			Log.i("gg", String.format("guda init-happiness succ. h1:%d isjidi:%d h3:%d", h1,isjidi,h3));
			// Here the test is inverted and zero means enabled: setHappiness(0, 3, 0) stores h1
			// and h3 as true and isjidi as false.
			manager.permissionResults.put("h1",h1==0);
			manager.permissionResults.put("isjidi",isjidi==0);
			manager.permissionResults.put("h3",h3==0);
		}
	}

	@Override
	public void setOtherKong(String gugame, String gameName, String zn_str) {
		
	}

	@Override
	public void setKong(int isShow_index, int isShow_pause, int isShow_Start,
			int install) {
		
	}

	@Override
	public void onCreateAfter() {
		
	}

}
