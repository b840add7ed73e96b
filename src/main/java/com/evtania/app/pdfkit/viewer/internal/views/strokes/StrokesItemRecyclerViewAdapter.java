/*
 * Shows a list of stroke items as a grid of selectable tiles, each decoding its item's data file
 * into a subsampling image view. Selection is owned by the listener: binding marks a tile selected
 * when its item equals the listener's selected item, and a click reports the item and rebinds
 * every tile so only that state remains. Each decode is tagged on its image view, so a late result
 * is dropped once the tile has been rebound.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evtania.app.pdfkit.core.util.concurrent.AsyncTask;
import com.evtania.app.utils.ImageUtils;

import java.io.File;
import java.util.List;

public class StrokesItemRecyclerViewAdapter extends RecyclerView.Adapter<StrokesItemRecyclerViewAdapter.ViewHolder> {
    private final List<StrokesItem> items;
    private final StrokesGridFragment.StrokesViewListener listener;

    StrokesItemRecyclerViewAdapter(List<StrokesItem> items, StrokesGridFragment.StrokesViewListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.item = this.items.get(position);
        holder.bindThumbnail();
        holder.itemView.setTag(position);

        if ((listener != null) && (holder.item.equals(listener.getSelectedItem()))) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        // The local toggle shows the click at once; when a listener exists, notifyDataSetChanged
        // rebinds all tiles and replaces that toggle with the listener's selection.
        View.OnClickListener onClickListener = v -> {
            holder.itemView.setSelected(!holder.itemView.isSelected());
            if (listener != null) {
                listener.onItemSelected(holder.item);
                notifyDataSetChanged();
            }
        };
        holder.itemView.setOnClickListener(onClickListener);
        holder.thumbnailView.setOnClickListener(onClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rhmo_user_defined_strokes_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Decodes a stroke file into a bitmap and shows it only if this decoder is still the tag of
     * its view; a null or recycled bitmap leaves the view unchanged.
     */
    class SignatureDecoder extends AsyncTask<File, Void, Bitmap> {
        private SubsamplingScaleImageView imageView;

        public SignatureDecoder(SubsamplingScaleImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(File... files) {
            return ImageUtils.decodeStrokeFile(files[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageView.getTag() == this && bitmap != null && !bitmap.isRecycled()) {
                ImageSource img = ImageSource.bitmap(bitmap);
                imageView.setImage(img);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        StrokesItem item;
        SubsamplingScaleImageView thumbnailView;
        View itemView;

        ViewHolder(View view) {
            super(view);
            itemView = view;
            itemView.setSelected(false);
        }

        /**
         * Runs on every bind, so the newest decoder becomes the view's tag and a decoder started
         * for an earlier item of a recycled holder fails the tag check in onPostExecute. The data
         * file is decoded, not the thumbnail file.
         */
        void bindThumbnail() {
            thumbnailView = itemView.findViewById(R.id.strokes_thumbnail_image);
            SignatureDecoder decoder = new SignatureDecoder(thumbnailView);
            thumbnailView.setTag(decoder);
            decoder.execute(new File[]{item.getDataFile()});
        }
    }
}
