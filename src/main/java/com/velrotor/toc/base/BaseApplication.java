/*
 * Stores the application in a static field once onCreate runs. Lifecycle callbacks enter each
 * created activity in ActAllManage, remove it when it is destroyed, and track the last started or
 * resumed activity.
 */
package com.velrotor.toc.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velrotor.toc.tools.ActAllManage;

/**
 * 应用入口：保存实例，并记录当前在前台的 Activity。
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private Activity currentActivity;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 当前前台的 Activity，没有时为 null
     */
    public static Activity getContext() {
        // Null before onCreate, and after the tracked activity is destroyed until another one
        // starts. Pausing or stopping doesn't clear it, so a backgrounded activity can still be
        // returned.
        return instance == null ? null : instance.currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActAllManage.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActAllManage.remove(activity);
                // Cleared only if the destroyed activity is the tracked one, so destroying an
                // older activity leaves the current one in place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
