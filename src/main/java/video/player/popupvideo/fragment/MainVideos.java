/*
 * Hosts a sort spinner above a child page of videos. Each selected sort index opens
 * VideosBySort.newInstance(index) through changeSubPage and is saved under SPINNER_POSITION_SORT.
 * The saved index is restored when the view is built. changePage is overridden to swap the whole
 * main layout through the activity's support fragment manager.
 */
package video.player.popupvideo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import video.player.popupvideo.R;
import video.player.popupvideo.adapter.SpinnerAdapter;
import video.player.popupvideo.utils.MyUtils;

public class MainVideos extends BaseFragment {

	private static final String SPINNER_POSITION_SORT = "SPINNER_POSITION_SORT";
	private Spinner mSpinner;
	private static final int LOADER_INIT_ID = "MainCategories".hashCode();

	private ArrayAdapter<String> mAdapter;

	private TextView text;

	/**
	 * Replaces whatever fragment fills R.id.mainLayout with f in a committed transaction; a null f
	 * is ignored.
	 */
	@Override
	protected void changePage(Fragment f) {
		if (f != null)
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, f).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
		initSpinnerSort(root);
		return root;
	}

	private void initSpinnerSort(View root) {
		mSpinner = root.findViewById(R.id.spinner);
		// The array's order defines the indices given to VideosBySort, so reordering the entries
		// changes which sort each index opens.
		String[] listSort = getResources().getStringArray(R.array.entries_sort);

		mAdapter = new SpinnerAdapter(getActivity(), listSort, SpinnerAdapter.PageType.VIDEOS);
		mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Sets the text to black in the row view's text view with id text, when the row
				// view exists yet.
				if (view != null) {
					text = view.findViewById(R.id.text);
					text.setTextColor(Color.BLACK);
				}
				changeSubPage(VideosBySort.newInstance(position));

				MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// A saved index beyond the number of sort entries falls back to the first entry.
		int position = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_SORT, 0);
		if (position < mAdapter.getCount()) {
			mSpinner.setSelection(position);
		} else {
			mSpinner.setSelection(0);
		}
	}
}
