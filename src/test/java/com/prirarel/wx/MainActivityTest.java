/*
 * Robolectric tests that drive MainActivity as a user would and check what results. Each test
 * launches the activity, then taps rows, menu items and dialog buttons through Screen's helpers.
 * It then checks the notification, the snackbar text, the stored settings, the sound playbacks and
 * any started intents. The shared preferences file and the audio and notification services persist
 * within a test, so a second launch in the same test sees what the first one stored. A custom
 * SoundPool shadow records stop and release calls in static fields, and the @Before method empties
 * them so each test counts only its own calls.
 */
package com.prirarel.wx;

import static com.prirarel.wx.Screen.choose;
import static com.prirarel.wx.Screen.click;
import static com.prirarel.wx.Screen.dialog;
import static com.prirarel.wx.Screen.dialogTitle;
import static com.prirarel.wx.Screen.idle;
import static com.prirarel.wx.Screen.notification;
import static com.prirarel.wx.Screen.press;
import static com.prirarel.wx.Screen.settings;
import static com.prirarel.wx.Screen.snackbar;
import static com.prirarel.wx.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shadow replaces Robolectric's for every SoundPool the activity creates, so both playbacks
 * and stop and release calls can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.StopRecordingSoundPool.class)
public class MainActivityTest {

    /** Robolectric's SoundPool, which also records the stream ids that stop is given and each release. */
    @Implements(SoundPool.class)
    public static class StopRecordingSoundPool extends ShadowSoundPool {
        /**
         * Stream ids in the order stop received them; static, so shared by every SoundPool in the
         * test and emptied before each test.
         */
        static final List<Integer> stopped = new ArrayList<>();
        /**
         * Count of release calls over all SoundPools in the test.
         */
        static int released;

        @Implementation
        protected void stop(int streamID) {
            // Records the id without calling the superclass's stop.
            stopped.add(streamID);
        }

        @Implementation
        protected void release() {
            released++;
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void clearStops() {
        StopRecordingSoundPool.stopped.clear();
        StopRecordingSoundPool.released = 0;
    }

    private void launch() {
        // setup runs create, start and resume and makes the window visible; idle then runs the
        // tasks the activity posted to the main looper, such as showing dialogs and snackbars,
        // before the test reads the screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        activity = controller.get();
    }

    private void skipFaq() {
        // With first set to false the activity skips the FAQ dialog at launch, as the first test
        // shows; commit writes synchronously, so a launch that follows reads it.
        settings().edit().putBoolean("first", false).commit();
    }

    private ShadowSoundPool sound() {
        // Reads the activity's private field named sound by reflection, so renaming that field
        // breaks every test that uses this.
        return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "sound"));
    }

    private ShadowSoundPool.Playback lastPlay(int raw) {
        // The newest playback of the resource; with none, plays.size() - 1 is -1 and get throws,
        // failing the test.
        List<ShadowSoundPool.Playback> plays = sound().getResourcePlaybacks(raw);
        return plays.get(plays.size() - 1);
    }

    private void menu(int id) {
        // Goes through the activity's options-menu handling, as a tap on that item would.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private Intent nextStarted() {
        // Each call takes the intent off the queue, so two calls see two successive starts; null
        // means no start happened.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchPostsIdleNotificationAndShowsFaqUntilNeverAgain() {
        // The first launch shows the FAQ because no first preference is stored yet.
        launch();
        // All six rows must answer taps.
        for (int row : new int[] {R.id.mainLinearLayout1, R.id.mainLinearLayout2, R.id.mainLinearLayout3,
                R.id.mainLinearLayout4, R.id.mainLinearLayout5, R.id.mainLinearLayout6}) {
            assertTrue(activity.findViewById(row).hasOnClickListeners());
        }
        Notification n = notification();
        assertEquals("暂未启用", text(n, Notification.EXTRA_TITLE));
        assertEquals("点击可启用驱蚊程序", text(n, Notification.EXTRA_TEXT));
        // The ongoing flag bit must be set on the idle notification.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("原理说明", dialogTitle());
        // The negative button stores first as false, so the FAQ stops appearing at launch.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(settings().getBoolean("first", true));

        // Preferences persist within the test, so this launch finds first false and shows no
        // dialog fragment tagged mydialog, yet the menu can still open the FAQ.
        launch();
        assertNull(activity.getFragmentManager().findFragmentByTag("mydialog"));
        menu(R.id.mainMenuFAQ);
        assertEquals("原理说明", dialogTitle());
    }

