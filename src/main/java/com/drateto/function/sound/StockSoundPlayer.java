package com.drateto.function.sound;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.drateto.variable.object.STKItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Voice alerts of a custom list: holds the list's rows (in list order) and, while started, reads
 * out the name and deal price of a row whose deal changed with its sound flag raised
 * (CommonInfo.isSoundPlayOn and a voice code stored for the group and stock).
 */
public class StockSoundPlayer {

    private final Context context;
    private ArrayList<STKItem> items = new ArrayList<>();
    private TextToSpeech speech;
    private boolean speechReady = false;
    private boolean started = false;

    public StockSoundPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The rows to watch; null empties the list. */
    public void setItems(ArrayList<STKItem> items) {
        this.items = items == null ? new ArrayList<STKItem>() : items;
    }

    public ArrayList<STKItem> getItems() {
        return items;
    }

    /** Starts reading alerts out. */
    public void start() {
        started = true;
        if (speech == null) {
            speech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    speechReady = status == TextToSpeech.SUCCESS && speech != null;
                    if (speechReady) {
                        speech.setLanguage(Locale.TAIWAN);
                    }
                }
            });
        }
    }

    /** Starts again after the list was reloaded: what was queued for the old list is dropped. */
    public void start2() {
        if (speech != null) {
            speech.stop();
        }
        start();
    }

    /** Stops reading and drops what is queued; the rows stay until setItems. */
    public void stop() {
        started = false;
        if (speech != null) {
            speech.stop();
            speech.shutdown();
            speech = null;
        }
        speechReady = false;
    }

    /** Reads out the row at position, with item's new deal, when its sound flag is up. */
    public void play(int position, STKItem item) {
        if (!started || item == null || !item.soundOn || position < 0 || position >= items.size()) {
            return;
        }
        item.soundOn = false;
        if (speech != null && speechReady) {
            String name = item.name != null ? item.name : item.code;
            speech.speak(name + " " + item.deal, TextToSpeech.QUEUE_ADD, null, item.code);
        }
    }

    /** Stores the updated row at position and reads it out if its sound flag is up. */
    public void refreshItem(int position, STKItem item) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.set(position, item);
        play(position, item);
    }
}
