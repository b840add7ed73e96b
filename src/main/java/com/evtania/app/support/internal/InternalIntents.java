package com.evtania.app.support.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.support.appcompat.IntegerParcelable;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;

/**
 * SDK 内部事件的进程内广播。事件以 "event.mo.internal" 为动作，"PostEvent" 携带
 * {@link InternalEventType}（类型和参数），"SessionId" 携带所属会话；文档代理只处理与自己会话相符的事件。
 */
public final class InternalIntents {
    public static final String ACTION = "event.mo.internal";
    public static final String EXTRA_EVENT = "PostEvent";
    public static final String EXTRA_SESSION = "SessionId";

    private InternalIntents() {
    }

    private static Intent build(InternalEventType.TypeName type, Parcelable args, SerializableSessionId sessionId) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_EVENT, new InternalEventType(type, args));
        intent.putExtra(EXTRA_SESSION, sessionId);
        return intent;
    }

    /**
     * 同步派发：返回时所有接收者都已处理完毕。context 为空时不发送。
     */
    public static void broadcastSync(Context context, InternalEventType.TypeName type, Parcelable args,
                                     SerializableSessionId sessionId) {
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(build(type, args, sessionId));
    }

    /**
     * 异步派发：接收者在主线程稍后处理。context 为空时不发送。
     */
    public static void broadcast(Context context, InternalEventType.TypeName type, Parcelable args,
                                 SerializableSessionId sessionId) {
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(build(type, args, sessionId));
    }

    /**
     * PDF 编辑器的内容模式（0 阅读、1 手写、2 内容编辑）改变。
     */
    public static void notifyContentModeChangedInternal(Context context, int contentMode,
                                                        SerializableSessionId sessionId) {
        broadcastSync(context, InternalEventType.TypeName.PDF_CONTENT_MODE_CHANGED,
                new IntegerParcelable(contentMode), sessionId);
    }
}
