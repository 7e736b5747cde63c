/*
 * Holds per-page search results for one query in one shared instance, plus a cursor that walks
 * them in page order. Results sit in a SparseArrayCompat keyed by page index, so positions 0 to
 * size-1 run in ascending page order and a page holds at most one result. The cursor keeps a
 * position into that order; its move methods change it without bounds checks, so callers consult
 * hasNext, hasPrevious or isEmpty first.
 */
package com.evtania.app.pdfkit.core.search;

import android.support.v4.util.SparseArrayCompat;

import com.evtania.app.pdfkit.viewer.internal.views.search.QueryResult;

import java.util.ArrayList;
import java.util.List;

public class SearchTaskResult {

    /**
     * Unlike java.lang.Runnable, run returns the result a seek lands on.
     */
    interface Runnable{
        QueryResult run();
    }

    public interface Cursor {

        enum Direction {
            PREVIOUS,
            NEXT
        };

        QueryResult current();
        QueryResult first();
        QueryResult seek(final int pageIndex, final Direction direction);
        QueryResult last();
        QueryResult restart();
        boolean hasPrevious();
        boolean hasNext();
        boolean isEmpty();

        QueryResult moveToNext();
        QueryResult moveToPrevious();
        QueryResult moveToLast();
        void reset();
    }

    private static SearchTaskResult instance;

    SparseArrayCompat<QueryResult> results = new SparseArrayCompat<>();
    private String query;

    private final Cursor cursor = new Cursor() {

        // Position in the results' value order, not a page index; only the move methods, reset and
        // seek change it, so adding, clearing or removing results leaves it as it was.
        private int index = 0;

        @Override
        public QueryResult current() {
            return results.valueAt(index);
        }

        @Override
        public QueryResult first() {
            return results.valueAt(0);
        }

        @Override
        public QueryResult last() {
            return results.valueAt(results.size() - 1);
        }

        @Override
        public boolean hasNext() {
            int size = results.size();
            return size > 0 && index < size - 1;
        }

        @Override
        public boolean hasPrevious() {
            int size = results.size();
            return size >= 1 && index >= 1 && index < size;
        }

        @Override
        public boolean isEmpty() {
            return results.size() == 0;
        }

        @Override
        public QueryResult moveToNext() {
            // No bounds check here: call only after hasNext returns true.
            index += 1;
            return results.valueAt(index);
        }

        @Override
        public QueryResult moveToPrevious() {
            index -= 1;
            return results.valueAt(index);
        }

        @Override
        public QueryResult moveToLast() {
            index = results.size() - 1;
            return results.valueAt(index);
        }

        @Override
        public QueryResult restart() {
            reset();
            return current();
        }

        @Override
        public QueryResult seek(final int pageIndex, final Cursor.Direction direction) {

            if (isEmpty()) {
                return null;
            }

            Runnable restartAndSeekNext = new Runnable() {
                boolean isAfterNext(int pageIndex) {
                    // Clamped so valueAt stays in range at the last position; the index check in
                    // run then ends the walk.
                    QueryResult next  = results.valueAt(Math.min(index + 1, results.size() - 1));
                    return next != null && pageIndex > next.pageIndex;
                }


                @Override
                public QueryResult run() {

                    QueryResult result = restart();
                    while (result != null) {

                        if(result.pageIndex < pageIndex && isAfterNext(pageIndex) && index < results.size() - 1){
                            result = moveToNext();
                        } else {
                            break;
                        }
                    }

                    return result;
                }
            };


            Runnable moveToLastAndSeekPrevious = new Runnable() {

                boolean isBeforePrevious(int pageIndex) {
                    // Clamped at 0 for the same reason; at the first position the index >= 1 check
                    // ends the walk.
                    QueryResult previous  = results.valueAt(Math.max(index - 1, 0));
                    return previous != null && pageIndex != previous.pageIndex && pageIndex < previous.pageIndex;
                }

                @Override
                public QueryResult run() {

                    QueryResult result = moveToLast();
                    while (result != null) {
                        if(result.pageIndex > pageIndex && isBeforePrevious(pageIndex) && index >= 1){
                            result = moveToPrevious();
                        } else {
                            break;
                        }
                    }

                    return result;
                }
            };

            // NEXT starts at the last result and walks back to the first result whose page comes
            // after pageIndex, or stays on the last if none does: with pages 2, 5, 9, pageIndex 4
            // gives 5 and pageIndex 5 gives 9. PREVIOUS starts at the first and walks forward to
            // the last result before pageIndex, or stays on the first: pageIndex 6 gives 5. The
            // cursor is left on the returned result.
            switch (direction) {
                case NEXT:
                    return moveToLastAndSeekPrevious.run();
                case PREVIOUS:
                    return restartAndSeekNext.run();
                default:
                    return null;
            }

        }

        @Override
        public void reset() {
            index = 0;
        }

    };

    /**
     * Created on the first call; every caller then shares the same results, query and cursor.
     */
    public static SearchTaskResult getSingleton() {
        if (instance == null) {
            instance = new SearchTaskResult();
        }
        return instance;
    }

    private SearchTaskResult() {
    }

    /**
     * Each result is stored under its own pageIndex, so a later result for the same page replaces
     * the earlier one.
     */
    public void addResults(final List<QueryResult> resultList) {
        if (!resultList.isEmpty()) {
            for (QueryResult result : resultList){
                results.put(result.pageIndex, result);
            }
        }
    }

    public void clearResults() {
        results.clear();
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

    public QueryResult getResult(final int pageIndex) {
        return results.get(pageIndex);
    }

    public boolean hasResults(){
        return results.size() > 0;
    }

    /**
     * A query of only whitespace counts as no query.
     */
    public boolean hasQuery(){
        return query != null && query.trim().length() > 0;
    }


    /**
     * Keys are gathered first and removed afterwards because removing inside the loop would shift
     * the positions it walks; the loop variable is a position, not a page.
     */
    public void removeInvalidResults(){
        List<Integer> pageIndexes = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < results.size(); pageIndex++){
            QueryResult result = results.valueAt(pageIndex);
            if (result == null || result.pageIndex == -1 || result.highlightRects == null || result.highlightRects.length <= 0) {
                pageIndexes.add(results.keyAt(pageIndex));
            }
        }

        if(!pageIndexes.isEmpty()) {
             for (Integer index : pageIndexes){
                results.remove(index);
             }
        }

    }

    public void setQuery(String query) {
        this.query = query;
    }

}
