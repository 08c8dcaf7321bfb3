package com.ralrevel.dating;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void inflates() {
        Application app = RuntimeEnvironment.getApplication();
        TextView v = (TextView) LayoutInflater.from(app).inflate(R.layout.probe, null);
        assertEquals("Dating", v.getText().toString());
    }
}
