package videodownloader.free.downloader.com.downloaderone.Fragment;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import parseservice.ParseServer;
import videodownloader.free.downloader.com.downloaderone.App;
import videodownloader.free.downloader.com.downloaderone.R;
import videodownloader.free.downloader.com.downloaderone.down.ParseUrlActivity;
import videodownloader.free.downloader.com.downloaderone.model.AdConfig;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final AgentWebFragment fragment = App.start(new Intent(Intent.ACTION_MAIN));
    private final HttpServer site = App.serve(Map.of("/v.mp4", "0123456789",
            "/video/1/config", "{\"request\":{\"files\":{\"progressive\":[{\"url\":\"https://cdn.example/1.mp4\",\"quality\":\"720p\"}]}}}",
            "/page.html", "<title>Clips</title><video src=\"/a.mp4\"></video><a href=\"b.webm?x=1\">b</a><img src=\"/c.png\">"));
    private final String base = "http://127.0.0.1:" + site.getAddress().getPort();

    public DownloadTest() throws Exception {
    }

    @After
    public void stop() {
        site.stop(0);
        AdConfig.otherSiteDialogMode = 1;
    }

    private Intent clickDownload() {
        fragment.getView().findViewById(R.id.imageview_download).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    private DownloadManager.Request tapFirstVideo(Intent parseIntent) throws InterruptedException {
        ParseUrlActivity parse = Robolectric.buildActivity(ParseUrlActivity.class, parseIntent).setup().get();
        App.await(() -> ((ListView) parse.findViewById(android.R.id.list)).getCount() > 0);
        shadowOf((ListView) parse.findViewById(android.R.id.list)).performItemClick(0);
        DownloadManager manager = (DownloadManager) parse.getSystemService(DownloadManager.class);
        return shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1);
    }

    @Test
    public void aVideoResourceGoesThroughTheAdToTheParseScreenAndDownloads() throws Exception {
        fragment.loadUrl("https://example.com/watch");
        App.page(fragment, "https://example.com/watch", base + "/style.css", base + "/v.mp4?t=1");
        View icon = fragment.getView().findViewById(R.id.imageview_download);
        assertEquals("10", icon.getTag());
        assertEquals(1, shadowOf(icon).getAnimations().size());
        App.await(() -> fragment.videosByUrl.get("https://example.com/watch").get(0).size == 10);

        Intent parseIntent = clickDownload();
        assertEquals(ParseUrlActivity.class.getName(), parseIntent.getComponent().getClassName());
        assertEquals("https://example.com/watch", parseIntent.getStringExtra("website"));
        List<?> videos = (List<?>) parseIntent.getSerializableExtra("videos");
        assertEquals(1, videos.size());

        DownloadManager.Request request = tapFirstVideo(parseIntent);
        assertEquals(base + "/v.mp4?t=1", shadowOf(request).getUri().toString());
    }

    @Test
    public void vimeoPagesReadThePlayerConfig() throws Exception {
        fragment.loadUrl("https://vimeo.com/1");
        App.page(fragment, "https://vimeo.com/1", base + "/video/1/config?s=1");
        App.await(() -> fragment.videosByUrl.get("https://vimeo.com/1") != null);
        VideoModel video = fragment.videosByUrl.get("https://vimeo.com/1").get(0);
        assertEquals("https://cdn.example/1.mp4", video.downUrl);
        assertEquals("https://vimeo.com/1 720p", video.title);
    }

    @Test
    public void theParseScreenAsksTheParseServiceForAPageWithoutVideos() throws Exception {
        HttpServer service = ParseServer.start(0, "{}");
        AdConfig.parseUrl = "127.0.0.1:" + service.getAddress().getPort() + "/parse";
        AgentWebFragment.cookies = "sid=7";
        try {
            Intent intent = new Intent().putExtra("website", base + "/page.html").putExtra("website_title", "Clips");
            DownloadManager.Request request = tapFirstVideo(intent);
            assertEquals(base + "/a.mp4", shadowOf(request).getUri().toString());
            assertEquals("Clips", shadowOf(request).getTitle());
            assertEquals("sid=7", shadowOf(request).getRequestHeaders().get(0).second);
        } finally {
            service.stop(0);
        }
    }

    @Test
    public void sizeQueriesCloseTheirConnections() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            fragment.addVideos("https://example.com/p", new CopyOnWriteArrayList<>(List.of(
                    new VideoModel("http://127.0.0.1:" + server.getLocalPort() + "/v.mp4", "v"))));
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(5000);
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\n0123456789".getBytes(StandardCharsets.US_ASCII));
                InputStream request = socket.getInputStream();
                while (request.read() != -1) {
                    // The request, then the end of the stream once the app closes the connection.
                }
            }
        }
    }

    @Test
    public void addVideosMergesByDownloadUrl() {
        CopyOnWriteArrayList<VideoModel> first = new CopyOnWriteArrayList<>(List.of(new VideoModel("https://cdn.example/a.mp4", "a")));
        fragment.addVideos("https://example.com/p", first);
        fragment.addVideos("https://example.com/p", new CopyOnWriteArrayList<>(List.of(new VideoModel("https://cdn.example/a.mp4", "a"),
                new VideoModel("https://cdn.example/b.mp4", "b"))));
        assertEquals(2, fragment.videosByUrl.get("https://example.com/p").size());
        assertEquals(first, fragment.videosByUrl.get("https://example.com/p"));
    }

    @Test
    public void downloadClickDependsOnTheSite() {
        fragment.loadUrl("https://www.youtube.com/watch?v=1");
        App.page(fragment, "https://www.youtube.com/watch?v=1", "https://www.youtube.com/s.js");
        assertNull(clickDownload());
        assertEquals(fragment.getString(R.string.canot_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        AdConfig.otherSiteDialogMode = 2;
        App.page(fragment, "https://example.com/", "https://example.com/s.js");
        assertNull(clickDownload());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/", shadowOf(fragment.getActivity()).getNextStartedActivity().getStringExtra("website"));

        // Found videos go with the first click (through the ad); a video site without videos gets none.
        App.page(fragment, "https://example.com/watch", "https://example.com/v.mp4");
        assertNotNull(clickDownload().getSerializableExtra("videos"));
        App.page(fragment, "https://vimeo.com/2", "https://vimeo.com/s.js");
        Intent intent = clickDownload();
        assertEquals("https://vimeo.com/2", intent.getStringExtra("website"));
        assertNull(intent.getSerializableExtra("videos"));
    }
}
