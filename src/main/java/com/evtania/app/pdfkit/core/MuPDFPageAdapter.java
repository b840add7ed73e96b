/*
 * Presents each page of a MuPDFCore as a MuPDFPageView for an adapter-backed view. Page sizes are
 * cached by position. An unknown size is fetched on a background task, and meanwhile the view is
 * shown blank. New views share one high-quality bitmap sized to the parent.
 */
package com.evtania.app.pdfkit.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtania.app.pdfkit.core.util.concurrent.AsyncTask;

public class MuPDFPageAdapter extends BaseAdapter {
    private final Context mContext;
    private final MuPDFCore mCore;
    /**
     * Page size for each position, filled when a background lookup finishes and removed by
     * forgetPageSize.
     */
    private final SparseArray<PointF> mPageSizes = new SparseArray<PointF>();

    /**
     * One bitmap handed to every newly created page view. It is replaced when the parent size
     * changes.
     */
    private Bitmap mSharedHqBm;

    public MuPDFPageAdapter(Context c, MuPDFCore core) {
        mContext = c;
        mCore = core;
    }

    public int getCount() {
        return mCore.getPageCount();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MuPDFPageView pageView;

        if (convertView == null) {
            // Allocates a new parent-sized ARGB_8888 bitmap only when none exists or the parent's
            // size no longer matches. Views made earlier keep the bitmap they were given.
            if (mSharedHqBm == null || mSharedHqBm.getWidth() != parent.getWidth() || mSharedHqBm.getHeight() != parent.getHeight())
                mSharedHqBm = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
            pageView = new MuPDFPageView(mContext, mCore, new Point(parent.getWidth(), parent.getHeight()), mSharedHqBm);
        } else {
            pageView = (MuPDFPageView) convertView;
        }

        final PointF pageSize = mPageSizes.get(position);
        if (pageSize != null) {
            // We already know the page size. Set it up
            // immediately
            pageView.setPage(position, pageSize);
        } else {
            // Page size as yet unknown. Blank it for now, and
            // start a background task to find the size
            pageView.blank(position);
            final MuPDFPageView pageViewRef = pageView;
            new AsyncTask<Void, Void, PointF>() {
                @Override
                protected PointF doInBackground(Void... params) {
                    // Runs off the main thread. getPageSize is synchronized on the core, so it
                    // waits for any other synchronized core call to finish.
                    return mCore.getPageSize(position);
                }

                @Override
                protected void onPostExecute(PointF result) {
                    super.onPostExecute(result);
                    // We now know the page size
                    mPageSizes.put(position, result);
                    // Check that this view hasn't been reused for
                    // another page since we started
                    if (pageViewRef.getPage() == position)
                        pageViewRef.setPage(position, result);
                }
            }.execute((Void) null);
        }

        return pageView;
    }

    /**
     * Recycles the shared bitmap and drops the reference, so the next newly created view gets a
     * fresh one.
     */
    public void recycleBitmap() {
        if (mSharedHqBm != null)
            mSharedHqBm.recycle();
        mSharedHqBm = null;
    }

    public void forgetPageSize(int position) {
        // The next getView for this position will blank the view and look the size up again.
        mPageSizes.remove(position);
    }
}
