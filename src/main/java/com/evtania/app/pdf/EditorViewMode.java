/*
 * Lists the editor modes and maps string names onto them. Static predicates sort the modes into
 * signature capture, text markup, search and reading. fromName covers every constant and falls
 * back to READ_ONLY. getSearchMode recognises only the three search names and otherwise returns
 * null. Every predicate returns false for a null mode.
 */
package com.evtania.app.pdf;

public enum EditorViewMode {

    COLLECT_USER_SIGNATURE,
    COLLECT_USER_TEXT_MARKUP,

    FULLTEXT_SEARCH_INITIAL,
    FULLTEXT_SEARCH_NEXT,
    FULLTEXT_SEARCH_PREVIOUS,

    READ,
    READ_ONLY;

    /**
     * Counts only COLLECT_USER_SIGNATURE; COLLECT_USER_TEXT_MARKUP is reported by
     * textSelectionMode instead.
     */
    public static boolean annotationMode(EditorViewMode mode) {
        return mode != null && EditorViewMode.COLLECT_USER_SIGNATURE == mode;
    }

    /**
     * Matching is exact and case-sensitive, so null, "read" or any unknown text all yield
     * READ_ONLY. A caller therefore can't tell an unrecognised name from an explicit "READ_ONLY".
     */
    public static EditorViewMode fromName(String mode) {
        if (mode == null) {
            return EditorViewMode.READ_ONLY;
        } else if (mode.equals("COLLECT_USER_SIGNATURE")) {
            return EditorViewMode.COLLECT_USER_SIGNATURE;
        } else if (mode.equals("COLLECT_USER_TEXT_MARKUP")) {
            return EditorViewMode.COLLECT_USER_TEXT_MARKUP;
        } else if (mode.equals("FULLTEXT_SEARCH_INITIAL")) {
            return EditorViewMode.FULLTEXT_SEARCH_INITIAL;
        } else if (mode.equals("FULLTEXT_SEARCH_NEXT")) {
            return EditorViewMode.FULLTEXT_SEARCH_NEXT;
        } else if (mode.equals("FULLTEXT_SEARCH_PREVIOUS")) {
            return EditorViewMode.FULLTEXT_SEARCH_PREVIOUS;
        } else if (mode.equals("READ")) {
            return EditorViewMode.READ;
        } else {
            return EditorViewMode.READ_ONLY;
        }
    }

    /**
     * Unlike fromName, this has no fallback: null and every non-search name give null. For
     * example, "READ" returns null, so callers must check the result before using it.
     */
    public static EditorViewMode getSearchMode(String retType) {

        EditorViewMode searchMode = null;
        if (retType != null) {
            if ("FULLTEXT_SEARCH_INITIAL".equals(retType)) {
                searchMode = EditorViewMode.FULLTEXT_SEARCH_INITIAL;
            } else if ("FULLTEXT_SEARCH_NEXT".equals(retType)) {
                searchMode = EditorViewMode.FULLTEXT_SEARCH_NEXT;
            } else if ("FULLTEXT_SEARCH_PREVIOUS".equals(retType)) {
                searchMode = EditorViewMode.FULLTEXT_SEARCH_PREVIOUS;
            }
        }
        return searchMode;
    }

    /**
     * Treats READ and READ_ONLY alike; every other mode, and null, gives false.
     */
    public static boolean readMode(EditorViewMode mode) {
        return mode != null && (EditorViewMode.READ == mode || EditorViewMode.READ_ONLY == mode);
    }

    public static boolean searchMode(EditorViewMode mode) {
        return mode != null && (EditorViewMode.FULLTEXT_SEARCH_INITIAL == mode ||
                EditorViewMode.FULLTEXT_SEARCH_NEXT == mode ||
                EditorViewMode.FULLTEXT_SEARCH_PREVIOUS == mode);
    }

    public static boolean textSelectionMode(EditorViewMode mode) {
        return mode != null && EditorViewMode.COLLECT_USER_TEXT_MARKUP == mode;
    }

}
