/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package video.player.popupvideo;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "video.player.popupvideo.permission.C2D_MESSAGE";
	}
}
