package com.pritatec.sdk.web;

import android.webkit.ValueCallback;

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
        final String html = result.replaceAll("(^\")|(\"$)", "").replaceAll("\\\\\"", "\"");
        if (this.callback != null) {
            final ParameterizedType geneic = (ParameterizedType) this.callback.getClass().getGenericSuperclass();
            this.callback.onResult(SdkUtils.parseValue(html, (Class) (geneic.getActualTypeArguments()[0])));
        }
    }

    @Override
    public final void onReceiveValue(final Object result) {
        final String html = ((String) result).replaceAll("(^\")|(\"$)", "").replaceAll("\\\\\"", "\"");
        if (this.callback != null) {
            final ParameterizedType geneic = (ParameterizedType) this.callback.getClass().getGenericSuperclass();
            this.callback.onResult(SdkUtils.parseValue(html, (Class) (geneic.getActualTypeArguments()[0])));
        }
    }
}
