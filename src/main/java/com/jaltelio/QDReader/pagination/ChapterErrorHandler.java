/*
 * Turns the chapters of the activity's chapter list into pages of TextLine rows and draws the
 * current page, or a message page when the chapter has no readable text. loadChapter reads one
 * chapter into pageBytes and bufferLength: VIP chapters go through ChapterCipher.decrypt and are
 * decoded as UTF-8, the others are read as GB2312 text. paginateText then cuts those bytes into
 * PageData pages, using readLine to take one line at a time. prevPage and nextPage call
 * loadChapter when they cross a chapter; jumpToChapter, setProgress, gotoPosition and open always
 * call it. chapterIndex, pageIndex, pages and currentPage must stay in step, so
 * updateBoundaryFlags recomputes the first and last page flags after each move. prevPage and
 * nextPage first copy that state into the saved fields so that restoreState can roll back.
 */
package com.jaltelio.QDReader.pagination;

import crypto.ChapterCipher;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.ChapterGroup;
import com.jaltelio.QDReader.model.PageData;
import com.jaltelio.QDReader.model.TextLine;
import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.service.download.ChapterDownloadManager;
import com.jaltelio.QDReader.service.download.DownloadTimeHelper;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.ReaderPageView;
import com.jaltelio.QDReader.support.DateUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

public final class ChapterErrorHandler extends ChapterDialogs implements DownloadPageView {

    /**
     * Index into activity.chapterList of the chapter being paged. prevPage, nextPage,
     * jumpToChapter, setProgress and gotoPosition assign it only after loadChapter returns true,
     * so a failed load keeps the old chapter. setPosition assigns it directly.
     */
    private int chapterIndex;
    /**
     * Count of bytes in pageBytes that pagination and readLine may use. It is set to 1 on the
     * paths where loadChapter reads no text (queued, locked or expired chapters), and getProgress
     * raises it to 1 when it is not positive.
     */
    private int bufferLength;
    /**
     * Charset used to turn pageBytes into strings and to turn leftover text back into byte counts.
     * loadChapter picks UTF-8 for VIP chapters and GB2312 otherwise; readLine also accepts the two
     * UTF-16 byte orders.
     */
    private String encoding;
    /**
     * Whole text of the loaded chapter with the chapter name as its first line. The startOffset
     * and endOffset values in PageData and TextLine are byte positions into this array.
     */
    private byte[] pageBytes;
    /**
     * getPageText cuts this many characters from the front of its result.
     */
    private String chapterPrefix;
    /**
     * Appended by getPageText. Each page built by pagination overwrites it, so the value left
     * behind comes from the last page built.
     */
    private String pageTail;
    /**
     * When non-null, restoreState copies it back into pageBytes.
     */
    private byte[] cachedPageBytes;
    /**
     * savedChapterIndex, savedPageIndex, savedPages and savedPage are filled at the start of
     * prevPage and nextPage, and restoreState copies them back.
     */
    private int savedChapterIndex;
    private int savedPageIndex;
    /**
     * Index of currentPage within pages. When a volume title page sits at index 0, the first text
     * page is at index 1.
     */
    private int pageIndex;
    /**
     * Holds PageData entries for the current chapter. Pagination clears and refills this same
     * Vector, which is why prevPage and nextPage copy it into savedPages instead of keeping a
     * reference.
     */
    private Vector pages;
    private Vector savedPages;
    private PageData savedPage;
    /**
     * Page read by drawPage, getPosition, getFirstLine and getPageText. A pageType of 1 marks a
     * volume title page, which has no lines.
     */
    private PageData currentPage;
    /**
     * Set when a chapter with downloadState 2 fails the time check in loadChapter. While it is
     * set, drawPage shows the message layout instead of the text.
     */
    private boolean chapterExpired;
    /**
     * Volume fetched when a chapter's volumeCode differs from the previous chapter's; drawPage
     * draws its name on the pageType 1 page.
     */
    private ChapterGroup currentVolume;
    /**
     * Set by loadChapter when a chapter at index above 0 starts a new volume. While it is set,
     * pagination inserts a volume page at index 0. nextPage clears it when it leaves index 0.
     */
    private boolean volumeChanged;
    /**
     * Set only through setPageView. drawPage, loadChapter and handleLockedChapter call into it, so
     * setPageView has to run before any of them.
     */
    private ReaderPageView readerView;
    /**
     * Cleared at the start of every drawPage and set only when the download button is drawn, so
     * containsPoint hits nothing on other pages.
     */
    private Rect downloadButtonBounds;

    // The base members under this file's first-commit names (fixed once the renderer is built).
    private Paint subtitlePaint, justifyPaint;
    /**
     * Drawn behind the download label. After drawing, its bounds are copied into
     * downloadButtonBounds.
     */
    private Drawable buttonDrawable;

    /**
     * Runs before every draw, page turn and relayout so that keyword marks from the previous
     * layout are dropped.
     */
    private void resetLayout() { clearKeywordMarks(); }
    public ChapterItem getCurrentChapterItem() { return getCurrentChapter(); }
    public boolean isClickOnChapter(PointF point) { return containsPoint(point); }
    /**
     * A chapter can be praised exactly when isLockedChapter returns false for it.
     */
    public boolean isPraisable(ChapterItem chapter) { return !isLockedChapter(chapter); }
    private static float lineHeightOf(Paint paint) { return measureLineHeight(paint); }
    private void drawLine(String text, float y, Paint paint, float spacing, Canvas canvas, boolean link) { drawTextLine(text, y, paint, spacing, canvas, link); }

    /**
     * Copies three paint and drawable members from the base right after super returns. It then
     * starts at chapter 0 with GB2312, empty pages and nothing saved. No chapter is loaded until
     * open, jumpToChapter or another navigation call runs.
     */
    public ChapterErrorHandler(int width, int height, int paddingX, int paddingY, int textSize, BookItem2 book,
            TextReadActivity activity) {
        super(width, height, paddingX, paddingY, textSize, book, activity);
        this.subtitlePaint = this.textPaint;
        this.justifyPaint = this.headerPaint;
        this.buttonDrawable = this.addBookcaseIcon;
        this.chapterIndex = 0;
        this.bufferLength = 0;
        this.encoding = "GB2312";
        this.pageBytes = null;
        this.chapterPrefix = "";
        this.pageTail = "";
        this.cachedPageBytes = null;
        this.savedChapterIndex = 0;
        this.savedPageIndex = 0;
        this.pageIndex = 0;
        this.pages = new Vector();
        this.savedPages = new Vector();
        this.chapterExpired = false;
        this.volumeChanged = false;
    }

    @Override
    public final void setPageView(ReaderPageView pageView) {
        this.readerView = pageView;
    }

    /**
     * Returns false until drawPage has drawn a download button. The tap point is truncated to
     * whole pixels before the bounds test.
     */
    @Override
    public final boolean containsPoint(PointF point) {
        return this.downloadButtonBounds != null
                && this.downloadButtonBounds.contains((int) point.x, (int) point.y);
    }

