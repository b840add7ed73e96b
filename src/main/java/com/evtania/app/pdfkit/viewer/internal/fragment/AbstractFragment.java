/*
 * Base for fragments that exchange internal events through LocalBroadcastManager. onAttach
 * registers a receiver for the "event.pdfsdk.internal" action and onDetach unregisters it, so
 * events are delivered only while the fragment is attached. handleIntent unpacks each intent and
 * passes it to the subclass's onInternalEvent only when its session id matches the one from the
 * hosting PDFEditorMainActivity. broadcastEvent and broadcastViewStatus tag outgoing events with
 * that same id.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewStatusChanged;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.support.appcompat.SerializableSessionId;

/**
 * Fragment的基类
 */
public abstract class AbstractFragment extends Fragment {

   private BroadcastReceiver receiver;

   /**
    * Returns null when the host is any other activity or when there is no host, since instanceof
    * is false for null; broadcasts then carry a null session id.
    */
   SerializableSessionId getSessionId() {
      if (getActivity() instanceof PDFEditorMainActivity) {
         return ((PDFEditorMainActivity) getActivity()).getSessionId();
      }
      return null;
   }


   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // A new receiver is made on every attach and kept in the field, so onDetach can unregister
      // exactly this instance.
      receiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
         }
      };
      LocalBroadcastManager.getInstance(getActivity())
           .registerReceiver(receiver, new IntentFilter("event.pdfsdk.internal"));
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Unregistering stops handleIntent from running for a fragment that is no longer attached.
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
   }

   public void broadcastEvent(PDFSDKInternalEvent eventType, Parcelable eventData) {

      // Tagging with this fragment's session id limits handling to fragments whose host has the
      // same session.
      PDFInternalIntents.broadcastSync(getActivity(), eventType, eventData, getSessionId());
   }

   public void broadcastViewStatus(String status) {
      PDFInternalIntents.broadcastSync(getActivity(), PDFSDKInternalEvent.PDF_STATUS_CHANGED,
           new PDFViewStatusChanged(status), getSessionId());
   }

   protected abstract void onInternalEvent(PDFSDKInternalEvent event, Parcelable data);

   private void handleIntent(Intent intent) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
         // The extras use the keys SessionId, EventType and EventArgs; EventType holds the enum
         // constant's name.
         SerializableSessionId sessionId = extras.getParcelable("SessionId");
         String eventType = extras.getString("EventType");
         Parcelable eventData = extras.getParcelable("EventArgs");
         // valueOf runs before the session check, so an EventType that is missing or names no
         // constant throws here even when the intent belongs to another session.
         PDFSDKInternalEvent event = PDFSDKInternalEvent.valueOf(eventType);
         // only handle events that belong to this activity's session
         if ((sessionId != null) && sessionId.matches(getSessionId())) {
            // An intent without a SessionId is dropped; matches is called on the received id with
            // the local one, which may be null.
            onInternalEvent(event, eventData);
         }
      }
   }
}
