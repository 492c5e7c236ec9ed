/*
 * Shows a spinner of video folders and, below it, the video list for the chosen folder. A loader
 * from SqlLoader.initVideosAlbums yields the set of folder names. Its result fills the spinner
 * with an "all" entry first, and each selection replaces the sub-page with MediaByCategory for
 * that entry and stores the position in preferences. The loader is started in onCreateView and
 * destroyed in onDestroyView.
 */
package video.player.popupvideo.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import video.player.popupvideo.R;
import video.player.popupvideo.adapter.SpinnerAdapter;
import video.player.popupvideo.loader.SqlLoader;
import video.player.popupvideo.utils.MyUtils;

public class MainCategories extends BaseFragment {
	private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";
	/**
	 * Loader id from the class name's hash; it lives in the activity's LoaderManager, shared with
	 * other fragments' loaders.
	 */
	private static final int LOADER_INIT_ID = "MainCategories".hashCode();
	private Spinner mSpinner;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Replaced wholesale by each non-null loader result.
	 */
	private HashSet<String> listAlbums = new HashSet<String>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
        mSpinner = rootView.findViewById(R.id.spinner);
	    // forceLoad makes a fresh query even when a loader with this id already exists;
	    // savedInstanceState is passed as args, but onCreateLoader ignores them.
	    getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();
       
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The loader lives on the activity: drop it with the view, so a later result does not
        // reach this fragment once it has left.
        getActivity().getLoaderManager().destroyLoader(LOADER_INIT_ID);
        super.onDestroyView();
    }
    
    private  LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {

		@Override
		public void onLoadFinished(Loader<HashSet<String>> loader,
				HashSet<String> data) {
			// A null result leaves the spinner as it was.
			if(data != null){
				listAlbums = data;
				initSpinner(data);
			}
		}

		@Override
		public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
			return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
		}

		// Nothing to release here; the spinner keeps its entries.
		@Override
		public void onLoaderReset(Loader<HashSet<String>> loader) {
			
		}
    };
    
	private void initSpinner(HashSet<String> args) {
		// Only "all" has a fixed place (index 0); the folders follow in HashSet iteration order,
		// which is unsorted.
		ArrayList<String> categories = new ArrayList<String>();
		categories.add(getString(R.string.all));
		for (String album : args) {
			categories.add(album);
		}

		mAdapter = new SpinnerAdapter(getActivity(), categories.toArray(new String[0]), SpinnerAdapter.PageType.FOLDERS);
		mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Sets the collapsed spinner's text colour when the selected view, holding
				// R.id.text, exists yet.
				if (view != null) {
					text = view.findViewById(R.id.text);
					text.setTextColor(Color.BLACK);
				}
				String value = (String)parent.getItemAtPosition(position);
				// The "all" entry is passed as its label string like any folder name.
				changeSubPage(MediaByCategory.newInstance(value));
				MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Restores the saved choice; if the folder list shrank, e.g. saved 5 with only 4 entries,
		// it falls back to "all".
		int pos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES,0);
		if(pos < mAdapter.getCount())
			mSpinner.setSelection(pos);
		else mSpinner.setSelection(0);
	}
	
	/**
	 * Holds the text view of the most recently selected spinner item.
	 */
	private TextView text;
}
