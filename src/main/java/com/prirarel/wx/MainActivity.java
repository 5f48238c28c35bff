/*
 * Plays one of two loaded audio clips on a long loop at a chosen volume, and keeps an ongoing
 * notification whose text shows whether sound is playing. onCreate reads mode, level and prompt
 * flags from a private preferences file, and dialog listeners write changes back through the
 * shared editor e. Buttons and menu items open DialogFragment subclasses that reach the activity's
 * fields through getActivity(). When a setting changes during playback, they call stopPlay then
 * startPlay so the new clip or volume takes effect. A background thread counts the timing field
 * down once per second while playing and ends the process when it runs out; it shares play, timing
 * and the notification builder with the UI thread under the activity's lock.
 */
package com.prirarel.wx;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.widget.snackbar.SnackBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

public class MainActivity extends Activity {

    /**
     * Six layouts act as buttons. onCreate binds them to mainLinearLayout1..6 and gives each its
     * own click listener.
     */
    private LinearLayout playb, setb, timingb, modeb, levelb, giveb;
    private SoundPool sound;
    /**
     * True from startPlay until stopPlay. The play button, the mode and level dialogs, the info
     * dialog and the timer thread all read it, and it is unboxed in each if test.
     */
    private Boolean play;
    private AudioManager audioManager;
    /**
     * Gain for both channels passed to SoundPool.play. It is derived from level: 1 gives 1.0, 2
     * gives 0.5 and 3 gives 0.2.
     */
    private float volume;
    /**
     * time is the index chosen in the timer dialog, and timing is the remaining countdown in
     * seconds, where 0 means off. f1 and f2 are the sample IDs returned by load, mode 1 or 2 picks
     * between them, level is 1..3, and streamId comes from the last play call so stopPlay can stop
     * that stream.
     */
    private int time, timing, f1, f2, mode, level, streamId;
    private NotificationManager manager;

