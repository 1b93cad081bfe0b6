/*
 * Shows the tips string in a padded TextView built in code, with no layout file.
 */
package videodownloader.free.downloader.com.downloaderone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import videodownloader.free.downloader.com.downloaderone.R;

public class TipsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tipsView = new TextView(this);
        // Padding values are raw pixels, not density-scaled.
        tipsView.setPadding(32, 32, 32, 32);
        tipsView.setText(R.string.tips);
        setContentView(tipsView);
    }
}
