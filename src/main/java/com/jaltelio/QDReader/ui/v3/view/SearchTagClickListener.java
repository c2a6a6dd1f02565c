/*
 * Click listener that puts the clicked view's tag text into the search bar's keyword field and
 * runs the search.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class SearchTagClickListener implements View.OnClickListener {
	final SearchDependentView owner;

	SearchTagClickListener(SearchDependentView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// A null view or one without a tag does nothing, so no search starts.
		if ((view == null) || (view.getTag() == null)) {
			return;
		}

		String searchText = view.getTag().toString();
		owner.searchBar.keywordEdit.setText(searchText);
		owner.searchBar.performSearch();
	}
}
