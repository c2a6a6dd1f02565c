/*
 * The three calls TtsPlayer makes back into its owner; onSpeakContinue is always posted to the UI
 * thread.
 */
package com.jaltelio.QDReader.tts;

/**
 * What the reader does for the speech player: speak a text, start on the current page, go on
 * after a page has been read.
 */
public interface TtsCallback
{
  void onSpeakText(String text);

  void onSpeakStart();

  void onSpeakContinue();
}
