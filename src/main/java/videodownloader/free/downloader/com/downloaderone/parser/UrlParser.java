/*
 * Base rule for spotting videos among the resources a page loads, plus a plain HTTP GET helper
 * used by the parsers and the parse screen. parse reports a match to the fragment through
 * addVideos, keyed by the page URL. Subclasses override parse for sites that need more work.
 */
package videodownloader.free.downloader.com.downloaderone.parser;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import videodownloader.free.downloader.com.downloaderone.Fragment.AgentWebFragment;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;

public class UrlParser {
    /**
     * A resource whose path ends in a video file's extension is a video.
     */
    public void parse(AgentWebFragment fragment, String pageUrl, String resourceUrl, String title) {
        if (resourcePath(resourceUrl).matches(".*\\.(mp4|m3u8|webm|mkv|mov|flv|3gp|ts)")) {
            CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();
            videos.add(new VideoModel(resourceUrl, title));
            fragment.addVideos(pageUrl, videos);
        }
    }

    protected static String resourcePath(String url) {
        // Cuts everything from the first ? or #, then lowercases, so extension checks ignore case.
        return url.replaceFirst("[?#].*", "").toLowerCase();
    }

    /**
     * Reads a URL as text, sending the cookies when there are any.
     */
    public static String fetch(String url, String cookies) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (!TextUtils.isEmpty(cookies)) {
            connection.setRequestProperty("Cookie", cookies);
        }
        // getInputStream throws IOException on an error status, which callers catch.
        // Try-with-resources closes the stream.
        try (InputStream in = connection.getInputStream()) {
            // With \A as the delimiter the whole body is one token; an empty body has no token,
            // hence the empty string.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