    /**
     * Flags mirrored from preferences. first decides whether the FAQ dialog opens at launch,
     * textSet1 gates the headset prompt, textSet2 gates the low-volume hint, and notif gates every
     * notify call.
     */
    private Boolean first, textSet1, textSet2, notif;
    private SharedPreferences userSetting;
    /**
     * One editor shared by this activity and every dialog listener; each put in the shown code is
     * followed by commit.
     */
    private SharedPreferences.Editor e;
    /**
     * A single builder reused for every notification. Callers change its title or text and rebuild
     * it under the same ID.
     */
    private Notification.Builder builder;
    private Thread thread1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this,"com.tmgp.sgame.yagamitaichi");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The pool allows at most one stream at a time on the music stream type. So only one clip
        // can play at once, and streamId always refers to the latest one.
        sound=new SoundPool(1, AudioManager.STREAM_MUSIC, 0);//音乐初始化
        // load works asynchronously and returns the sample ID at once. A play call made before
        // loading finishes may fail and return stream ID 0.
        f1=sound.load(this,R.raw.f1,1);//加载音频文件生成序列号 第一个参数：上下文 第二个参数：音频资源id 第三个：加载优先级 1最高
        f2=sound.load(this,R.raw.f2,1);
        //建立用户数据文件
        userSetting = getSharedPreferences("setting", MODE_PRIVATE);
        e=userSetting.edit();
        //查看用户数据文件
        first= new Boolean(userSetting.getBoolean("first", true));
        textSet1= new Boolean(userSetting.getBoolean("textSet1", true));
        textSet2= new Boolean(userSetting.getBoolean("textSet2", true));
        notif= new Boolean(userSetting.getBoolean("notif", true));
        mode=userSetting.getInt("mode",1);
        level=userSetting.getInt("level",3);

        e.commit();
        // timing 0 means no auto-off, and play starting false means the first tap on the play
        // button starts sound.
        timing=0;
        time=0;
        streamId=0;
        play= new Boolean(false);
        volume=0.2f;
        // The level is mapped to a gain once here; for example, a stored level of 2 gives 0.5. A
        // value outside 1..3 keeps the 0.2 set just above.
        if(level==3)volume=0.2f;
        if(level==2)volume=0.5f;
        if(level==1)volume=1f;
        playb=(LinearLayout) findViewById(R.id.mainLinearLayout1);
        modeb=(LinearLayout)findViewById(R.id.mainLinearLayout2);
        levelb=(LinearLayout)findViewById(R.id.mainLinearLayout3);
        timingb=(LinearLayout)findViewById(R.id.mainLinearLayout4);
        setb=(LinearLayout)findViewById(R.id.mainLinearLayout5);
        giveb=(LinearLayout)findViewById(R.id.mainLinearLayout6);

        manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        builder=new Notification.Builder(this)
                .setTicker("正在运行")//第一次提示消息的时候显示在通知栏上
                .setSmallIcon(R.drawable.logo2)//小图标
                .setContentTitle("暂未启用")//标题
                .setContentText("点击可启用驱蚊程序")//内容
                .setAutoCancel(false)//点击后不在通知栏里取消
                .setDefaults(Notification.DEFAULT_LIGHTS)//使用默认指示灯
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))//大图标
                .setPriority(Notification.PRIORITY_DEFAULT)//优先级默认
                .setOngoing(true);//不取消
        // Tapping the notification reopens this activity with the extra "service" set to 1.
        // FLAG_UPDATE_CURRENT replaces the extras of any existing pending intent with request code
        // 0 rather than creating a second one.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("service", 1);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent); // 设置点击这个通知后，要跳转的 Activity
        // ID 226 is used by every notify and cancel call in this class, so each update replaces
        // the same entry instead of stacking new ones.
        if(notif)manager.notify(226,builder.build());//发送通知
        audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The speaker prompt appears only when a wired headset is plugged in at launch and
        // textSet1 is still true.
        if(audioManager.isWiredHeadsetOn()&&textSet1){
            startDialogAudio();
        }
        // The threshold uses integer division. With a maximum of 15 it is 7, so a media volume of
        // 7 or less shows the hint.
        if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)<=(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2)&&textSet2){
            snackbar("当前媒体音量过小，请打开音量否则无效");
        }
        playb.setOnClickListener(new PlayClickListener());
        setb.setOnClickListener(new SetClickListener());
        modeb.setOnClickListener(new ModeClickListener());
        levelb.setOnClickListener(new LevelClickListener());
        timingb.setOnClickListener(new TimingClickListener());
        giveb.setOnClickListener(new GiveClickListener());
        // first stays true until the FAQ dialog's second button stores false, so the FAQ shows on
        // every launch until then.
        if(first) startDialogFAQ();
        // The countdown thread starts once per launch and loops until this activity is destroyed.
        TimerRunnable runnable1 = new TimerRunnable();
        thread1 = new Thread(runnable1);
        thread1.start();

    }
    @Override
    protected void onDestroy() {
        // A re-created activity loads its own SoundPool and starts its own timer, so this
        // activity's sound and timer end here.
        stopPlay();
        sound.release();
        thread1.interrupt();
        super.onDestroy();
    }
    //--------------------停止播放-----------------------
    public synchronized void stopPlay(){
        play= new Boolean(false);
        sound.stop(streamId);//传入streamID来停止音频
        //通知栏发出未启用通知
        builder.setContentTitle("暂未启用");
        builder.setContentText("点击可启用驱蚊程序");
        if(notif)manager.notify(226,builder.build());//发送通知
    }
    //---------------开始播放-------------------
    public synchronized void startPlay(){
        play=new Boolean(true);
        if(mode==1){
            // The arguments are left gain, right gain, priority 0, a loop count of 99999 extra
            // repeats, and a rate of 1 (normal speed).
            streamId=sound.play(f1, volume, volume, 0, 99999, 1);//播放音频,第五个参数：循环次数,-1为无限循环
        }
        if(mode==2){
            streamId=sound.play(f2, volume, volume, 0, 99999 , 1);
        }
        //通知栏发出驱蚊中通知
        builder.setContentTitle("正在运行");
        builder.setContentText("点击可停用驱蚊程序");
        if(notif)manager.notify(226,builder.build());//发送通知
    }
    //----------Toast提示---------------
    public void toast(String str){
        Toast.makeText(this,str,Toast.LENGTH_LONG).show();
    }
    //--------------Snackbar提示-----------------
    public void snackbar(String str){
        new SnackBar(this).makeText(str, SnackBar.LENGTH_SHORT()).show();
    }
    //-----------------对话框部分-----------------------------
    public void startDialogFAQ() {
        // Each starter builds a new fragment and shows it under the tag "mydialog". The fragments
        // act on the activity only through getActivity() inside their listeners.
        DialogFragment newFragment = new DialogFAQ();
        newFragment.show(getFragmentManager(), "mydialog");
    }
    public void startDialogMode() {
        DialogFragment newFragment = new DialogMode();
        newFragment.show(getFragmentManager(), "mydialog");
    }
    public void startDialogLevel() {
        DialogFragment newFragment = new DialogLevel();
        newFragment.show(getFragmentManager(), "mydialog");
    }
    public void startDialogInfo() {
        DialogFragment newFragment = new DialogInfo();
        newFragment.show(getFragmentManager(), "mydialog");
    }
    public void startDialogExit() {
        DialogFragment newFragment = new DialogExit();
        newFragment.show(getFragmentManager(), "mydialog");
    }
    public void startDialogTiming() {
        DialogFragment newFragment = new DialogTiming();
        newFragment.show(getFragmentManager(), "mydialog");
    }
    public void startDialogGive() {
        DialogFragment newFragment = new DialogGive();
        newFragment.show(getFragmentManager(), "mydialog");
    }
    public void startDialogGive2() {
        DialogFragment newFragment = new DialogGive2();
        newFragment.show(getFragmentManager(), "mydialog");
    }
    public void startDialogMoney() {
        DialogFragment newFragment = new DialogMoney();
        newFragment.show(getFragmentManager(), "mydialog");
    }
    public void startDialogAudio() {
        DialogFragment newFragment = new DialogAudio();
        newFragment.show(getFragmentManager(), "mydialog");
    }
    //------------------菜单部分--------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu ID opens its dialog or the settings screen and reports the item as handled.
        // Any other ID goes to the superclass.
        int id = item.getItemId();
        if (id == R.id.mainMenuFAQ) {
            startDialogFAQ();
            return true;
        }
        if (id == R.id.mainMenuInfo) {
            startDialogInfo();
            return true;
        }
        if (id == R.id.mainMenuExit) {
            startDialogExit();
            return true;
        }
        if (id == R.id.mainMenuGive) {
            startDialogGive();
            return true;
        }
        if (id == R.id.mainMenuMoney) {
            startDialogMoney();
            return true;
        }
        if (id == R.id.mainMenuSet) {
            Intent setIntent = new Intent(this,SetActivity.class);
            startActivity(setIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //-----------------------按键监听部分--------------------------------
    class PlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // play decides the direction of the toggle, and the bar text reports the new state.
            if(play){
                stopPlay();
                snackbar("已关闭驱蚊程序");
            }else{
                startPlay();
                snackbar("已开启驱蚊程序");
            }

        }
    }
    class SetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent setIntent = new Intent(MainActivity.this,SetActivity.class);
            startActivity(setIntent);
        }
    }
    class ModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startDialogMode();
        }
    }
    class LevelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startDialogLevel();
        }
    }
    class TimingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startDialogTiming();
        }
    }
    class GiveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startDialogGive();
        }
    }
    //---------------------AlertDialog部分-----------------------
    public static class DialogFAQ extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.logo5);
            builder.setTitle("原理说明");
            builder.setMessage("方案1:\n依据动物学家长期研究发现，母蚊在交配后一个星期内需要补充营养才能顺利排卵生产，这就意味着母蚊只有怀孕后才会叮人吸血。在此期间母蚊不能再与公蚊交配，否则会影响生产，甚至有生命之忧。此时母蚊便会竭力回避雌蚊。有些超音声波驱蚊器便会模拟各种雄蚊翅膀抖动的声波。吸血的雌蚊听到上述声波，便会立即逃走，从而达到驱除蚊虫的效果。\n\n方案2:\n通过模拟发出蝙蝠超音波频段，蝙蝠是蚊子的天敌，一般认为，蚊子能够识别并躲避蝙蝠发出的超声波。");
            builder.setPositiveButton("确定", new FaqOkListener());
            builder.setNegativeButton("不再提示", new FaqNeverListener());
            return builder.create();
        }
        /**
         * The first button only closes the dialog, so the FAQ shows again on the next launch.
         */
        class FaqOkListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }
        /**
         * Storing first as false stops the FAQ at later launches. The running session is
         * unaffected.
         */
        class FaqNeverListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
                MainActivity activity=(MainActivity)getActivity();
                activity.e.putBoolean("first", false);
                activity.e.commit();
            }
        }
    }
    public static class DialogInfo extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Index 0 is empty so levels 1..3 index the array directly; for example, level 3 gives
            // "弱". stats[1] is used only while play is true.
            String[] items = {"","强","中","弱"};
            String[] stats={"未启用","已启用"};
            String str="";
            String stateString=stats[0];
            MainActivity activity=(MainActivity)getActivity();
            if(activity.play)stateString=stats[1];
            // Remaining seconds are split into minutes and seconds; for example, 1799 shows as
            // "29分59秒". A value of 0 shows "关闭".
            if(activity.timing==0){
                str="关闭";
            }else{
                str=str+activity.timing/60+"分";
                str=str+activity.timing%60+"秒";
            }
            builder.setMessage("启用状态:"+stateString+
                    "\n强度等级:"+items[activity.level]+
                    "\n驱蚊模式:方案"+activity.mode+
                    "\n定时关闭:"+str+
                    "\n\n手机机型:"+ Build.MODEL+
                    "\n当前版本:v"+getAppVersion(getContext()));
            return builder.create();
        }
    }
    public static class DialogExit extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.logo6);
            builder.setTitle("退出软件");
            builder.setMessage("可放至后台继续驱蚊\n"+"是否继续退出神奇蚊香?");
            builder.setPositiveButton("确定", new ExitOkListener());
            builder.setNegativeButton("取消", new ExitCancelListener());
            return builder.create();
        }
        class ExitOkListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Ending the process also stops the sound and the countdown thread, but not the
                // notification, so it is cancelled first.
                ((MainActivity)getActivity()).manager.cancel(226);
                System.exit(0);
            }
        }
        class ExitCancelListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }
    }
    public static class DialogMode extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] items = {"方案1","方案2"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.logo4);
            builder.setTitle("驱蚊模式");
            builder.setCancelable(true);
            // The checked row is mode minus one, so mode 2 opens with the second row selected.
            builder.setSingleChoiceItems(items, ((MainActivity)getActivity()).mode-1, new ModeChoiceListener());
            builder.setPositiveButton("确定", new ModeOkListener());
            return builder.create();
        }
        class ModeChoiceListener implements DialogInterface.OnClickListener {
            /**
             * The choice is applied as soon as a row is tapped: row 0 becomes mode 1 and row 1
             * becomes mode 2, and the value is persisted straight away.
             */
            public void onClick(DialogInterface dialog, int which) {
                MainActivity activity=(MainActivity)getActivity();
                activity.mode=which+1;
                if(activity.play){
                    //若设置模式前为驱蚊中
                    activity.stopPlay();
                    activity.startPlay();
                }
                activity.e.putInt("mode",activity.mode);
                activity.e.commit();
            }
        }
        class ModeOkListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
                MainActivity activity=(MainActivity)getActivity();
                // OK only reports the result; the mode was already applied and saved when the row
                // was tapped.
                activity.snackbar("模式已切换到 方案"+activity.mode);
            }
        }
    }
    public static class DialogLevel extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Rows run from strongest to weakest, so the row index plus one is the level: row 0 is
            // level 1, which gives a gain of 1.0.
            String[] items = {"强 (适用户外)","中 (适用室内)","弱 (标准驱蚊)"};
            String[] items2 = {"强","中","弱"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.logo9);
            builder.setTitle("强度设置");
            builder.setCancelable(true);
            builder.setSingleChoiceItems(items, ((MainActivity)getActivity()).level-1, new LevelChoiceListener());
            builder.setPositiveButton("确定", new LevelOkListener(items2));
            return builder.create();
        }
        class LevelChoiceListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity activity=(MainActivity)getActivity();
                // For example, row 2 gives level 3 and a gain of 0.2. If sound is playing, it
                // restarts with that gain.
                activity.level=which+1;
                if(activity.level==3)activity.volume=0.2f;
                if(activity.level==2)activity.volume=0.5f;
                if(activity.level==1)activity.volume=1f;
                if(activity.play){
                    //若设置强度前为驱蚊中
                    activity.stopPlay();
                    activity.startPlay();
                }
                activity.e.putInt("level",activity.level);
                activity.e.commit();
            }
        }
        class LevelOkListener implements DialogInterface.OnClickListener {
            String[] items;
            LevelOkListener(String[] items){
                this.items=items;
            }
            public void onClick(DialogInterface dialog, int whichButton) {
                MainActivity activity=(MainActivity)getActivity();
                // items2 has no empty first slot, so level minus one picks the short label; level
                // 2 gives "中".
                activity.snackbar("强度已切换到 "+items[activity.level-1]);
            }
        }
    }
    public static class DialogTiming extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] items = {"关闭","5分钟","30分钟","1小时"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.logo3);
            builder.setTitle("定时关闭");
            builder.setCancelable(true);
            // The checked row comes from time, which maps row positions to countdown lengths.
            builder.setSingleChoiceItems(items, ((MainActivity)getActivity()).time, new TimingChoiceListener());
            builder.setPositiveButton("确定", new TimingOkListener());
            return builder.create();
        }
        class TimingChoiceListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity activity=(MainActivity)getActivity();
                // Takes the same lock as TimerRunnable, startPlay and stopPlay, so the timer
                // thread never sees a half-written countdown.
                synchronized(activity){
                    // Row index to seconds: 0 switches the countdown off, 1 is 300 (5 minutes), 2
                    // is 1800 and 3 is 3600. A new choice replaces any countdown still running.
                    activity.time=which;
                    if(activity.time==0)activity.timing=0;
                    if(activity.time==1)activity.timing=300;
                    if(activity.time==2)activity.timing=1800;
                    if(activity.time==3)activity.timing=3600;
                    activity.time=0;
                }
            }
        }
        class TimingOkListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
                MainActivity activity=(MainActivity)getActivity();
                // Nothing is shown when the countdown is off. For 1800 the bar reads
                // "将在30分0秒后关闭驱蚊程序".
                if(activity.timing>0) activity.snackbar("将在"+activity.timing/60+"分"+activity.timing%60+"秒后关闭驱蚊程序");
            }
        }
    }
    public static class DialogGive extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.logo7);
            builder.setTitle("捐赠支持");
            builder.setMessage("感谢你使用神奇蚊香，该软件完全免费，如果你觉得这款应用帮助到了你，希望屏幕前的你也可以对这款应用进行捐赠，这样我花费的一些时间可以得到回报。");
            builder.setPositiveButton("支持", new GiveOkListener());
            builder.setNegativeButton("取消", new GiveCancelListener());
            return builder.create();
        }
        class GiveOkListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
                ((MainActivity)getActivity()).startDialogGive2();
            }
        }
        class GiveCancelListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }
    }
    public static class DialogGive2 extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Rows are handled by position: 0 opens the payment page through startAlipay, 1 saves
            // an image and opens a messaging app's scanner, and 2 opens a chat link.
            String[] items = {"支付宝(推荐)","微信","QQ"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, new GiveItemListener());
            return builder.create();
        }
        class GiveItemListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
                MainActivity activity=(MainActivity)getActivity();
                if(whichButton==0){
                    // startAlipay puts this code into URL_FORMAT and launches the result; a
                    // missing app shows a failure bar there.
                    activity.startAlipay(activity,"YOUR_ALIPAY_QR_CODE");
                }
                if (whichButton == 1) {
                    //Android中Bitmap类图的读取和保存
                    Bitmap screenBmp = BitmapFactory.decodeResource(getResources(), R.drawable.wechatpay);
                    activity.saveImage("wechatpay", screenBmp);
                    try {
                        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed. Throwing here sends that case to the same failure bar as a
                        // launch error.
                        if (intent == null) throw new ActivityNotFoundException();//未安装微信
                        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                        startActivity(intent);
                        activity.toast("打开扫一扫从相册选取二维码");
                    } catch (ActivityNotFoundException  e) {
                        e.printStackTrace();
                        activity.snackbar("启动失败，请检查是否安装微信");
                    }
                }
                if(whichButton==2){
                    try {
                        // The chat link opens through ACTION_VIEW. Any exception, including having
                        // no app to handle the scheme, is logged and shown as a failure bar.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception  e) {
                        e.printStackTrace();
                        activity.snackbar("启动失败，请检查是否安装QQ");
                    }
                }
            }
        }
    }
    public static class DialogMoney extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.logo7);
            builder.setTitle("支付宝红包");
            builder.setMessage("作者强行塞给你一个支付宝红包\n以上红包为无门槛现金红包，可用于超市、吃饭、乘车、购物等等的抵扣\n注意:红包存在有效期，请及时使用\n\n互助互利，感谢你的支持");
            builder.setPositiveButton("领取红包", new MoneyOkListener());
            builder.setNegativeButton("残忍拒绝", new MoneyCancelListener());
            return builder.create();
        }
        class MoneyOkListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
                //Android中Bitmap类图的读取和保存
                Bitmap screenBmp = BitmapFactory.decodeResource(getResources(), R.drawable.lucky);
                MainActivity activity=(MainActivity)getActivity();
                activity.saveImage("lucky", screenBmp);
                try{
                    // This is a plain-scheme view intent rather than the intent: URI form used by
                    // startIntentUrl. Any failure to start it shows the bar.
                    Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                    activity.toast("打开扫一扫从相册选取二维码");
                }catch (Exception e){
                    activity.snackbar("启动失败，请检查是否安装支付宝");
                }
            }
        }
        class MoneyCancelListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }
    }
    public static class DialogAudio extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.logo8);
            builder.setTitle("播放模式");
            builder.setMessage("检测到你插入耳机，是否转换为扬声器播放?");
            builder.setPositiveButton("确定", new AudioOkListener());
            builder.setNegativeButton("取消", new AudioCancelListener());
            return builder.create();
        }
        class AudioOkListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
                MainActivity activity=(MainActivity)getActivity();
                // Sends audio to the loudspeaker by turning the speakerphone on and switching the
                // audio mode to in-communication. The volume keys are pointed at the music stream.
                activity.audioManager.setMicrophoneMute(false);
                activity.audioManager.setSpeakerphoneOn(true);
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);//扬声器播放
                activity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
        class AudioCancelListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }
    }
    //-----------------定时关闭计时线程-------------------
    class TimerRunnable implements Runnable{
        @Override
        public void run(){
            // The loop has no exit condition of its own. It ends only when onDestroy interrupts
            // the sleep or when the countdown ends the process.
            while(true){
                // The timer counts down only while playing, so stopping pauses the countdown and
                // starting again resumes it.
                // The UI thread changes these fields and the builder too, so both sides hold the
                // activity's lock.
                synchronized(MainActivity.this){
                    // The countdown only runs while playing. For example, timing 300 becomes 299
                    // and the notification reads "将在4分59秒后关闭".
                    if(timing>0&&play){
                        timing--;
                        builder.setContentText("将在"+timing/60+"分"+timing%60+"秒后关闭");
                        if(notif) manager.notify(226,builder.build());
                    }
                    // This is checked after the decrement, so a tick that starts at 2 lowers
                    // timing to 1 and ends the process in the same pass.
                    if(timing==1 && play){
                        manager.cancel(226);
                        System.exit(0);
                    }
                }
                try{
                    // The sleep happens outside the synchronized block, so the UI thread can take
                    // the lock during the one-second wait.
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    // onDestroy interrupts the thread to end it.
                    return;
                }
            }
        }
    }
    //-----------------Android中Bitmap类图的读取和保存-------------------
    public String saveImage(String fileName, Bitmap bmp) {
        // The target is DCIM/Camera on external storage, created with any missing parents.
        File appDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // ".jpg" is appended to the name, so saving the same name again overwrites the earlier
        // file.
        fileName=fileName+".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Written at JPEG quality 100. The stream is flushed and closed before the gallery
            // steps below read the file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null if the write fails, and the gallery steps are skipped. The shown
            // callers ignore the return value.
            return null;
        }
        //其次把文件插入到系统图库
        try {
            // insertImage adds a copy to the media store. If it fails the error is only logged,
            // and the scan broadcast below still runs.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //最后通知图库更新
        Uri uri = Uri.fromFile(file);
        // The media scanner broadcast makes the saved file itself show up in gallery apps.
        sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                uri));
        return file.getAbsolutePath();
    }
    //-------------------获取版本号-------------------------
    public static String getAppVersion(Context context) {
        // Starts empty, so a failed lookup returns "". A null versionName would be appended as the
        // text "null".
        String version = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = version + pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }
    //---------------Alipay----------------------
    private static final String URL_FORMAT = "intent://platformapi/startapp?saId=10000007&" +
            "clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2F{urlCode}" +
            "%3F_s%3Dweb-other&_t=1472443966571#Intent;" +
            "scheme=alipayqr;package=com.eg.android.AlipayGphone;end";

    /**
     * 跳转支付宝付款码界面
     *
     * @param activity 启动支付宝的Activity
     * @param urlCode  支付页面二维码后对应的字段
     * @return 是否成功
     */
    public boolean startAlipay(Activity activity, String urlCode) {
        // String.replace replaces every literal occurrence of the placeholder, so the code string
        // is inserted as is, with no URL encoding.
        return startIntentUrl(activity, URL_FORMAT.replace("{urlCode}", urlCode));
    }

    /**
     * 启动传入的intent
     *
     * @param intentFullUrl 页面给出的intentFullUrl
     * @return 是否成功
     */
    public boolean startIntentUrl(Activity activity, String intentFullUrl) {
        Intent intent;
        try {
            // URI_INTENT_SCHEME parses the intent: form, including its package and scheme. A
            // syntax error is only logged and the method returns false; a missing target app also
            // shows a bar.
            intent = Intent.parseUri(intentFullUrl, Intent.URI_INTENT_SCHEME);
            activity.startActivity(intent);
            return true;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            snackbar("启动失败，请检查是否安装支付宝");

        }
        return false;
    }
    //-------------------退出时提示---------------------------------------
    @Override
    public void onBackPressed() {
        // Back opens the exit confirmation instead of finishing the activity, so sound and the
        // timer keep running unless the user confirms.
        startDialogExit();
    }
}