    @Test
    public void lowVolumePromptShowsAtHalfTheMaximumAndNotAbove() {
        skipFaq();
        launch();
        // At the audio service's starting volume, the activity shows the low-volume snackbar.
        assertEquals("当前媒体音量过小，请打开音量否则无效", snackbar(activity));

        // Built without setup so the volume can be raised before onCreate checks it; get gives the
        // activity before create runs, which is enough to reach the audio service.
        controller = Robolectric.buildActivity(MainActivity.class);
        AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
        // One step above half the maximum, by integer division: a maximum of 15 gives 15 / 2 + 1 =
        // 8, and at that level no snackbar may appear.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 + 1, 0);
        controller.setup();
        idle();
        assertNull(snackbar(controller.get()));
    }

    @Test
    public void headsetDialogTurnsSpeakerphoneOn() {
        skipFaq();
        // Set on the application's audio service before launch, so the activity finds a headset
        // plugged in.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true);
        launch();
        assertEquals("播放模式", dialogTitle());
        // Accepting the play-mode dialog routes sound to the speaker in communication mode.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    }

    @Test
    public void playRowStartsAndStopsTheSoundItPlayed() {
        launch();
        // Two rounds show that a stopped sound can be started again, and they give the two stops
        // recorded below.
        for (int round = 0; round < 2; round++) {
            click(activity, R.id.mainLinearLayout1);
            ShadowSoundPool.Playback play = lastPlay(R.raw.f1);
            // 0.2 is the volume of the default level, list position 2 in the level test.
            assertEquals(0.2f, play.leftVolume, 0f);
            // A loop count of 99999 keeps the sound repeating while it is enabled.
            assertEquals(99999, play.loop);
            assertEquals("正在运行", text(notification(), Notification.EXTRA_TITLE));
            assertEquals("点击可停用驱蚊程序", text(notification(), Notification.EXTRA_TEXT));
            assertEquals("已开启驱蚊程序", snackbar(activity));

            // A second tap on the same row turns the sound off.
            click(activity, R.id.mainLinearLayout1);
            assertEquals("暂未启用", text(notification(), Notification.EXTRA_TITLE));
            assertEquals("已关闭驱蚊程序", snackbar(activity));
        }
        // Robolectric's SoundPool.play gives stream id 1 each time: each stop must stop that one.
        assertEquals(Arrays.asList(1, 1), StopRecordingSoundPool.stopped);
    }

    @Test
    public void modeDialogStoresChoiceAndRestartsThePlayingSound() {
        // Mode 2 is stored before launch, and the dialog checks list position 1, so the position
        // is the mode minus one.
        settings().edit().putInt("mode", 2).commit();
        launch();
        click(activity, R.id.mainLinearLayout2);
        assertEquals("驱蚊模式", dialogTitle());
        assertEquals(1, dialog().getListView().getCheckedItemPosition());

        // Starting the sound now plays f2, the sound of mode 2.
        click(activity, R.id.mainLinearLayout1);
        assertTrue(sound().wasResourcePlayed(R.raw.f2));
        click(activity, R.id.mainLinearLayout2);
        // Picking an item stores it and, while the sound is on, restarts it with the new sound at
        // once, before the positive button is pressed: position 0 stores mode 1 and plays f1.
        choose(0);
        assertEquals(1, settings().getInt("mode", 0));
        assertTrue(sound().wasResourcePlayed(R.raw.f1));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("模式已切换到 方案1", snackbar(activity));
        // Turns the sound off again.
        click(activity, R.id.mainLinearLayout1);
    }

    @Test
    public void levelDialogStoresChoiceAndRestartsAtItsVolume() {
        launch();
        click(activity, R.id.mainLinearLayout3);
        assertEquals("强度设置", dialogTitle());
        // With no level stored, the dialog checks position 2.
        assertEquals(2, dialog().getListView().getCheckedItemPosition());

        click(activity, R.id.mainLinearLayout1);
        click(activity, R.id.mainLinearLayout3);
        // Positions store the level one higher and play at volumes 1, 0.5 and 0.2: position 0
        // stores level 1 and restarts f1 at full volume.
        choose(0);
        assertEquals(1, settings().getInt("level", 0));
        assertEquals(1f, lastPlay(R.raw.f1).leftVolume, 0f);
        choose(1);
        assertEquals(0.5f, lastPlay(R.raw.f1).leftVolume, 0f);
        // The snackbar names the last pick, position 1.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("强度已切换到 中", snackbar(activity));
        click(activity, R.id.mainLinearLayout1);
    }

    @Test
    public void timerCountsDownInTheNotificationWhilePlaying() throws InterruptedException {
        launch();
        click(activity, R.id.mainLinearLayout4);
        assertEquals("定时关闭", dialogTitle());
        // Position 1 sets a five-minute timer, as the snackbar confirms.
        choose(1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("将在5分0秒后关闭驱蚊程序", snackbar(activity));

        // The countdown runs on real time, which is why the test sleeps instead of idling the
        // looper.
        click(activity, R.id.mainLinearLayout1);
        String left = "";
        // Polls every 100 ms for up to 5 s until the notification reads 4 min 58 s; if that text
        // never comes, left keeps the last text read and the assertion below fails.
        for (int wait = 0; wait < 50 && !left.equals("将在4分58秒后关闭"); wait++) {
            Thread.sleep(100);
            left = text(notification(), Notification.EXTRA_TEXT);
        }
        // The sound is turned off before the countdown text is checked.
        click(activity, R.id.mainLinearLayout1);
        assertEquals("将在4分58秒后关闭", left);

        // Moves the main looper's clock 3 s on, past the removal the snackbar posted, so the bar
        // is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(snackbar(activity));
        click(activity, R.id.mainLinearLayout4);
        // Position 0 switches the timer off, and doing so shows no snackbar.
        choose(0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(snackbar(activity));
    }

    @Test
    public void recreationKeepsTheOpenDialogAndEndsTheOldSoundAndTimer() throws InterruptedException {
        skipFaq();
        launch();
        click(activity, R.id.mainLinearLayout1);
        // Keeps the thread held in the private field thread1 once the sound is on, to check below
        // that it ends with the old activity.
        Thread timer = (Thread) ReflectionHelpers.getField(activity, "thread1");
        click(activity, R.id.mainLinearLayout4);
        // recreate destroys the activity and builds a new one from its saved state, as a
        // configuration change would.
        controller.recreate();
        idle();
        // Tearing down the old activity stopped its one stream and released its SoundPool.
        assertEquals(Arrays.asList(1), StopRecordingSoundPool.stopped);
        assertEquals(1, StopRecordingSoundPool.released);
        // Waits up to 3 s for that thread to finish.
        timer.join(3000);
        assertFalse(timer.isAlive());

        // The controller now holds the new activity; it starts idle, but it restores the open
        // timer dialog, which still works.
        activity = controller.get();
        assertEquals("暂未启用", text(notification(), Notification.EXTRA_TITLE));
        assertEquals("定时关闭", dialogTitle());
        choose(1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("将在5分0秒后关闭驱蚊程序", snackbar(activity));
    }

    @Test
    public void infoDialogShowsStateLevelModeTimerModelAndVersion() {
        launch();
        click(activity, R.id.mainLinearLayout1);
        menu(R.id.mainMenuInfo);
        String info = shadowOf(dialog()).getMessage().toString();
        // With the sound on and every other setting at its default, the message reads level weak,
        // mode 1 and timer off, then the device model and the version.
        assertEquals("启用状态:已启用\n强度等级:弱\n驱蚊模式:方案1\n定时关闭:关闭\n\n手机机型:" + Build.MODEL
                + "\n当前版本:v1.0", info);
        // Turns the sound off.
        click(activity, R.id.mainLinearLayout1);
    }

    @Test
    public void exitDialogOpensFromMenuAndBackKey() {
        launch();
        menu(R.id.mainMenuExit);
        assertEquals("退出软件", dialogTitle());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Back opens the same exit dialog rather than finishing the activity.
        activity.onBackPressed();
        idle();
        assertEquals("退出软件", dialogTitle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsOpenFromRowAndMenu() {
        launch();
        click(activity, R.id.mainLinearLayout5);
        assertEquals(SetActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu(R.id.mainMenuSet);
        // nextStarted already took the row's intent, so this one comes from the menu.
        assertEquals(SetActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Opens the donate dialog, accepts it and picks from the list that follows; positions 0, 1 and
     * 2 are the three payment ways the tests below check.
     */
    private void donate(int item) {
        click(activity, R.id.mainLinearLayout6);
        assertEquals("捐赠支持", dialogTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        choose(item);
    }

    private void noAppsInstalled() {
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which the app answers with a failure snackbar.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private File saved(String name) {
        // Where the app saves its QR images: the camera folder under external storage.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
    }

    @Test
    public void donateWithAlipayStartsItsPaymentIntent() {
        launch();
        donate(0);
        Intent intent = nextStarted();
        assertEquals("com.eg.android.AlipayGphone", intent.getPackage());
        assertEquals("alipayqr", intent.getScheme());

        noAppsInstalled();
        donate(0);
        assertEquals("启动失败，请检查是否安装支付宝", snackbar(activity));
    }

    @Test
    public void donateWithWeChatSavesQrCodeAndStartsWeChat() {
        launch();
        donate(1);
        // The QR image is saved even when the app after it then fails to start.
        assertTrue(saved("wechatpay.jpg").length() > 0);
        assertEquals("启动失败，请检查是否安装微信", snackbar(activity));

        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
        // Registering a launcher activity for that package lets the app resolve and start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, wechat);
        donate(1);
        Intent intent = nextStarted();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), intent.getComponent());
        // The extra and the toast point the user to scanning the saved image.
        assertTrue(intent.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
        assertEquals("打开扫一扫从相册选取二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateWithQqStartsItsChat() {
        launch();
        donate(2);
        assertEquals("mqqwpa", nextStarted().getScheme());

        noAppsInstalled();
        donate(2);
        assertEquals("启动失败，请检查是否安装QQ", snackbar(activity));
    }

    @Test
    public void redPacketSavesQrCodeAndStartsAlipayScanner() {
        launch();
        menu(R.id.mainMenuMoney);
        assertEquals("支付宝红包", dialogTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        // The image is saved before the scanner intent starts.
        assertTrue(saved("lucky.jpg").length() > 0);
        assertEquals("alipayqr://platformapi/startapp?saId=10000007", nextStarted().getDataString());
        assertEquals("打开扫一扫从相册选取二维码", ShadowToast.getTextOfLatestToast());

        noAppsInstalled();
        menu(R.id.mainMenuMoney);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("启动失败，请检查是否安装支付宝", snackbar(activity));
    }

    @Test
    public void notificationTapBringsBackTheRunningScreen() throws Exception {
        launch();
        click(activity, R.id.mainLinearLayout1);
        // The saved intent is the one the notification's PendingIntent sends on a tap.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // singleTask makes a tap reuse the running activity, which the test models with newIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(tap.getComponent(), 0).launchMode);
        controller.newIntent(tap);
        idle();
        // The activity keeps playing after the new intent.
        assertEquals("正在运行", text(notification(), Notification.EXTRA_TITLE));
        click(activity, R.id.mainLinearLayout1);
        assertEquals("已关闭驱蚊程序", snackbar(activity));
    }
}
