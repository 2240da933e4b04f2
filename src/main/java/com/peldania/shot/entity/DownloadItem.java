package com.peldania.shot.entity;

/**
 * What the app knows about a downloaded file, kept in Hawk under the file's path.
 * downloadid is the poster's id and element the played item's id (the episode's for an episode):
 * together they make the "download_status" key of the poster's download state.
 */
public class DownloadItem {
    /**
     * The poster's id, kept as a long; with element it forms the "download_status" key.
     */
    private long downloadid;
    private String title;
    private String image;
    private String type;
    /**
     * For a movie this is the poster's own id; for an episode, the episode's id.
     */
    private int element;
    private Poster poster;
    /**
     * path is also the Hawk key this item is stored under.
     */
    private String path;

    public DownloadItem(long downloadid, String title, String image, String type, int element, Poster poster, String path) {
        this.downloadid = downloadid;
        this.title = title;
        this.image = image;
        this.type = type;
        this.element = element;
        this.poster = poster;
        this.path = path;
    }

    public long getDownloadid() {
        return downloadid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /** The content kind: "movie" or "episode". */
    public String getType() {
        return type;
    }

    public int getElement() {
        return element;
    }

    public Poster getPoster() {
        return poster;
    }

    public String getPath() {
        return path;
    }
}
