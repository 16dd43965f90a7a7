package app.clock;

import android.preference.Preference;

import com.velnelin.analogclock_7mobile.PreferenceActivityMy;

/**
 * Rebuilds the placed widgets and the widget preview at a newly chosen size.
 */
public final class WidgetSizeChangeListener implements Preference.OnPreferenceChangeListener {
    public final PreferenceActivityMy activity;

    public WidgetSizeChangeListener(PreferenceActivityMy activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The preference stores the value only after this returns, so it is written here first
        // for the rebuild to read it.
        WidgetUtils.getPrefs(activity).edit().putString(preference.getKey(), (String) newValue).commit();
        WidgetUtils.updateWidgets(activity, 0);
        return true;
    }
}
