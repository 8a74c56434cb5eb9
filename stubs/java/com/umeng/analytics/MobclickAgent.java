// Stand-in for the analytics service: each event is written to the log under the tag "umeng".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("umeng", eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("umeng", eventId + ":" + map);
    }
}
