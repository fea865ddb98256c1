// Stand-in for the translation web service client (com.mannan.translateapi). No network: the
// "translation" is the text marked with the target code, answered later on the main thread.
package com.mannan.translateapi;

import android.os.Handler;
import android.os.Looper;

public class TranslateAPI {

    public interface TranslateListener {
        void onSuccess(String translatedText);

        void onFailure(String ErrorText);
    }

    private TranslateListener listener;

    public TranslateAPI(String from, final String to, final String text) {
        // Posted, so a listener set right after construction still gets the answer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (text == null || text.trim().length() == 0) {
                    listener.onFailure("empty text");
                } else {
                    // A text translated before loses its old mark: "[fr] hi" into en is "[en] hi".
                    listener.onSuccess("[" + to + "] " + text.replaceFirst("^\\[[^\\]]*\\] ", ""));
                }
            }
        });
    }

    public void setTranslateListener(TranslateListener listener) {
        this.listener = listener;
    }
}
