/*
 * Stand-in for the SnackBar message bar library, which no package registry serves: only the
 * members that this app calls. It shows layout snackbar_layout at the bottom of the activity with
 * the message, and the action button only when an action is set; a tap on the action runs its
 * listener and hides the bar, and the bar is removed after its duration. A new bar replaces the
 * one shown.
 */
package com.widget.snackbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SnackBar {

    private final Activity activity;
    private final View bar;
    private int duration;

    public SnackBar(Activity activity) {
        this.activity = activity;
        bar = activity.getLayoutInflater().inflate(R.layout.snackbar_layout, null);
    }

    /** The short duration, in milliseconds. */
    public static int LENGTH_SHORT() {
        return 2000;
    }

    public SnackBar makeText(String message, int duration) {
        ((TextView) bar.findViewById(R.id.snackbar_message)).setText(message);
        this.duration = duration;
        return this;
    }

    public SnackBar setAction(String action, View.OnClickListener listener) {
        Button button = (Button) bar.findViewById(R.id.snackbar_button);
        button.setText(action);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new ActionListener(listener));
        return this;
    }

    public void show() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View shown = content.findViewWithTag(SnackBar.class);
        if (shown != null) content.removeView(shown);
        bar.setTag(SnackBar.class);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(new Hide(), duration);
    }

    class Hide implements Runnable {
        public void run() {
            ViewGroup parent = (ViewGroup) bar.getParent();
            if (parent != null) parent.removeView(bar);
        }
    }

    class ActionListener implements View.OnClickListener {
        private final View.OnClickListener listener;

        ActionListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public void onClick(View v) {
            new Hide().run();
            listener.onClick(v);
        }
    }
}
