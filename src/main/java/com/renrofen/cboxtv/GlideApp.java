/*
 * Static entry points that forward to Glide and cast the request manager it returns to
 * GlideRequests. The cast holds because GeneratedAppGlideModuleImpl's factory builds every manager
 * as GlideRequests.
 */
package com.renrofen.cboxtv;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * The app's entry to Glide, as Glide's annotation processor would generate it (written by hand
 * against Glide 4.8). Its request managers are GlideRequests because
 * com.bumptech.glide.GeneratedAppGlideModuleImpl builds them.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        // Returns the process-wide Glide instance, which is built on the first call.
        return Glide.get(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The overloads differ in whose lifecycle the manager follows: an application context gets
        // the app-wide manager, an Activity or Fragment one tied to that page, and a View the one
        // of the Fragment or Activity that holds it.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
