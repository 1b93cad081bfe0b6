/*
 * Extends the extension rule for Vimeo. When a page loads a player config JSON, a worker thread
 * fetches it and makes one VideoModel per progressive file, titled with its quality. It then posts
 * the list to the fragment on the main thread. Any other resource falls back to UrlParser.parse on
 * the caller's thread.
 */
package videodownloader.free.downloader.com.downloaderone.parser;

import android.os.Handler;
import android.os.Looper;

import com.debug.log.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

import videodownloader.free.downloader.com.downloaderone.Fragment.AgentWebFragment;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;

public class VimeoParser extends UrlParser {
    /**
     * A vimeo page's player loads .../video/ID/config, a JSON whose request.files.progressive lists
     * the video files with their quality.
     */
    @Override
    public void parse(final AgentWebFragment fragment, final String pageUrl, final String resourceUrl, final String title) {
        // The check runs on the lowercased path without its query, so ".../video/7/config?s=x"
        // counts.
        if (!resourcePath(resourceUrl).endsWith("/config")) {
            super.parse(fragment, pageUrl, resourceUrl, title);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // The config is fetched without cookies. A missing request, files or
                    // progressive key throws and ends the work.
                    JSONArray files = new JSONObject(fetch(resourceUrl, null)).getJSONObject("request")
                            .getJSONObject("files").getJSONArray("progressive");
                    final CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();
                    for (int i = 0; i < files.length(); i++) {
                        JSONObject file = files.getJSONObject(i);
                        // optString gives an empty string for a missing quality. Title "Clip" with
                        // quality "720p" gives "Clip 720p", and with no quality it gives "Clip ".
                        videos.add(new VideoModel(file.getString("url"), title + " " + file.optString("quality")));
                    }
                    // An empty list is never posted, so a config without progressive files adds
                    // nothing.
                    if (videos.size() > 0) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.addVideos(pageUrl, videos);
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failed fetch or a missing key is only logged, and nothing is posted.
                    DebugLog.log("vimeo config not read: " + e);
                }
            }
        }.start();
    }
}
