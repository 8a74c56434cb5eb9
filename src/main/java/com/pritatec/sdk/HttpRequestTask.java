/*
 * Performs one HTTP request and reports the outcome as a Boolean. A non-null body makes it a JSON
 * POST, otherwise a GET. On status 200 the body is copied into the supplied stream, which is then
 * closed before onResult(true). Any other status or an exception yields onResult(false), and the
 * connection and streams are released in finally.
 */
package com.pritatec.sdk;

import com.pritatec.common.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求任务
 */
final class HttpRequestTask implements Runnable {
    private String url;
    private byte[] body;
    private Callback callback;
    /**
     * Receives the response body only on status 200. The task closes it, so the caller reads it
     * afterwards, as JsonResponseHandler does with its buffer.
     */
    private OutputStream output;

    /**
     * 构造方法,创建一个任务
     *
     * @param url      任务的网络地址
     * @param body     请求的内容
     * @param callback 响应回调
     * @param output   响应输出的流
     */
    HttpRequestTask(String url, byte[] body, Callback callback, OutputStream output) {
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.output = output;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        boolean reported = false;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            boolean isPost = (this.body != null);
            // Only a connect timeout is set; reads use the connection's default.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod(isPost ? "POST" : "GET");
            connection.setDoOutput(isPost);
            connection.setRequestProperty("Content-Type", "application/json");
            if (isPost) {
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Length", String.valueOf(this.body.length));
                outputStream = connection.getOutputStream();
                outputStream.write(this.body);
                outputStream.flush();
                // Closed and nulled here so that finally does not close it a second time.
                outputStream.close();
                outputStream = null;
            } else connection.connect();
            // Without a callback, no response code or body is read.
            if (this.callback != null) {
                if (connection.getResponseCode() == 200) {
                    inputStream = connection.getInputStream();
                    byte[] optBuffer = new byte[2048];
                    int readLen = 0;
                    // Copies in 2048-byte chunks until read reports the end of the stream.
                    while ((readLen = inputStream.read(optBuffer)) > 0) {
                        this.output.write(optBuffer, 0, readLen);
                    }
                    this.output.close();
                    reported = true;
                    this.callback.onResult(true);
                } else {
                    // The URL fills %s and the code is appended to the format, giving for example
                    // "[url] response=>code:404".
                    Logger.warnFormat("[%s] response=>" + "code:" + connection.getResponseCode(), this.url);
                    this.callback.onResult(false);
                }
            }
        } catch (Exception ex) {
            // If onResult(true) itself throws, it is only logged, so one callback receives one
            // result.
            Logger.warnFormatWithError(ex, "[%s] request error.", this.url);
            if (this.callback != null && !reported) {
                this.callback.onResult(false);
            }
        } finally {
            try {
                // The connection is released before the input stream is closed; a failure here is
                // only logged.
                if (connection != null) {
                    connection.disconnect();
                }


                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch (Exception ex) {
                Logger.warnFormatWithError(ex, "request error..");
            }
        }
    }
}
