/*
 * Static Android helpers cover several areas: typed values kept as text in one SharedPreferences
 * file, string parsing and "{n}" formatting, device and screen facts, and runtime permission
 * checks. They also search view trees, including window roots reached by reflection, and start
 * HTTP calls. Preference getters go through getString and setters through putString, so a getter
 * parses text back, and a key written as one type but read as another can fail to parse. Network
 * helpers either queue GetRequest or PostRequest on TaskExecutor.instance or start a new thread
 * per call, so results arrive on those threads. timeOffset is process-wide state shared by
 * setTimeOffset and getCorrectedTime.
 */
package com.pritatec.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pritatec.common.callback.BaseCallback;
import com.pritatec.common.callback.Callback;
import com.pritatec.common.callback.Func;
import com.pritatec.sdk.executor.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("rawtypes,unchecked")
public final class SdkUtils {

  /**
   * Captures the text after the literal UTDID"> up to the next '<'.
   */
  private static final Pattern utdidPattern = Pattern.compile("UTDID\">([^<]+)");

  /**
   * Milliseconds that getCorrectedTime adds to the local clock; it stays 0 until setTimeOffset
   * runs and is shared by every caller in the process.
   */
  private static long timeOffset = 0L;

  /**
   * Name of the SharedPreferences file that every get and put helper here reads and writes in
   * private mode.
   */
  private static String storageName = "mili_sdk_storage";

  private static float getFloat(Context context, String key, float fallback) {
    return Float.valueOf(getString(context, key, fallback + ""));
  }

  /**
   * The fallback is turned into text so a missing key parses back to it, e.g. getInt(ctx, "k", 5)
   * with no "k" stored reads "5" and returns 5; a stored "true", or a long beyond int range,
   * throws NumberFormatException.
   */
  public static int getInt(Context context, String key, int fallback) {
    return Integer.valueOf(getString(context, key, fallback + ""));
  }

  /**
   * Uses Calendar.getInstance's default time zone, so 15:30 local time becomes 00:00:00.000 local
   * time on the same day.
   */
  public static long startOfDay(long timestamp) {
    Calendar date = Calendar.getInstance();
    date.setTimeInMillis(timestamp);
    date.set(Calendar.HOUR_OF_DAY, 0);
    date.set(Calendar.MINUTE, 0);
    date.set(Calendar.SECOND, 0);
    date.set(Calendar.MILLISECOND, 0);
    return date.getTimeInMillis();
  }

  /**
   * Same text round trip as getInt; a value saved by putInt also reads back here, since "42"
   * parses as a long.
   */
  public static long getLong(Context context, String key, long fallback) {
    return Long.valueOf(getString(context, key, fallback + ""));
  }

  private static <T extends View> T findView(Class<T> type, View root,
                                             Func<Boolean, T> filter) {
    return findView(type, root, null, 0);
  }

