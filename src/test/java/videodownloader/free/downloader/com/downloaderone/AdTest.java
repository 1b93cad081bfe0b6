/*
 * Robolectric tests of the ad rules and of the home tiles that show ads. They start MainActivity
 * through App, click tiles and read the web view's URL. They check counters stored under today's
 * date in the shared preferences. For the Google tile, a local HTTP server serves the config and
 * the test waits for the background load to reach the UI.
 */
package videodownloader.free.downloader.com.downloaderone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import parseservice.ParseServer;
import videodownloader.free.downloader.com.downloaderone.Fragment.AgentWebFragment;
import videodownloader.free.downloader.com.downloaderone.model.AdConfig;
import videodownloader.free.downloader.com.downloaderone.parser.SdkInitializer;
import videodownloader.free.downloader.com.downloaderone.utils.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * Reads the URL before the main looper runs, so a caller sees whether the click navigated at
     * once or only after queued work. For example, "about:blank" means something else came first.
     */
    private static String click(AgentWebFragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        String before = App.webView(fragment).getUrl();
        ShadowLooper.idleMainLooper();
        return before;
    }

    @Test
    public void theSecondTileClickShowsTheLogoAdAndItsCloseOpensTheSite() {
        AgentWebFragment fragment = App.start(new Intent(Intent.ACTION_MAIN));
        ViewGroup nativeAd = fragment.getView().findViewById(R.id.container_admob_native);
        // The native ad container is filled on start, and its first child carries the loaded ad's
        // headline.
        assertEquals("Test ad", ((TextView) nativeAd.getChildAt(0)).getText().toString());

        // The first tile click navigates at once.
        assertEquals("https://www.vimeo.com/watch", click(fragment, R.id.layout_vm));
        fragment.showHome();
        // The second click shows a progress dialog first while the web view is still blank. The
        // site opens only after the looper runs the queued work.
        assertEquals("about:blank", click(fragment, R.id.layout_inst));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("https://www.instagram.com", App.webView(fragment).getUrl());
    }

    @Test
    public void noAdsOnceTodaysClicksAreUsedUp() {
        // Setting today's click count to the limit suppresses both the native ad and the tile ad,
        // so the second tile click goes straight to the site.
        SpUtils.putInt(DownloadApp.appContext, AdConfig.getTodayDate() + "ad_click_count", AdConfig.adClickLimit);
        AgentWebFragment fragment = App.start(new Intent(Intent.ACTION_MAIN));
        assertEquals(0, ((ViewGroup) fragment.getView().findViewById(R.id.container_admob_native)).getChildCount());
        click(fragment, R.id.layout_vm);
        fragment.showHome();
        assertEquals("https://www.instagram.com", click(fragment, R.id.layout_inst));
    }

    @Test
    public void theConfigFillsTheGoogleTile() throws Exception {
        // Port 0 lets the server pick a free port, which is read back below.
        HttpServer service = ParseServer.start(0, "{\"google\":{\"title\":\"Find it\",\"imageUrl\":\"http://127.0.0.1:1/g.png\",\"linkUrl\":\"https://www.google.com/ncr\"}}");
        // SdkInitializer turns the "/parse" path into "/config" when it loads the config.
        AdConfig.parseUrl = "http://127.0.0.1:" + service.getAddress().getPort() + "/parse";
        try {
            AgentWebFragment fragment = App.start(new Intent(Intent.ACTION_MAIN));
            // The config loads on a background thread, so the test polls until the tile text
            // changes.
            App.await(() -> fragment.googleTextView.getText().toString().equals("Find it"));
            assertEquals("Find it", fragment.googleTextView.getText().toString());
            click(fragment, R.id.layout_google);
            assertEquals("https://www.google.com/ncr", App.webView(fragment).getUrl());
        } finally {
            service.stop(0);
            // googleInfo is static and would otherwise carry into later tests.
            SdkInitializer.googleInfo = null;
        }
    }

    @Test
    public void adRules() {
        StringBuilder shown = new StringBuilder();
        for (int call = 1; call <= 23; call++) {
            shown.append(AdConfig.shouldShowAd(AdConfig.TYPE_LOGO) ? call + " " : "");
        }
        // From the second call on, every third call shows an ad: 2, 5, 8 and so on up to 20. Call
        // 23, the next in that step, shows none, so the run tops out at seven ads.
        assertEquals("2 5 8 11 14 17 20 ", shown.toString());
        // The counter is today's, under today's date.
        assertEquals(23, SpUtils.getInt(DownloadApp.appContext, AdConfig.getTodayDate() + "cha_logo", 0));
        // An unknown type 99 is still shown while clicks remain.
        assertTrue(AdConfig.shouldShowAd(99));

        // An empty stored a_cha falls back to the built-in unit ID, while a non-empty a_kai is
        // used as stored.
        SpUtils.getSp(DownloadApp.appContext).edit().putString("a_cha", "").putString("a_kai", "kai-1").apply();
        assertEquals("YOUR_AD_UNIT_ID_2", AdConfig.getAdChaId());
        assertEquals("kai-1", AdConfig.getAdKaiId());

        // Each allowed click passes the check before it is recorded. After the last one, clicks
        // are refused and ads of any type are off.
        for (int click = 0; click < AdConfig.adClickLimit; click++) {
            assertTrue(AdConfig.isAdClickAllowed());
            AdConfig.recordAdClickAndExit();
        }
        assertFalse(AdConfig.isAdClickAllowed());
        assertFalse(AdConfig.shouldShowAd(99));
    }
}
