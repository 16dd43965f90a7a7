/*
 * Shows the help screen and sends clicks on its widget-help item to HelpClickListener, which is
 * given this activity.
 */
package com.velnelin.analogclock_7mobile;

import android.app.Activity;
import android.os.Bundle;

import app.clock.HelpClickListener;

public class ActivityHelp extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        findViewById(R.id.widget_help).setOnClickListener(new HelpClickListener(this));
    }
}
