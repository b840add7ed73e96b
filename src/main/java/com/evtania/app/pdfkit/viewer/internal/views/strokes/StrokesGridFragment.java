/*
 * Loads the saved stroke files from the strokes directory under the signatures storage, sorts them
 * newest first, and shows them in a two-column grid. An empty-state text appears when there are
 * none. The host activity is taken as the selection listener and passed to the grid adapter.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.utils.AppStorages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A grid of the user-defined strokes, newest first: the stroke files in the "strokes" directory
 * of the signatures directory (their thumbnails sit in its "thumbnails" directory). The host
 * activity is told which one is picked.
 */
public class StrokesGridFragment extends Fragment {

    /**
     * The host implements this to hold the current selection and to learn of picks.
     */
    public interface StrokesViewListener {
        StrokesItem getSelectedItem();

        void onItemSelected(StrokesItem item);
    }

    private StrokesViewListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, and that null is what
        // the adapter receives.
        if (context instanceof StrokesViewListener) {
            listener = (StrokesViewListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    static File strokesDir(Context context) {
        return new File(AppStorages.of(context).getSignaturesDir(), StrokesItem.STROKES_DIR_NAME);
    }

    /**
     * A null directory, or one that cannot be listed, gives an empty list. Files are sorted by
     * last-modified time, newest first. Subdirectories are skipped, and each remaining file
     * becomes an item through StrokesItem.infer.
     */
    static List<StrokesItem> loadItems(File dir) {
        List<StrokesItem> items = new ArrayList<>();
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (file.isFile()) {
                    items.add(StrokesItem.infer(file));
                }
            }
        }
        return items;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rhmo_user_defined_strokes_grid, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        TextView empty = view.findViewById(R.id.rhmo_strokes_empty);
        // The items are read once, when the view is created, so strokes saved later appear only
        // when the view is created again.
        List<StrokesItem> items = loadItems(strokesDir(getActivity()));
        list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        list.setAdapter(new StrokesItemRecyclerViewAdapter(items, listener));
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }
}
