/*
 * Static helpers that drive Robolectric's main looper and read dialogs, snackbars, the
 * notification and preferences as a user would see them. Each action helper runs the looper
 * afterwards, so posted work has happened before the next check.
 */
package com.prirarel.wx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests read off the screens and click on them, as a user would. */
final class Screen {

    /**
     * Runs every task that is due now without advancing the looper's clock; delayed tasks such as
     * a snackbar's removal stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog() {
        // The cast fails if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogTitle() {
        return shadowOf(dialog()).getTitle().toString();
    }

    static void press(int button) {
        // getButton gives null when the dialog has no such button, and the click then throws.
        dialog().getButton(button).performClick();
        idle();
    }

    static void choose(int item) {
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    /** The text of the snackbar on show, or null when none is. */
    static String snackbar(Activity activity) {
        TextView message = (TextView) activity.findViewById(R.id.snackbar_message);
        // Once the bar is removed, its view is gone from the activity, so findViewById gives null.
        return message == null ? null : message.getText().toString();
    }

    /** The notification with id 226, or null when none was posted. */
    static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(226);
    }

    static String text(Notification notification, String key) {
        // Throws NullPointerException when the extra is missing.
        return notification.extras.getCharSequence(key).toString();
    }

    static SharedPreferences settings() {
        // Mode 0 is MODE_PRIVATE; the tests show the app reads first, mode and level from this
        // file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
    }
}