  /**
   * Searches depth-first, parent before children, and returns the first matching view in that
   * order, or null when none matches. When Logger.debug is on, each visited view is logged with
   * one "++" per level of depth, and a TextView's text is added.
   */
  private static <T extends View> T findView(Class<T> type, View root,
                                             Func<Boolean, T> filter, int level) {
    if (Logger.debug) {
      StringBuilder sb = new StringBuilder("\n");
      if (level == 0) {
        sb.append("=======GetView=======\n");
      }
      for (int i1 = 0; i1 <= level; i1++) {
        sb.append("++");
      }
      sb.append(root);
      if (root instanceof TextView) {
        sb.append("   text:" + ((TextView) root).getText());
      }
      sb.append("\n");
      Logger.debug(sb.toString());
    }
    // With a null filter, the type alone decides a match.
    if (type.isInstance(root) && (filter == null || filter.call())) {
      return (T) root;
    } else if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        T target = findView(type, group.getChildAt(i), filter, level + 1);
        if (target != null) {
          return target;
        }
      }
    }
    return null;
  }

  /**
   * The checks run in order with type.isAssignableFrom, so a wide type takes the first branch that
   * accepts it: Object.class returns the raw string, and Number.class reaches the Integer branch.
   * Other types go to fastjson. Any parse failure is logged and gives null.
   */
  public static <T> T parseValue(String value, Class<T> type) {
    try {
      if (type.isAssignableFrom(String.class)) {
        return (T) value;
      } else if (type.isAssignableFrom(Integer.class)) {
        return (T) Integer.valueOf(value);
      } else if (type.isAssignableFrom(Long.class)) {
        return (T) Long.valueOf(value);
      } else if (type.isAssignableFrom(Float.class)) {
        return (T) Float.valueOf(value);
      } else if (type.isAssignableFrom(Boolean.class)) {
        return (T) Boolean.valueOf(value);
      } else {
        return JSON.parseObject(value, type);
      }
    } catch (Exception e) {
      Logger.errorFormat(e, "invalide parser type:%s=>" + value.replaceAll("\n", ""), type);
      return null;
    }
  }

  /**
   * Parses value into content's boxed type, e.g. parseLike("7", 0L) gives 7L; for any other type,
   * String included, content itself comes back. A parse failure, or a null content, logs a warning
   * and returns content.
   */
  public static <T> T parseLike(String value, T content) {
    try {
      Class type = content.getClass();
      if (type.isAssignableFrom(Integer.class)) {
        return (T) Integer.valueOf(value);
      } else if (type.isAssignableFrom(Long.class)) {
        return (T) Long.valueOf(value);
      } else if (type.isAssignableFrom(Float.class)) {
        return (T) Float.valueOf(value);
      } else if (type.isAssignableFrom(Boolean.class)) {
        return (T) Boolean.valueOf(value);
      } else {
        return content;
      }
    } catch (Exception e) {
      Logger.warn("invalid value:" + value);
      return content;
    }
  }

  public static String getModel() {
    return Build.MODEL;
  }

  @SuppressLint("MissingPermission")
  public static String getMacAddress(Context context) {
    // Starts as "" so that any exception from the Wi-Fi service leaves that as the result.
    String macAddress = "";
    try {
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      macAddress = wifiManager.getConnectionInfo().getMacAddress();
    } catch (Exception e) {
      Logger.debugWithError("getDeviceUDID", e);
    }
    return macAddress;
  }

  /**
   * A missing resource id is logged and gives "" instead of an exception.
   */
  public static String getStringById(Context context, int resId) {
    String result;
    try {
      result = context.getResources().getString(resId);
    } catch (Exception e) {
      Logger.debugWithError("can not find res id.", e);
      result = "";
    }
    return result;
  }

  /**
   * Looks up a string resource by its name in the app's own package; an unknown name gives "" and
   * a warning.
   */
  public static String getStringByKey(Context context, String key) {
    String result = lookupString(context, key, null);
    if (result == null) {
      result = "";
      Logger.warn("invalid res string, key:" + key);
    }
    return result;
  }

  private static String lookupString(Context context, String key, String fallback) {
    // getIdentifier gives 0 for an unknown name, and getString(0) then throws, which the empty
    // catch turns into null.
    int identifier = context.getResources()
        .getIdentifier(key, "string", context.getPackageName());
    String result = null;
    try {
      result = context.getResources().getString(identifier);
    } catch (Exception e) {
    }
    return result;
  }

  // Reads the whole stream as text.
  static String readStreamText(InputStream stream) throws IOException {
    InputStreamReader reader = new InputStreamReader(stream);
    char[] buffer = new char[1024];
    StringWriter writer = new StringWriter();
    while (true) {
      int read = reader.read(buffer);
      if (-1 == read) {
        return writer.toString();
      }
      writer.write(buffer, 0, read);
    }
  }

  // Returns the file name of the ".apk" contained in the given path.
  public static String getApkFileName(String path) {
    // Cuts the path just after the last ".apk" and then keeps what follows the last '/', e.g.
    // "/data/app/demo.apk/extra" becomes "/data/app/demo.apk" and then "demo.apk".
    int apkIndex = path.lastIndexOf(".apk");
    System.out.println(apkIndex);
    String apkPath = path.substring(0, apkIndex + 4);
    System.out.println(apkPath);
    int slashIndex = apkPath.lastIndexOf("/");
    System.out.println(slashIndex);
    String fileName = apkPath.substring(slashIndex + 1, apkPath.length());
    System.out.println(fileName);
    return fileName;
  }

  // Replaces "{n}" placeholders with the matching argument.
  public static String format(String content, Object... args) {
    // Each distinct "{n}" key is collected once, then every occurrence of it is replaced. A key
    // whose index is not below args.length stays as written, so format("{0}-{1}-{0}", "a") gives
    // "a-{1}-a". A null argument is written as "null" by String.valueOf.
    Pattern pattern = Pattern.compile("\\{\\d+\\}");
    Matcher matcher = pattern.matcher(content);
    List<String> collects = new ArrayList<>();
    while (matcher.find()) {
      String key = matcher.group();
      if (!collects.contains(key)) {
        collects.add(key);
      }
    }
    for (String c : collects) {
      int index = Integer.parseInt(c.substring(1, c.length() - 1));
      if (index < args.length) {
        content = content.replace("{" + index + "}", String.valueOf(args[index]));
      }
    }
    return content;
  }

  private static String md5(byte[] bytes) {
    StringBuffer buffer = new StringBuffer();
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      int count = 0;
      int length = bytes.length;
      // Feeds the digest in 2048 byte chunks.
      while (count < length) {
        messageDigest.update(bytes, count, Math.min(2048, length - count));
        // count grows by 2048 while Math.min caps the last chunk, so 5000 bytes are fed as 2048,
        // 2048 and 904.
        count += 2048;
      }
      for (byte value : messageDigest.digest()) {
        // Masking with 0xFF stops negative bytes from sign-extending, and a single digit gets a
        // leading "0", so each byte becomes two hex characters (0x0A gives "0a") and the digest
        // becomes 32 characters.
        String hex = Integer.toHexString(value & 0xFF);
        if (hex.length() == 1) {
          buffer.append("0");
        }
        buffer.append(hex);
      }
    } catch (Exception e) {
      Logger.logStackTrace("md5 error.");
    }
    return buffer.toString();
  }

  public static List<String> getUngrantedPermissions(Context context, String... permissions) {
    List<String> list = new ArrayList<>();
    // Runtime checks start at API 23, so below it every permission counts as granted and the
    // list is empty.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      for (String permission : permissions) {
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
          list.add(permission);
        }
      }
    }
    return list;
  }

  /**
   * Collects every view of the type in the tree, root included, parent before children.
   */
  public static <T extends View> List<T> findAllViews(Class<T> type, View root) {
    return collectViews(type, root, null, 0);
  }

  private static List<View> getViewList(Class<?> windowManager, Object targetObject)
      throws IllegalAccessException, NoSuchFieldException {
    // Reads the private "mViews" field by reflection; a List or a View[] is accepted, and any
    // other value gives an empty list.
    Field fieldView = windowManager.getDeclaredField("mViews");
    fieldView.setAccessible(true);
    Object views = fieldView.get(targetObject);
    if (views instanceof List) {
      return (List<View>) views;
    }
    if (views instanceof View[]) {
      return Arrays.asList((View[]) views);
    }
    return new ArrayList<>();
  }

  /**
   * Hands a null body to postBytes, the same path postJson uses, so both share one kind of
   * response handling.
   */
  public static <T> void get(String url, BaseCallback<Boolean, T> callback) {
    postBytes(null, url, callback);
  }

  private static void doGet(String url, ResultCallback listener) {
    Logger.debugFormat("[Request][GET] %s", url);
    // Runs on TaskExecutor.instance instead of a new thread, and listener is called on that worker
    // thread.
    TaskExecutor.instance.execute(new GetRequest(url, listener));
  }

  public static <T> void postJson(String url, Object object, BaseCallback<Boolean, T> callback) {
    // The object is serialized to JSON bytes with fastjson before it is sent.
    postBytes(JSON.toJSONBytes(object), url, callback);
  }

  private static void doPost(final String url, final String content, ResultCallback callback) {
    Logger.debugFormat("[Request][POST] %s", url);
    Logger.debug(content);
    TaskExecutor.instance.execute(new PostRequest(url, content, callback));
  }

  private static <T> void postBytes(byte[] bytes, final String url, BaseCallback<Boolean, T> callback) {
    // One stream instance goes both to the request task and to JsonResponseHandler, which links
    // the two for this call.
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    startRequest(bytes, url, out, new JsonResponseHandler(out, callback));
  }

  private static void startRequest(final byte[] body, final String url, final OutputStream out, final Callback<Boolean> callback) {
    Logger.debug("request=>" + url);
    // Each call starts its own thread instead of using TaskExecutor.instance, so callback runs off
    // the caller's thread.
    Thread thread = new Thread(new HttpRequestTask(url, body, callback, out));
    thread.start();
  }

  private static boolean isPortrait(Activity activity) {
    // Reads the orientation the activity requested, not the current one. Only the four portrait
    // constants count, so unspecified or sensor values give false.
    int orientation = activity.getRequestedOrientation();

    if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
      return true;
    }
    return false;
  }

  /**
   * Returns true only when a system request was made, that is on API 23 or later with at least one
   * permission missing; the answer then arrives in the activity's onRequestPermissionsResult with
   * requestCode. false means nothing was asked.
   */
  public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
    List<String> list = getUngrantedPermissions(activity, permissions);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && list.size() > 0) {
      activity
          .requestPermissions(list.toArray(new String[list.size()]), requestCode);
      return true;
    } else {
      return false;
    }
  }

  private static boolean getBoolean(Context context, String key, boolean fallback) {
    // Any stored text other than "true", ignoring case, reads back as false through
    // Boolean.valueOf.
    return Boolean.valueOf(getString(context, key, fallback ? "true" : "false"));
  }

  /**
   * Local time shifted by the stored offset; before setTimeOffset runs, this equals
   * System.currentTimeMillis().
   */
  public static long getCorrectedTime() {
    return System.currentTimeMillis() + timeOffset;
  }

  private static <T extends View> T findFirstView(Class<T> type, View root) {
    return findView(type, root, null, 0);
  }

  private static <T> T parseOrDefault(String value, T fallback) {
    // fallback must be non-null, because its runtime class picks the parser; a failed parse
    // returns fallback instead.
    Object parsed = parseValue(value, fallback.getClass());
    if (parsed == null) {
      return fallback;
    }
    return (T) parsed;
  }

  private static String getString(Context context, String key, String fallback) {
    SharedPreferences prefs = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
    return prefs.getString(key, fallback);
  }

  private static String readStream(InputStream stream) throws IOException {
    InputStreamReader reader = new InputStreamReader(stream);
    char[] buffer = new char[1024];
    StringWriter writer = new StringWriter();
    while (true) {
      int read = reader.read(buffer);
      if (-1 == read) {
        return writer.toString();
      }
      writer.write(buffer, 0, read);
    }
  }

  private static String md5Utf8(String text) {
    try {
      return md5(text.getBytes("utf-8"));
    } catch (Exception e) {
      return "";
    }
  }

  private static <T extends View> List<T> collectViews(Class<T> type, View root,
                                                      Func<Boolean, T> filter) {
    return collectViews(type, root, null, 0);
  }

  private static <T extends View> List<T> collectViews(Class<T> type, View root,
                                                      Func<Boolean, T> filter, int level) {
    List<T> list = new ArrayList<>();
    // Unlike findView, this does not stop at a match: a matching ViewGroup is added and its
    // children are still searched.
    if (type.isInstance(root) && (filter == null || filter.call())) {
      list.add((T) root);
    }
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        list.addAll(collectViews(type, group.getChildAt(i), filter, level + 1));
      }
    }
    return list;
  }

  private static void setTimeOffset(long time) {
    // Stores reference time minus local time, so a time 3000 ms ahead of the local clock gives
    // 3000, which getCorrectedTime then adds.
    timeOffset = time - System.currentTimeMillis();
  }

  private static void putFloat(Context context, String key, float value) {
    putString(context, key, value + "");
  }

  public static void putInt(Context context, String key, int value) {
    putString(context, key, value + "");
  }

  public static void putLong(Context context, String key, long value) {
    putString(context, key, value + "");
  }

  private static void putBoolean(Context context, String key, boolean value) {
    putString(context, key, value ? "true" : "false");
  }

  private static void requestOnNewThread(String url, ResultCallback callback) {
    // Skips TaskExecutor and starts one thread for this single GET.
    new Thread(new GetRequest(url, callback)).start();
  }

  /**
   * True only when the running process with this pid is named exactly like the package. If the pid
   * is not listed or the list is null, the name stays "" and the result is false.
   */
  public static boolean isMainProcess(Context context) {
    String processName = "";
    int pid = android.os.Process.myPid();
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager
        .getRunningAppProcesses();
    if (runningAppProcesses != null) {
      for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
        if (pid == info.pid) {
          processName = info.processName;
        }
      }
    }
    return processName.equals(context.getPackageName());
  }

  private static long endOfDay(long timestamp) {
    Calendar date = Calendar.getInstance();
    date.setTimeInMillis(timestamp);
    // Calendar is lenient by default, so hour 24 rolls over to 00:00 of the next day, and the
    // result is the next local midnight.
    date.set(Calendar.HOUR_OF_DAY, 24);
    date.set(Calendar.MINUTE, 0);
    date.set(Calendar.SECOND, 0);
    date.set(Calendar.MILLISECOND, 0);
    return date.getTimeInMillis();
  }

  private static View getTopView() {
    List<View> views = getWindowViews();
    if (views.size() > 0) {
      // The last entry of the window manager's view list is taken as the top view; an empty list
      // gives null.
      return views.get(views.size() - 1);
    }
    return null;
  }

  public static String getAppName(Context context) {
    String appName = "";
    try {
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo =
          packageManager.getApplicationInfo(context.getPackageName(), 0);
      appName = applicationInfo.loadLabel(packageManager).toString();
    } catch (PackageManager.NameNotFoundException e) {
      Logger.warnWithError("GetAppName", e);
    }
    return appName;
  }

  private static void putString(Context context, String key, String value) {
    SharedPreferences prefs = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    editor.apply();
    editor.commit();
  }

  public static String getVersionName(Context context) {
    String versionName = "";
    try {
      String packageName = context.getPackageName();
      versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.warnWithError("packageInfo", e);
    }
    return versionName;
  }

  private static List<View> getWindowViews() {
    try {
      // On API 14 to 16 the list comes from WindowManagerImpl.getDefault(), and from API 17 on
      // from WindowManagerGlobal.getInstance(). Below API 14, or on any reflection failure, the
      // result is an empty list.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
          && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        Class<?> windowManagerCls = Class.forName("android.view.WindowManagerImpl");
        Method getInstance = windowManagerCls.getMethod("getDefault");
        Object windowManager = getInstance.invoke(null);

        return getViewList(windowManagerCls, windowManager);
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        Class<?> windowManagerCls = Class.forName("android.view.WindowManagerGlobal");
        Method getInstance = windowManagerCls.getMethod("getInstance");
        Object windowManager = getInstance.invoke(null);

        return getViewList(windowManagerCls, windowManager);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return new ArrayList<>();
  }

  @SuppressLint("MissingPermission")
  private static Location getLocation(Context context) {
    LocationManager locationManager =
        (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    List<String> providers = locationManager.getProviders(true);
    String provider = "";
    // GPS is preferred over the network provider; with neither enabled, provider stays "".
    if (providers.contains(LocationManager.GPS_PROVIDER)) {
      provider = LocationManager.GPS_PROVIDER;
    } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
      provider = LocationManager.NETWORK_PROVIDER;
    } else {
      Logger.warn("location is disabled.");
    }
    // A blank Location with an empty provider is returned only when both location permissions are
    // missing; with one of them granted, the manager is asked. Below API 23 the list is always
    // empty, so this branch is never taken there.
    if (getUngrantedPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION).size() == 2) {
      return new Location("");
    }
    return locationManager.getLastKnownLocation(provider);
  }

  private static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  private static String getClientType() {
    return "1";
  }

  private static String getScreenSizeType(Context context) {
    // screenLayout is masked to its size bits, so both large and xlarge count as large and give
    // "2".
    boolean isLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    if (isLarge) {
      return "2";
    }
    return "1";
  }

  private static float getDensity(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics outMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(outMetrics);

    return outMetrics.density;
  }

  private static String getBuildFingerprint() {
    String buildFingerprint = "";
    try {
      buildFingerprint = Build.FINGERPRINT;
    } catch (Exception e) {
      Logger.debugWithError("getDeviceUDID", e);
    }
    return buildFingerprint;
  }

  private static String getBrand() {
    return Build.BRAND;
  }

  private static boolean isPortraitScreen(Context context) {
    return context.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_PORTRAIT;
  }

  private static String getScreenWidth(Context context) {
    try {
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(dm);
      // Width in pixels as text; any Throwable gives "".
      return dm.widthPixels + "";
    } catch (Throwable t) {
    }
    return "";
  }

  private static String getScreenHeight(Context context) {
    try {
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(dm);
      return dm.heightPixels + "";
    } catch (Throwable t) {
    }
    return "";
  }

  private static boolean isLargeScreen(Context context) {
    boolean isLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    return isLarge;
  }

  private static String getImei(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String imei = tm.getDeviceId();
    Logger.debugFormat("imei : %s", imei);
    // A null or empty id comes back as "".
    if (!TextUtils.isEmpty(imei)) {
      return imei;
    }
    return "";
  }

  private static String getAndroidId(Context context) {
    String androidId = "";
    try {
      androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      Logger.debugWithError("getDeviceUDID", e);
    }
    return androidId;
  }
}
