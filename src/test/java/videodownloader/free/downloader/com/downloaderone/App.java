/*
 * Test harness shared by the Robolectric tests. start runs MainActivity through its setup and
 * returns the browser fragment. webView reaches the web view inside webview_frame, and page
 * replays start and resource events to that view's client. serve and await support tests that need
 * real HTTP and background threads.
 */
package videodownloader.free.downloader.com.downloaderone;

import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import videodownloader.free.downloader.com.downloaderone.Fragment.AgentWebFragment;
import videodownloader.free.downloader.com.downloaderone.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and plays page events as a real web view would send them.
 */
public class App {
    /**
     * Kept static so tests can drive lifecycle steps, such as pause and resume, on the activity
     * started last.
     */
    public static ActivityController<MainActivity> controller;

    public static AgentWebFragment start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs work the start posted to the main looper before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        return (AgentWebFragment) controller.get().getFragmentManager().findFragmentById(R.id.content);
    }

    public static WebView webView(AgentWebFragment fragment) {
        // The web view is the frame's first child; this is null when the frame has no children.
        return (WebView) ((android.view.ViewGroup) fragment.getView().findViewById(R.id.webview_frame)).getChildAt(0);
    }

    /**
     * The page starts, then each resource loads.
     */
    public static void page(AgentWebFragment fragment, String url, String... resources) {
        WebView webView = webView(fragment);
        webView.loadUrl(url);
        // The shadow returns the client the fragment installed, so calling it runs the app's page
        // handling without a network.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        for (String resource : resources) {
            shadowOf(webView).getWebViewClient().onLoadResource(webView, resource);
        }
        // Runs whatever the handlers posted, such as UI updates.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Serves each path's text on 127.0.0.1.
     */
    public static HttpServer serve(final Map<String, String> pages) throws IOException {
        // Port 0 picks any free port, which the caller reads from the server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Unknown paths get an empty 200 body rather than a 404.
            byte[] body = pages.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Runs the main thread until what background work hands on has come.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms apart, about five seconds, then returns without failing;
        // callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
