/*
 * Base WebView for the web ads. It fetches a page by URL, loads it and reports success as a
 * Boolean, while page script calls back through a bridge named milisdk to open links or dismiss
 * the view. checkUrl hands the fetch to SdkUtils.get with a ScriptCallback, which posts a
 * ResultPoster to this view's handler to load the HTML and notify the caller. Margins are stored
 * as fractions and turned into pixels by LayoutListener on each layout. DismissTask later removes
 * that listener, detaches the view and destroys it.
 */
package com.pritatec.sdk.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.Logger;
import com.pritatec.sdk.SdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The four ad views override openUri and dismiss to add click and close events.
 */
public class MiliWebView extends WebView {
    // Margins as fractions of the parent's height (top, bottom) and width (left, right)
    float top, bottom, left, right;
    // Removed again when the view is dismissed, so the window does not keep the view alive
    final LayoutListener layoutListener = new LayoutListener(this);

    public MiliWebView(final Context context) {
        super(context);

        this.setBackgroundColor(Color.TRANSPARENT);
        this.setVisibility(GONE);
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.getSettings().setJavaScriptEnabled(true);
        this.addJavascriptInterface(this, "milisdk");
        this.setWebChromeClient(new ChromeClient(this));
        this.setWebViewClient(new PageClient(this));
        this.setDownloadListener(new DownloadHandler(this));
        this.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    /**
     * Uses the looper of the thread that builds the view; ResultPoster and DismissTask run on that
     * thread.
     */
    Handler handler = new Handler();

    private void setTopMargin(final float value) {
        setMargins(value, bottom, left, right);
    }

    /**
     * On KitKat and later the script's result goes to a ValueHandler. Older versions run the
     * script through loadUrl, and no result comes back.
     */
    private void runJavascript(final String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(String.format("javascript:%s", script), new ValueHandler(this, null));
        } else {
            loadUrl(String.format("javascript:%s", script));
        }
    }

    private void setBottomMargin(final float value) {
        setMargins(top, value, left, right);
    }

    private <T> void runJavascriptWithCallback(final String script, final Callback<T> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(String.format("javascript:%s", script), new ValueHandler(this, null));
        } else {
            loadUrl(String.format("javascript:%s", script));
        }
    }

    private void setLeftMargin(final float value) {
        setMargins(top, bottom, value, right);
    }

    private void setRightMargin(final float value) {
        setMargins(top, bottom, left, value);
    }

    /**
     * The callback receives true after the fetched HTML has been loaded with the URL as its base,
     * or false if the fetch failed; either way it runs on the handler thread.
     */
    public final void checkUrl(final String url, final Callback<Boolean> callback) {
        SdkUtils.get(url, new ScriptCallback(this, url, callback));
    }

    @JavascriptInterface
    public Object jsCalJava(Object... args) {
        return null;
    }

    /**
     * Opens the URL in another app with a browsable VIEW intent. Subclasses call this first and
     * then report a click.
     */
    @JavascriptInterface
    public void openUri(final String url) {
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        this.getContext().startActivity(intent);
    }

    /**
     * Bridge calls come in on a background thread, so the teardown is posted to the handler
     * instead of being done here.
     */
    @JavascriptInterface
    public void dismiss() {
        this.handler.post(new DismissTask(this));
    }

    /**
     * Shorthand in the order top, bottom, left, right. One value sets all four sides; two set
     * vertical then horizontal; three set vertical, left and right. For example, setMargins(0.1f,
     * 0.2f) gives 0.1 for top and bottom and 0.2 for left and right. LayoutListener applies the
     * fractions on the next layout.
     */
    public final void setMargins(final float... margins) {
        if (Logger.debug) {
            final List<Float> valueList = new ArrayList();
            for (float value : margins) {
                valueList.add(value);
            }
            Logger.debug("scaleMargins=>" + TextUtils.join(",", valueList));
        }

        switch (margins.length) {
            // More than four values fall through to the four-value case, and the extra values are
            // ignored.
            default:
            case 4:
                top = margins[0];
                bottom = margins[1];
                left = margins[2];
                right = margins[3];
                break;
            case 3:
                top = margins[0];
                bottom = margins[0];
                left = margins[1];
                right = margins[2];
                break;
            case 2:
                top = margins[0];
                bottom = margins[0];
                left = margins[1];
                right = margins[1];
                break;
            case 1:
                top = margins[0];
                bottom = margins[0];
                left = margins[0];
                right = margins[0];
                break;
            case 0:
                top = 0;
                bottom = 0;
                left = 0;
                right = 0;
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.pauseTimers();

        this.getSettings().setJavaScriptEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumeTimers();

        this.getSettings().setJavaScriptEnabled(true);
    }
}
