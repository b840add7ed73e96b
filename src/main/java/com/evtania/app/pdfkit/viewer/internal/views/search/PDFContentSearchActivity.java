/*
 * Runs a full-text search on a document opened from the "FilePath" extra, using a core owned by
 * this screen. A background task scans the pages in order and keeps each page with at least one
 * hit. The results are written to the shared SearchTaskResult store and listed here. Picking a row
 * moves the store's cursor to that page, broadcasts the choice to the "SessionId" editor, then
 * closes the screen. The core is shared between the task and onDestroy by locking on the core
 * object itself.
 */
package com.evtania.app.pdfkit.viewer.internal.views.search;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.search.SearchTaskResult;
import com.evtania.app.pdfkit.core.util.concurrent.AsyncTask;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentSearchResultSelected;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.appcompat.SerializableSessionId;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-text search of the document in the "FilePath" extra. The hits, one entry per page, go to
 * the shared search result; picking one shows its page in the editor of the "SessionId" extra and
 * closes this screen.
 */
public class PDFContentSearchActivity extends PDFThemedActivity {

    private SerializableSessionId sessionId;
    private MuPDFCore core;
    private EditText queryInput;
    private TextView summary;
    private ResultAdapter adapter;
    private SearchTask searchTask;

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.CONTENT_SEARCH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_pdf_content_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.rhmo_fulltext_search);

        // sessionId may be null here; it is only passed on when a result is broadcast.
        sessionId = getIntent().getParcelableExtra("SessionId");
        String filePath = getIntent().getStringExtra("FilePath");
        queryInput = findViewById(R.id.rhmo_search_query_input);
        summary = findViewById(R.id.rhmo_search_summary);
        RecyclerView list = findViewById(R.id.list);
        adapter = new ResultAdapter();
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // Without a path, or if the document fails to open, no search listeners are attached.
        // search() is therefore never reached with a null core.
        if (filePath == null) {
            summary.setText(R.string.rhmo_search_no_document);
            queryInput.setEnabled(false);
            return;
        }
        try {
            core = new MuPDFCore(this, filePath);
            // The page count is read inside the try, so a document that cannot be read fails here
            // and shows its message instead of a result list.
            core.getPageCount();
        } catch (Exception e) {
            summary.setText(e.getMessage());
            queryInput.setEnabled(false);
            return;
        }
        findViewById(R.id.rhmo_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other editor actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Searches every page for the text typed in; an empty text is refused with a message.
     */
    void search() {
        // The text is trimmed, so input made only of spaces counts as empty.
        final String query = queryInput.getText().toString().trim();
        if (query.isEmpty()) {
            summary.setText(R.string.rhmo_search_query_empty);
            return;
        }
        // A running search is cancelled before the new one starts. Its page loop checks
        // isCancelled() before each page and stops early.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        summary.setText(R.string.rhmo_searching);
        searchTask = new SearchTask(query);
        searchTask.execute();
    }

    /**
     * Replaces everything in the shared store: it is cleared and its cursor reset before the new
     * query and results go in, so no hits from an earlier search remain. For example, pages with 3
     * and 1 hits give the summary values 4 and 2.
     */
    private void onResults(String query, List<QueryResult> results) {
        SearchTaskResult store = SearchTaskResult.getSingleton();
        store.clear();
        store.getCursor().reset();
        store.setQuery(query);
        store.addResults(results);
        adapter.setResults(results);
        int hits = 0;
        for (QueryResult result : results) {
            hits += result.hits.length;
        }
        summary.setText(results.isEmpty() ? getString(R.string.rhmo_search_nothing_found)
                : getString(R.string.rhmo_search_found, hits, results.size()));
    }

    /**
     * Moves the shared cursor onto the picked page, shows it in the editor and closes.
     */
    void onResultPicked(QueryResult result) {
        // The cursor restarts at the first result and steps forward until it sits on the picked
        // page or has no next entry. For results on pages 0, 4 and 9 with page 4 picked, it moves
        // once and stops.
        SearchTaskResult.Cursor cursor = SearchTaskResult.getSingleton().getCursor();
        cursor.reset();
        while (cursor.current() != null && cursor.current().pageIndex != result.pageIndex && cursor.hasNext()) {
            cursor.moveToNext();
        }
        // The event is sent synchronously before finish(), so it goes out while this activity is
        // still running.
        PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.SEARCH_RESULT_SELECTED,
                new PDFDocumentSearchResultSelected(result), sessionId);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled first. The core is then destroyed under its own lock, so destroy
        // waits for any scan that is still holding that lock.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        if (core != null) {
            synchronized (core) {
                core.destroy();
            }
            core = null;
        }
        super.onDestroy();
    }

    private class SearchTask extends AsyncTask<Void, Void, List<QueryResult>> {
        private final String query;
        /**
         * The core is captured when the task is created, so onDestroy setting the field to null
         * does not affect a running scan. Both sides lock this same object.
         */
        private final MuPDFCore searchCore = core;

        SearchTask(String query) {
            this.query = query;
        }

        @Override
        protected List<QueryResult> doInBackground(Void... voids) {
            List<QueryResult> results = new ArrayList<>();
            // The lock is held for the whole scan, not per page, so the core cannot be destroyed
            // partway through.
            synchronized (searchCore) {
                // Pages with a null or empty hit array are skipped. The result list therefore
                // holds only pages with hits, in ascending page order.
                for (int page = 0; !isCancelled() && page < searchCore.getPageCount(); page++) {
                    RectF[] hits = searchCore.searchPageText(page, query);
                    if (hits != null && hits.length > 0) {
                        results.add(new QueryResult(page, hits));
                    }
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(List<QueryResult> results) {
            onResults(query, results);
        }
    }

    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter keeps its own copy of the results, refilled by setResults on each search.
         */
        private final List<QueryResult> results = new ArrayList<>();

        void setResults(List<QueryResult> newResults) {
            results.clear();
            results.addAll(newResults);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final QueryResult result = results.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1))
                    .setText(getString(R.string.rhmo_search_result_row, result.pageIndex + 1, result.hits.length));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResultPicked(result);
                }
            });
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }
}
