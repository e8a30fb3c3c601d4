/*
 * Backs recent-search suggestions with the framework's stored-query provider, registered under an
 * authority equal to this class's full name.
 */
package mami.pregnant.growth.utility;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionSampleProvider extends SearchRecentSuggestionsProvider
{
	public final static String AUTHORITY = SearchSuggestionSampleProvider.class.getName();
	public final static int MODE = DATABASE_MODE_QUERIES;

	public SearchSuggestionSampleProvider()
	{
		setupSuggestions(AUTHORITY, MODE);
	}
}
