package speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;

import java.util.Calendar;

import app.clock.ClockSettings;
import app.clock.TtsInitListener;

/**
 * Speaks the time. The engine is created on the first request; a request made before it is ready
 * stays pending until TtsInitListener reports success.
 */
public abstract class Speaker {
    public static TextToSpeech tts;
    public static boolean ready;
    public static boolean pending;
    /**
     * The minute, counted from the epoch, of the last announcement by interval.
     */
    public static long lastAnnouncedMinute = -1;

    public static void speak(Context context) {
        Context appContext = context.getApplicationContext();
        if (tts == null) {
            pending = true;
            tts = new TextToSpeech(appContext, new TtsInitListener(appContext));
        } else if (!ready) {
            pending = true;
        } else {
            pending = false;
            String time = DateFormat.getTimeFormat(appContext).format(Calendar.getInstance().getTime());
            tts.speak(time, TextToSpeech.QUEUE_FLUSH, null, "time");
        }
    }

    public static void configure(Context context) {
        tts.setLanguage(context.getResources().getConfiguration().getLocales().get(0));
    }

    /**
     * Speaks once in each minute whose number is a multiple of ttsInterval; 0 is off.
     */
    public static void announceInterval(Context context, ClockSettings settings) {
        if (settings.ttsInterval > 0) {
            Calendar calendar = Calendar.getInstance();
            long minute = calendar.getTimeInMillis() / 60000;
            if (calendar.get(Calendar.MINUTE) % settings.ttsInterval == 0 && minute != lastAnnouncedMinute) {
                lastAnnouncedMinute = minute;
                speak(context);
            }
        }
    }
}
