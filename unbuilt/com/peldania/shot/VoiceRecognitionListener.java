/*
 * Receives speech recognizer callbacks and passes the outcome to the activity. An error or a final
 * result ends the session through finishVoice. A non-empty first partial hypothesis is sent to
 * Flutter as voicePartial over the activity's search channel. Callbacks for speech start and end,
 * audio level, buffers, events and readiness do nothing.
 */
package com.peldania.shot;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * Forwards speech recognition results to MainActivity.
 */
public final class VoiceRecognitionListener implements RecognitionListener {

    public final MainActivity activity;

    public VoiceRecognitionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public final void onBeginningOfSpeech() {}
    @Override public final void onBufferReceived(byte[] buffer) {}
    @Override public final void onEndOfSpeech() {}

    @Override
    public final void onError(int error) {
        // Every error code ends the session with null, so finishVoice cannot tell a failure from a
        // result bundle that held no text.
        activity.finishVoice(null);
    }

    @Override public final void onEvent(int eventType, Bundle params) {}

    @Override
    public final void onPartialResults(Bundle partialResults) {
        ArrayList<String> list;
        String partial = null;
        if (partialResults != null &&
                (list = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)) != null) {
            partial = CollectionsKt.firstOrNull(list);
        }
        // A missing or empty partial is dropped and nothing is sent to Flutter.
        if (partial != null && partial.length() != 0) {
            // Any exception from the channel is caught here, so it never escapes this callback.
            try {
                MethodChannel channel = activity.searchMethodChannel;
                // When the activity has no channel, the partial is dropped without error.
                if (channel != null) {
                    channel.invokeMethod("voicePartial", partial);
                }
            } catch (Throwable ignored) {}
        }
    }

    @Override public final void onReadyForSpeech(Bundle params) {}

    @Override
    public final void onResults(Bundle results) {
        ArrayList<String> list;
        String finalText = null;
        if (results != null &&
                (list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)) != null) {
            // Only the first hypothesis is used. A missing bundle, missing list or empty list
            // leaves null, and unlike partials an empty string is still passed on.
            finalText = CollectionsKt.firstOrNull(list);
        }
        activity.finishVoice(finalText);
    }

    @Override public final void onRmsChanged(float rmsdB) {}
}
