/*
 * Turns the settings gathered in a Builder into an ACTION_SEND intent, wraps it in a system
 * chooser and starts it from the builder's activity. A ShareTo is made only through
 * Builder.build(), which hands over the builder itself, and open() reads the builder's fields each
 * time it runs. Setter calls made on that builder after build() therefore still change what open()
 * sends.
 */
package cn.oa.android.app.component.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.oa.android.lib.api.HttpCallBack;

/**
 * Shares a text or a file through the system's share chooser (ACTION_SEND). The listener hears
 * onStart, then onSuccess with the chooser intent once it is open, or onFailure when no app can
 * take the share.
 */
public class ShareTo {

    private final Builder builder;

    private ShareTo(Builder builder) {
        this.builder = builder;
    }

    /** The ACTION_SEND intent of this share. */
    private Intent getShareIntent() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(TextUtils.isEmpty(builder.contentType) ? "*/*" : builder.contentType);
        if (builder.textContent != null) {
            send.putExtra(Intent.EXTRA_TEXT, builder.textContent);
        }
        if (builder.subject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, builder.subject);
        }
        if (builder.shareFileUri != null) {
            send.putExtra(Intent.EXTRA_STREAM, builder.shareFileUri);
            // The read-grant flag gives the app picked in the chooser read access to the shared
            // stream uri for this share.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return send;
    }

    /** Opens the chooser; with a request code the result comes back to the activity. */
    public void open() {
        Intent chooser = Intent.createChooser(getShareIntent(), builder.title);
        if (builder.listener != null) {
            builder.listener.onStart();
        }
        try {
            // The default of -1 means a plain startActivity. Any code of 0 or above sends the
            // chooser's result to the activity's onActivityResult under that code.
            if (builder.requestCode >= 0) {
                builder.activity.startActivityForResult(chooser, builder.requestCode);
            } else {
                builder.activity.startActivity(chooser);
            }
            // This is reached once starting did not throw, so it reports that the chooser was
            // launched, not that the user picked a target or finished the share.
            if (builder.listener != null) {
                builder.listener.onSuccess(chooser);
            }
        } catch (ActivityNotFoundException e) {
            if (builder.listener != null) {
                builder.listener.onFailure(e);
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private String contentType;
        private String textContent;
        private String subject;
        private String title;
        private Uri shareFileUri;
        /**
         * -1 is the marker open() checks to decide that no result is wanted.
         */
        private int requestCode = -1;
        /**
         * Only onStart, onSuccess and onFailure of this callback are used.
         */
        private HttpCallBack listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        /** The chooser's title. */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        /**
         * Passing a negative code switches open() back to a plain startActivity.
         */
        public Builder setOnActivityResult(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setListener(HttpCallBack listener) {
            this.listener = listener;
            return this;
        }

        public ShareTo build() {
            return new ShareTo(this);
        }
    }
}
