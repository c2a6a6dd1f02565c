package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.tts.TtsCallback;

final class TtsListener implements TtsCallback {
    final ReaderPageView outer;

    TtsListener(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void onSpeakText(String text) {
        outer.readActivity.ttsManager.speak(outer.readActivity, text, 1);
    }

    @Override
    public final void onSpeakStart() {
        boolean canSpeak = outer.canSpeak();
        String text;
        // Speaks only when the page has content and canSpeak is true; otherwise playback is
        // stopped.
        if(!outer.pageProvider.isEmptyPage() && canSpeak) {
            text = outer.pageProvider.getCurrentText();
            // Drops CR and LF, then collapses whitespace runs to one space, e.g. "a\n  b" becomes
            // "a b".
            text = text.replaceAll("\\r", "");
            text = text.replaceAll("\\n", "");
            text = text.replaceAll("\\s+", " ");
            outer.ttsController.speak(text);
        } else {
            outer.ttsController.stop();
        }

    }

    @Override
    public final void onSpeakContinue() {
        // Without a provider or text nothing happens and the controller is left as it is.
        if(outer.pageProvider != null && outer.pageProvider.getCurrentText() != null) {
            String text = outer.pageProvider.getCurrentText();
            text = text.replaceAll("\\r", "");
            text = text.replaceAll("\\n", "");
            text = text.replaceAll("\\s+", " ");
            outer.ttsController.speak(text);
        }

    }
}
