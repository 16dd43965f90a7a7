/*
 * Handles dialog button clicks, with kind choosing both the action and the type of target. Kind 0
 * applies a picked colour, kind 1 requests device admin rights, and any other kind opens security
 * settings. which is never read, so every button of a dialog does the same thing.
 */
package app.clock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.velnelin.analogclock_7mobile.BroadcastReceiverDeviceAdmin;
import com.velnelin.analogclock_7mobile.R;
import com.velnelin.analogclock_7mobile.SetColor;
import com.velnelin.analogclock_7mobile.SetNightMode;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                ColorPickerDialog pickerDialog = (ColorPickerDialog) target;
                // getActivity returns null when the dialog is detached, and then nothing happens.
                // The activity must also be a SetColor for the later cast.
                ColorPickerListener listener = (ColorPickerListener) pickerDialog.getActivity();

                if (listener != null) {
                    int viewId = pickerDialog.m_requestCode;
                    int color = pickerDialog.currentColor();
                    SetColor setColor = (SetColor) listener;
                    setColor.updateBackground();
                    // Only the color_1 request code stores the colour. Other ids still reapply the
                    // filter and fade out the background.
                    if (viewId == R.id.color_1) {
                        setColor.clock.settings.color = color;
                    }
                    setColor.applyColorFilter();
                    setColor.fadeOutBackground();
                }
                break;

            case 1:
                Activity activity = ((NightModeCheckListener) target).activity;
                // Asks the user to activate BroadcastReceiverDeviceAdmin as a device
                // administrator; the result arrives with request code 1.
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(activity, BroadcastReceiverDeviceAdmin.class));
                activity.startActivityForResult(intent, 1);
                break;

            default:
                ((SetNightMode) target).startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));

        }
    }

}
