// Stand-in for the channel SDK's phone helper: the channel id is the application's integer
// meta-data under the given key, 0 when absent.
package com.gugame.gusdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PhoneUtils {
    public static int getChannelID(Activity activity, String key) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt(key, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
