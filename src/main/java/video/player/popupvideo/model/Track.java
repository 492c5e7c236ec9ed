/*
 * Holds one video as it moves between screens: identifiers, title, file path, duration and channel
 * data as strings, plus a video flag. Parcelable lets lists of tracks travel in intent extras, as
 * MyUtils.playVideo sends them to the built-in player. The parcel constructor and writeToParcel
 * handle the fields in the same fixed order, and CREATOR rebuilds tracks on the receiving side.
 */
package video.player.popupvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the app passes it between screens: a media-store row, a favorite row or a folder
 * (CategoryActivity_Saxplayer gets the folder name as id and title).
 */
public class Track implements Parcelable {

    private String id;
    private String title;
    private String type;
    private String path;
    private String albumId;
    private String duration;
    private String publishedAt;
    private String channelTitle;
    private String channelId;
    private String thumbnailURL;
    private boolean video;

    public Track() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; a field added to one method and not the
     * other shifts every later value.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        path = in.readString();
        albumId = in.readString();
        duration = in.readString();
        publishedAt = in.readString();
        channelTitle = in.readString();
        channelId = in.readString();
        thumbnailURL = in.readString();
        // The flag travels as one byte; any non-zero byte reads as true, and the writer only ever
        // writes 1 or 0.
        video = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(path);
        dest.writeString(albumId);
        dest.writeString(duration);
        dest.writeString(publishedAt);
        dest.writeString(channelTitle);
        dest.writeString(channelId);
        dest.writeString(thumbnailURL);
        // Written last, matching the last read in the parcel constructor.
        dest.writeByte((byte) (video ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * getParcelableArrayListExtra in Saxplayer_VideoPlayerActivity uses this creator to turn
     * "EXTRA_VIDEOS" back into Track objects.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    /** The name shown for this track: its title. */
    public String getName() {
        // The player's title bar shows this, so it is null whenever title was never set.
        return title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
