/*
 * Shows a settings screen with three on/off options, stored as booleans in the private "setting"
 * preferences, plus rows that open a license dialog, an about dialog and a share sheet. onCreate
 * loads each flag into a Boolean field, mirrors it onto its Switch and wires the listeners. Each
 * option's row and its switch both call the same toggle method. A toggle flips the field, pushes
 * it to the switch and commits it through one shared editor. Only the notification option then
 * offers a restart through a snackbar, whose action ends the process.
 */
package com.prirarel.wx;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.widget.snackbar.SnackBar;

public class SetActivity extends Activity {
	/**
	 * The preferences and the editor e are created once in onCreate and shared by every toggle, so
	 * all writes go through the same editor.
	 */
	private SharedPreferences userSetting;
	private SharedPreferences.Editor e;
	private LinearLayout aboutb;
	private LinearLayout shareb;
	private Switch switch1;
	private Switch switch2;
	private Switch switch3;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private LinearLayout linear4;
	/**
	 * Current value of each option, used to set both the switches and the stored preferences; the
	 * toggles unbox these fields, so they must not run before onCreate assigns them.
	 */
	private Boolean notif;
	private Boolean textSet1;
	private Boolean textSet2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {ADRTLogCatReader.onContext(this,"com.tmgp.sgame.yagamitaichi");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		userSetting = getSharedPreferences("setting", MODE_PRIVATE);
		e = userSetting.edit();
		// Missing keys read as true, so on a first launch all three switches start checked.
		textSet1 = new Boolean(userSetting.getBoolean("textSet1", true));
		textSet2 = new Boolean(userSetting.getBoolean("textSet2", true));
		notif = new Boolean(userSetting.getBoolean("notif", true));
		e.commit();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		shareb = (LinearLayout) findViewById(R.id.settingLinearLayout5);
		aboutb = (LinearLayout) findViewById(R.id.settingLinearLayout6);
		switch1 = (Switch) findViewById(R.id.settingSwitch1);
		switch2 = (Switch) findViewById(R.id.settingSwitch2);
		switch3 = (Switch) findViewById(R.id.settingSwitch3);
		linear1 = (LinearLayout) findViewById(R.id.settingLinearLayout1);
		linear2 = (LinearLayout) findViewById(R.id.settingLinearLayout2);
		linear3 = (LinearLayout) findViewById(R.id.settingLinearLayout3);
		linear4 = (LinearLayout) findViewById(R.id.settingLinearLayout4);
		switch1.setChecked(notif);
		switch2.setChecked(textSet1);
		switch3.setChecked(textSet2);
		// Tapping a Switch flips its own checked state before its click listener runs. The toggle
		// then flips the field from the old value to that same new value, so setChecked agrees
		// with the switch. Tapping a row leaves the switch untouched, so setChecked is what moves
		// it.
		linear1.setOnClickListener(new NotifToggleListener());
		linear2.setOnClickListener(new TextSet1ToggleListener());
		linear3.setOnClickListener(new TextSet2ToggleListener());
		// linear4 opens the license dialog; shareb and aboutb below open the share sheet and the
		// about dialog.
		linear4.setOnClickListener(new OpenDialogListener());
		switch1.setOnClickListener(new NotifSwitchListener());
		switch2.setOnClickListener(new TextSet1SwitchListener());
		switch3.setOnClickListener(new TextSet2SwitchListener());
		shareb.setOnClickListener(new ShareListener());
		aboutb.setOnClickListener(new AboutListener());
	}

	class NotifToggleListener implements View.OnClickListener {
		public void onClick(View view) {
			toggleNotif();
		}

	}
	class TextSet1ToggleListener implements View.OnClickListener {
		public void onClick(View view) {
			toggleTextSet1();
		}

	}
	class TextSet2ToggleListener implements View.OnClickListener {
		public void onClick(View view) {
			toggleTextSet2();
		}

	}
	class OpenDialogListener implements View.OnClickListener {
		public void onClick(View view) {
			startDialogOpen();
		}

	}
	class NotifSwitchListener implements View.OnClickListener {
		public void onClick(View view) {
			toggleNotif();
		}

	}
	class TextSet1SwitchListener implements View.OnClickListener {
		public void onClick(View view) {
			toggleTextSet1();
		}

	}
	class TextSet2SwitchListener implements View.OnClickListener {
		public void onClick(View view) {
			toggleTextSet2();
		}

	}
	class ShareListener implements View.OnClickListener {
		public void onClick(View view) {
			// Sends fixed plain text with ACTION_SEND, so any app that accepts text can receive
			// it.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT,"一款根据生物学以及物理学原理模仿昆虫声波或者蚊虫共振声驱赶蚊子的软件。点击下载:https://www.coolapk.com/apk/com.prirarel.wx");
			startActivity(intent);
		}

	}
	class AboutListener implements View.OnClickListener {
		public void onClick(View view) {
			startDialogAbout();
		}

	}

