/*
 * Abstract contract for an object that creates document agents by product and key, by product, key
 * and license key, or by name. It also binds and unbinds the listeners those agents use, restarts
 * or destroys the whole lifecycle, and reports availability, Status and the current job
 * activities. Subclasses implement every method except onPause and onResume, which are empty
 * hooks.
 */
package com.evtania.app.support.callback;

import com.evtania.app.support.AbstractDocumentsAgent;
import com.evtania.app.support.appcompat.JobActivity;
import com.evtania.app.support.appcompat.Product;

import java.util.List;

/**
 * Defines interfaces supplied to clients for a AbstractDocumentsAgent.
 */
public abstract class DocumentsAgentLifecycle {
    public final static String brandName = "示例厂商";

    /**
     * Public static and not final, so a write from any caller changes the value seen by every user
     * of the class; the unit is not stated here.
     */
    public static int DEFAULT_TIMEOUT = 60;

    /**
     * The values of this enum are what getStatus returns; besides the running states,
     * PERMISSION_ERROR is reported as a state of its own.
     */
    public enum Status {
        INITIALIZING,
        OK,
        DESTROYING, // 销毁过程中
        DEAD,
        PERMISSION_ERROR
    }

    protected abstract AbstractDocumentsAgent createAgent(Product product, String key);

    protected abstract AbstractDocumentsAgent createAgentWithKey(Product product, String key, String licenseKey);

    public abstract AbstractDocumentsAgent bindListener(LifecycleListener listener);

    protected abstract AbstractDocumentsAgent bindAssistiveTouchListener(PDFAssistiveTouchMenuEventListener listener);

    protected abstract AbstractDocumentsAgent bindNavigationTabListener(PDFCustomNavigationTabEventListener listener);

    public abstract AbstractDocumentsAgent unbindListener(LifecycleListener listener);

    protected abstract AbstractDocumentsAgent createAgentByName(String key);

    public abstract void destroy();

    protected abstract void restart();

    public abstract boolean isAvailable();

    public abstract Status getStatus();

    public abstract List<JobActivity> getJobActivities();

    /**
     * Does nothing by default; a subclass overrides onPause and onResume only if it must react to
     * the host pausing or resuming.
     */
    public void onPause(){

    }

    public void onResume(){

    }
}
