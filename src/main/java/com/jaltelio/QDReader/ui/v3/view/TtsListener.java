/*
 * Bridges speech events to the view. It speaks either given text or the current page's text, stops
 * when speaking isn't allowed or no text exists, and turns the page to keep reading.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.tts.TtsCallback;

final class TtsListener implements TtsCallback {
    final ReaderPageView outer;

    TtsListener(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void onSpeakText(String text) {
        outer.ttsController.speak(text);
    }

    @Override
    public final void onSpeakStart() {
        boolean canSpeak = outer.canSpeak();
        String text;
        // The check requires pageProvider to be non-null, because it is dereferenced here without
        // a check.
        if(!(outer.pageProvider.getPageText() == null) && canSpeak) {
            text = outer.pageProvider.getPageText();
            // Line breaks are removed outright rather than replaced, then whitespace runs
            // collapse. For example, "a\r\nb   c" becomes "ab c".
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
        // The next page is read once the current one is done; at the end of the book speech stops.
        if(!outer.onPageDownAction()) {
            outer.ttsController.stop();
            return;
        }
        // If the new page has no text, nothing is spoken and speech is not stopped.
        if(outer.pageProvider != null && outer.pageProvider.getPageText() != null) {
            String text = outer.pageProvider.getPageText();
            text = text.replaceAll("\\r", "");
            text = text.replaceAll("\\n", "");
            text = text.replaceAll("\\s+", " ");
            outer.ttsController.speak(text);
        }

    }
}
