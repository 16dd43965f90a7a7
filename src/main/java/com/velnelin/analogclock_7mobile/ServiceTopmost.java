/*
 * Runs the floating clock as a service that places a ViewClock in an overlay window.
 * startIfEnabled reads the topmost_on preference to start or stop it; onCreate goes foreground
 * with a notification, sizes and positions the window from ClockSettings, attaches drag, gesture
 * and broadcast handling, and posts the first tick; onDestroy undoes those steps and saves the
 * window position. The static isRunning flag, set in onCreate and cleared in onDestroy, keeps
 * startIfEnabled from starting it while it runs. Preference edits arrive through
 * onSharedPreferenceChanged, which either resizes the window or reloads the clock's settings.
 */
package com.velnelin.analogclock_7mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.WindowManager;

import tasks.ClockTickRunnable;

import service.ForegroundServiceHelper;

import app.clock.ClockFaceRenderer;
import app.clock.ClockSettings;
import app.clock.CompatHelper;
import app.clock.DragTouchListener;
import app.clock.TopmostDoubleTapListener;
import app.clock.TopmostGestureListener;

import com.velnelin.analogclock7mobilepro.ViewClock;

import receiver.ConfigChangeReceiver;

public class ServiceTopmost extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static boolean isRunning = false;

	public WindowManager windowManager;
	public ViewClock clockView;
	public WindowManager.LayoutParams layoutParams;

	/**
	 * screenWidth and screenHeight are read once in onCreate, in pixels, and are the bounds
	 * clampToScreen keeps the window inside.
	 */
	public int screenWidth, screenHeight, touchStartX, touchStartY;
	public final Handler handler = new Handler();
	public final ConfigChangeReceiver configReceiver = new ConfigChangeReceiver(4, this);
	public final ClockTickRunnable clockTickTask = new ClockTickRunnable(15, this);
	public Notification.Builder notificationBuilder;
	public GestureDetector gestureDetector;

	public static void startIfEnabled(Context context) {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("topmost_on", false)) {
			if (!isRunning) {
				// From API 23 drawing over other apps needs a runtime grant; without it the
				// preference is switched off and nothing starts.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !Settings.canDrawOverlays(context)) {
					PreferenceManager.getDefaultSharedPreferences(context)
							.edit().putBoolean("topmost_on", false).apply();
					return;
				}
				// From API 26 the service is started as a foreground service, which onCreate
				// satisfies by calling startForeground.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					CompatHelper.startForegroundService(context, new Intent(context, ServiceTopmost.class));
				else
					context.startService(new Intent(context, ServiceTopmost.class));
			}
		} else {
			context.stopService(new Intent(context, ServiceTopmost.class));
		}
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		isRunning = true;
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		// The notification channel is created before the notification that uses it is built and
		// posted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = CompatHelper.createChannel(getString(R.string.topmost_clock));
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
			notificationBuilder = CompatHelper.createNotificationBuilder(this);
		} else
			notificationBuilder = new Notification.Builder(this);
		notificationBuilder.setContentText(getString(R.string.topmost_clock));
		// Below API 26 startForeground is never called and the service runs as a plain started
		// service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification notification = notificationBuilder.build();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
				ForegroundServiceHelper.startForeground(this, notification);
			else
				startForeground(5, notification);
		}
		// TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT from API 26; FLAG_NOT_FOCUSABLE lets
		// key input go to the app underneath.
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
						WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		screenWidth = windowManager.getDefaultDisplay().getWidth();

		ClockSettings settings = new ClockSettings();
		settings.load(this, false);
		// With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner of the screen.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = settings.topmostX;
		layoutParams.y = settings.topmostY;
		// topmostSize is in dp; for example 64 dp on a screen with density 2.0 gives a 128 px
		// square window.
		int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, settings.topmostSize, getResources().getDisplayMetrics()));
		layoutParams.width = size;
		layoutParams.height = size;
		// An x of -1 means right-aligned: on a 1080 px wide screen a 128 px window gets x = 952.
		if (layoutParams.x == -1) layoutParams.x = screenWidth - size;
		clampToScreen();

		clockView = new ViewClock(this);
		// The view gets its own ClockSettings, loaded after assignment, with size forced to 100 so
		// the clock fills its window.
		ClockSettings clockSettings = new ClockSettings();
		clockView.settings = clockSettings;
		clockView.renderer = new ClockFaceRenderer();
		clockSettings.load(this, false);
		clockSettings.size = 100;
		windowManager.addView(clockView, layoutParams);

		clockView.setOnTouchListener(new DragTouchListener(this));

		IntentFilter configFilter = new IntentFilter();
		configFilter.addAction(Intent.ACTION_SCREEN_ON);
		configFilter.addAction(Intent.ACTION_SCREEN_OFF);
		configFilter.addAction(Intent.ACTION_TIME_CHANGED);
		configFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		configFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
			CompatHelper.registerReceiverCompat(this, configReceiver, configFilter);
		else
			registerReceiver(configReceiver, configFilter);

		gestureDetector = new GestureDetector(getApplicationContext(), new TopmostGestureListener(this, 0));
		gestureDetector.setOnDoubleTapListener(new TopmostDoubleTapListener(this, 0));

		// Posting the tick task starts the clock updates; onDestroy removes it from this same
		// handler.
		handler.post(clockTickTask);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		isRunning = false;
		unregisterReceiver(configReceiver);
		handler.removeCallbacks(clockTickTask);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.unregisterOnSharedPreferenceChangeListener(this);
		// The last dragged position is written back under topmost_x and topmost_y before the view
		// is removed.
		sp.edit().putInt("topmost_x", layoutParams.x)
				.putInt("topmost_y", layoutParams.y).apply();
		if (windowManager != null && clockView != null)
			windowManager.removeView(clockView);
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// A size change only resizes and re-clamps the window. Any other key reloads settings and
		// sets drawnMinute to -1 to force a full redraw.
		if (key.equals("topmost_size")) {
			int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					sp.getInt("topmost_size", 64), getResources().getDisplayMetrics()));
			layoutParams.width = size;
			layoutParams.height = size;
			clampToScreen();
			// Changing layoutParams alone does not change an attached window; updateViewLayout
			// applies the new size and clamped position.
			windowManager.updateViewLayout(clockView, layoutParams);
		} else {
			clockView.settings.load(this, false);
			clockView.settings.size = 100;
			clockView.renderer.drawnMinute = -1;
			clockView.invalidate();
		}
	}

	/**
	 * Clamps the left and top edges to 0 first, then the right and bottom edges to the screen;
	 * e.g. x = 1000 with a 128 px window on a 1080 px screen becomes min(952, 1000) = 952. If the
	 * window is wider than the screen, the second step wins and x becomes negative.
	 */
	public final void clampToScreen() {
		layoutParams.x = Math.max(0, layoutParams.x);
		layoutParams.y = Math.max(0, layoutParams.y);
		layoutParams.x = Math.min(screenWidth - layoutParams.width, layoutParams.x);
		layoutParams.y = Math.min(screenHeight - layoutParams.height, layoutParams.y);
	}

}
