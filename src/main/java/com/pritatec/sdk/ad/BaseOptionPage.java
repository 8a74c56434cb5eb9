/*
 * Supplies default behaviour for an ad-slot listener. Load-style calls answer their callback at
 * once with AdEvent.undefined, check-style calls answer true or false, and the lifecycle hooks do
 * nothing. Subclasses override the non-final methods to plug in a real ad source, while the final
 * ones route play through load and route exit, pay and reward through close. Banner and boat views
 * live in containers that are found in, or inflated into, the activity held by
 * SdkDispatcher.context, so that context must be an Activity when those containers are used.
 */
package com.pritatec.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.AdEvent;
import com.pritatec.sdk.R;
import com.pritatec.sdk.SdkDispatcher;

import java.util.Map;

public class BaseOptionPage implements OptionListener {
    protected static Context getContext() {
        return SdkDispatcher.context;
    }

    /**
     * Casts the shared SdkDispatcher context, so any other Context type makes this throw
     * ClassCastException.
     */
    protected static Activity getActivity() {
        return (Activity) SdkDispatcher.context;
    }

    @Override
    public final void start() {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public final void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

    }

    /**
     * By default init reports success immediately.
     */
    @Override
    public void init(Callback<Boolean> callback) {
        callback.call(true);
    }

    @Override
    public void prepare(ControlOption option, Callback<AdEvent> callback) {
        callback.call(AdEvent.undefined);
    }

    /**
     * Final and always false, so subclasses cannot make a prepared slot report itself showable
     * through this check.
     */
    @Override
    public final void canShow(ControlOption option, Object v, Callback<Boolean> callback) {
        callback.call(false);
    }

    @Override
    public void resume() {

    }

    @Override
    public void load(ControlOption option, Callback<AdEvent> callback) {
        callback.call(AdEvent.undefined);
    }

    @Override
    public void checkLoaded(ControlOption option, Object v, Callback<Boolean> callback) {
        callback.call(false);
    }

    @Override
    public void onEvent(String eventId, String args) {

    }

    @Override
    public void onEventMap(String eventId, Map data) {

    }

    @Override
    public void pause() {

    }

    /**
     * Final: playing is the same as loading, so a subclass's load override also decides what play
     * does and which AdEvent its callback receives.
     */
    @Override
    public final void play(ControlOption option, Callback<AdEvent> callback) {
        load(option, callback);
    }

    @Override
    public void onPlay(ControlOption option, Object v, Callback<Boolean> callback) {
        callback.call(true);
    }

    @Override
    public void stop() {

    }

    @Override
    public void close(ControlOption option, Callback<AdEvent> callback) {
        callback.call(AdEvent.undefined);
    }

    @Override
    public void onClose(ControlOption option, Object v, Callback<Boolean> callback) {
        callback.call(false);
    }

    @Override
    public final void destroy() {

    }

    /**
     * Exit, pay and reward all end up in close, so overriding close changes all three.
     */
    @Override
    public final void exit(ControlOption option, Callback<AdEvent> callback) {
        close(option, callback);
    }

    @Override
    public final void onBack() {

    }

    @Override
    public final void pay(ControlOption option, Callback<AdEvent> callback) {
        close(option, callback);
    }

    @Override
    public final void reward(ControlOption option, Callback<AdEvent> callback) {
        close(option, callback);
    }

    @Override
    public final String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void refresh(ControlOption option, Callback<AdEvent> callback) {
        callback.call(AdEvent.undefined);
    }

    @Override
    public final String[] getNeedPermissions() {
        return new String[0];
    }

    /**
     * If the boat container is missing it is inflated first, so clearing it can add the empty boat
     * layout to the content view.
     */
    @Override
    public final void clearBoat() {
        getBoatContainer().removeAllViews();
    }

    @Override
    public void showBoat(ControlOption option, Callback<Boolean> callback) {
        callback.call(true);
    }

    @Override
    public void clearBanner() {
        getBannerContainer().removeAllViews();
    }

    /**
     * Final and reports success without touching the banner container; hideBanner and hideBoat
     * below leave their callbacks uncalled.
     */
    @Override
    public final void showBanner(ControlOption option, Callback<Boolean> callback) {
        callback.call(true);
    }

    @Override
    public final void onRestart() {

    }

    @Override
    public final void hideBanner(ControlOption option, Callback<Boolean> callback) {

    }

    @Override
    public final void onSave() {

    }

    @Override
    public final void hideBoat(ControlOption option, Callback<Boolean> callback) {

    }

    /**
     * Looks up the banner container by id in the current activity. When it is absent, this
     * inflates the banner root layout into the android.R.id.content view and looks the id up again
     * under that root. Later calls then find the first inflated container instead of inflating
     * another.
     */
    protected final ViewGroup getBannerContainer() {
        ViewGroup container = getActivity().findViewById(R.id.mili_banner_container);
        if (container == null) {
            ViewGroup root = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            LayoutInflater.from(getActivity()).inflate(R.layout.mili_layout_banner_root, root);
            container = root.findViewById(R.id.mili_banner_container);
        }
        return container;
    }

    @Override
    public void isBannerShown(ControlOption option, Callback<Boolean> callback) {
        callback.call(false);
    }

    /**
     * Same lookup-or-inflate steps as getBannerContainer, using the boat container id and the boat
     * root layout.
     */
    protected final ViewGroup getBoatContainer() {
        ViewGroup container = getActivity().findViewById(R.id.mili_boat_container);
        if (container == null) {
            ViewGroup root = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            LayoutInflater.from(getActivity()).inflate(R.layout.mili_layout_boat_root, root);
            container = root.findViewById(R.id.mili_boat_container);
        }
        return container;
    }

    @Override
    public void isBoatShown(ControlOption option, Callback<Boolean> callback) {
        callback.call(false);
    }
}
