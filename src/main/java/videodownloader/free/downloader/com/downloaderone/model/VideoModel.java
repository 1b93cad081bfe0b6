/*
 * One downloadable file's URL, display title and size. It is Serializable so a list of them can
 * travel as an intent extra.
 */
package videodownloader.free.downloader.com.downloaderone.model;

import java.io.Serializable;

public class VideoModel implements Serializable {
    public String downUrl;
    public String title;
    /**
     * Bytes, or 0 / -1 while unknown.
     */
    public long size;

    public VideoModel(String downUrl, String title) {
        this.downUrl = downUrl;
        this.title = title;
    }
}
