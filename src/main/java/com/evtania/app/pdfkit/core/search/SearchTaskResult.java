/*
 * Keeps one shared set of search results for the current query, with at most one QueryResult per
 * page, and a cursor that walks them in ascending page order. Callers set the query and add or
 * clear results through the singleton, then navigate with getCursor(). The cursor keeps an index
 * into the sorted entries, so find leaves it on the result it returns, and later moveToNext or
 * moveToPrevious calls continue from there.
 */
package com.evtania.app.pdfkit.core.search;

import android.support.v4.util.SparseArrayCompat;

import com.evtania.app.pdfkit.viewer.internal.views.search.QueryResult;

import java.util.ArrayList;
import java.util.List;

public class SearchTaskResult {
    private static SearchTaskResult instance;
    private String query;
    /**
     * Keyed by page index (QueryResult.pageIndex), so there is at most one result per page; keys
     * stay sorted ascending, so cursor positions follow page order.
     */
    SparseArrayCompat<QueryResult> results = new SparseArrayCompat<>();

    private final Cursor cursor = new Cursor() {
        // Index into the sorted values, not a page number; clear, addResults and
        // removeInvalidResults leave it unchanged, and only reset, restart and the move methods
        // change it.
        private int position = 0;

        @Override
        public QueryResult restart() {
            reset();
            return current();
        }

        @Override
        public QueryResult first() {
            return results.valueAt(0);
        }

        @Override
        public boolean hasNext() {
            int size = results.size();
            // True only when a later entry exists; with size 3, position 1 gives true and position
            // 2 gives false.
            return size > 0 && position < size - 1;
        }

        @Override
        public boolean hasPrevious() {
            int size = results.size();
            return size >= 1 && position >= 1 && position < size;
        }

        @Override
        public boolean isEmpty() {
            return results.size() == 0;
        }

        @Override
        public QueryResult last() {
            return results.valueAt(results.size() - 1);
        }

        @Override
        public QueryResult moveToLast() {
            position = results.size() - 1;
            return results.valueAt(position);
        }

        @Override
        public QueryResult moveToNext() {
            return results.valueAt(++position);
        }

        @Override
        public QueryResult moveToPrevious() {
            return results.valueAt(--position);
        }

        @Override
        public void reset() {
            position = 0;
        }

        @Override
        public QueryResult current() {
            return results.valueAt(position);
        }

        @Override
        public QueryResult find(int pageIndex, Direction direction) {
            if (isEmpty())
                return null;

            // NEXT walks back from the last entry and stops at the first result on a page after
            // pageIndex, or at the last result if none lies after it; with pages 2, 5, 9 and
            // pageIndex 4, at 9 the previous page 5 is still after 4, so it steps back, and at 5
            // the previous page 2 is not, so 5 is returned.
            Runnable runNext = new Runnable() {
                @Override
                public QueryResult run() {
                    QueryResult current;
                    for (current = moveToLast(); current != null; current = moveToPrevious()) {
                        // The position >= 1 check keeps moveToPrevious from stepping to index -1.
                        if (current.pageIndex > pageIndex
                                && isPastPrevious(pageIndex)
                                && position >= 1)
                            continue;
                        break;
                    }

                    return current;
                }

                // Tests whether the entry before the cursor is also on a later page; at position 0
                // the clamp makes it compare the current entry.
                boolean isPastPrevious(int pageIndex) {
                    QueryResult previous = results.valueAt(Math.max(position - 1, 0));
                    return previous != null && previous.pageIndex != pageIndex && pageIndex < previous.pageIndex;
                }
            };

            // PREVIOUS walks forward from the first entry and stops at the last result on a page
            // before pageIndex, or at the first result if none lies before it; with pages 2, 5, 9
            // and pageIndex 6, at 2 the next page 5 is still before 6, so it steps on, and at 5
            // the next page 9 is not, so 5 is returned.
            Runnable runPrevious = new Runnable() {
                @Override
                public QueryResult run() {
                    QueryResult current;
                    for (current = restart(); current != null; current = moveToNext()) {
                        // The position < size - 1 check keeps moveToNext within the last index.
                        if (current.pageIndex < pageIndex
                                && isPastNext(pageIndex)
                                && position < results.size() - 1)
                            continue;
                        break;
                    }

                    return current;
                }

                boolean isPastNext(int pageIndex) {
                    QueryResult next = results.valueAt(Math.min(position + 1, results.size() - 1));
                    return next != null && pageIndex > next.pageIndex;
                }
            };

            switch (direction) {
                case PREVIOUS:
                    return runPrevious.run();
                case NEXT:
                    return runNext.run();
                default:
                    return null;
            }
        }
    };

    /**
     * Lazily creates the single instance; the private constructor makes this the only way to get
     * one.
     */
    public static SearchTaskResult getSingleton() {
        if (instance == null)
            instance = new SearchTaskResult();
        return instance;
    }

    private SearchTaskResult() {
    }

    public Cursor getCursor() {
        return cursor;
    }
    public String getQuery() {
        return query;
    }

    public SparseArrayCompat<QueryResult> getResults() {
        return results;
    }

    public boolean hasResults() {
        return results.size() > 0;
    }

    public boolean hasQuery() {
        // A whitespace-only query counts as no query.
        return query != null && query.trim().length() > 0;
    }

    /**
     * Drops entries that are null, have page -1 or have no hits. Keys are gathered first and
     * removed afterwards, because removing inside the index loop would shift later entries and
     * skip some.
     */
    public void removeInvalidResults() {
        List<Integer> keysToRemove = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            QueryResult result = results.valueAt(i);
            if (result == null || result.pageIndex == -1 || result.hits == null || result.hits.length <= 0) {
                keysToRemove.add(results.keyAt(i));
            }
        }

        if (!keysToRemove.isEmpty()) {
            for (Integer key : keysToRemove) {
                results.remove(key);
            }
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void clear() {
        results.clear();
    }
    /**
     * put replaces any existing entry for the same page, so the later result for a page wins.
     */
    public void addResults(List<QueryResult> newResults) {
        if (!newResults.isEmpty()) {
            for (QueryResult result : newResults) {
                results.put(result.pageIndex, result);
            }
        }
    }
    public QueryResult getResult(int pageIndexToFind) {
        return results.get(pageIndexToFind);
    }



    public interface Cursor {

        enum Direction {
            PREVIOUS,
            NEXT
        }

        QueryResult restart();
        QueryResult first();
        boolean hasNext();
        boolean hasPrevious();
        boolean isEmpty();
        QueryResult last();
        QueryResult moveToLast();
        QueryResult moveToNext();
        QueryResult moveToPrevious();
        void reset();
        QueryResult current();
        QueryResult find(int pageIndex, Direction direction);
    }

    interface Runnable {
        QueryResult run();
    }
}
