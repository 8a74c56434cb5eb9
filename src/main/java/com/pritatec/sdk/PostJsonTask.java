/*
 * Sends a POST to one URL with JSON content type and 30-second timeouts, then gives the listener
 * either the response text on status 200 or a message on failure. A non-200 status gives the code
 * followed by the body, read from the error stream for codes 400 and above. An exception gives its
 * toString. The connection is disconnected before the listener is called, and nothing is reported
 * when no listener is set.
 */
package com.pritatec.sdk;

import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 提交json任务,多用于数据提交
 */
final class PostJsonTask implements Runnable {


    /**
     * The listener receives the response text, or the status code and error text on failure.
     */
    private String url;
    private ResultCallback listener;

    /**
     * 构造方法
     *
     * @param url      post地址
     * @param callback 响应回调
     */
    PostJsonTask(String url, ResultCallback callback) {
        this.url = url;
        this.listener = callback;
    }


    @Override
    public final void run() {
        HttpURLConnection conn = null;
        String result = null;
        String msg = null;
        try {
            // This local URL object shadows the url field.
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/json");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Keep-alive is turned off on platform versions before FROYO.
            if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }


            // Reading the status is what sends the request.
            int statusCode = conn.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {

                InputStream errorStream;
                // 请求失败  
                if (statusCode >= 400) {
                    errorStream = conn.getErrorStream();
                } else {
                    errorStream = conn.getInputStream();
                }
                BufferedReader bis = new BufferedReader(new InputStreamReader(errorStream, "UTF-8"));
                String str = "";
                StringBuffer buffer = new StringBuffer();
                while ((str = bis.readLine()) != null) {
                    buffer.append(str);
                    buffer.append("\r\n");
                }
                Logger.debugFormat("=========\n%s", buffer.toString());//打印错误流
                // Example: status 404 with a one-line body gives "404 " plus that line and "\r\n".
                msg = statusCode + " " + buffer;
            } else {
                InputStream inputStream = conn.getInputStream();
                result = SdkUtils.readStreamText(inputStream);

            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a timeout, is printed and handed to the
            // listener.
            e.printStackTrace();
            msg = e.toString();
        } finally {
            if (null != conn) {
                conn.disconnect();
                conn = null;
            }
        }
        if (listener != null) {
            // msg decides the outcome; result is set only on the 200 path.
            if (msg == null) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(msg);
            }
        }
    }
}
