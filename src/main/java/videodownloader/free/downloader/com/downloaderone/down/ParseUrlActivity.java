/*
 * Lists the downloadable videos of one page and hands a tapped one to the system DownloadManager.
 * A list passed in the intent is shown at once. Otherwise, when a website is given, a worker
 * thread asks the parse service at SdkInitializer.serviceUrl() with the page URL and the browser's
 * cookies. It turns the JSON array into VideoModel entries and posts them back to the UI thread.
 * videos and the adapter are filled in one loop, so a row's position is also its index in videos.
 */
package videodownloader.free.downloader.com.downloaderone.down;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.debug.log.DebugLog;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import videodownloader.free.downloader.com.downloaderone.Fragment.AgentWebFragment;
import videodownloader.free.downloader.com.downloaderone.R;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;
import videodownloader.free.downloader.com.downloaderone.parser.SdkInitializer;
import videodownloader.free.downloader.com.downloaderone.parser.UrlParser;

/**
 * Lists the videos of a page; with none given, asks the parse service for them.
 */
public class ParseUrlActivity extends Activity {
    /**
     * Backs the rows: entry i here is row i of the adapter, which the click handler relies on.
     */
    private final List<VideoModel> videos = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView statusView;
    /**
     * Fallback title for entries the service sends without one, and the status text when the list
     * is not empty.
     */
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String website = getIntent().getStringExtra("website");
        pageTitle = getIntent().getStringExtra("website_title");
        setTitle(pageTitle);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(this);
        statusView.setPadding(32, 32, 32, 32);
        layout.addView(statusView);
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes videos directly because showVideos fills both lists together.
                download(videos.get(position));
            }
        });
        layout.addView(listView);
        setContentView(layout);

        @SuppressWarnings("unchecked")
        List<VideoModel> given = (List<VideoModel>) getIntent().getSerializableExtra("videos");
        // A given list, even an empty one, skips the service. So does a missing website, in which
        // case showVideos(null) shows the no-videos text.
        if (given != null || TextUtils.isEmpty(website)) {
            showVideos(given);
            return;
        }
        statusView.setText(R.string.loading);
        new Thread() {
            @Override
            public void run() {
                final List<VideoModel> found = new ArrayList<>();
                try {
                    String cookies = AgentWebFragment.cookies == null ? "" : AgentWebFragment.cookies;
                    JSONArray answer = new JSONArray(UrlParser.fetch(SdkInitializer.serviceUrl() + "?url=" + URLEncoder.encode(website, "UTF-8")
                            + "&cookie=" + URLEncoder.encode(cookies, "UTF-8"), null));
                    for (int i = 0; i < answer.length(); i++) {
                        // Each element needs a url, and a missing title falls back to the page
                        // title. A bad element throws and ends the loop, but the entries read
                        // before it are kept.
                        found.add(new VideoModel(answer.getJSONObject(i).getString("url"), answer.getJSONObject(i).optString("title", pageTitle)));
                    }
                } catch (Exception e) {
                    // Any failure, whether network or JSON, is only logged; whatever was collected
                    // is still shown, possibly nothing.
                    DebugLog.log("parse service: " + e);
                }
                // Views may only be touched on the UI thread, hence the hop before showing the
                // list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showVideos(found);
                    }
                });
            }
        }.start();
    }

    private void showVideos(List<VideoModel> list) {
        // Both lists are cleared together so row positions stay aligned with videos.
        videos.clear();
        adapter.clear();
        if (list != null) {
            for (VideoModel video : list) {
                videos.add(video);
                // The size appears only when known (positive), as the title followed by the
                // formatted size in parentheses. A size of 0 or -1 shows the bare title.
                adapter.add(video.size > 0 ? video.title + " (" + Formatter.formatFileSize(this, video.size) + ")" : video.title);
            }
        }
        if (videos.isEmpty()) {
            statusView.setText(R.string.no_videos);
        } else {
            statusView.setText(pageTitle);
        }
    }

    private void download(VideoModel video) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(video.downUrl));
        // The browser's cookies go with the request, so a file that needs the page's session can
        // be fetched.
        if (!TextUtils.isEmpty(AgentWebFragment.cookies)) {
            request.addRequestHeader("Cookie", AgentWebFragment.cookies);
        }
        request.setTitle(video.title);
        // The system notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(this, R.string.download_started, Toast.LENGTH_SHORT).show();
    }
}
