package com.galnevo.traceit;

import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.widget.ToggleButton;

import com.galnevo.traceitdemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTogglesCheckedAndDrawerToggle() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(((ToggleButton) activity.findViewById(R.id.showSkeleton)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.tbShowSkeleton)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.showPoints)).isChecked());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
