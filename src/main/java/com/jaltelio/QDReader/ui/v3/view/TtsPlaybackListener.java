package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.tts.TtsCallback;

/**
 * TTS播放监听器
 * 用于处理语音播放的各种事件回调
 */
final class TtsPlaybackListener implements TtsCallback {
    final ReadPageView readPageView;

    TtsPlaybackListener(com.jaltelio.QDReader.ui.v3.view.ReadPageView outerClass) {
        this.readPageView = outerClass;
    }

    /**
     * 将收到的文本交给阅读页处理
     */
    @Override
    public final void onSentence(String text) {
        ReadPageView.handleTtsSentence(this.readPageView, text);
    }

    /**
     * 处理播放结束事件
     * 根据当前状态决定是继续播放下一段还是停止播放
     */
    @Override
    public final void onPlayComplete() {
        boolean autoPlay = ReadPageView.isAutoPlay(this.readPageView);
        // Playback turns to the next page and reads it only while auto play is on and the page is
        // not the last one; otherwise the player stops.
        if (!ReadPageView.getPageLoader(this.readPageView).isLastPage() && autoPlay) {
            ReadPageView.turnPage(this.readPageView);
            // 处理并播放新文本
            String processedText = ReadPageView.getPageLoader(this.readPageView)
                    .getPageText()
                    .replaceAll("\\r", "")    // 移除回车符
                    .replaceAll("\\n", "")    // 移除换行符
                    .replaceAll("\\s+", " ");  // 将多个空白替换为单个空格

            ReadPageView.getTtsPlayer(this.readPageView).speak(processedText);
        } else {
            // 否则停止播放
            ReadPageView.getTtsPlayer(this.readPageView).stop();
        }
    }

    /**
     * 朗读当前页面的文本
     */
    @Override
    public final void onPlayStart() {
        // Line breaks are deleted rather than turned into spaces, so wrapped lines join directly,
        // and other whitespace runs become one space. For example, "ab\r\ncd  e" becomes "abcd e".
        String processedText = ReadPageView.getPageLoader(this.readPageView)
                .getPageText()
                .replaceAll("\\r", "")    // 移除回车符
                .replaceAll("\\n", "")    // 移除换行符
                .replaceAll("\\s+", " ");  // 将多个空白替换为单个空格

        ReadPageView.getTtsPlayer(this.readPageView).speak(processedText);
    }
}
