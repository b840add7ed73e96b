/*
 * Shows one thumbnail per page of a weakly held MuPDFCore in a RecyclerView. The item count is
 * cached from the core's page count at construction and in setCore, and it is 0 when the core is
 * gone. The thumbnail size is computed lazily, once, from page 0's aspect ratio at a fixed height.
 * Each holder renders its page in the background into its own reusable bitmap through a
 * cancellable task, and cancels any earlier render when it is rebound. Taps on a row's index or
 * image report the holder's page index, while selectedIndex only decides which index background a
 * row gets.
 */
package com.evtania.app.pdfkit.viewer.internal.views.thumbnails;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.util.concurrent.CancellableAsyncTask;
import com.evtania.app.pdfkit.core.util.concurrent.MuPDFCancellableTaskDefinition;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.utils.UIHelper;

import java.lang.ref.WeakReference;

public class PDFPageThumbnailsViewAdapter extends RecyclerView.Adapter<PDFPageThumbnailsViewAdapter.ThumbnailsViewHolder> {

    /**
     * getItemCount returns this cached value without asking the core, so the count changes only
     * through updatePageCount.
     */
    private int pageCount = 0;
    private WeakReference<MuPDFCore> coreRef;
    /**
     * Thumbnail pixel size shared by every holder; it stays null until the first bind that has a
     * live core.
     */
    private Point pageSize;
    private int selectedIndex;
    private OnPDFPageThumbnailEvents listener;

