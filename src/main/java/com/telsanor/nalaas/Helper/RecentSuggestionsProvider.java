/*
 * Sets up the framework's recent-search-suggestions provider under AUTHORITY, storing past query
 * strings only (DATABASE_MODE_QUERIES).
 */
package com.telsanor.nalaas.Helper;

import android.content.SearchRecentSuggestionsProvider;

public class RecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "com.jamub.nalaas.Helper.RecentSuggestionsProvider";
    public static final int MODE = DATABASE_MODE_QUERIES;

    public RecentSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
        System.out.println("AUTHORITY" + AUTHORITY);
    }
}
