/*
 * Maps three switches to their effects through kind, casting the activity to the type each case
 * needs. Cases 0 and 1 write into ClockActivity's clock settings. The default case stores the
 * topmost switch state after checking overlay permission.
 */
package app.clock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.velnelin.analogclock_7mobile.R;
import com.velnelin.analogclock_7mobile.ServiceTopmost;
import com.velnelin.analogclock_7mobile.SetTopmost;

/**
 * One listener for several switches, chosen by kind: 0 is the second hand, 1 is ttsDoubleTap, and
 * any other value is the topmost switch.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final Activity activity;

    public CheckedChangeHandler(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The activity must match the kind: ClockActivity for 0 and 1, SetTopmost otherwise, or
        // the cast throws ClassCastException.
        switch (kind) {
            case 0:
                ClockActivity act = (ClockActivity) activity;
                // The second-hand change is wrapped in updateBackground/fadeOutBackground, while case 1
                // only sets the field.
                act.updateBackground();
                act.clock.settings.showSecondHand = isChecked;
                act.fadeOutBackground();
                break;

            case 1:
                ((ClockActivity) activity).clock.settings.ttsDoubleTap = isChecked;
                break;

            default:
                // LOLLIPOP_MR1 is API 22, so this check runs only when enabling on API 23 or
                // later. Disabling skips it and always saves false.
                if (isChecked && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    SetTopmost setTopmost = (SetTopmost) activity;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(setTopmost)) {
                        // Without overlay permission the switch is reverted and the system
                        // permission screen opens with request code 1. The break skips saving, so
                        // topmost_on keeps its old value.
                        compoundButton.setChecked(false);
                        try {
                            setTopmost.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + setTopmost.getPackageName())), 1);
                        } catch (ActivityNotFoundException e) {
                            // Devices without that settings screen get a toast instead.
                            Toast.makeText(setTopmost, R.string.not_supported, Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                }
                SetTopmost setTopmost = (SetTopmost) activity;
                // The state is saved before startIfEnabled runs. Both size controls are then
                // enabled only while the switch stays checked.
                WidgetUtils.getPrefs(setTopmost).edit().putBoolean("topmost_on", isChecked).apply();
                ServiceTopmost.startIfEnabled(setTopmost);
                setTopmost.sizeControl.setEnabled(setTopmost.topmostSwitch.isChecked());
                setTopmost.findViewById(R.id.tv_size).setEnabled(setTopmost.topmostSwitch.isChecked());
        }
    }

}
