/*
 * Builds one POST from url and body, sends it when run, and reports the outcome once to the
 * callback after the reader and connection are closed. The body is written only when it is
 * non-empty, and the response is read after it. A 200 status gives the first line of the response
 * body as the result. Any other status gives "code N", and any exception gives its toString();
 * both go to onFailure.
 */
package com.pritatec.sdk;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runnable that POSTs a JSON string to url on the thread that runs it; every failure is logged and
 * handed to the callback.
 */
final class PostRequest implements Runnable {

  private String url;

  private String body;

  private ResultCallback callback;

  PostRequest(String url, String body, ResultCallback callback) {
    this.url = url;
    this.body = body;
    this.callback = callback;
  }


  @Override
  public final void run() {
    BufferedReader reader = null;
    HttpURLConnection connection = null;
    String result = null;
    String msg = null;
    try {
      URL requestUrl = new URL(url);
      connection = (HttpURLConnection) requestUrl.openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setRequestProperty("Connection", "Keep-Alive");
      connection.setRequestProperty("Charset", "UTF-8");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestProperty("accept", "application/json");
      // Content-Length counts bytes, not characters: with Android's default UTF-8 charset, "é" is
      // one char but 2 bytes.
      if (body != null && !TextUtils.isEmpty(body)) {
        connection
            .setRequestProperty("Content-Length", String.valueOf(body.getBytes().length));
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(body.getBytes());
        outputStream.flush();
        outputStream.close();
      }
      // getResponseCode sends the request, so the body has to be written and closed before this
      // line.
      Logger.debugFormat("[Response][code] %s", connection.getResponseCode());
      if (connection.getResponseCode() == 200) {
        reader = new BufferedReader(
            new InputStreamReader(connection.getInputStream()));
        // Only the first line is read; text after the first line break is not returned.
        result = reader.readLine();
      } else {
        Logger.debugFormat("==================code %s", connection.getResponseCode());
        msg = "code " + connection.getResponseCode();
      }
    } catch (Exception e) {
      Logger.debug("error catch ");
      e.printStackTrace();
      msg = e.toString();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
    // The callback is called once, after the connection is closed.
    if (callback != null) {
      if (msg == null) {
        callback.onSuccess(result);
      } else {
        callback.onFailure(msg);
      }
    }
  }
}
