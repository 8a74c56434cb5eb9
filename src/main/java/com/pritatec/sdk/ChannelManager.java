/*
 * Decides which billing channels are enabled, using results from the GuGame SDK. init checks the
 * channel ID and two runtime permissions, then starts GuGame with a GuGameInitCallback that fills
 * permissionResults. The early-exit paths report completion directly; on the GuGame path, the
 * callback's setdrop reports it. isChannelEnabled reads the map afterwards. The instance is a
 * process-wide singleton whose context is replaced on each getInstance call.
 */
package com.pritatec.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.gugame.gusdk.GuGame;
import com.gugame.gusdk.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理渠道的一些信息
 */
public final class ChannelManager {

    
    
    private static ChannelManager instance;
    /**
     * Overwritten by every getInstance call. init uses whichever context was passed last and casts
     * it to Activity.
     */
    private static Context context;
    private boolean initialized = false;
    
    /**
     * Maps a channel key to its enabled flag. GuGameInitCallback writes it, with keys such as "1",
     * "2" and "3" coming from setdrop.
     */
    Map<String, Boolean> permissionResults = new HashMap<>();
    public static ChannelManager getInstance(Context context) {
    	ChannelManager.context = context;
        if (instance == null)
            instance = new ChannelManager();
        return instance;
    }

    /**
     * 获取缺失的权限列表
     *
     * @param context     上下文对象
     * @param permissions 权限列表数据
     * @return 返回缺失的权限列表数据
     */
    private static List<String> getMissingPermissions(Context context, String... permissions) {
        List<String> missingPermissions = new ArrayList<>();
        // Only API levels from 23 are checked. Below 23 the list is always empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
        }
        return missingPermissions;
    }
    public static String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
    } 
    public final void init(ChannelManager.PermissionCallback callback) {
    	Activity activity=(Activity) context;
        // A channel ID of 0 ends init without setting initialized, so isChannelEnabled keeps
        // returning true for every channel.
        if (PhoneUtils.getChannelID(activity, "channelId") == 0) {
            Log.i("gg", "guda channelid [0] init error.");
            callback.onComplete();
            return;
        }
        // Set before the permission check. If permissions are missing, the map stays empty and
        // every channel then reads as disabled.
        this.initialized = true;
        String[] permissions = getRequiredPermissions();
        List<String> missingPermissions = getMissingPermissions(context, permissions);        
        if (missingPermissions.size() == 0) {
        	GuGame guGame=GuGame.getInstance();
        	 // One flag per GuGame result type, shared with the callback so that each result is
        	 // handled at most once.
        	 final Boolean[] flags = { true, true };
        	guGame.init(activity, context,
     				true, true, new GuGameInitCallback(this,flags,callback));
        } else {
            Log.w("gg", "permission refushd:" + TextUtils.join(",", missingPermissions));
            callback.onComplete();
        }
    }
    
    /**
     * 是否具备该计费渠道
     *
     * @param channel 渠道字
     * @param def     默认状态(当前未使用)
     * @return 是否具备渠道状态,true表示具备,false表示不具备;未初始化时返回true
     */
    public final boolean isChannelEnabled(String channel, boolean def) {        
        // Example: before init, isChannelEnabled("1", false) is true. After setdrop(0, 5, 0) it is
        // false, "2" is true, and unknown keys are false.
        if (!this.initialized)
            return true;
        else if (permissionResults.containsKey(channel))
            return permissionResults.get(channel);
        return false;
    }

	public interface PermissionCallback {
        void onComplete();
    }
}
