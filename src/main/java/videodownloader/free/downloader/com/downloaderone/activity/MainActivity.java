/*
 * Hosts the browser fragment in the content frame and gives it the first page from the launching
 * intent. It also starts the background config load. While a page is shown, back presses go to the
 * fragment.
 */
package videodownloader.free.downloader.com.downloaderone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import videodownloader.free.downloader.com.downloaderone.Fragment.AgentWebFragment;
import videodownloader.free.downloader.com.downloaderone.R;
import videodownloader.free.downloader.com.downloaderone.parser.SdkInitializer;

public class MainActivity extends Activity {
    public DrawerLayout drawerLayout;

    private AgentWebFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);

        fragment = AgentWebFragment.newInstance(null);
        // A shared text or an opened link becomes the first page.
        Intent intent = getIntent();
        // EXTRA_TEXT wins over the intent's data URI, and a plain launcher intent has neither, so
        // initialUrl stays null. The field is set before the fragment is added, so it is in place
        // when the fragment starts up.
        fragment.initialUrl = intent.hasExtra(Intent.EXTRA_TEXT) ? intent.getStringExtra(Intent.EXTRA_TEXT) : intent.getDataString();
        getFragmentManager().beginTransaction().add(R.id.content, fragment).commit();

        // The config arrives later on its own thread, and the activity does not wait for it.
        SdkInitializer.loadConfig(this);
    }

    @Override
    public void onBackPressed() {
        // While a page shows, back walks the page history and then returns home.
        if (fragment.homeLayout.getVisibility() != View.VISIBLE) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
