/*
 * Replaces the main looper's dispatch loop with one that catches exceptions from message handlers,
 * so the main thread keeps running after a crash. run executes as a posted message, pulls messages
 * with the hidden MessageQueue.next, and dispatches each through its target Handler reached by
 * reflection. When a handler throws, the error goes to the uncaught handler set by FireCrasher.
 * The loop then reposts itself and returns, letting the real Looper.loop run the fresh copy.
 * runningLooper marks the thread while the loop is active.
 */
package com.evtania.app.crash;

import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FireLooper implements Runnable {
    /**
     * Non-null only on a thread whose loop is active; isRunning reads it for the calling thread
     * only.
     */
    private static ThreadLocal<FireLooper> runningLooper = new ThreadLocal<>();

    private static Object quitToken = new Object();

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    static void startLooper() {
        // 清除尚未处理的quitToken消息
        mainHandler.removeMessages(0, quitToken);
        mainHandler.post(new FireLooper());
    }

    static boolean isRunning() {
        return runningLooper.get() != null;
    }

    @Override
    public void run() {
        // Messages dispatched by the loop can include a reposted FireLooper, and returning here
        // keeps a single loop per thread.
        FireLooper calledLooper = runningLooper.get();
        if (calledLooper != null) {
            return;
        }

        Method nextMethod;
        Field targetField;
        try {
            nextMethod = MessageQueue.class.getDeclaredMethod("next");
            nextMethod.setAccessible(true);
            targetField = Message.class.getDeclaredField("target");
            targetField.setAccessible(true);
        } catch (Exception e) {
            // If the hidden method or field cannot be reached, the loop is not taken over, and
            // crashes reach only the default handler.
            return;
        }

        runningLooper.set(this);

        MessageQueue messageQueue = Looper.myQueue();
        // Clears the calling identity before the loop and after each dispatch, as the platform's
        // loop does.
        Binder.clearCallingIdentity();
        while (true) {
            try {
                Message message = (Message) nextMethod.invoke(messageQueue);
                if (message == null || message.obj == quitToken) {
                    // 出现在FireLooper死循环内的Looper.quit: 停止FireLooper.
                    break;
                }
                Handler handler = (Handler) targetField.get(message);
                handler.dispatchMessage(message);
                Binder.clearCallingIdentity();
                // The explicit recycle call is limited to releases before Lollipop.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    message.recycle();
                }
            } catch (InvocationTargetException e) {
                Throwable error = e;
                // Reflection wraps what the handler threw, so the cause is unwrapped and the
                // original throwable is reported.
                Throwable cause = error.getCause();
                if (cause != null) {
                    error = cause;
                }
                if (uncaughtHandler != null) {
                    uncaughtHandler.uncaughtException(Thread.currentThread(), error);
                }
                // new Handler() binds to this thread's looper. Breaking out lets the outer
                // Looper.loop resume and run the replacement loop on a fresh stack.
                new Handler().post(this);
                break;
            } catch (Exception e) {
                if (uncaughtHandler != null) {
                    uncaughtHandler.uncaughtException(Thread.currentThread(), e);
                }
                new Handler().post(this);
                break;
            }
        }

        // Cleared so the reposted run is not turned away by the check at its start.
        runningLooper.set(null);
    }

    /**
     * Static and shared by every loop. When it is null, a thrown error goes unreported and the
     * loop just restarts.
     */
    private static Thread.UncaughtExceptionHandler uncaughtHandler;

    static void setUncaughtHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        uncaughtHandler = uncaughtExceptionHandler;
    }
}
