/*
 * Shows a progress dialog with the given message for about one second, then dismisses it on its
 * own.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtils {
    /**
     * Shows a short loading dialog that closes itself.
     */
    public static ProgressDialog showLoading(Context context, int messageRes) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageRes));
        dialog.show();
        // The timer is posted on the dialog's own window. The dialog is returned so a caller can
        // still close it earlier.
        dialog.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1000);
        return dialog;
    }
}
