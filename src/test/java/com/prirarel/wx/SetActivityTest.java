/*
 * Robolectric tests of SetActivity that check its three switches, its snackbar and the intents its
 * rows start. Each test reads the switches and taps their rows or the switches themselves, then
 * checks the booleans stored in the shared preferences file. Other tests check the snackbar and
 * the intents started from the licence, share and about rows. One test then launches MainActivity
 * to show that settings turned off take effect there, and two recreate the activity to show that
 * open dialogs survive. Preferences persist within a test, so a value stored before launch is what
 * the switches show.
 */
package com.prirarel.wx;

import static com.prirarel.wx.Screen.click;
import static com.prirarel.wx.Screen.dialogTitle;
import static com.prirarel.wx.Screen.idle;
import static com.prirarel.wx.Screen.notification;
import static com.prirarel.wx.Screen.press;
import static com.prirarel.wx.Screen.settings;
import static com.prirarel.wx.Screen.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    private SetActivity launch() {
        // setupActivity runs through resume, and idle lets posted work finish.
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        idle();
        return activity;
    }

    private static boolean checked(SetActivity activity, int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    @Test
    public void startsWithSwitchesShowingStoredSettings() {
        // Only textSet1 is stored; notif and textSet2 are absent, yet their switches show checked,
        // so an absent setting counts as on.
        settings().edit().putBoolean("textSet1", false).commit();
        SetActivity activity = launch();
        assertTrue(checked(activity, R.id.settingSwitch1));
        assertFalse(checked(activity, R.id.settingSwitch2));
        assertTrue(checked(activity, R.id.settingSwitch3));
    }

    @Test
    public void rowAndSwitchTapsFlipEachSettingOnce() {
        SetActivity activity = launch();
        // A tap on the row and a tap on the switch each flip notif once: the row turns it off and
        // switch 1 turns it back on.
        click(activity, R.id.settingLinearLayout1);
        assertFalse(settings().getBoolean("notif", true));
        assertFalse(checked(activity, R.id.settingSwitch1));
        // Only the notif setting asks for a restart, through a snackbar whose action button is
        // visible.
        assertEquals("该选项重启软件后生效", snackbar(activity));
        Button restart = (Button) activity.findViewById(R.id.snackbar_button);
        assertEquals(View.VISIBLE, restart.getVisibility());
        assertEquals("立即重启", restart.getText().toString());
        click(activity, R.id.settingSwitch1);
        assertTrue(settings().getBoolean("notif", false));
        assertTrue(checked(activity, R.id.settingSwitch1));

        // A fresh activity, so no snackbar is left from the taps above.
        activity = launch();
        click(activity, R.id.settingSwitch2);
        assertFalse(settings().getBoolean("textSet1", true));
        assertFalse(checked(activity, R.id.settingSwitch2));
        // Switch 2 stores textSet1 and row 3 stores textSet2, and neither shows a snackbar.
        click(activity, R.id.settingLinearLayout3);
        assertFalse(settings().getBoolean("textSet2", true));
        assertFalse(checked(activity, R.id.settingSwitch3));
        assertNull(snackbar(activity));
    }

    @Test
    public void settingsTurnedOffTakeEffectAtTheNextLaunch() {
        SetActivity set = launch();
        click(set, R.id.settingSwitch1);
        click(set, R.id.settingSwitch2);
        click(set, R.id.settingSwitch3);
        // Skips the FAQ and plugs in a headset, so only the three settings decide what
        // MainActivity shows.
        settings().edit().putBoolean("first", false).commit();
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        // With the switches off, launch shows no dialog fragment tagged mydialog and no low-volume
        // snackbar.
        assertNull(main.getFragmentManager().findFragmentByTag("mydialog"));
        assertNull(snackbar(main));
        // Starting the sound still works and still shows its snackbar.
        click(main, R.id.mainLinearLayout1);
        assertEquals("已开启驱蚊程序", snackbar(main));
        click(main, R.id.mainLinearLayout1);
        // With notif off, no notification under the app's id is left after stopping.
        assertNull(notification());
    }

    @Test
    public void licenceDialogOpensTheLibraryAddressAfterRecreation() {
        ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
        click(controller.get(), R.id.settingLinearLayout4);
        // The licence dialog opened before recreation is restored on the new activity, and its
        // neutral button opens the library's web page.
        controller.recreate();
        idle();
        SetActivity activity = controller.get();
        assertEquals("开放源代码许可", dialogTitle());
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://github.com/example-dev/SnackBar", intent.getDataString());
    }

    @Test
    public void shareSendsTheAppText() {
        SetActivity activity = launch();
        click(activity, R.id.settingLinearLayout5);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.coolapk.com/apk/com.prirarel.wx"));
    }

    @Test
    public void aboutDialogOpensAndStaysOnRecreation() {
        ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
        click(controller.get(), R.id.settingLinearLayout6);
        assertEquals("关于软件", dialogTitle());
        controller.recreate();
        idle();
        assertEquals("关于软件", dialogTitle());
    }

    @Test
    public void upArrowClosesTheScreen() {
        SetActivity activity = launch();
        // The home item is the action bar's up arrow, and handling it finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
