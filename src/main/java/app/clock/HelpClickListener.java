/*
 * A click handler that opens the WidgetHelp screen, started from the ActivityHelp instance it is
 * given.
 */
package app.clock;

import android.content.Intent;
import android.view.View;

import com.velnelin.analogclock_7mobile.ActivityHelp;
import com.velnelin.analogclock7mobilepro.WidgetHelp;

public final class HelpClickListener implements View.OnClickListener {
    public final ActivityHelp activity;

    public HelpClickListener(ActivityHelp activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, WidgetHelp.class));
    }
}
