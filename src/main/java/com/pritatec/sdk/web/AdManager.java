/*
 * Places web ads of four kinds (splash, banner, insert and boat) on the host activity and reports
 * their progress through AdEvent callbacks. Each entry point first emits AdEvent.create. It then
 * creates its MiliWebView subclass if needed, attaches it to the decor view or to a container from
 * the base page, and calls checkUrl with a URL taken from the option. The matching result callback
 * then emits loaded and open, or error, and the view's dismiss emits close. Splash, banner and
 * insert views are kept one at a time in fields that their own dismiss methods clear, while a new
 * boat view is built on each call. The lifecycle methods resume or pause every MiliWebView found
 * under the decor view.
 */
package com.pritatec.sdk.web;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.AdEvent;
import com.pritatec.sdk.Logger;
import com.pritatec.sdk.SdkDispatcher;
import com.pritatec.sdk.SdkUtils;
import com.pritatec.sdk.ad.BaseOptionPage;
import com.pritatec.sdk.ad.ControlOption;

import java.util.List;
import java.util.Random;

public final class AdManager extends BaseOptionPage {
    /**
     * Current splash view; SplashView.dismiss sets it back to null, so the next prepare builds a
     * new one.
     */
    MiliWebView splashView;
    /**
     * Pending splash timeout. It is posted on the splash view only after a successful load, and
     * cancelled by prepare or by SplashView.dismiss.
     */
    Runnable dismissTask;
    /**
     * Current banner view, cleared by BannerView.dismiss or by clearBanner.
     */
    MiliWebView bannerView;
    /**
     * Current insert view, cleared by InsertView.dismiss.
     */
    MiliWebView insertView;

    /**
     * Shows the splash ad over the whole window. A splash view that already exists is reused, so
     * only its content and its timeout are replaced.
     */
    @Override
    public final void prepare(final ControlOption option, final Callback<AdEvent> callback) {
        Logger.debug("miliweb-splash");
        callback.onResult(AdEvent.create);

        if (this.splashView == null) {
            this.splashView = new SplashView(this, SdkDispatcher.context, callback);
            // The shared context must be an Activity. The view goes straight onto the decor view
            // so it covers the content, and zero margins make it fill the window.
            final ViewGroup root = (ViewGroup) ((Activity) SdkDispatcher.context).getWindow().getDecorView();
            root.addView(this.splashView);
            this.splashView.setMargins(0);
        }

        // A timeout left from an earlier successful splash is cancelled; otherwise it could fire
        // and dismiss the view during the new load.
        if (this.dismissTask != null) {
            this.splashView.removeCallbacks(this.dismissTask);
            this.dismissTask = null;
        }
        // Only created here; SplashResultCallback posts it 5000 ms after a successful load.
        this.dismissTask = new SplashTimeoutTask(this, callback);

        final String selectedOption = option.randomValue();
        this.splashView.checkUrl(selectedOption, new SplashResultCallback(this, callback));
    }

    /**
     * Shows the banner ad in the base page's banner container, reusing an existing banner view.
     */
    @Override
    public final void load(final ControlOption option, final Callback<AdEvent> callback) {
        Logger.debug("miliweb-banner");
        callback.onResult(AdEvent.create);

        if (this.bannerView == null) {
            this.bannerView = new BannerView(this, SdkDispatcher.context, callback);
            final int bannerWidth = this.getBannerContainer().getMinimumWidth();
            // The height is a sixth of the container's minimum width, and the integer division
            // happens before the rounding. A width of 720 gives 120, and a width of 725 also gives
            // 120.
            final int bannerHeight = Math.round(bannerWidth / 6);
            this.getBannerContainer().addView(this.bannerView, bannerWidth, bannerHeight);
        }

        this.bannerView.checkUrl(option.randomValue(), new BannerResultCallback(this, callback));
    }

    /**
     * Resumes every MiliWebView found under the activity's decor view, not only the views held in
     * fields.
     */
    @Override
    public final void resume() {
        final Activity activity = (Activity) SdkDispatcher.context;
        final List<MiliWebView> webList = SdkUtils.findAllViews(MiliWebView.class, activity.getWindow().getDecorView());
        for (final MiliWebView webView : webList) {
            webView.onResume();
        }
    }

    @Override
    public final void pause() {
        final Activity activity = (Activity) SdkDispatcher.context;
        final List<MiliWebView> webList = SdkUtils.findAllViews(MiliWebView.class, activity.getWindow().getDecorView());
        for (final MiliWebView webView : webList) {
            webView.onPause();
        }
    }

    /**
     * Does the same as pause; no view is destroyed here.
     */
    @Override
    public final void stop() {
        final Activity activity = (Activity) SdkDispatcher.context;
        final List<MiliWebView> webList = SdkUtils.findAllViews(MiliWebView.class, activity.getWindow().getDecorView());
        for (final MiliWebView webView : webList) {
            webView.onPause();
        }
    }

    /**
     * Shows the insert ad across the whole window on the decor view, reusing an existing insert
     * view.
     */
    @Override
    public final void close(final ControlOption option, final Callback<AdEvent> callback) {
        Logger.debug("miliweb-insert");
        callback.onResult(AdEvent.create);

        if (this.insertView == null) {
            this.insertView = new InsertView(this, SdkDispatcher.context, callback);
            this.insertView.setMargins(0);
            final ViewGroup root = (ViewGroup) ((Activity) SdkDispatcher.context).getWindow().getDecorView();
            root.addView(this.insertView);
        }
        this.insertView.checkUrl(option.randomValue(), new InsertResultCallback(this, callback));
    }

    /**
     * Shows a boat ad. Unlike the other kinds, each call builds and attaches a new BoatView that
     * the manager does not keep.
     */
    @Override
    public final void refresh(final ControlOption option, final Callback<AdEvent> callback) {
        Logger.debug("miliweb-boat");
        callback.onResult(AdEvent.create);

        // One-element array shared with the view; it is a mutable flag the view's dismiss flips,
        // so that close is reported only once.
        final Boolean[] active = new Boolean[]{true};
        final MiliWebView boatView = new BoatView(this, SdkDispatcher.context, active, callback);

        // The option value is JSON for BoatConfig. Margins are fractions of the parent size, and
        // width and height are in dp.
        final JSONObject options = JSONObject.parseObject(option.getValue());
        final BoatConfig boatConfig = options.toJavaObject(BoatConfig.class);
        boatView.setMargins(boatConfig.top, boatConfig.bottom, boatConfig.left, boatConfig.right);

        final DisplayMetrics metrics = SdkDispatcher.context.getResources().getDisplayMetrics();
        // Converts dp to pixels: a width of 80 at a density of 2.0 gives 160 px, with any fraction
        // dropped by the int cast.
        final int boatWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, boatConfig.width, metrics);
        final int boatHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, boatConfig.height, metrics);

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(boatWidth, boatHeight);
        params.gravity = boatConfig.gravity;
        this.getBoatContainer().addView(boatView, params);

        // The url field may hold several comma-separated URLs, and one is picked at random. Spaces
        // around the commas stay part of the URL.
        final String[] candidates = boatConfig.url.split(",");
        final String selectUrl = candidates[new Random().nextInt(candidates.length)];
        boatView.checkUrl(selectUrl, new BoatResultCallback(this, callback));
    }

    /**
     * Dismissing the banner also makes BannerView.dismiss send close and clear the field; the base
     * implementation runs afterwards.
     */
    @Override
    public final void clearBanner() {
        if (this.bannerView != null) {
            this.bannerView.dismiss();
            this.bannerView = null;
        }

        super.clearBanner();
    }
}
