/*
 * Receives platform audio-focus changes and routes them to one of three targets, chosen by a kind
 * fixed at construction: a p7 for kind 0, an AudioFocusManager for kind 1, or an
 * AudioSessionHandler for any other kind. target is cast again on every callback, so it must match
 * the kind or ClassCastException is thrown at that point. For the manager, each change maps to a
 * command, a new focus state, or both.
 */
package app.dispatch;

import android.media.AudioManager;

import audio.AudioFocusManager;

import com.inmobi.media.p7;

import logging.Logs;

import media.AudioAttributes;

import plugin.AudioSessionHandler;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final int kind;
    public final Object target;

    public AudioFocusListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAudioFocusChange(final int focusChange) {
        switch (this.kind) {
            case 0: {
                p7.a((p7)this.target, focusChange);
                return;
            }
            case 1: {
                final AudioFocusManager manager = (AudioFocusManager)this.target;
                // Platform values are GAIN 1, LOSS -1, LOSS_TRANSIENT -2 and
                // LOSS_TRANSIENT_CAN_DUCK -3; both transient losses take the else branch, and any
                // other value, such as 2 for a transient gain, only logs a warning.
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK && focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                        if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                            Logs.warn(focusChange, "Unknown focus change type: ");
                        }
                        else {
                            manager.setFocusState(2);
                            manager.dispatchCommand(1);
                        }
                    }
                    else {
                        manager.dispatchCommand(-1);
                        manager.abandonFocus();
                        manager.setFocusState(1);
                    }
                }
                else {
                    // -3 is handled like -2 only when the content type is 1
                    if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        final AudioAttributes attributes = manager.audioAttributes;
                        // A missing AudioAttributes counts as a content type other than 1, so
                        // ducking then only sets state 4 and sends no command.
                        if (attributes == null || attributes.contentType != 1) {
                            manager.setFocusState(4);
                            return;
                        }
                    }
                    manager.dispatchCommand(0);
                    manager.setFocusState(3);
                }
                return;
            }
            default: {
                final AudioSessionHandler handler = (AudioSessionHandler)this.target;
                // onFocusLost runs only for a permanent loss and before the event; every change,
                // loss included, is then forwarded as onAudioFocusChanged with its raw value.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    handler.onFocusLost();
                }
                handler.sendEvent("onAudioFocusChanged", focusChange);
                return;
            }
        }
    }
}
