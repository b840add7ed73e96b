package com.evtania.app.support.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.support.appcompat.IntegerParcelable;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;

/**
 * In-process broadcasts of the SDK's internal events. Their action is "event.mo.internal"; "PostEvent"
 * carries the {@link InternalEventType} (type and payload) and "SessionId" the session it belongs to;
 * an agent handles only the events of its own session.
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
     * Sends synchronously: every receiver has handled it on return. Nothing is sent without a context.
     */
    public static void broadcastSync(Context context, InternalEventType.TypeName type, Parcelable args,
                                     SerializableSessionId sessionId) {
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(build(type, args, sessionId));
    }

    /**
     * Sends asynchronously: the receivers handle it later on the main thread. Nothing is sent without a
     * context.
     */
    public static void broadcast(Context context, InternalEventType.TypeName type, Parcelable args,
                                 SerializableSessionId sessionId) {
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(build(type, args, sessionId));
    }

    /**
     * The PDF editor's content mode (0 reading, 1 handwriting, 2 content editing) changed.
     */
    public static void notifyContentModeChangedInternal(Context context, int contentMode,
                                                        SerializableSessionId sessionId) {
        broadcastSync(context, InternalEventType.TypeName.PDF_CONTENT_MODE_CHANGED,
                new IntegerParcelable(contentMode), sessionId);
    }
}
