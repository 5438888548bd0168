/*
 * Hosts the control screen: on a fresh start it places a devicecontrolfragment, given position 0,
 * as the whole content view.
 */
package com.dd.androreboot;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher activity: shows devicecontrolfragment, which reads the int "position" from its
 * arguments.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment, and replacing it
        // again would discard that fragment and its state.
        if (savedInstanceState == null) {
            devicecontrolfragment fragment = new devicecontrolfragment();
            Bundle args = new Bundle();
            args.putInt("position", 0);
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
