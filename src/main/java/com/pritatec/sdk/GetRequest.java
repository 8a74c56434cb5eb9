package com.pritatec.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runnable that sends one GET to url on the thread that runs it; every failure is logged and
 * handed to the callback.
 */
final class GetRequest implements Runnable {

  private String url;

  private ResultCallback callback;

  GetRequest(String url, ResultCallback callback) {
    this.url = url;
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
      connection.setRequestMethod("GET");
      // No output: on Android a GET with output enabled is sent as a POST.
      connection.setDoOutput(false);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setRequestProperty("Connection", "Keep-Alive");
      connection.setRequestProperty("Charset", "UTF-8");
      connection.setRequestProperty("accept", "application/json");
      // The first getResponseCode call sends the request; later calls return the cached code
      // without resending.
      Logger.debugFormat("[Response][code] %s", connection.getResponseCode());
      // Only a 200 response has its body opened.
      if (connection.getResponseCode() == 200) {
        reader = new BufferedReader(
            new InputStreamReader(connection.getInputStream()));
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
