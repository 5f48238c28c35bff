package com.prirarel.wx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Switch;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void startsWithSwitchesShowingStoredSettings() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("setting", 0).edit().putBoolean("textSet1", false).commit();
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        assertTrue(((Switch) activity.findViewById(R.id.settingSwitch1)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.settingSwitch2)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.settingSwitch3)).isChecked());
    }
}
