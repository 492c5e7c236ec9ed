/*
 * Runs the search page: typing in the AutoCompleteTextView makes the adapter's FilterQueryProvider
 * query media-store video titles containing the text, and the matches fill the drop-down. Choosing
 * a suggestion or pressing the search button both call search(). search() closes the drop-down and
 * keyboard, then hands the trimmed box text to a fresh SearchMedia sub-page. onActivityCreated
 * first shows SearchMedia for the empty query. onDestroyView releases the adapter's last
 * suggestion cursor.
 */
package video.player.popupvideo.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;

import video.player.popupvideo.R;
import video.player.popupvideo.adapter.SearchCursorAdapter;

/**
 * Search page: a box whose suggestions are media-store titles; a chosen suggestion or the search
 * button shows SearchMedia for the text in R.id.mainLayout.
 */
public class MainSearch extends BaseFragment {

	/** _id for the adapter, title (index 1, the text a suggestion puts in the box), _data for the thumbnail. */
	private static final String[] PROJECTION = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
			MediaStore.Video.Media.DATA };
	private AutoCompleteTextView mSearchText;
	private SearchCursorAdapter mSuggestions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_search, container, false);
		mSearchText = root.findViewById(R.id.searchText);
		// The resolver is taken once here because runQuery is called later from the adapter's
		// filter, off the main thread, not inside onCreateView.
		final ContentResolver resolver = getActivity().getContentResolver();

		// The adapter starts with no cursor, so the drop-down stays empty until the first filter
		// run replaces the cursor.
		mSuggestions = new SearchCursorAdapter(getActivity(), null, new String[] { "title" }, new int[] { R.id.title });
		mSuggestions.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// A null constraint becomes "", giving the pattern "%%", which matches every
				// non-null title; typing "B" gives "%B%".
				String text = constraint == null ? "" : constraint.toString();
				// The user text goes in as a bound selection argument, not joined into the clause,
				// so a quote in it cannot change the SQL. SQLite's LIKE ignores ASCII case, so "B"
				// also finds "b".
				return resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, "title like ?",
						new String[] { "%" + text + "%" }, MediaStore.Video.Media.TITLE + " COLLATE NOCASE ASC");
			}
		});
		// Index 1 must stay TITLE in PROJECTION: choosing a suggestion writes that column into the
		// box before onItemClick runs search(), which reads the box.
		mSuggestions.setStringConversionColumn(1);
		mSearchText.setAdapter(mSuggestions);
		// Position and id are ignored; the search always uses the box text that the chosen
		// suggestion has just set.
		mSearchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search();
			}
		});
		root.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// At first every video is listed.
		changeSubPage(SearchMedia.newInstance(""));
	}

	private void search() {
		// Without this, the suggestion list would stay open over the new results.
		mSearchText.dismissDropDown();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
		// Trimming turns "  b " into "b", so stray spaces do not become part of the %…% pattern.
		changeSubPage(SearchMedia.newInstance(mSearchText.getText().toString().trim()));
	}

	@Override
	public void onDestroyView() {
		// Closes the last suggestion cursor.
		mSuggestions.changeCursor(null);
		super.onDestroyView();
	}
}