	/**
	 * Static, with a public no-argument constructor, so the framework can recreate the fragment
	 * after a configuration change.
	 */
	public static class DialogAbout extends DialogFragment {
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder
				.setIcon(R.drawable.logo5)
				.setTitle("关于软件")
				.setMessage("一款根据生物学以及物理学原理模仿昆虫声波或者蚊虫共振声波驱赶蚊子的软件。\n请打开手机的媒体音量否则无效\n请打开自启动避免后台杀死程序\n安全无毒 科学驱蚊\n\nMade by Sample Dev.")
				.setPositiveButton("确定", new OkListener());
			return builder.create();
		}

		public DialogAbout() {
		}

		/**
		 * Empty handler; the dialog still closes on this button because AlertDialog dismisses
		 * itself when any button is pressed.
		 */
		class OkListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		}

	}

	public void startDialogAbout() {
		DialogFragment newFragment = new DialogAbout();
		// Uses the same tag, "mydialog", as the license dialog.
		newFragment.show(getFragmentManager(), "mydialog");
	}

	public static class DialogOpen extends DialogFragment {
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder
				.setTitle("开放源代码许可")
				.setMessage("·SnackBar"+"\n"
							+"https://github.com/example-dev/SnackBar" +"\n\n"
							+"Copyright 2016 Example Author"+"\n"
							+"Licensed under the Apache License, Version 2.0 (the License)"+"\n\n")
				.setPositiveButton("确定", new OkListener())
				.setNeutralButton("跳转", new LinkListener());
			return builder.create();
		}

		public DialogOpen() {
		}

		class OkListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		}

		class LinkListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the project page in whatever app handles the URL, through the fragment's
				// own startActivity.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev/SnackBar"));
				startActivity(intent);
				}

		}

	}

	public void startDialogOpen() {
		DialogFragment newFragment = new DialogOpen();
		newFragment.show(getFragmentManager(), "mydialog");
	}

	public void toggleNotif() {
		// Unboxes the field, which is non-null once onCreate has run.
		if (notif) {
			notif = new Boolean(false);
		} else {
			notif = new Boolean(true);
		}
		switch1.setChecked(notif);
		e.putBoolean("notif", notif);
		// commit writes to storage before returning, so the new value is saved before the
		// snackbar's restart can end the process.
		e.commit();
		SnackBar snackBar = new SnackBar(this);
		// Only this option shows a restart prompt; the two text options show no snackbar.
		snackBar.makeText("该选项重启软件后生效", SnackBar.LENGTH_SHORT()).setAction("立即重启", new RestartListener()).show();
	}
	public void toggleTextSet1() {
		if (textSet1) {
			textSet1 = new Boolean(false);
		} else {
			textSet1 = new Boolean(true);
		}
		switch2.setChecked(textSet1);
		e.putBoolean("textSet1", textSet1);
		e.commit();
	}
	public void toggleTextSet2() {
		if (textSet2) {
			textSet2 = new Boolean(false);
		} else {
			textSet2 = new Boolean(true);
		}
		switch3.setChecked(textSet2);
		e.putBoolean("textSet2", textSet2);
		e.commit();
	}
	// Ends the process so the changed setting is applied on the next launch
	class RestartListener implements View.OnClickListener {
		public void onClick(View v) {
			// An ongoing notification outlives the process, so it is cancelled before the exit.
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(226);
			// The process is ended, not relaunched; the user has to open the app again.
			System.exit(0);
		}

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home arrow enabled in onCreate closes this screen and returns to the previous
			// one.
			case android.R.id.home:
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
