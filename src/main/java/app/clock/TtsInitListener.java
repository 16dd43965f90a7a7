package app.clock;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final Context context;

    public TtsInitListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onInit(int status) {
        // On any other status, ready stays unset and a pending request is not spoken here.
        if (status == TextToSpeech.SUCCESS) {
            speech.Speaker.ready = true;
            speech.Speaker.configure(this.context);
            if (speech.Speaker.pending) {
                speech.Speaker.speak(this.context);
            }
        }
    }
}
