/*
 * Base fragment that loads one native ad through the Google Mobile Ads AdLoader. When the ad
 * arrives, it inflates a layout showing the ad's headline and swaps it into a container of the
 * fragment's own view. The load is asynchronous, so the callback can run after the view is gone.
 */
package videodownloader.free.downloader.com.downloaderone.Fragment;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import videodownloader.free.downloader.com.downloaderone.R;

public class AdFragment extends Fragment {
    /**
     * Loads a native ad and puts layoutId, filled with it, into the container.
     */
    public void showNativeAd(final int containerId, final int layoutId, String adUnitId) {
        new AdLoader.Builder(getContext(), adUnitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // The ad can arrive after the fragment's view is destroyed; it is then dropped
                // instead of touching a missing container.
                if (getView() == null) return;
                ViewGroup container = getView().findViewById(containerId);
                // layoutId must hold a TextView with id ad_headline, or the cast below fails.
                // Inflating with attachToRoot false lets addView attach the view after the old
                // ones are cleared.
                View adView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
                ((TextView) adView.findViewById(R.id.ad_headline)).setText(ad.getHeadline());
                // Clearing first leaves only the newest ad when showNativeAd runs more than once
                // for the same container.
                container.removeAllViews();
                container.addView(adView);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