    PDFPageThumbnailsViewAdapter(PDFUIEditor editor, MuPDFCore core, OnPDFPageThumbnailEvents listener) {
        coreRef = new WeakReference<>(core);
        this.listener = listener;

        updatePageCount();
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    /**
     * Height is fixed at 172 dp and width keeps page 0's aspect ratio. For example, if 172 dp is
     * 516 px and the page is 612×792, scale is 792/516 ≈ 1.535 and width is round(612/1.535) =
     * 399. The null check makes the size computation run once.
     */
    private void computePageSize(MuPDFCore core) {
        if (pageSize == null && core != null) {
            this.pageSize = new Point();

            // 缩略图固定高度，宽度按首页比例计算
            final int height = UIHelper.convertDpToPx(172);

            PointF pf = core.getPageSize(0);
            float scale = pf.y / height;

            this.pageSize.x = Math.round(pf.x / scale);
            this.pageSize.y = height;
        }
    }

    @NonNull
    @Override
    public ThumbnailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.rhmo_pdf_page_thumbnail, parent, false);
        return new ThumbnailsViewHolder(inflate, this);
    }

    /**
     * Recounts pages and refreshes all rows. pageSize carries over from the earlier core, because
     * computePageSize only acts while it is null.
     */
    void setCore(MuPDFCore core) {
        this.coreRef = new WeakReference<>(core);
        updatePageCount();
        notifyDataSetChanged();
    }

    /**
     * After clearing, bind returns early for every row and no new renders start.
     */
    public void clearCore() {
        if (coreRef != null)
            coreRef.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull final ThumbnailsViewHolder holder, int position) {
        holder.bind(position);

        // Uses holder.pageIndex at click time rather than the bound position, so clicks follow the
        // holder's latest bind.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPageClick(holder.pageIndex);
            }
        };
        holder.indexView.setOnClickListener(clickListener);
        holder.thumbnailView.setOnClickListener(clickListener);
    }

    /**
     * A collected or cleared core yields 0 pages, which empties the list on the next refresh.
     */
    private void updatePageCount() {
        MuPDFCore core = coreRef.get();
        if (core == null) {
            this.pageCount = 0;
            return;
        }
        this.pageCount = core.getPageCount();
        System.out.println("页面数为 = " + pageCount);
    }

    /**
     * Only stores the index. Rows already on screen keep their background until they are rebound.
     */
    void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    class ThumbnailsViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailView;
        TextView indexView;
        int pageIndex;

        WeakReference<PDFPageThumbnailsViewAdapter> adapterRef;

        ThumbnailsViewHolder(View itemView, PDFPageThumbnailsViewAdapter adapter) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.rhmo_thumbnail_image);
            indexView = itemView.findViewById(R.id.rhmo_thumbnail_index);

            this.adapterRef = new WeakReference<>(adapter);
        }

        void showNormalBackground() {
            indexView.setBackgroundResource(R.drawable.rhmo_page_thumbnail_index_bg);
        }

        void showHighlightBackground() {
            indexView.setBackgroundResource(R.drawable.rhmo_page_thumbnail_index_highlight_bg);
        }

        /**
         * Returns before touching any view if the adapter or the core has been collected, so a
         * recycled holder then keeps its previous content.
         */
        void bind(int position) {
            if (adapterRef == null || adapterRef.get() == null) return;

            final PDFPageThumbnailsViewAdapter adapterInHolder = adapterRef.get();
            final MuPDFCore core = adapterInHolder.coreRef.get();

            if (core == null) return;

            this.pageIndex = position;
            indexView.setText(String.valueOf(position + 1));
            // The placeholder stays visible until the background render finishes, so a recycled
            // holder does not show its old page meanwhile.
            thumbnailView.setImageResource(R.drawable.thumbnail_placeholder);

            if (position == adapterInHolder.selectedIndex) {
                indexView.setBackgroundResource(R.drawable.rhmo_page_thumbnail_index_highlight_bg);
            } else {
                indexView.setBackgroundResource(R.drawable.rhmo_page_thumbnail_index_bg);
            }

            if (PDFPageThumbnailsViewAdapter.this.pageSize == null) {
                PDFPageThumbnailsViewAdapter.this.computePageSize(core);
            }

            // Cancelling the old task first keeps a late render of the previous page from being
            // posted into this rebound holder.
            if (renderTask != null) {
                renderTask.cancel();
                renderTask = null;
            }
            MuPDFCancellableTaskDefinition<Integer, Void> renderTaskDef = createRenderDefinition(core);
            renderTask = new CancellableAsyncTask<Integer, Void>(renderTaskDef) {

                @Override
                public void onPostExecute(Void noop) {
                    // Runs after doInBackground has drawn the page into the holder's bitmap.
                    thumbnailView.setImageBitmap(bitmap);
                }

            };

            renderTask.execute(pageIndex);
        }

        /**
         * Reused across binds of this holder and allocated only when missing or recycled, so each
         * holder owns one thumbnail-sized bitmap.
         */
        private Bitmap bitmap;

        private CancellableAsyncTask<Integer, Void> renderTask;

        /**
         * Returns null when pageSize or the core is null. Otherwise the task renders the page
         * given to execute (params[0]), passing pageSize both as the full size and as the patch
         * size at origin 0,0.
         */
        private MuPDFCancellableTaskDefinition<Integer, Void> createRenderDefinition(final MuPDFCore core) {
            if (pageSize == null) return null;
            if (core != null) {
                return new MuPDFCancellableTaskDefinition<Integer, Void>(core) {

                    @Override
                    public Void doInBackground(MuPDFCore.Cookie cookie, Integer... params) {
                        if (bitmap == null || bitmap.isRecycled()) {
                            bitmap = Bitmap.createBitmap(outerAdapter().pageSize.x, pageSize.y, Bitmap.Config.ARGB_8888);
                        }
                        core.renderPage(bitmap, params[0], pageSize.x, pageSize.y, 0, 0, pageSize.x, pageSize.y, cookie);
                        return null;
                    }
                };
            } else {
                return null;
            }
        }

        /**
         * Lets the background task code reach the enclosing adapter's pageSize.
         */
        final PDFPageThumbnailsViewAdapter outerAdapter() {
            return PDFPageThumbnailsViewAdapter.this;
        }

    }
}
