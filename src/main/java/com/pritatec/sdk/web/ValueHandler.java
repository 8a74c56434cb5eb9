/*
 * Receives the value of a script run with evaluateJavascript and unwraps it if it is a JSON
 * string. It then converts the value to the declared type of an optional callback and passes it
 * on.
 */
package com.pritatec.sdk.web;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.SdkUtils;

import java.lang.reflect.ParameterizedType;

final class ValueHandler implements ValueCallback {
    ValueHandler(final MiliWebView webView, final Callback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    private MiliWebView webView;
    private Callback callback;

    private void parseResult(final String result) {
        final String html = result.startsWith("\"") ? JSON.parseObject(result, String.class) : result;
        if (this.callback != null) {
            final ParameterizedType generic = (ParameterizedType) this.callback.getClass().getGenericSuperclass();
            this.callback.onResult(SdkUtils.parseValue(html, (Class) (generic.getActualTypeArguments()[0])));
        }
    }

    /**
     * evaluateJavascript delivers results JSON-encoded, so a string arrives wrapped in quotes and
     * is decoded here. Numbers and objects pass through as raw text.
     */
    @Override
    public final void onReceiveValue(final Object result) {
        final String html = ((String) result).startsWith("\"") ? JSON.parseObject((String) result, String.class) : (String) result;
        if (this.callback != null) {
            // The target class is read from the callback's generic superclass. The callback must
            // therefore be a subclass that fixes its type argument to a class, such as an
            // anonymous Callback<Integer>; otherwise the casts fail.
            final ParameterizedType generic = (ParameterizedType) this.callback.getClass().getGenericSuperclass();
            this.callback.onResult(SdkUtils.parseValue(html, (Class) (generic.getActualTypeArguments()[0])));
        }
    }
}
