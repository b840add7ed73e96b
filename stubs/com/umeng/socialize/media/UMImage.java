// Stand-in for the Umeng share SDK (not served by any registry): an image (a URL or a file path) that goes with a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String source;

    public UMImage(Context context, String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
