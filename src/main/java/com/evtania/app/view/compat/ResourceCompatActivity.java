/*
 * Base activity that creates an AppCompatResourceImpl from the activity's resources and package
 * name and exposes it to subclasses, plus error-logging helpers under one tag. getResource returns
 * null until onCreate has run, so subclasses must call super.onCreate before reading it.
 */
package com.evtania.app.view.compat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.evtania.app.res.AppCompatResource;
import com.evtania.app.res.AppCompatResourceImpl;

/**
 * 基类：在 onCreate 中创建资源访问对象，子类通过 getResource 获取
 */
public class ResourceCompatActivity extends AppCompatActivity {

    public static final String LOG_TAG = "示例组件";

    private AppCompatResourceImpl resource;

    protected void logError(String message, Throwable throwable) {
        Log.e(LOG_TAG, message, throwable);
    }

    protected void logErrorMessage(String message) {
        Log.e(LOG_TAG, message);
    }

    protected void logWarning(String message) {
    }

    protected void logInfo(String message) {
    }

    protected void logDebug(String message) {
    }

    protected void logVerbose(String message) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resource = new AppCompatResourceImpl(getResources(), getPackageName());
    }

    public AppCompatResource getResource() {
        return resource;
    }
}
