/*
 * Lets a host react when a navigation drawer item is selected by position.
 */
package video.player.popupvideo;

public interface NavigationDrawerCallbacks {

    void onNavigationDrawerItemSelected(int position);
}
