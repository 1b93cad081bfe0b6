/*
 * Single entry point for the Picasso instance used to load images.
 */
package videodownloader.free.downloader.com.downloaderone.base;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class ImageLoader {
    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
