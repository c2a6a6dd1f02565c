/*
 * Drives one TextToSpeech engine for page-by-page reading. start creates the engine lazily, and
 * its request waits in startPending until onInit reports success. Each speak replaces any queued
 * speech, and when an utterance ends the callback is asked for more while speaking is set. pause
 * only stops output; stop also shuts the engine down, so the next start builds a new one.
 */
package com.jaltelio.QDReader.tts;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import java.util.Locale;

/**
 * Reads the page aloud through Android's TextToSpeech. start() asks the callback for the current
 * page once the engine is ready; when an utterance is done the callback is asked to go on.
 */
public class TtsPlayer implements TextToSpeech.OnInitListener
{
  public boolean speaking = false;
  private final Activity activity;
  private final TtsCallback callback;
  private TextToSpeech tts;
  private boolean ready = false;
  private boolean startPending = false;

  public TtsPlayer(Activity activity, TtsCallback callback)
  {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void onInit(int status)
  {
    // On failure ready stays false, so speak is ignored and a pending start never runs; only a
    // short toast tells the user.
    if (status != TextToSpeech.SUCCESS)
    {
      Toast.makeText(activity, "\u8bed\u97f3\u670d\u52a1\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT).show();
      return;
    }
    tts.setLanguage(Locale.CHINA);
    tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
    {
      @Override
      public void onStart(String id)
      {
      }

      @Override
      public void onDone(String id)
      {
        activity.runOnUiThread(() -> {
          if (speaking)
            callback.onSpeakContinue();
        });
      }

      @Override
      public void onError(String id)
      {
        // Clearing speaking means a later onDone will not ask for the next page.
        speaking = false;
      }
    });
    ready = true;
    if (startPending)
      start();
  }

  public void start()
  {
    if (tts == null)
      tts = new TextToSpeech(activity, this);
    // A start before init only re-arms the pending flag; once ready it asks for the current page
    // at once.
    startPending = !ready;
    if (ready)
      callback.onSpeakStart();
  }

  public void speak(String text)
  {
    if (!ready)
      return;
    speaking = true;
    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "page");
  }

  public void pause()
  {
    speaking = false;
    if (tts != null)
      tts.stop();
  }

  public void stop()
  {
    pause();
    if (tts != null)
      tts.shutdown();
    tts = null;
    ready = false;
  }
}
