/*
 * Builds the drawer's page list from a string array; a tap checks that row, closes the drawer and
 * passes the position to the hosting activity. setup must run before any tap or closeDrawer call,
 * because it stores the DrawerLayout that closing uses.
 */
package video.player.popupvideo;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The main screen's drawer (a framework fragment, R.id.fragment_drawer): a list of the pages; a
 * tap reports the position to the activity's NavigationDrawerCallbacks and closes the drawer.
 */
public class NavigationDrawerFragment extends Fragment {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerList = root.findViewById(R.id.drawerList);
        // One row per entry of R.array.drawer_entries, so list positions match that array's
        // indices.
        mDrawerList.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.drawer_entries)));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return root;
    }

    /** Keeps the DrawerLayout and joins a drawer toggle to the toolbar. */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // Brings the toolbar's drawer icon in line with whether the drawer is currently open.
        drawerToggle.syncState();
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    private void selectItem(int position) {
        // Marks the tapped row checked before the drawer closes; the activity is then reached
        // through a cast, so the host must implement NavigationDrawerCallbacks or the tap throws
        // ClassCastException.
        mDrawerList.setItemChecked(position, true);
        closeDrawer();
        ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
    }
}