    /**
     * Picks one of three layouts: a volume title page, a message page for a chapter that is not
     * downloaded or whose download has expired, or the text lines of currentPage. The footer and
     * the praise popup are handled after all three.
     */
    @Override
    public final void drawPage(Canvas canvas) {
        this.resetLayout();
        // The CLEAR pass wipes the last frame first. With a bitmap background in vertical mode, no
        // background is painted after it.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.downloadButtonBounds = null;
        if (this.backgroundBitmap == null) {
            canvas.drawColor(this.backgroundColor);
        } else if (!this.backgroundBitmap.isRecycled() && !this.isVerticalMode()) {
            canvas.drawBitmap(this.backgroundBitmap, 0.0F, 0.0F, null);
        }

        ChapterItem chapter = this.getCurrentChapter();
        // A pageType 1 page exists only when volumeChanged was set during pagination, and
        // loadChapter sets currentVolume on that same path.
        if (this.currentPage != null && this.currentPage.pageType == 1 && this.currentVolume != null) {
            // volume title page
            if (this.activity.bookItem != null && this.titlePaint != null) {
                float bookNameWidth = this.titlePaint.measureText(this.activity.bookItem.bookName);
                String volumeName = this.currentVolume.volumeName;
                float volumeNameWidth = this.titlePaint.measureText(volumeName);
                // The book name's baseline sits at half the view height. The volume name goes one
                // titlePaint line plus 5 dp lower, and both are centred horizontally.
                float bookNameY = this.viewHeight / 2;
                canvas.drawText(this.activity.bookItem.bookName, (this.viewWidth - bookNameWidth) / 2.0F, bookNameY,
                        this.titlePaint);
                float volumeNameY = lineHeightOf(this.titlePaint) + bookNameY + this.activity.dp(5.0F);
                canvas.drawText(volumeName, (this.viewWidth - volumeNameWidth) / 2.0F, volumeNameY, this.titlePaint);
            }
        } else if (chapter != null && (chapter.downloadState == 0 || chapter.downloadState == 2 && this.chapterExpired)) {
            String title = chapter.chapterName;
            if (title == null) {
                title = "";
            }

            float titleWidth = this.titlePaint.measureText(title);
            float titleHeight = lineHeightOf(this.titlePaint);
            if (titleWidth > this.viewWidth - 50) {
                // Estimates how many characters fit by using the line height as an approximate
                // glyph width. For example, a view 720 wide with a line height of 48 gives 15, so
                // the title keeps 14 characters plus an ellipsis. When the title is shorter than
                // that, substring throws, the exception is caught, and the title is left whole.
                int maxChars = (int) (this.viewWidth / titleHeight);
                try {
                    title = new StringBuilder(String.valueOf(title.substring(0, maxChars - 1))).append("...").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                titleWidth = this.titlePaint.measureText(title);
            }

            // opening selects the loading message instead of the download prompt. It is true when
            // the download manager has the chapter queued, when a VIP chapter is in
            // freeChapterIds, or when a free chapter is not yet downloaded. binarySearch only
            // gives a correct answer if freeChapterIds is sorted in ascending order.
            boolean opening = ChapterDownloadManager.getInstance().isQueued(chapter.chapterId);
            if (chapter.downloadState == 0 && chapter.isVip == 1 && this.activity.freeChapterIds != null
                    && Arrays.binarySearch(this.activity.freeChapterIds, chapter.chapterId) >= 0) {
                opening = true;
            }

            if (chapter.downloadState == 0 && chapter.isVip == 0) {
                opening = true;
            }

            // The default prompt is replaced by the loading message when opening is true.
            // Otherwise it is replaced by the expired message for an expired state 2 chapter. The
            // loading message wins if both apply.
            String message = "\u9700\u8981\u4e0b\u8f7d\u540e\u624d\u80fd\u9605\u8bfb\u3002";
            if (opening) {
                message = "\u6b63\u5728\u6253\u5f00\u56fe\u4e66...";
            } else if (chapter.downloadState == 2 && this.chapterExpired) {
                message = "\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u79df\u8d41";
            }

            float messageWidth = this.subtitlePaint.measureText(message);
            float messageHeight = lineHeightOf(this.subtitlePaint);
            if (this.convertText) {
                title = this.converter.transliterate(title);
                message = this.converter.transliterate(message);
            }

            // Centres the two text lines vertically. For example, pageHeight 1000, multiplier 1.5,
            // message height 30 and title height 40 give top = (1000 - 45 - 60) / 2 = 447.5. The
            // title then goes 20 dp above that, and in vertical mode top is halved first.
            float top = (this.pageHeight - this.lineSpacingMultiplier * messageHeight - this.lineSpacingMultiplier * titleHeight)
                    / 2.0F;
            float titleY = (this.isVerticalMode() ? top / 2.0F : top) - this.activity.dpToPx(20.0F);
            canvas.drawText(title, (this.viewWidth - titleWidth) / 2.0F, titleY, this.titlePaint);
            // The message baseline sits one title line plus 10 dp below the title baseline.
            float messageY = this.activity.dp(10.0F) + titleY + titleHeight;
            canvas.drawText(message, (this.viewWidth - messageWidth) / 2.0F, messageY, this.subtitlePaint);
            // Only VIP chapters that are not opening get a button. It is 150 by 40 dp, centred
            // horizontally, and starts 10 dp below the message line.
            if (chapter.isVip == 1 && !opening) {
                float buttonTop = messageY + this.activity.dp(10.0F) + messageHeight;
                int buttonWidth = this.activity.dp(150.0F);
                int buttonHeight = this.activity.dp(40.0F);
                this.buttonDrawable.setBounds((this.viewWidth - buttonWidth) / 2, (int) buttonTop,
                        this.viewWidth - (this.viewWidth - buttonWidth) / 2, (int) buttonTop + buttonHeight);
                this.buttonDrawable.draw(canvas);
                // Centres the label vertically inside the button: half the leftover height above
                // the label's line height, then converted to a baseline by measureBaseline.
                float labelTop = buttonTop + (buttonHeight - lineHeightOf(this.buttonPaint)) / 2.0F;
                canvas.drawText("\u4e0b\u8f7d", (this.viewWidth - this.buttonPaint.measureText("\u4e0b\u8f7d")) / 2.0F,
                        measureBaseline(this.buttonPaint, labelTop), this.buttonPaint);
                // Stores the drawn bounds so that containsPoint tests taps against the button
                // exactly where it was painted.
                this.downloadButtonBounds = this.buttonDrawable.getBounds();
                int boundsBottom = this.downloadButtonBounds.bottom;
                int boundsTop = this.downloadButtonBounds.top;
                this.activity.dp(10.0F);
            }
        } else if (this.currentPage != null) {
            // An empty text page (for example a volume page reached without currentVolume) only
            // refreshes the boundary flags; nothing is drawn for it.
            if (this.currentPage.lines.size() == 0) {
                this.updateBoundaryFlags();
            }

            if (this.currentPage.lines.size() > 0) {
                int count = this.currentPage.lines.size();
                for (int i = 0; i < count; i++) {
                    TextLine line = (TextLine) this.currentPage.lines.get(i);
                    float y = line.getY();
                    String text = line.text;
                    if (this.convertText) {
                        text = this.converter.transliterate(text);
                    }

                    // Kind 2 is the chapter title line from pagination and uses justifyPaint;
                    // other lines use subtitlePaint. A line whose width plus one font size (times
                    // titleScale for the title) reaches textWidth counts as full. Its leftover
                    // width is spread over the gaps between characters, so 21 characters measuring
                    // 580 in a textWidth of 600 get a spacing of (600 - 580) / 20 = 1. Shorter
                    // lines, such as paragraph ends, are drawn with no extra spacing.
                    if (line.kind == 2) {
                        if (this.textWidth <= this.textPaint.measureText(text) + this.fontSize * this.titleScale) {
                            float spacing = (this.textWidth - this.justifyPaint.measureText(text)) / (text.length() - 1);
                            this.drawLine(text, y, this.justifyPaint, spacing, canvas, true);
                        } else {
                            this.drawLine(text, y, this.justifyPaint, 0.0F, canvas, true);
                        }
                    } else if (this.textWidth <= this.textPaint.measureText(text) + this.fontSize) {
                        float spacing = (this.textWidth - this.subtitlePaint.measureText(text)) / (text.length() - 1);
                        this.drawLine(text, y, this.subtitlePaint, spacing, canvas, false);
                    } else {
                        this.drawLine(text, y, this.subtitlePaint, 0.0F, canvas, false);
                    }
                }
            }
        }

        // The footer is drawn only in horizontal mode.
        if (!this.isVerticalMode()) {
            this.drawFooter(canvas);
        }

        // Asks readerView for the praise popup on the chapter's last page, but only while
        // praisePopupStatus is -1 and the stored load info has a pageCount of 0.
        if (this.pageIndex == this.pages.size() - 1 && this.praisePopupStatus == -1 && chapter != null
                && chapter.loadInfo != null && chapter.loadInfo.pageCount == 0) {
            this.readerView.showPraisePopup();
        }
    }

    /**
     * Prepares the chapter at index and returns true when it can become current. That covers three
     * cases: its pages were built, a download was requested or pages were cleared for the prompt,
     * or the expiry prompt was shown. It returns false for an index out of range, for no network,
     * or for an unreadable chapter. On the way it refreshes volumeChanged and currentVolume,
     * loadInfo, chapterCost and chapterPageStart, and it may prefetch the next chapter or ask for
     * more chapters.
     */
    private boolean loadChapter(int index) {
        boolean loaded;
        if (this.activity.chapterList == null) {
            loaded = false;
        } else if (this.activity.chapterList.size() <= index) {
            loaded = false;
        } else if (this.activity.chapterList.size() <= 0) {
            loaded = false;
        } else {
            ChapterItem chapter = (ChapterItem) this.activity.chapterList.get(index);
            if (chapter.isVip == 1) {
                int state = this.bookItem.loadState;
            }

            // Reset on every load. Index 0 never compares with a previous chapter, so the first
            // chapter never gets a volume page.
            this.volumeChanged = false;
            if (index > 0 && !((ChapterItem) this.activity.chapterList.get(index - 1)).volumeCode.equals(chapter.volumeCode)) {
                this.volumeChanged = true;
                this.currentVolume = this.activity.bookDataAccess.getVolume(chapter.volumeCode);
            }

            // Reloaded from storage on every call, keyed by book id, chapter id and the user id,
            // so chapterCost reflects what is stored now.
            chapter.loadInfo = this.activity.getDataAccess().getChapterLoadInfo(this.activity.bookItem.bookId,
                    chapter.chapterId, this.activity.app.getUid());
            // chapterCost is -1 for chapters that are not locked. For locked chapters it is
            // the stored page count, or 0 when there is no load info; a positive count also moves
            // chapterPageStart up by one.
            if (this.handleLockedChapter(chapter)) {
                if (chapter.loadInfo != null) {
                    this.chapterCost = chapter.loadInfo.pageCount;
                } else {
                    this.chapterCost = 0;
                }
            } else {
                this.chapterCost = -1;
            }

            this.chapterPageStart = chapter.chapterOrder;
            if (this.chapterCost > 0) {
                this.chapterPageStart++;
            }

            // When this chapter is already past state 0, the next chapter's download is requested
            // through readerView.
            if (index + 1 < this.activity.chapterList.size() && chapter.downloadState > 0) {
                ChapterItem nextChapter = (ChapterItem) this.activity.chapterList.get(index + 1);
                this.readerView.requestDownload(this.bookItem.bookId, nextChapter);
            }

            // With loadState -100, reaching any of the last five chapters asks the activity for
            // more. For example, with 20 chapters this happens from index 15 on.
            if (this.activity.bookItem.loadState == -100 && index + 5 >= this.activity.chapterList.size()) {
                this.activity.loadMoreChapters();
            }

            // Not downloaded: free chapters, and VIP chapters listed in freeChapterIds, are handed
            // to the downloader when the network is up. Without a network a CallLoadTask is posted
            // and false is returned. None of these paths builds pages, so drawPage shows the
            // message layout because downloadState is still 0.
            if (chapter.downloadState == 0) {
                if (chapter.isVip == 0) {
                    if (!NetworkHelper.isNetworkAvailable(this.activity)) {
                        this.activity.handler.post(new CallLoadTask(this));
                        loaded = false;
                    } else {
                        this.activity.downloader.requestDownload(this.activity.bookItem.bookId, chapter);
                        this.bufferLength = 1;
                        loaded = true;
                    }
                } else if (chapter.isVip == 1 && this.activity.freeChapterIds != null
                        && Arrays.binarySearch(this.activity.freeChapterIds, chapter.chapterId) >= 0) {
                    if (!NetworkHelper.isNetworkAvailable(this.activity)) {
                        this.activity.handler.post(new CallLoadTask(this));
                        loaded = false;
                    } else {
                        String message = "\u53bb\u4e0b\u8f7dVIP\u7ae0\u8282\u4e86:" + chapter.chapterName;
                        this.activity.downloader.requestDownload(this.activity.bookItem.bookId, chapter);
                        this.bufferLength = 1;
                        loaded = true;
                    }
                } else {
                    // A VIP chapter outside freeChapterIds only clears pages. It still returns
                    // true, so it becomes current and drawPage offers the download button.
                    this.bufferLength = 1;
                    this.pages.clear();
                    loaded = true;
                }
            } else {
                // Downloaded chapters in state 2 are time-checked against the long returned by
                // getDownloadTime. A value of 0 posts ShowChapterDamagedTask and clears the
                // record. Otherwise the two stored time settings are parsed and summed, and a sum
                // above that value also clears the record. Both outcomes count as expired.
                if (chapter.downloadState == 2) {
                    long expireTime = DownloadTimeHelper.getDownloadTime(this.activity.bookItem.bookId,
                            chapter.chapterId);
                    boolean valid;
                    if (expireTime == 0L) {
                        this.activity.handler.post(new ShowChapterDamagedTask(this, chapter));
                        DownloadTimeHelper.clearDownloadTime(this.activity.bookItem.bookId, chapter.chapterId);
                        valid = false;
                    } else if (DownloadTimeHelper.parseTime(SettingAccess.getSetting(this.activity.getDataAccess(),
                            "SettingServerTime", ""))
                            + DownloadTimeHelper.parseTime(SettingAccess.getSetting(this.activity.getDataAccess(),
                            "SettingClientTime", "")) > expireTime) {
                        DownloadTimeHelper.clearDownloadTime(this.activity.bookItem.bookId, chapter.chapterId);
                        valid = false;
                    } else {
                        valid = true;
                    }

                    // An expired chapter returns true without paging, so the caller makes it
                    // current and drawPage shows the expired message beneath the prompt from
                    // readerView.
                    if (!valid) {
                        this.chapterExpired = true;
                        this.bufferLength = 1;
                        this.readerView.showDownloadPrompt(chapter);
                        return true;
                    }

                    // Cleared here so that a valid state 2 chapter draws its text again after an
                    // earlier expiry.
                    this.chapterExpired = false;
                }

                // VIP text comes back from ChapterCipher.decrypt as bytes and is decoded as UTF-8.
                // If the stored bytes are empty, or decrypt returns null, a notice task is posted
                // and false is returned with the old pages untouched.
                if (chapter.isVip == 1) {
                    this.encoding = "UTF-8";
                    // updateTime is an input to ChapterCipher.decrypt, so it is read from the stored
                    // book when the in-memory value is not set.
                    if (this.bookItem.updateTime <= 0L) {
                        BookItem2 storedBook = this.activity.getDataAccess().getBookItem(this.bookItem.localBookId);
                        this.bookItem.updateTime = storedBook.updateTime;
                    }

                    byte[] encrypted = DownloadTimeHelper.readChapterBytes(this.bookItem.bookId, chapter.chapterId);
                    if (encrypted == null || encrypted.length == 0) {
                        this.activity.handler.post(new ShowEmptyChapterTask(this, chapter));
                        return false;
                    }

                    byte[] decrypted = ChapterCipher.decrypt(this.bookItem.bookId, chapter.chapterId, encrypted,
                            this.bookItem.updateTime, this.activity.app.user.userKey);
                    if (decrypted == null) {
                        this.activity.handler.post(new ShowChapterDamagedTask(this, chapter));
                        return false;
                    }

                    try {
                        // Puts the chapter name and CRLF in front so pagination treats the name as
                        // the title paragraph at byte 0. It also removes every U+E004 character
                        // before re-encoding.
                        String content = new String(decrypted, this.encoding);
                        this.pageBytes = new StringBuilder(String.valueOf(chapter.chapterName)).append("\r\n")
                                .append(content).toString().replaceAll("\ue004", "").getBytes(this.encoding);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    this.bufferLength = this.pageBytes.length;
                    this.paginateText();
                } else {
                    // Non-VIP chapters are read as text and encoded as GB2312. If the text is
                    // null, ShowBookDamagedNoticeTask is posted and false is returned.
                    this.encoding = "GB2312";
                    String content = DownloadTimeHelper.readChapterText(this.bookItem.bookId, chapter.chapterId);
                    if (content == null) {
                        this.activity.handler.post(new ShowBookDamagedNoticeTask(this, chapter));
                        return false;
                    }

                    // The regex removes each div element whose content holds no further tag,
                    // together with its content; divs that contain other tags stay.
                    String text = new StringBuilder(String.valueOf(chapter.chapterName)).append("\r\n").append(content)
                            .toString().replaceAll("<div[^>]*>[^<]*</div>", "");
                    try {
                        this.pageBytes = text.getBytes(this.encoding);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    this.bufferLength = this.pageBytes.length;
                    this.paginateText();
                }

                loaded = true;
            }
        }

        return loaded;
    }

    /**
     * Splits pageBytes into pages by byte offset for ReadPageView. Each page ends when it reaches
     * linesPerPage, runs out of bytes or runs out of height. pages is refilled in place, and
     * the chapter counts as ended when it is the last chapter and has at most one page.
     */
    private void paginateBytes() throws UnsupportedEncodingException {
        // Pages are collected in a new Vector and copied into pages only at the end, so the old
        // pages stay in place while the new ones are built.
        Vector newPages = new Vector();
        int offset = 0;
        while (offset < this.bufferLength) {
            PageData page = new PageData();
            page.startOffset = offset;
            // y is the baseline of the last line placed on this page, starting from topOffset.
            float y = this.topOffset;
            int pageFull = 0;
            int paragraphEnded = 0;
            while (page.lines.size() < this.linesPerPage && offset < this.bufferLength && pageFull == 0) {
                // readLine returns one paragraph including its line feed, so offset moves past the
                // break as well.
                byte[] lineBytes = this.readLine(offset);
                int length = lineBytes.length;
                offset += length;
                String paragraph = new String(lineBytes, this.encoding);
                String lineBreak = "";
                // The break is removed from the text but remembered, because its bytes are needed
                // later to work out how far to move offset back.
                if (paragraph.indexOf("\r\n") != -1) {
                    lineBreak = "\r\n";
                    paragraph = paragraph.replaceAll("\r\n", "");
                } else if (paragraph.indexOf("\n") != -1) {
                    lineBreak = "\n";
                    paragraph = paragraph.replaceAll("\n", "");
                }

                int paragraphLength = paragraph.length();
                // the first paragraph of the chapter is its title
                int isTitle;
                // A paragraph is the title only when it starts at byte 0 and is not empty;
                // loadChapter always puts the chapter name there.
                if (offset - length == 0 && paragraphLength != 0) {
                    isTitle = 1;
                } else {
                    isTitle = 0;
                }

                int start = 0;
                String rest = paragraph;
                int remaining = paragraphLength;
                // Each pass places as many characters as breakText says fit in textWidth, starting
                // at start, until the paragraph is used up or the page fills.
                while (remaining > 0) {
                    int breakText;
                    if (isTitle != 0) {
                        breakText = this.justifyPaint.breakText(paragraph, true, this.textWidth, null);
                    } else {
                        breakText = this.subtitlePaint.breakText(rest, true, this.textWidth, null);
                    }

                    if (remaining <= 0) {
                        break;
                    }

                    int end;
                    if (remaining > breakText) {
                        end = start + breakText;
                    } else {
                        end = paragraphLength;
                    }

                    String text = paragraph.substring(start, end);
                    // A piece that is a single space adds no line and no height, but its
                    // characters still count as consumed.
                    if (!text.equals(" ")) {
                        // The first line after a paragraph end gets 1.5 line heights and every
                        // other line gets one. With lineHeight 40, a new paragraph starts 60 below
                        // the line before it.
                        y += paragraphEnded != 0 ? this.lineHeight * 1.5F : this.lineHeight;
                        if (end == paragraphLength) {
                            paragraphEnded = 1;
                        } else {
                            paragraphEnded = 0;
                        }

                        TextLine line = new TextLine(text, start, end);
                        line.kind = isTitle != 0 ? 2 : 1;
                        line.setY(y);
                        page.lines.add(line);
                    }

                    // remaining is the count of characters of this paragraph not yet placed, and
                    // rest is that text.
                    remaining = rest.length() - breakText;
                    rest = paragraph.substring(end);
                    if (page.lines.size() >= this.linesPerPage) {
                        break;
                    }

                    // The page is full once the next baseline would pass a third of a line spacing
                    // above pageHeight. Here a page can end before linesPerPage lines;
                    // paginateText checks only the line count.
                    if (y > this.pageHeight - this.lineHeight / 3.0F) {
                        pageFull = 1;
                        break;
                    }

                    start = end;
                }

                // If the page filled mid-paragraph, offset moves back by the byte length of the
                // unplaced text plus its break. For example, ten GB2312 Chinese characters plus
                // CRLF move it back 22 bytes, and the next page begins there. The last line's
                // endOffset is moved to the same byte.
                if (remaining > 0) {
                    offset -= new StringBuilder(String.valueOf(rest)).append(lineBreak).toString()
                            .getBytes(this.encoding).length;
                    if (lineBytes.length > lineBreak.getBytes(this.encoding).length && page.lines.size() > 0) {
                        ((TextLine) page.lines.get(page.lines.size() - 1)).endOffset = offset;
                    }
                }

                // keep the paragraph up to its first sentence mark
                this.pageTail = paragraph;
                int position = 0;
                while (position < paragraph.length()) {
                    char c = paragraph.charAt(position);
                    if (c != '\uff0c' && c != '\u3002' && c != '\uff1a' && c != '\uff1f' && c != '\uff01') {
                        position++;
                        continue;
                    }

                    position++;
                    try {
                        this.pageTail = paragraph.substring(0, position);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            // The page ends where the next page will start, so consecutive pages cover touching
            // byte ranges.
            page.endOffset = offset;
            newPages.add(page);
        }

        this.pages.clear();
        this.pages.addAll(newPages);
        // A volume page is an empty pageType 1 entry inserted at index 0, with a zero-length range
        // at the first text page's end. pageIndex is moved to 1 so it still points at the first
        // text page.
        if (this.pages.size() > 0) {
            this.currentPage = (PageData) this.pages.get(0);
            this.pageIndex = 0;
            if (this.volumeChanged) {
                PageData volumePage = new PageData();
                volumePage.startOffset = this.currentPage.endOffset;
                volumePage.endOffset = this.currentPage.endOffset;
                volumePage.pageType = 1;
                this.pages.add(0, volumePage);
                this.pageIndex = 1;
            }
        }

        // The chapter counts as ended when it is the last chapter and has at most one page. This
        // only sets the flag; updateBoundaryFlags is what clears it.
        if (this.chapterIndex >= this.activity.chapterList.size() - 1 && this.pages.size() <= 1) {
            this.isLastPage = true;
        }
    }

    /**
     * Splits pageBytes into pages for views other than ReadPageView. Each page is limited only by
     * linesPerPage. Every line keeps its start and end byte offsets, found by encoding the line
     * text again in the current encoding.
     */
    private void paginateText() {
        // Pages are collected separately and copied into pages at the end. If pageBytes is null,
        // no pages are built and pages ends up empty.
        Vector newPages = new Vector();
        String text = "";
        int offset = 0;
        while (this.pageBytes != null && offset < this.bufferLength) {
            float y = this.topOffset;
            PageData page = new PageData();
            // Pages here are limited only by linesPerPage. Unlike paginateBytes, there is no
            // height test.
            while (page.lines.size() < this.linesPerPage && offset < this.bufferLength) {
                byte[] lineBytes = this.readLine(offset);
                offset += lineBytes.length;
                try {
                    text = new String(lineBytes, this.encoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String lineBreak;
                if (text.indexOf("\r\n") != -1) {
                    text = text.replaceAll("\r\n", "");
                    lineBreak = "\r\n";
                } else if (text.indexOf("\n") != -1) {
                    text = text.replaceAll("\n", "");
                    lineBreak = "\n";
                } else {
                    lineBreak = "";
                }

                // A paragraph that is only a line break becomes an empty line whose byte range
                // covers just the break bytes, so it still takes one line height and one line
                // slot.
                if (text.length() == 0) {
                    try {
                        TextLine emptyLine = new TextLine(text, offset - lineBreak.getBytes(this.encoding).length, offset);
                        y += this.lineHeight;
                        emptyLine.setY(y);
                        page.lines.add(emptyLine);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Same title rule as paginateBytes. lineStart is the byte where this paragraph
                // begins, and it advances by each placed line's encoded length.
                int isTitle = offset - lineBytes.length == 0 && text.length() != 0 ? 1 : 0;
                int lineStart = offset - lineBytes.length;
                while (text.length() > 0) {
                    new TextLine();
                    int breakText;
                    // Title lines are kind 2 and are measured with justifyPaint. When
                    // lineSpacingMultiplier is 1.4 or less, an empty spacer line follows each
                    // title line, and that spacer counts toward linesPerPage.
                    if (isTitle != 0) {
                        breakText = this.justifyPaint.breakText(text, true, this.textWidth, null);
                        try {
                            // Each line's byte range comes from re-encoding its characters. For
                            // example, 20 Chinese characters in GB2312 starting at byte 100 give a
                            // range of 100 to 140.
                            TextLine line = new TextLine(text.substring(0, breakText), lineStart,
                                    text.substring(0, breakText).getBytes(this.encoding).length + lineStart);
                            line.kind = 2;
                            y += this.lineHeight;
                            line.setY(y);
                            page.lines.add(line);
                            lineStart += text.substring(0, breakText).getBytes(this.encoding).length;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        if (this.lineSpacingMultiplier <= 1.4F) {
                            TextLine spacer = new TextLine("", lineStart, lineStart);
                            y += this.lineHeight;
                            spacer.setY(y);
                            page.lines.add(spacer);
                        }
                    } else {
                        breakText = this.subtitlePaint.breakText(text, true, this.textWidth, null);
                        try {
                            TextLine line = new TextLine(text.substring(0, breakText), lineStart,
                                    text.substring(0, breakText).getBytes(this.encoding).length + lineStart);
                            y = this.lineHeight + y;
                            line.setY(y);
                            page.lines.add(line);
                            lineStart += text.substring(0, breakText).getBytes(this.encoding).length;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        text = text.substring(breakText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Stops once the page holds linesPerPage lines; text keeps whatever has not
                    // been placed.
                    if (page.lines.size() >= this.linesPerPage) {
                        break;
                    }
                }

                // The unplaced text plus its break is taken off offset, so readLine on the next
                // page starts at the first byte that was not placed.
                if (text.length() != 0) {
                    try {
                        offset -= new StringBuilder(String.valueOf(text)).append(lineBreak).toString()
                                .getBytes(this.encoding).length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // When the paragraph had content beyond its break, the last line's endOffset is
                // set to offset, the first byte the next page reads.
                try {
                    if (lineBytes.length > lineBreak.getBytes(this.encoding).length && page.lines.size() > 0) {
                        ((TextLine) page.lines.get(page.lines.size() - 1)).endOffset = offset;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // keep the remaining text up to its first sentence mark
            this.pageTail = text;
            int position = 0;
            while (position < text.length()) {
                char c = text.charAt(position);
                if (c != '\uff0c' && c != '\u3002' && c != '\uff1a' && c != '\uff1f' && c != '\uff01') {
                    position++;
                    continue;
                }

                position++;
                try {
                    this.pageTail = text.substring(0, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }

            page.finish();
            newPages.add(page);
        }

        this.pages.clear();
        this.pages.addAll(newPages);
        if (this.pages.size() > 0) {
            this.currentPage = (PageData) this.pages.get(0);
            this.pageIndex = 0;
            // Same volume page insertion as in paginateBytes. The empty first entry makes
            // pageIndex 1 point at the first text page.
            if (this.volumeChanged) {
                PageData volumePage = new PageData();
                volumePage.startOffset = this.currentPage.endOffset;
                volumePage.endOffset = this.currentPage.endOffset;
                volumePage.pageType = 1;
                this.pages.add(0, volumePage);
                this.pageIndex = 1;
            }
        }

        // Sets the end-of-book flag for a last chapter with at most one page. The flag is only set
        // here, never cleared.
        if (this.chapterIndex >= this.activity.chapterList.size() - 1 && this.pages.size() <= 1) {
            this.isLastPage = true;
        }
    }

    /**
     * Uses the same rule as isLockedChapter: purchaseMode 1 and priceCode at least 1000. Under
     * that rule, VIP chapters lock only once downloadState is above 0, and non-VIP chapters always
     * lock. When the chapter locks, this method also asks readerView to show the download dialog,
     * so every loadChapter of such a chapter raises the dialog.
     */
    @Override
    public final boolean handleLockedChapter(ChapterItem chapter) {
        boolean locked = false;
        if (chapter != null && this.activity.bookItem != null && this.activity.bookItem.purchaseMode == 1
                && chapter != null && chapter.priceCode >= 1000) {
            if (chapter.isVip == 1) {
                if (chapter.downloadState > 0) {
                    this.readerView.showDownloadDialog();
                    locked = true;
                }
            } else {
                this.readerView.showDownloadDialog();
                locked = true;
            }
        }

        return locked;
    }

    /**
     * Builds an AlertDialog on the handler's activity with a fixed title and the given message.
     * The positive button runs RedownloadClickListener for the chapter; the negative button has no
     * listener, so it only dismisses the dialog.
     */
    static void showRedownloadDialog(ChapterErrorHandler handler, String message, ChapterItem chapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(handler.activity);
        builder.setTitle("\u6e29\u99a8\u63d0\u793a");
        builder.setMessage(message);
        builder.setPositiveButton("\u91cd\u65b0\u4e0b\u8f7d", new RedownloadClickListener(handler, chapter));
        builder.setNegativeButton("\u53d6\u6d88", null);
        builder.create().show();
    }

    /**
     * A check with no side effects, using the same locking rule as handleLockedChapter. drawPage
     * uses it through isPraisable and readerView is not called.
     */
    @Override
    public final boolean isLockedChapter(ChapterItem chapter) {
        boolean locked = false;
        if (chapter != null && this.activity.bookItem != null && this.activity.bookItem.purchaseMode == 1
                && chapter != null && chapter.priceCode >= 1000) {
            if (chapter.isVip == 1) {
                if (chapter.downloadState > 0) {
                    locked = true;
                }
            } else {
                locked = true;
            }
        }

        return locked;
    }

    // returns the bytes from start up to and including the next line feed in the current encoding
    @Override
    protected final byte[] readLine(int start) {
        byte[] line;
        // Without pageBytes or an encoding this returns an empty array, and callers then add
        // nothing to offset.
        if (this.pageBytes != null && this.encoding != null) {
            int end;
            // UTF-16 text is scanned in two-byte units for a line feed unit: bytes 10, 0 in
            // little-endian and 0, 10 in big-endian. The scan stops when fewer than two bytes
            // remain, so start has to fall on a unit boundary.
            if (this.encoding.equals("UTF-16LE")) {
                end = start;
                byte first;
                byte second;
                do {
                    if (end >= this.bufferLength - 1) {
                        break;
                    }
                    first = this.pageBytes[end++];
                    second = this.pageBytes[end++];
                } while (first != 10 || second != 0);
            } else if (this.encoding.equals("UTF-16BE")) {
                end = start;
                byte first;
                byte second;
                do {
                    if (end >= this.bufferLength - 1) {
                        break;
                    }
                    first = this.pageBytes[end++];
                    second = this.pageBytes[end++];
                } while (first != 0 || second != 10);
            } else {
                int next;
                // For UTF-8 and GB2312, byte 10 never occurs inside a multibyte character, so a
                // plain byte scan finds line ends. From 0 in "ab\ncd" it returns 3 bytes, and from
                // 3 it returns "cd" up to bufferLength.
                for (end = start; end < this.bufferLength; end = next) {
                    next = end + 1;
                    if (this.pageBytes[end] == 10) {
                        end = next;
                        break;
                    }
                }
            }

            // The copy is exact, so its length is how far the caller advances offset.
            int length = end - start;
            line = new byte[length];
            for (int i = 0; i < length; i++) {
                line[i] = this.pageBytes[start + i];
            }
        } else {
            line = new byte[0];
        }

        return line;
    }

    /**
     * Snapshots the state, then does one of three things. It loads the previous chapter and lands
     * on its last page, or at chapter 0 it sets isFirstPage and reports success without moving, or
     * it steps back one page within the chapter. It returns false only when the previous chapter
     * fails to load, and then chapterIndex is not changed.
     */
    @Override
    public final boolean prevPage() {
        this.resetLayout();
        this.savedPage = this.currentPage;
        this.savedPageIndex = this.pageIndex;
        this.savedPages = new Vector(this.pages);
        this.savedChapterIndex = this.chapterIndex;
        boolean moved;
        // Crosses to the previous chapter from page index 0 or from a chapter with no pages. A
        // volume page at index 0 is therefore reached by stepping back one page before crossing.
        if (this.chapterIndex >= 0 && (this.pageIndex == 0 || this.pages.size() == 0)) {
            int previous = this.chapterIndex - 1;
            if (previous >= 0) {
                if (this.loadChapter(previous)) {
                    this.chapterIndex = previous;
                    if (this.pages.size() > 0) {
                        // Lands on the last page of the previous chapter. That chapter's volume
                        // page, if any, stays at index 0 behind it.
                        this.pageIndex = this.pages.size() - 1;
                        this.currentPage = (PageData) this.pages.get(this.pageIndex);
                    }

                    this.updateBoundaryFlags();
                    moved = true;
                } else {
                    moved = false;
                }
            } else {
                this.isFirstPage = true;
                moved = true;
            }
        } else {
            if (this.pages.size() > 0 && this.pageIndex > 0) {
                --this.pageIndex;
                this.syncCurrentPage();
            }

            this.updateBoundaryFlags();
            String log = "QDfileReader chapterIndex:" + this.chapterIndex + ",size:"
                    + this.activity.chapterList.size() + ",m_mbBufEnd:,m_mbBufLen:" + this.bufferLength;
            moved = true;
        }

        return moved;
    }

    /**
     * Snapshots the state, then either loads the next chapter from its last page or steps one page
     * forward. On the last page of the last chapter nothing moves and true is still returned. With
     * no chapter list it returns false.
     */
    @Override
    public final boolean nextPage() {
        boolean moved = false;
        this.resetLayout();
        this.savedPage = this.currentPage;
        this.savedPageIndex = this.pageIndex;
        this.savedPages = new Vector(this.pages);
        this.savedChapterIndex = this.chapterIndex;
        if (this.activity.chapterList != null) {
            // Clears volumeChanged when leaving index 0, so a later relayout through setFontSize
            // or setLineSpacing does not insert the volume page again.
            if (this.volumeChanged && this.pageIndex == 0) {
                this.volumeChanged = false;
            }

            // Crosses only when there is a next chapter and the reader is on the last page or the
            // chapter has no pages.
            if (this.chapterIndex < this.activity.chapterList.size() - 1
                    && (this.pages.size() - 1 <= this.pageIndex || this.pages.size() == 0)) {
                int next = this.chapterIndex + 1;
                if (next >= 0) {
                    if (this.loadChapter(next)) {
                        this.chapterIndex = next;
                        if (this.pages.size() > 0) {
                            // The new chapter opens at index 0, which is its volume page when
                            // pagination inserted one.
                            this.pageIndex = 0;
                            this.currentPage = (PageData) this.pages.get(this.pageIndex);
                        }

                        this.updateBoundaryFlags();
                        moved = true;
                    }

                    // Returns straight after the load attempt. A failed load leaves the chapter,
                    // the page and the flags as they were.
                    return moved;
                }
            }

            if (this.pages.size() > 0 && this.pageIndex < this.pages.size() - 1) {
                ++this.pageIndex;
                this.syncCurrentPage();
            }

            this.updateBoundaryFlags();
            String log = "QDfileReader chapterIndex:" + this.chapterIndex + ",size:"
                    + this.activity.chapterList.size() + ",m_mbBufEnd:,m_mbBufLen:" + this.bufferLength;
            moved = true;
        }

        return moved;
    }

    /**
     * An index outside pages is ignored and currentPage keeps its old value.
     */
    @Override
    public final void syncCurrentPage() {
        if (this.pageIndex <= this.pages.size() - 1 && this.pageIndex >= 0) {
            this.currentPage = (PageData) this.pages.get(this.pageIndex);
        }
    }

    /**
     * isLastPage is true on the last chapter's last page. For a last chapter with no pages, it is
     * true while pageIndex is 0. isFirstPage is true only at chapter 0, page 0; chapter 0 never
     * gets a volume page.
     */
    @Override
    public final void updateBoundaryFlags() {
        if (this.pages != null) {
            if (this.pages.size() > 0) {
                if (this.chapterIndex >= this.activity.chapterList.size() - 1
                        && this.pageIndex == this.pages.size() - 1) {
                    this.isLastPage = true;
                } else {
                    this.isLastPage = false;
                }
            } else if (this.chapterIndex >= this.activity.chapterList.size() - 1
                    && this.pageIndex == this.pages.size()) {
                this.isLastPage = true;
            } else {
                this.isLastPage = false;
            }

            if (this.chapterIndex == 0 && this.pageIndex == 0) {
                this.isFirstPage = true;
            } else {
                this.isFirstPage = false;
            }
        }
    }

    /**
     * Looks up the chapter by id, keeping chapterIndex if none matches. It then picks from the
     * pages already built, without calling loadChapter. With several pages it picks the page whose
     * range contains offset; with pages [0,500) and [500,980), offset 500 selects the second. A
     * volume page has an empty range and never matches. If nothing matches, the current page
     * stays.
     */
    @Override
    public final void setPosition(int chapterId, int offset, int extra) {
        String log = "position0:" + chapterId + "  position2=" + offset;
        for (int i = 0; i < this.activity.chapterList.size(); i++) {
            if (((ChapterItem) this.activity.chapterList.get(i)).chapterId == chapterId) {
                this.chapterIndex = i;
                break;
            }
        }

        if (this.pages.size() > 0) {
            if (this.pages.size() != 1) {
                Iterator iterator = this.pages.iterator();
                PageData page;
                do {
                    if (!iterator.hasNext()) {
                        this.updateBoundaryFlags();
                        return;
                    }
                    page = (PageData) iterator.next();
                } while (page.startOffset > offset || page.endOffset <= offset);
                this.currentPage = page;
                this.pageIndex = this.pages.indexOf(page);
            } else {
                this.currentPage = (PageData) this.pages.get(0);
                this.pageIndex = 0;
            }
        }

        this.updateBoundaryFlags();
    }

    @Override
    public final void release() {
    }

    /**
     * Scrolling has no effect here and always reports 0.
     */
    @Override
    public final float scroll(float x, float y) {
        return 0.0F;
    }

    /**
     * The text argument is not used; the chapter at chapterIndex is reloaded.
     */
    @Override
    public final void open(String text) {
        this.loadChapter(this.chapterIndex);
    }

    /**
     * After the base applies the new size, pageBytes is paginated again. paginateText moves
     * pageIndex back to the chapter's first text page.
     */
    @Override
    public final void setFontSize(int size) {
        this.resetLayout();
        super.setFontSize(size);
        this.paginateText();
    }

    /**
     * Paginates again with the new spacing, which also decides whether title spacer lines are
     * added. The position goes back to the first text page.
     */
    @Override
    public final void setLineSpacing(float spacing) {
        this.resetLayout();
        super.setLineSpacing(spacing);
        this.paginateText();
    }

    /**
     * Returns 0 when there is no list or the index is past its end.
     */
    @Override
    public final int getChapterId() {
        return this.activity.chapterList != null && this.chapterIndex < this.activity.chapterList.size()
                ? ((ChapterItem) this.activity.chapterList.get(this.chapterIndex)).chapterId : 0;
    }

    /**
     * Returns the chapter id and the current page's start byte. The result is null with no current
     * page, and {0, 0} with no list or an index out of range. A page without lines, such as a
     * volume page, reports offset 0.
     */
    @Override
    public final int[] getPosition() {
        int[] position;
        if (this.currentPage == null) {
            position = null;
        } else if (this.activity.chapterList != null) {
            if (this.activity.chapterList.size() <= this.chapterIndex) {
                position = new int[2];
            } else {
                ChapterItem chapter = (ChapterItem) this.activity.chapterList.get(this.chapterIndex);
                if (this.currentPage != null && this.currentPage.lines.size() > 0) {
                    position = new int[]{chapter.chapterId, this.currentPage.startOffset};
                } else {
                    position = new int[2];
                    position[0] = chapter.chapterId;
                }
            }
        } else {
            position = new int[2];
        }

        return position;
    }

    /**
     * Adds an equal share per chapter to the fraction of pages passed. For example, 10 chapters,
     * chapter 3, page 2 of 4 gives 0.3 + 0.1 × 0.5 = 0.35. The last page of the last chapter with
     * 4 pages gives 0.975, so 1.0 is not reached.
     */
    @Override
    public final float getProgress() {
        float progress = 0.0F;
        if (this.activity.chapterList != null && this.activity.chapterList.size() != 0) {
            if (this.bufferLength <= 0) {
                this.bufferLength = 1;
            }

            float chapterProgress = (float) this.chapterIndex / this.activity.chapterList.size();
            if (this.pages.size() > 0) {
                progress = 1.0F / this.activity.chapterList.size()
                        * ((float) this.pageIndex / this.pages.size());
            }

            progress += chapterProgress;
        }

        return progress;
    }

    /**
     * Same lookup as getCurrentChapter; it returns null when there is no list or the index is past
     * its end.
     */
    public final ChapterItem getChapter() {
        return this.activity.chapterList != null && this.chapterIndex < this.activity.chapterList.size()
                ? (ChapterItem) this.activity.chapterList.get(this.chapterIndex) : null;
    }

    @Override
    public final ChapterItem getCurrentChapter() {
        return this.activity.chapterList != null && this.chapterIndex < this.activity.chapterList.size()
                ? (ChapterItem) this.activity.chapterList.get(this.chapterIndex) : null;
    }

    /**
     * Each name is cut by DateUtil.truncate to 15 and given one of two suffixes. downloadState
     * exactly 1 selects the first suffix, and every other state, including 2, selects the second.
     * With no list the array is empty.
     */
    @Override
    public final String[] getChapterNames() {
        String[] titles;
        if (this.activity.chapterList != null) {
            titles = new String[this.activity.chapterList.size()];
            for (int i = 0; i < this.activity.chapterList.size(); i++) {
                ChapterItem chapter = (ChapterItem) this.activity.chapterList.get(i);
                titles[i] = new StringBuilder(String.valueOf(DateUtil.truncate(chapter.chapterName, 15)))
                        .append(chapter.downloadState == 1 ? " (\u5df2\u4e0b\u8f7d)" : " (\u672a\u4e0b\u8f7d)").toString();
            }

            return titles;
        }

        titles = new String[0];
        return titles;
    }

    /**
     * Returns null, not an empty string, when there is no list or the index is out of range.
     */
    @Override
    public final String getTitle() {
        return this.activity.chapterList != null && this.chapterIndex < this.activity.chapterList.size()
                ? ((ChapterItem) this.activity.chapterList.get(this.chapterIndex)).chapterName : null;
    }

    /**
     * pages is cleared before the load, so a failed load leaves an empty page list with the old
     * chapterIndex. A successful load starts at index 0, the volume page when there is one. The
     * saved page is dropped.
     */
    @Override
    public final void jumpToChapter(int index) {
        this.pages.clear();
        if (this.loadChapter(index)) {
            this.savedPage = null;
            this.savedPageIndex = 0;
            this.chapterIndex = index;
            if (index == 0) {
                this.isFirstPage = true;
            }

            try {
                this.pageIndex = 0;
                this.syncCurrentPage();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.updateBoundaryFlags();
        }
    }

    @Override
    public final void setProgress(float progress) {
        if (this.activity.chapterList != null) {
            // The inverse of getProgress: each chapter takes an equal share, for example 10 chapters
            // at 0.55 give chapter 5, halfway through its pages; 1.0 gives the last page.
            int index = Math.min(this.activity.chapterList.size() - 1, (int) (this.activity.chapterList.size() * progress));
            if (this.loadChapter(index)) {
                this.chapterIndex = index;
                // The fractional part of progress × chapter count, times the page count, is
                // clamped to a valid index. With 4 pages, 0.55 over 10 chapters gives (5.5 - 5) ×
                // 4 = 2. A volume page at index 0 counts as one of the pages.
                this.pageIndex = Math.max(0, Math.min(this.pages.size() - 1,
                        (int) ((progress * this.activity.chapterList.size() - index) * this.pages.size())));
                this.syncCurrentPage();
                this.updateBoundaryFlags();
            }
        }
    }

    /**
     * Takes the last chapter whose id matches, or chapter 0 when none does, and loads it. It then
     * moves to the first page whose startOffset is at or after offset. A volume page at index 0
     * starts at the first text page's end, so it is picked for any offset up to that value. If no
     * page qualifies, the page left by loadChapter stays. Exceptions are printed and swallowed.
     */
    @Override
    public final void gotoPosition(int chapterId, int offset, int extra) {
        try {
            int i = 0;
            if (this.activity.chapterList != null) {
                int index = 0;
                for (; i < this.activity.chapterList.size(); i++) {
                    index = ((ChapterItem) this.activity.chapterList.get(i)).chapterId == chapterId ? i : index;
                }

                if (this.loadChapter(index)) {
                    this.chapterIndex = index;
                    for (PageData page : (Vector<PageData>) this.pages) {
                        if (page.startOffset >= offset) {
                            this.currentPage = page;
                            this.pageIndex = this.pages.indexOf(page);
                            break;
                        }
                    }

                    this.updateBoundaryFlags();
                    return;
                }

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string rather than null when there is no current page or it has no lines.
     */
    @Override
    public final String getFirstLine() {
        return this.currentPage != null && this.currentPage.lines.size() > 0
                ? ((TextLine) this.currentPage.lines.get(0)).text : "";
    }

    @Override
    public final int getChapterIndex() {
        return this.chapterIndex;
    }

    /**
     * Joins the current page's line texts with no separators and removes every
     * "lineCount:N,content:" marker. It then appends pageTail and drops chapterPrefix.length()
     * leading characters; if the text is shorter than that, the exception is swallowed and the
     * text is kept. The result is null when chapterIndex is out of range.
     */
    @Override
    public final String getPageText() {
        String text = null;
        if (this.activity.chapterList != null && this.chapterIndex < this.activity.chapterList.size()
                && this.chapterIndex >= 0) {
            int vip = ((ChapterItem) this.activity.chapterList.get(this.chapterIndex)).isVip;
            StringBuffer buffer = new StringBuffer();
            if (this.currentPage != null && this.currentPage.lines.size() > 0) {
                for (int i = 0; i < this.currentPage.lines.size(); i++) {
                    buffer.append(((TextLine) this.currentPage.lines.get(i)).text);
                }
            }

            String pageText = buffer.toString().replaceAll("lineCount:\\d+,content:", "");
            text = new StringBuilder(String.valueOf(pageText)).append(this.pageTail).toString();
            try {
                text = text.substring(this.chapterPrefix.length());
            } catch (Exception e) {
            }
        }

        return text;
    }

    @Override
    public final PageData getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Copies the snapshot from prevPage or nextPage back only when the saved chapter is within 10
     * of the current one. pages is replaced by the saved Vector itself. The method returns false
     * in every case.
     */
    @Override
    public final boolean restoreState() {
        if (Math.abs(this.savedChapterIndex - this.chapterIndex) <= 10) {
            if (this.cachedPageBytes != null) {
                this.pageBytes = this.cachedPageBytes;
            }

            this.chapterIndex = this.savedChapterIndex;
            this.currentPage = this.savedPage;
            this.pageIndex = this.savedPageIndex;
            this.pages = this.savedPages;
        }

        return false;
    }

    /**
     * Reports the flag kept by updateBoundaryFlags and by the end checks in pagination.
     */
    @Override
    public final boolean isLastPage() {
        return this.isLastPage;
    }

    /**
     * Static accessor for readerView, for code that holds a reference to a handler instance.
     */
    static ReaderPageView getReaderView(ChapterErrorHandler handler) {
        return handler.readerView;
    }
}
