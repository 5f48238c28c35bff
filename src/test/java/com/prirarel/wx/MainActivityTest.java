package com.prirarel.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithMainLayoutAndIdleNotification() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.mainLinearLayout6));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(226);
        assertEquals("暂未启用", n.extras.getString(Notification.EXTRA_TITLE));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("原理说明", shadowOf(d).getTitle().toString());
        assertEquals("当前媒体音量过小，请打开音量否则无效", ((TextView) activity.findViewById(R.id.snackbar_message)).getText().toString());
    }
}
