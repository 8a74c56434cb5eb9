/*
 * Game activity that Unity calls into. It fires dispatcher events for ad positions and logging,
 * and answers whether an ad position is visible. It asks for a second Back press within 3 seconds
 * before exiting. Ad results return through AdsCallbackHandler, which reads and clears the result
 * field.
 */
package com.pritatec.sdk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pritatec.sdk.open.LogEventMap;

public class UnityGameActivity extends BaseActivity {
	


    /**
     * Starts at 0, so the first Back release always shows the prompt.
     */
    private long exitTime = 0;
    
    /**
     * Message slot that AdsCallbackHandler sets to "Success" and clears around each send to Unity.
     */
    String result ="";
 // Unity invoke 
      public void SendEvent(String gameObject,String strParam){
    	SdkDispatcher.getInstance(this).fireEvent(strParam,new AdsCallbackHandler(this));
      }
    
    
    
    @Override  
    public boolean dispatchKeyEvent(KeyEvent event) {

        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            // Example: a first release at 8000 ms sets exitTime to 8000. A second release at 10000
            // ms is within 3000 ms, so it goes to BaseActivity, which finishes the activity. A
            // second release at 12000 ms would only prompt again.
            if((System.currentTimeMillis()-exitTime) > 3000) {
                Toast.makeText(getApplicationContext(), "再次点击退出游戏", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                return super.dispatchKeyEvent(event);
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fired before super.onCreate, so it runs before BaseActivity has the dispatcher create
        // its module.
        SdkDispatcher.getInstance(this).fireEvent("mili_ad_position_timer_insert");
        super.onCreate(savedInstanceState);
        
    }

    /**
     * 创建默认的日志事件数据映射表
     *
     * @return 默认的日志事件数据映射表
     */
    public LogEventMap unityLogEventMap() {
        return new LogEventMap();
    }
    //Unity invoke 是否打开广告
       public boolean unityIsEnabledAd(String position) {
           SdkDispatcher.getInstance(this);
           return SdkDispatcher.isVisible(position);
       }
       //Unity invoke 记录事件
       public void unityLogEvent(String event, LogEventMap eventMap) {
    	   // Fired with no result callback. The map form carries event parameters; the string form
    	   // carries a label.
    	   SdkDispatcher.getInstance(this).fireEvent(event, null, eventMap.toMap());
       }
    //Unity invoke 记录事件
       public void unityLogEvent(String event, String eventLabel) {
    	   SdkDispatcher.getInstance(this).fireEvent(event, null, eventLabel);
       }

}
