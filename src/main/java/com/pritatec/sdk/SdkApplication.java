/*
 * Application subclass that adds no behaviour to android.app.Application.
 */
package com.pritatec.sdk;

import android.app.Application;

public class SdkApplication extends Application {
}
