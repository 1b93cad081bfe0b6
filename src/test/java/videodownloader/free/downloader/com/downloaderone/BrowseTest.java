/*
 * Robolectric tests of browsing: the search box, home tiles, back navigation, market links, the
 * download icon and the URL helpers. Each test gets a fresh MainActivity through the field
 * initializer and loads URLs through the fragment. It then checks the web view's URL, view
 * visibility or started intents. App.page replays page events.
 */
package videodownloader.free.downloader.com.downloaderone;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import videodownloader.free.downloader.com.downloaderone.Fragment.AgentWebFragment;
import videodownloader.free.downloader.com.downloaderone.activity.TipsActivity;
import videodownloader.free.downloader.com.downloaderone.model.AdConfig;
import videodownloader.free.downloader.com.downloaderone.utils.UrlUtils;
import videodownloader.free.downloader.com.downloaderone.utils.WebUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts its own activity.
     */
    private final AgentWebFragment fragment = App.start(new Intent(Intent.ACTION_MAIN));

    private String clickAndLoad(int id) {
        // Going home first makes every tile clickable, whatever the previous step loaded.
        fragment.showHome();
        fragment.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return App.webView(fragment).getUrl();
    }

    @Test
    public void searchBoxLoadsLinksAndSearches() {
        fragment.searchEditText.setText("example.com/a");
        fragment.searchTextView.performClick();
        assertEquals("http://example.com/a", App.webView(fragment).getUrl());
        assertEquals(View.GONE, fragment.homeLayout.getVisibility());

        fragment.searchEditText.setText("https://x.example/v");
        // The keyboard's Go action loads the same way as the search button.
        fragment.searchEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://x.example/v", App.webView(fragment).getUrl());
        App.page(fragment, "https://x.example/v", "https://x.example/a.js");
        fragment.searchEditText.setText("cat");
        // A resource loading while the user types must not overwrite the typed text.
        shadowOf(App.webView(fragment)).getWebViewClient().onLoadResource(App.webView(fragment), "https://x.example/b.js");
        assertEquals("cat", fragment.searchEditText.getText().toString());

        fragment.searchEditText.setText("cat videos");
        fragment.searchEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Text that is not a URL becomes a Google search, with the space encoded as %20.
        assertEquals("https://www.google.com/search?q=cat%20videos", App.webView(fragment).getUrl());

        // The clear icon follows the text: shown when there is text, hidden when the box is empty
        // or holds only spaces.
        assertEquals(View.VISIBLE, fragment.clearImageView.getVisibility());
        fragment.clearImageView.performClick();
        assertEquals("", fragment.searchEditText.getText().toString());
        assertEquals(View.GONE, fragment.clearImageView.getVisibility());
        fragment.searchEditText.setText("   ");
        assertEquals(View.GONE, fragment.clearImageView.getVisibility());
    }

    @Test
    public void tilesOpenTheirSitesAndHelpAndDemoHideOnceClicked() {
        assertEquals("https://www.instagram.com", clickAndLoad(R.id.layout_inst));
        assertEquals("https://www.vimeo.com/watch", clickAndLoad(R.id.layout_vm));
        assertEquals("https://dailymotion.com", clickAndLoad(R.id.layout_da));
        assertEquals("https://m.facebook.com", clickAndLoad(R.id.layout_facebook));
        assertEquals("https://www.google.com", clickAndLoad(R.id.layout_google));
        // The demo tile loads AdConfig.encodedData as getDemoUrl hands it on.
        assertEquals(WebUtils.getDemoUrl(AdConfig.encodedData), clickAndLoad(R.id.text_demo));

        fragment.getView().findViewById(R.id.text_help).performClick();
        // Help opens TipsActivity.
        assertEquals(TipsActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // After a pause and resume, the help and demo links stay hidden once clicked.
        App.controller.pause().resume();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.text_help).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.text_demo).getVisibility());
    }

    @Test
    public void backWalksHistoryThenReturnsHome() {
        fragment.loadUrl("https://vimeo.com/1");
        WebView webView = App.webView(fragment);
        // Two history entries are pushed through the shadow so back has a page to step to.
        shadowOf(webView).pushEntryToHistory("https://vimeo.com/1");
        shadowOf(webView).pushEntryToHistory("https://vimeo.com/2");
        assertTrue(fragment.canGoBack());
        // Back first steps within the page history.
        fragment.getActivity().onBackPressed();
        assertEquals("https://vimeo.com/1", webView.getUrl());

        // With no earlier page, back returns home, blanks the web view and leaves no history.
        fragment.getActivity().onBackPressed();
        assertEquals(View.VISIBLE, fragment.homeLayout.getVisibility());
        assertEquals("about:blank", webView.getUrl());
        assertFalse(fragment.canGoBack());

        // Going forward from home hides the home layout again.
        fragment.goForward();
        assertEquals(View.GONE, fragment.homeLayout.getVisibility());
    }

    @Test
    public void marketLinksGoToTheAppThatHandlesThem() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=app.example"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "Store";
        shadowOf(fragment.getActivity().getPackageManager()).addResolveInfoForIntent(market, store);
        // When another app handles a market link, loading it starts that app and no web view is
        // created.
        fragment.loadUrl("market://details?id=app.example");
        assertEquals(market.getData(), shadowOf(fragment.getActivity()).getNextStartedActivity().getData());
        assertNull(App.webView(fragment));
    }

    @Test
    public void downloadIconFollowsTheSiteKind() {
        // YouTube pages hide the download icon.
        fragment.loadUrl("https://www.youtube.com/watch?v=1");
        App.page(fragment, "https://www.youtube.com/watch?v=1");
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.imageview_download).getVisibility());
        // Each pair is a page and the icon's expected tag: video and supported sites give "10",
        // while Google and other sites give "20".
        String[][] cases = {{"https://www.google.com/search?q=a", "20"}, {"https://vimeo.com/1", "10"},
                {"https://www.instagram.com/p/1", "10"}, {"https://example.com/", "20"}};
        for (String[] c : cases) {
            App.page(fragment, c[0]);
            View icon = fragment.getView().findViewById(R.id.imageview_download);
            assertEquals(c[0], View.VISIBLE, icon.getVisibility());
            assertEquals(c[0], c[1], icon.getTag());
        }
    }

    @Test
    public void siteRulesAndLinks() {
        assertTrue(WebUtils.isBlockedUrl("https://m.youtube.com/x"));
        assertTrue(WebUtils.isBlockedUrl("https://youtu.be/x"));
        // Host matching works on whole domain labels, so a host that only ends in the name does
        // not count.
        assertFalse(WebUtils.isBlockedUrl("https://notyoutube.com/x"));
        assertFalse(WebUtils.isVideoSite(null));
        assertTrue(WebUtils.isEmptyKey(""));
        assertFalse(UrlUtils.isUrl("cat videos"));
        // The first link is pulled out of the surrounding text, and text with no link comes back
        // unchanged.
        assertEquals("https://vimeo.com/1", UrlUtils.normalizeUrl("watch this https://vimeo.com/1 now"));
        assertEquals("no link here", UrlUtils.normalizeUrl("no link here"));
    }
}
