package app.clock;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.velnelin.analogclock_7mobile.R;
import com.velnelin.analogclock_7mobile.SetNightMode;

/**
 * kind 0 is night mode, 1 random position, 2 the brightness switch, and anything else the box that
 * turns the device admin on or off.
 */
public final class NightModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SetNightMode activity;
    public final int kind;

    public NightModeCheckListener(SetNightMode activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ClockSettings settings = activity.clock.settings;
        switch (kind) {
            case 0:
                settings.nightMode = isChecked;
                activity.findViewById(R.id.iv_back).setAlpha(isChecked ? 0.0f : 1.0f);
                activity.reloadNightMode();
                break;
            case 1:
                settings.randomPosition = isChecked;
                break;
            case 2:
                settings.isBrightnessAod = isChecked;
                activity.findViewById(R.id.brightness_aod).setEnabled(isChecked);
                activity.applyBrightness();
                break;
            default:
                // With the admin off, OK asks for it; with it on, OK opens the security settings
                // where it is turned off.
                boolean isActive = SetNightMode.isAdminActive(activity);
                new AlertDialog.Builder(activity)
                        .setMessage(isActive ? R.string.auto_block_off_message : R.string.auto_block_on_message)
                        .setPositiveButton(android.R.string.ok,
                                isActive ? new DialogClickListener(2, activity) : new DialogClickListener(1, this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
        }
    }
}
