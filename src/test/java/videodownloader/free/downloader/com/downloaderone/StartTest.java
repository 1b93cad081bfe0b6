package videodownloader.free.downloader.com.downloaderone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import videodownloader.free.downloader.com.downloaderone.Fragment.AgentWebFragment;
import videodownloader.free.downloader.com.downloaderone.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsHomeAndMenuOpensDrawer() {
        AgentWebFragment fragment = App.start(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.VISIBLE, fragment.homeLayout.getVisibility());
        fragment.menuImageView.performClick();
        MainActivity activity = (MainActivity) fragment.getActivity();
        // The drawer slides in as it is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void sharedTextLoadsItsLink() {
        AgentWebFragment fragment = App.start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "watch this https://vimeo.com/1 now"));
        assertEquals("https://vimeo.com/1", App.webView(fragment).getUrl());
        assertEquals(View.GONE, fragment.homeLayout.getVisibility());
    }
}
