package videodownloader.free.downloader.com.downloaderone.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import videodownloader.free.downloader.com.downloaderone.R;

public class DialogUtils {
    public static Dialog createDialog(Context context, String title, String message, String button, OnClickListener listener) {
        // A null listener leaves the button only closing the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, listener).create();
    }

    /**
     * Asks whether to look for videos on a site that is not known to hold any; OK runs the listener.
     */
    public static Dialog createDialog(Context context, OnClickListener listener) {
        // Cancel only closes the dialog.
        return new AlertDialog.Builder(context).setMessage(R.string.other_site)
                .setPositiveButton(R.string.sure, listener).setNegativeButton(R.string.cancel, null).create();
    }
}
