/*
 * Paginates and draws one chapter at a time for a reader view. It loads the chapter text from
 * local storage, splits it into pages of TextLine records, and paints the text, a volume title
 * page, or a download or lock prompt. loadChapter reads the bytes, decrypting chapters with isVip
 * 1 and stripping div markup from the rest, stores them in bufBytes and calls splitPages.
 * splitPages uses readLine and Paint.breakText to fill pages and then sets pages, currentPage and
 * pageIndex. The navigation methods move chapterIndex and pageIndex and then call updateEdgeFlags,
 * and nextPage and prevPage first snapshot the page state so restoreState can roll it back.
 * Prompts go through the owning ReaderPageView, which must be set with setPageView before loading
 * or drawing.
 */
package com.jaltelio.QDReader.pagination;

import crypto.ChapterCipher;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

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
import com.jaltelio.QDReader_C151460.R;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Vector;

public class ChapterDialogs extends BasePageRenderer
{
    /**
     * Owning view: receives showPraisePopup, requestDownload, showDownloadPrompt and
     * showDownloadDialog calls, and stays null until setPageView or setOwner runs.
     */
    private ReaderPageView pageView;
    /**
     * Set by loadChapter when the chapter's volumeCode differs from the previous entry's. It makes
     * splitPages put a pageType 1 page first, and nextPage clears it once it moves on from page
     * index 0.
     */
    private boolean newVolumeStart;
    /**
     * Refreshed only when a new volume starts, so on other chapters it keeps the last volume
     * looked up. drawPage reads its volumeName for pageType 1 pages.
     */
    private ChapterGroup currentVolume;

    /**
     * Static accessor so other classes in this package can reach the private view of a given
     * instance.
     */
    static ReaderPageView getPageView(final ChapterDialogs chapterDialogs) {
        return chapterDialogs.pageView;
    }
    
    /**
     * Index into activity.chapters of the loaded chapter. Callers set it only after loadChapter
     * returns true, so a failed load leaves it unchanged.
     */
    private int chapterIndex = 0;
    /**
     * Byte length of bufBytes that splitPages and readLine scan. The prompt paths in loadChapter
     * set it to 1 without rebuilding pages, and getProgress raises values of 0 or below to 1.
     */
    private int bufLen = 0;
    /**
     * Encoding of bufBytes, used for every byte/char conversion: GB2312 for chapters with isVip 0
     * and UTF-8 for isVip 1. readLine also understands the two UTF-16 forms.
     */
    private String charset = "GB2312";
    /**
     * The whole chapter as bytes, with its title line in front. Every startOffset and endOffset in
     * TextLine and PageData is a byte index into this buffer.
     */
    private byte[] bufBytes = null;
    /**
     * getPageText drops this many characters from the front of its result.
     */
    private String titlePrefix = "";
    private PageData currentPage;
    /**
     * Text left unplaced on the last line that splitPages processed for a page. getPageText
     * appends it to the page text.
     */
    private String pageTail = "";
    /**
     * When non-null, restoreState swaps it in as bufBytes.
     */
    private byte[] pendingBytes = null;
    /**
     * This field and savedPage, savedPageIndex and savedPages are written at the start of every
     * nextPage and prevPage call, and restoreState reads them back.
     */
    private int snapshotChapterIndex = 0;
    private PageData savedPage;
    private int savedPageIndex = 0;
    /**
     * Index of currentPage in pages. When a volume page is present, index 0 is that page.
     */
    private int pageIndex = 0;
    private Vector pages = new Vector();
    private Vector savedPages = new Vector();
    /**
     * Set when a chapter with downloadState 2 fails its time check in loadChapter. drawPage then
     * shows the prompt for that chapter instead of text.
     */
    private boolean waitingForDownload = false;
    /**
     * Read once from settings. While it is -1, drawPage asks the view for the praise popup on
     * qualifying last pages.
     */
    protected int praisePopupStatus = -1;
    protected Drawable addBookcaseIcon;
    /**
     * Reset on every drawPage and set only when the download button is drawn, so containsPoint
     * matches only a button that is currently on screen.
     */
    private Rect buttonBounds;
    /**
     * -1 when handleLockedChapter returned false for the loaded chapter, otherwise the chapter's
     * loadInfo pageCount, or 0 when there is no loadInfo.
     */
    protected int chapterCost;
    /**
     * The chapter's chapterOrder, plus one when chapterCost is positive.
     */
    protected int chapterPageStart;
    // The base members under this file's first-commit names (fixed once the renderer is built).
    protected int viewWidth, viewHeight;
    protected Paint bodyPaint, headingPaint;
    protected float lineWidth;

    /**
     * Package-level aliases that forward to the public and protected methods below, which hold the
     * real logic.
     */
    public void setOwner(ReaderPageView pageView) { setPageView(pageView); }
    void updateEdgeFlags() { updateBoundaryFlags(); }
    void updateCurrentPage() { syncCurrentPage(); }
    ChapterItem getCurrentItem() { return getCurrentChapter(); }
    boolean handleVipPrompt(ChapterItem item) { return handleLockedChapter(item); }
    byte[] readLineBytes(int start) { return readLine(start); }
    float getLineHeight(Paint paint) { return measureLineHeight(paint); }
    float getBaselineY(Paint paint, float y) { return measureBaseline(paint, y); }
    
    /**
     * Copies the base class's size, paints and text width into the alias fields, loads the button
     * drawable and reads the praise popup setting.
     */
    public ChapterDialogs(final int left, final int top, final int width, final int height, final int chapterIndex, final BookItem2 bookItem2, final TextReadActivity readActivity) {
        super(left, top, width, height, chapterIndex, bookItem2, readActivity);
        this.viewWidth = this.pageWidth;
        this.viewHeight = this.pageHeight;
        this.bodyPaint = this.textPaint;
        this.headingPaint = this.headerPaint;
        this.lineWidth = this.textWidth;
        this.newVolumeStart = false;
        this.addBookcaseIcon = this.activity.getResources().getDrawable(R.drawable.v3_bookstore_showbook_add_bookcase);
        // Integer.valueOf throws NumberFormatException if the stored setting is not an integer
        // string. A missing setting yields the default "-1".
        this.praisePopupStatus = Integer.valueOf(SettingAccess.getSetting(this.activity.getContext(), "SettingPraisePopupWindowStatus", "-1"));
    }
    
    public void setPageView(final ReaderPageView pageView) {
        this.pageView = pageView;
    }
    
    /**
     * Hit-tests against the button drawn by the last drawPage. The point's coordinates are
     * truncated to ints, and the result is false before any button has been drawn.
     */
    public boolean containsPoint(final PointF pointF) {
        return this.buttonBounds != null && this.buttonBounds.contains((int)pointF.x, (int)pointF.y);
    }
    
    /**
     * Exactly one of three branches paints the body: a volume title page, a prompt page for a
     * chapter without readable text, or the current page's lines. Footer and praise popup handling
     * follow in every case.
     */
    @Override
    public void drawPage(final Canvas canvas) {
        // Clears to transparent first so nothing from the previous frame remains when neither the
        // color nor the bitmap branch paints a background, which happens in vertical mode or when
        // the bitmap is recycled.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.buttonBounds = null;
        if (this.backgroundBitmap == null) {
            canvas.drawColor(this.backgroundColor);
        }
        else if (!this.backgroundBitmap.isRecycled() && !this.isVerticalMode()) {
            canvas.drawBitmap(this.backgroundBitmap, 0.0f, 0.0f, null);
        }
        final ChapterItem currentItem = this.getCurrentItem();
        // pageType 1 pages come only from splitPages, which puts one in front when a chapter
        // starts a new volume. The page draws the book name at mid-height and the volume name one
        // title line plus 5 dp below it.
        if (this.currentPage != null && this.currentPage.pageType == 1 && this.currentVolume != null) {
            if (this.activity.bookItem != null && this.titlePaint != null) {
                final float bookTitleWidth = this.titlePaint.measureText(this.activity.bookItem.bookName);
                final String name = this.currentVolume.volumeName;
                final float volumeNameWidth = this.titlePaint.measureText(name);
                // viewHeight is an int, so the halving truncates, for example 801 gives 400.
                final float centerY = this.viewHeight / 2;
                canvas.drawText(this.activity.bookItem.bookName, (this.pageWidth - bookTitleWidth) / 2.0f, centerY, this.titlePaint);
                canvas.drawText(name, (this.viewWidth - volumeNameWidth) / 2.0f, this.getLineHeight(this.titlePaint) + centerY + this.activity.dpToPx(5.0f), this.titlePaint);
            }
        }
        else if (currentItem != null && (currentItem.downloadState == 0 || (currentItem.downloadState == 2 && this.waitingForDownload))) {
            String chapterName = currentItem.chapterName;
            if (null == chapterName) {
                chapterName = "";
            }
            float chapterNameWidth = this.titlePaint.measureText(chapterName);
            final float lineHeight = this.getLineHeight(this.titlePaint);
            // Titles wider than the view minus 50 px are cut to maxChars - 1 characters plus
            // "...". For example, a width of 1080 and a line height of 60 give maxChars 18, so 17
            // characters are kept. If substring throws, the exception is caught and the full name
            // stays.
            if (chapterNameWidth > this.viewWidth - 50) {
                final int maxChars = (int)(this.viewWidth / lineHeight);
                try {
                    chapterName = new StringBuilder(String.valueOf(chapterName.substring(0, maxChars - 1))).append("...").toString();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                chapterNameWidth = this.titlePaint.measureText(chapterName);
            }
            // Counted as available when the chapter is queued in the download manager, when it has
            // downloadState 0 and isVip 0, or when it has isVip 1 and its id is in freeChapterIds.
            // Arrays.binarySearch needs freeChapterIds sorted ascending.
            boolean available = ChapterDownloadManager.getInstance().isQueued(currentItem.chapterId);
            if (currentItem.downloadState == 0 && currentItem.isVip == 1 && this.activity.freeChapterIds != null && Arrays.binarySearch(this.activity.freeChapterIds, currentItem.chapterId) >= 0) {
                available = true;
            }
            if (currentItem.downloadState == 0 && currentItem.isVip == 0) {
                available = true;
            }
            // Picks one of three messages: the default, the one used when the chapter is
            // available, and the one for a downloadState 2 chapter that failed its time check.
            String message = "需要下载后才能阅读。";
            if (available) {
                message = "正在打开图书...";
            }
            else if (currentItem.downloadState == 2 && this.waitingForDownload) {
                message = "已过期，请重新租赁";
            }
            final float messageWidth = this.bodyPaint.measureText(message);
            final float bodyLineHeight = this.getLineHeight(this.bodyPaint);
            if (convertText) {
                chapterName = this.converter.transliterate(chapterName);
                message = this.converter.transliterate(message);
            }
            float titleY = (this.pageHeight - this.lineSpacingMultiplier * bodyLineHeight - this.lineSpacingMultiplier * lineHeight) / 2.0f;
            if (this.isVerticalMode()) {
                titleY /= 2.0f;
            }
            final float chapterNameY = titleY - this.activity.dpToPx(20.0f);
            canvas.drawText(chapterName, (this.viewWidth - chapterNameWidth) / 2.0f, chapterNameY, this.titlePaint);
            float messageY = this.activity.dpToPx(10.0f) + chapterNameY + lineHeight;
            canvas.drawText(message, (this.viewWidth - messageWidth) / 2.0f, messageY, this.bodyPaint);
            // The button is a 150 by 40 dp drawable centered horizontally, 10 dp below the
            // message. Its bounds are kept in buttonBounds so containsPoint can detect taps on it.
            if (currentItem.isVip == 1 && !available) {
                final float buttonY = messageY + this.activity.dpToPx(10.0f) + bodyLineHeight;
                final int buttonWidth = this.activity.dpToPx(150.0f);
                final int buttonHeight = this.activity.dpToPx(40.0f);
                this.addBookcaseIcon.setBounds((this.viewWidth - buttonWidth) / 2, (int)buttonY, this.viewWidth - (this.viewWidth - buttonWidth) / 2, (int)buttonY + buttonHeight);
                this.addBookcaseIcon.draw(canvas);
                final float labelY = buttonY + (buttonHeight - this.getLineHeight(this.buttonPaint)) / 2.0f;
                canvas.drawText("下载", (this.viewWidth - this.buttonPaint.measureText("下载")) / 2.0f, this.getBaselineY(this.buttonPaint, labelY), this.buttonPaint);
                this.buttonBounds = this.addBookcaseIcon.getBounds();
                final int bottom = this.buttonBounds.bottom;
                final int top = this.buttonBounds.top;
                this.activity.dpToPx(10.0f);
            }
        }
        else if (this.currentPage != null) {
            // A page with no lines still refreshes the first and last page flags.
            if (this.currentPage.lines.size() == 0) {
                this.updateEdgeFlags();
            }
            if (this.currentPage.lines.size() > 0) {
                // Each line is drawn at the Y that splitPages stored. Lines with kind 2 use the
                // heading paint.
                for (int size = this.currentPage.lines.size(), i = 0; i < size; ++i) {
                    final TextLine textLine = (TextLine) this.currentPage.lines.get(i);
                    final float width = textLine.getY();
                    String lineText = textLine.text;
                    if (convertText) {
                        lineText = this.converter.transliterate(lineText);
                    }
                    if (textLine.kind == 2) {
                        // When a line nearly fills the width, the leftover width is spread over
                        // the gaps between its characters. For example, lineWidth 1000, measured
                        // 970 and 31 characters give 1 px per gap. Shorter lines get no extra
                        // spacing.
                        if (this.textWidth <= this.textPaint.measureText(lineText) + this.fontSize * this.titleScale) {
                            this.drawTextLine(lineText, width, this.headingPaint, (this.lineWidth - this.headingPaint.measureText(lineText)) / (lineText.length() - 1), canvas, true);
                        }
                        else {
                            this.drawTextLine(lineText, width, this.headingPaint, 0.0f, canvas, true);
                        }
                    }
                    else if (this.textWidth <= this.textPaint.measureText(lineText) + this.fontSize) {
                        this.drawTextLine(lineText, width, this.bodyPaint, (this.lineWidth - this.bodyPaint.measureText(lineText)) / (lineText.length() - 1), canvas, false);
                    }
                    else {
                        this.drawTextLine(lineText, width, this.bodyPaint, 0.0f, canvas, false);
                    }
                }
            }
        }
        // The footer is drawn only in horizontal mode.
        if (!this.isVerticalMode()) {
            this.drawFooter(canvas);
        }
        // Asks for the praise popup on every draw that shows the last page while the setting is
        // still -1 and the chapter's loadInfo pageCount is 0.
        if (this.pageIndex == this.pages.size() - 1 && this.praisePopupStatus == -1 && currentItem != null && currentItem.loadInfo != null && currentItem.loadInfo.pageCount == 0) {
            this.pageView.showPraisePopup();
        }
    }
    
    /**
     * Loads the chapter at index and rebuilds pages, or switches to a prompt state with bufLen 1.
     * It returns false for an out-of-range index or when loading fails after posting a dialog
     * task. It never changes chapterIndex itself.
     */
    private boolean loadChapter(final int index) {
        if (this.activity.chapters == null) {
            return false;
        }
        if (this.activity.chapters.size() <= index) {
            return false;
        }
        if (this.activity.chapters.size() <= 0) {
            return false;
        }
        final ChapterItem chapterItem = (ChapterItem) this.activity.chapters.get(index);
        if (chapterItem.isVip == 1) {
            int state = this.bookItem.loadState;
        }
        this.newVolumeStart = false;
        // A volume change is detected by comparing the chapter's volumeCode with the previous
        // entry of chapterList.
        if (index > 0 && !((ChapterItem) this.activity.chapterList.get(index - 1)).volumeCode.equals(chapterItem.volumeCode)) {
            this.newVolumeStart = true;
            this.currentVolume = this.activity.bookDataAccess.getVolume(chapterItem.volumeCode);
        }
        // loadInfo is fetched fresh for the current user on every load, before the lock check and
        // cost use it.
        chapterItem.loadInfo = this.activity.getDataAccess().getChapterLoadInfo(this.activity.bookItem.bookId, chapterItem.chapterId, this.activity.app.getUid());
        // handleLockedChapter may also show the download dialog as a side effect.
        if (this.handleVipPrompt(chapterItem)) {
            int cost;
            if (chapterItem.loadInfo != null) {
                cost = chapterItem.loadInfo.pageCount;
            }
            else {
                cost = 0;
            }
            this.chapterCost = cost;
        }
        else {
            this.chapterCost = -1;
        }
        this.chapterPageStart = chapterItem.chapterOrder;
        if (this.chapterCost > 0) {
            ++this.chapterPageStart;
        }
        // Once the current chapter has downloadState above 0, the next chapter is handed to the
        // view to download ahead of time.
        if (index + 1 < this.activity.chapterList.size() && chapterItem.downloadState > 0) {
            final ChapterItem nextItem = (ChapterItem) this.activity.chapters.get(index + 1);
            this.pageView.requestDownload(this.bookItem.bookId, nextItem);
        }
        // When loadState is -100, more chapters are requested near the end of the list. For
        // example, with 100 chapters, index 95 gives 100 >= 100, which triggers the request.
        if (this.activity.bookItem.loadState == -100 && index + 5 >= this.activity.chapterList.size()) {
            this.activity.loadMoreChapters();
        }
        // Chapters with downloadState 0 never get text here. Those with isVip 0 and free-listed
        // isVip 1 chapters are queued for download when the network is up. Without a network the
        // method posts DelegateLoadTask and returns false. Every other case returns true with
        // bufLen 1, so drawPage shows the prompt.
        if (chapterItem.downloadState == 0) {
            if (chapterItem.isVip == 0) {
                if (!NetworkHelper.isNetworkAvailable(this.activity)) {
                    this.activity.handler.post(new DelegateLoadTask(this));
                    return false;
                }
                this.activity.downloader.requestDownload(this.activity.bookItem.bookId, chapterItem);
                this.bufLen = 1;
                return true;
            }
            else if (chapterItem.isVip == 1 && this.activity.freeChapterIds != null && Arrays.binarySearch(this.activity.freeChapterIds, chapterItem.chapterId) >= 0) {
                if (!NetworkHelper.isNetworkAvailable(this.activity)) {
                    this.activity.handler.post(new DelegateLoadTask(this));
                    return false;
                }
                final String logMessage = "去下载VIP章节了:" + chapterItem.chapterName;
                this.activity.downloader.requestDownload(this.activity.bookItem.bookId, chapterItem);
                this.bufLen = 1;
                return true;
            }
            else {
                this.bufLen = 1;
                return true;
            }
        }
        // A stored download time of 0 posts the damaged-chapter task. A time below the sum of the
        // saved server and client times also fails. Either failure clears the stored time, sets
        // waitingForDownload and shows the download prompt instead of text.
        if (chapterItem.downloadState == 2) {
            boolean stillValid = true;
            final long downloadTime = DownloadTimeHelper.getDownloadTime(this.activity.bookItem.bookId, chapterItem.chapterId);
            if (downloadTime == 0L) {
                this.activity.handler.post(new ShowChapterDamagedTask(this, chapterItem));
                DownloadTimeHelper.clearDownloadTime(this.activity.bookItem.bookId, chapterItem.chapterId);
                stillValid = false;
            }
            else if (DownloadTimeHelper.parseTime(SettingAccess.getSetting(this.activity.getContext(), "SettingServerTime", "")) + DownloadTimeHelper.parseTime(SettingAccess.getSetting(this.activity.getContext(), "SettingClientTime", "")) > downloadTime) {
                DownloadTimeHelper.clearDownloadTime(this.activity.bookItem.bookId, chapterItem.chapterId);
                stillValid = false;
            }
            if (!stillValid) {
                this.waitingForDownload = true;
                this.bufLen = 1;
                this.pageView.showDownloadPrompt(chapterItem);
                return true;
            }
            // Passing the check clears a flag left by an earlier chapter.
            this.waitingForDownload = false;
        }
        // Chapters with isVip 1 are stored encrypted. decrypt receives updateTime, so a
        // non-positive value is first refreshed from the database.
        if (chapterItem.isVip == 1) {
            this.charset = "UTF-8";
            if (this.bookItem.updateTime <= 0L) {
                final BookItem2 bookInfo = this.activity.getDataAccess().getBookItem(this.bookItem.localBookId);
                this.bookItem.updateTime = bookInfo.updateTime;
            }
            // Missing or empty bytes post EmptyChapterDialogRunnable, and a null decrypt result
            // posts ShowBookDamagedRetryTask. Both return false without touching pages.
            final byte[] chapterBytes = DownloadTimeHelper.readChapterBytes(this.bookItem.bookId, chapterItem.chapterId);
            if (chapterBytes == null || chapterBytes.length == 0) {
                this.activity.handler.post(new EmptyChapterDialogRunnable(this, chapterItem));
                return false;
            }
            final byte[] decrypted = ChapterCipher.decrypt(this.bookItem.bookId, chapterItem.chapterId, chapterBytes, this.bookItem.updateTime, this.activity.app.user.userKey);
            if (decrypted == null) {
                this.activity.handler.post(new ShowBookDamagedRetryTask(this, chapterItem));
                return false;
            }
            try {
                // The title and a CRLF go in front so splitPages sees the title as the line at
                // offset 0. U+E004 characters are removed before encoding back to UTF-8. If
                // encoding throws, bufBytes keeps its previous contents.
                final String text = new String(decrypted, this.charset);
                this.bufBytes = (String.valueOf(chapterItem.chapterName) + "\r\n" + text).replaceAll("\ue004", "").getBytes(this.charset);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            this.bufLen = this.bufBytes.length;
            this.splitPages();
        }
        else {
            // Plain chapters are GB2312. String.getBytes replaces characters that charset cannot
            // encode.
            this.charset = "GB2312";
            final String chapterText = DownloadTimeHelper.readChapterText(this.bookItem.bookId, chapterItem.chapterId);
            if (chapterText == null) {
                this.activity.handler.post(new ShowBookDamagedTask(this, chapterItem));
                return false;
            }
            // Removes div elements whose content has no further tags, along with their content.
            final String replaceAll = (String.valueOf(chapterItem.chapterName) + "\r\n" + chapterText).replaceAll("<div[^>]*>[^<]*</div>", "");
            try {
                this.bufBytes = replaceAll.getBytes(this.charset);
            }
            catch (UnsupportedEncodingException ex2) {
                ex2.printStackTrace();
            }
            this.bufLen = this.bufBytes.length;
            this.splitPages();
        }
        return true;
    }
    
    /**
     * Builds pages in order from the start of bufBytes. Each page takes whole or wrapped lines
     * until linesPerPage is reached, and any unplaced part of a line is re-read by the next page.
     */
    private void splitPages() {
        final Vector vector = new Vector();
        String s = "";
        int i = 0;
        while (i < this.bufLen) {
            final PageData page = new PageData();
            while (page.lines.size() < this.linesPerPage && i < this.bufLen) {
                // readLine returns the bytes up to and including the next newline, so i always
                // lands just after a line ending or at bufLen.
                final byte[] lineBytes = this.readLineBytes(i);
                i += lineBytes.length;
                try {
                    s = new String(lineBytes, this.charset);
                }
                catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                String lineEnd;
                // The line ending is removed from the text but kept in lineEnd so the byte offsets
                // below can account for it.
                if (s.indexOf("\r\n") != -1) {
                    s = s.replaceAll("\r\n", "");
                    lineEnd = "\r\n";
                }
                else if (s.indexOf("\n") != -1) {
                    s = s.replaceAll("\n", "");
                    lineEnd = "\n";
                }
                else {
                    lineEnd = "";
                }
                // A blank line becomes an empty TextLine that spans only its line ending. For
                // example, a CRLF at byte 100 gives i = 102 and the range 100 to 102.
                if (s.length() == 0) {
                    try {
                        page.lines.add(new TextLine(s, i - lineEnd.getBytes(this.charset).length, i));
                    }
                    catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                }
                // the very first line of the chapter buffer is the chapter title
                final boolean isTitle = i - lineBytes.length == 0 && s.length() != 0;
                int offset = i - lineBytes.length;
                // breakText returns how many characters fit in lineWidth. Each piece becomes a
                // TextLine whose byte range is measured in charset, and offset advances by the
                // piece's encoded length.
                while (s.length() > 0) {
                    new TextLine();
                    int breakText;
                    if (isTitle) {
                        breakText = this.headingPaint.breakText(s, true, this.lineWidth, null);
                        try {
                            final TextLine titleLine = new TextLine(s.substring(0, breakText), offset, s.substring(0, breakText).getBytes(this.charset).length + offset);
                            titleLine.kind = 2;
                            page.lines.add(titleLine);
                            offset += s.substring(0, breakText).getBytes(this.charset).length;
                        }
                        catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                        }
                        // A title piece is followed by an empty spacer line unless the line
                        // spacing multiplier is above 1.4.
                        if (this.lineSpacingMultiplier <= 1.4f) {
                            page.lines.add(new TextLine("", offset, offset));
                        }
                    }
                    else {
                        breakText = this.bodyPaint.breakText(s, true, this.lineWidth, null);
                        try {
                            final TextLine textLine = new TextLine(s.substring(0, breakText), offset, s.substring(0, breakText).getBytes(this.charset).length + offset);
                            page.lines.add(textLine);
                            offset += s.substring(0, breakText).getBytes(this.charset).length;
                        }
                        catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                        }
                    }
                    try {
                        s = s.substring(breakText);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // A full page stops wrapping even in the middle of a paragraph.
                    if (page.lines.size() >= this.linesPerPage) {
                        break;
                    }
                }
                // Moves i back over the unplaced text and its line ending so the next page starts
                // exactly there. For example, 4 UTF-8 CJK characters plus CRLF give 12 + 2 = 14
                // bytes.
                if (s.length() != 0) {
                    try {
                        i -= (s + lineEnd).getBytes(this.charset).length;
                    }
                    catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    // For a line with content, the last TextLine's endOffset is extended to i, so
                    // it covers the line ending or stops where unplaced text begins.
                    if (lineBytes.length > lineEnd.getBytes(this.charset).length && page.lines.size() > 0) {
                        ((TextLine) page.lines.get(page.lines.size() - 1)).endOffset = i;
                    }
                }
                catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
            // Keeps the unplaced remainder of the page's last processed line, cut after its first
            // full-width comma, full stop, colon, question mark or exclamation mark. Each page
            // overwrites it, so after splitPages it holds the last page's value.
            this.pageTail = s;
            int n = 0;
            while (n < s.length()) {
                final char c = s.charAt(n);
                if (c != '\uff0c' && c != '\u3002' && c != '\uff1a' && c != '\uff1f' && c != '\uff01') {
                    ++n;
                    continue;
                }
                ++n;
                try {
                    this.pageTail = s.substring(0, n);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            // Baselines are evenly spaced. For example, topOffset 40 and lineHeight 50 give 90,
            // 140, 190 and so on.
            for (int k = 0; k < page.lines.size(); ++k) {
                ((TextLine) page.lines.get(k)).setY(this.topOffset + (k + 1) * this.lineHeight);
            }
            page.finish();
            vector.add(page);
        }
        // The new list replaces pages entirely. A volume page has zero width at the first text
        // page's endOffset and goes at index 0, while pageIndex stays on the first text page at
        // index 1.
        this.pages = new Vector();
        this.pages.addAll(vector);
        if (this.pages.size() > 0) {
            this.currentPage = (PageData) this.pages.get(0);
            this.pageIndex = 0;
            if (this.newVolumeStart) {
                final PageData volumePage = new PageData();
                volumePage.startOffset = this.currentPage.endOffset;
                volumePage.endOffset = this.currentPage.endOffset;
                volumePage.pageType = 1;
                this.pages.add(0, volumePage);
                this.pageIndex = 1;
            }
        }
        // Uses the chapterIndex field as it is at this point, together with a page count of at
        // most one.
        if (this.chapterIndex >= this.activity.chapters.size() - 1 && this.pages.size() <= 1) {
            this.isLastPage = true;
        }
    }
    
    /**
     * Same test as isLockedChapter: purchaseMode 1, priceCode of at least 1000, and either isVip 1
     * with downloadState above 0 or any other isVip. In addition, it shows the view's download
     * dialog when the test passes.
     */
    public boolean handleLockedChapter(final ChapterItem chapterItem) {
        if (chapterItem != null && this.activity.bookItem != null) {
            if (this.activity.bookItem.purchaseMode == 1) {
                if (chapterItem != null && chapterItem.priceCode >= 1000) {
                    if (chapterItem.isVip == 1) {
                        if (chapterItem.downloadState > 0) {
                            this.pageView.showDownloadDialog();
                            return true;
                        }
                    }
                    else {
                        this.pageView.showDownloadDialog();
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Builds and shows a dialog with the given message. Its positive button hands the chapter to
     * RedownloadClickListener, and its negative button only dismisses the dialog.
     */
    static void showRedownloadDialog(final ChapterDialogs chapterDialogs, final String message, final ChapterItem chapterItem) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(chapterDialogs.activity);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setPositiveButton("重新下载", new RedownloadClickListener(chapterDialogs, chapterItem));
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
    
    /**
     * Returns false for a null chapter or book. Otherwise it applies the same rule as
     * handleLockedChapter without showing anything.
     */
    public boolean isLockedChapter(final ChapterItem chapterItem) {
        if (chapterItem == null || this.activity.bookItem == null) {
            return false;
        }
        if (this.activity.bookItem.purchaseMode == 1 && chapterItem != null && chapterItem.priceCode >= 1000) {
            if (chapterItem.isVip == 1) {
                if (chapterItem.downloadState > 0) {
                    return true;
                }
            }
            else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Copies bytes from start through the next newline, or up to bufLen when there is none. For
     * example, "ab\ncd" read from 0 gives 3 bytes. It returns an empty array when there is no
     * buffer or start is at or past bufLen.
     */
    protected byte[] readLine(final int start) {
        if (this.bufBytes == null || this.charset == null) {
            return new byte[0];
        }
        int end = start;
        if (this.charset.equals("UTF-16LE")) {
            // The UTF-16 forms step two bytes at a time, and the newline is the byte pair in that
            // encoding's order. A final odd byte is never read.
            while (end < this.bufLen - 1) {
                final byte first = this.bufBytes[end++];
                final byte second = this.bufBytes[end++];
                if (first == 10 && second == 0) {
                    break;
                }
            }
        }
        else if (this.charset.equals("UTF-16BE")) {
            while (end < this.bufLen - 1) {
                final byte first = this.bufBytes[end++];
                final byte second = this.bufBytes[end++];
                if (first == 0 && second == 10) {
                    break;
                }
            }
        }
        else {
            while (end < this.bufLen) {
                if (this.bufBytes[end++] == 10) {
                    break;
                }
            }
        }
        final int length = end - start;
        final byte[] array = new byte[length];
        for (int i = 0; i < length; ++i) {
            array[i] = this.bufBytes[start + i];
        }
        return array;
    }
    
    @Override
    public float scroll(final float x, final float y) {
        return 0.0f;
    }
    
    @Override
    public void setLineSpacing(final float ratio) {
        super.setLineSpacing(ratio);
    }
    
    @Override
    public void setFontSize(final int pixels) {
        super.setFontSize(pixels);
    }
    
    /**
     * Returns 0 when there are no chapters or chapterIndex is out of range.
     */
    public int getChapterId() {
        if (this.activity.chapters != null && this.chapterIndex < this.activity.chapters.size()) {
            return ((ChapterItem) this.activity.chapters.get(this.chapterIndex)).chapterId;
        }
        return 0;
    }
    
    @Override
    public PageData getCurrentPage() {
        return this.currentPage;
    }
    
    /**
     * The snapshot is taken before any checks, so restoreState can undo even a failed move. On the
     * chapter's last page the next chapter is loaded and page index 0 is shown, which is its
     * volume page when one was added. On the last page of the last chapter nothing moves and it
     * still returns true.
     */
    @Override
    public boolean nextPage() {
        this.savedPage = this.currentPage;
        this.savedPageIndex = this.pageIndex;
        this.savedPages = this.pages;
        this.snapshotChapterIndex = this.chapterIndex;
        if (this.activity.chapters == null) {
            return false;
        }
        // Moving on from the volume page clears the flag.
        if (this.newVolumeStart && this.pageIndex == 0) {
            this.newVolumeStart = false;
        }
        if (this.chapterIndex < this.activity.chapters.size() - 1 && (this.pages.size() - 1 <= this.pageIndex || this.pages.size() == 0)) {
            final int chapterIndex = this.chapterIndex + 1;
            if (chapterIndex >= 0) {
                if (this.loadChapter(chapterIndex)) {
                    this.chapterIndex = chapterIndex;
                    if (this.pages.size() > 0) {
                        this.pageIndex = 0;
                        this.currentPage = (PageData) this.pages.get(this.pageIndex);
                    }
                    this.updateEdgeFlags();
                    return true;
                }
                return false;
            }
        }
        if (this.pages.size() > 0 && this.pageIndex < this.pages.size() - 1) {
            ++this.pageIndex;
            this.updateCurrentPage();
        }
        this.updateEdgeFlags();
        new StringBuilder("QDfileReader chapterIndex:").append(this.chapterIndex).append(",size:").append(this.activity.chapters.size()).append(",m_mbBufEnd:,m_mbBufLen:").append(this.bufLen);
        return true;
    }
    
    @Override
    public boolean prevPage() {
        this.savedPage = this.currentPage;
        this.savedPageIndex = this.pageIndex;
        this.savedPages = this.pages;
        this.snapshotChapterIndex = this.chapterIndex;
        // On the first page, moves to the previous chapter and lands on its last page. At chapter
        // 0, it sets isFirstPage and returns true.
        if (this.chapterIndex >= 0 && (this.pageIndex == 0 || this.pages.size() == 0)) {
            final int chapterIndex = this.chapterIndex - 1;
            if (chapterIndex >= 0) {
                if (this.loadChapter(chapterIndex)) {
                    this.chapterIndex = chapterIndex;
                    if (this.pages.size() > 0) {
                        // Lands on the previous chapter's last page. The volume page, if one was
                        // added, stays at index 0.
                        this.pageIndex = this.pages.size() - 1;
                        this.currentPage = (PageData) this.pages.get(this.pageIndex);
                    }
                    this.updateEdgeFlags();
                    return true;
                }
                return false;
            }
            else {
                return this.isFirstPage = true;
            }
        }
        else {
            // Inside a chapter it steps back one page. The current page stays put when pageIndex
            // is already 0.
            if (this.pages.size() > 0 && this.pageIndex > 0) {
                --this.pageIndex;
                this.updateCurrentPage();
            }
            this.updateEdgeFlags();
            new StringBuilder("QDfileReader chapterIndex:").append(this.chapterIndex).append(",size:").append(this.activity.chapters.size()).append(",m_mbBufEnd:,m_mbBufLen:").append(this.bufLen);
            return true;
        }
    }
    
    /**
     * Leaves currentPage unchanged when pageIndex is outside pages.
     */
    public void syncCurrentPage() {
        if (this.pageIndex <= this.pages.size() - 1) {
            if (this.pageIndex >= 0) {
                this.currentPage = (PageData) this.pages.get(this.pageIndex);
            }
        }
    }
    
    /**
     * isLastPage needs both the last chapter and the last page. isFirstPage needs chapter 0 and
     * page 0.
     */
    public void updateBoundaryFlags() {
        // Only pages is null-checked here. activity.chapters must already be set.
        if (this.pages != null) {
            if (this.chapterIndex >= this.activity.chapters.size() - 1 && this.pageIndex == this.pages.size() - 1) {
                this.isLastPage = true;
            }
            else {
                this.isLastPage = false;
            }
            if (this.chapterIndex == 0 && this.pageIndex == 0) {
                this.isFirstPage = true;
            }
            else {
                this.isFirstPage = false;
            }
        }
    }
    
    /**
     * Selects the chapter by id without loading it, then picks from the pages already built the
     * page whose byte range holds offset, with the end excluded. For example, pages covering 0 to
     * 500 and 500 to 1100 with offset 700 give the second page. If no page matches, currentPage is
     * kept.
     */
    @Override
    public void setPosition(final int chapterId, final int offset, final int extra) {
        new StringBuilder("position0:").append(chapterId).append("  position2=").append(offset);
        for (int i = 0; i < this.activity.chapters.size(); ++i) {
            if (((ChapterItem) this.activity.chapters.get(i)).chapterId == chapterId) {
                this.chapterIndex = i;
                break;
            }
        }
        if (this.pages.size() > 0) {
            if (this.pages.size() == 1) {
                this.currentPage = (PageData) this.pages.get(0);
                this.pageIndex = 0;
            }
            else {
                for (final PageData pageData : (Vector<PageData>) this.pages) {
                    if (pageData.startOffset <= offset && pageData.endOffset > offset) {
                        this.currentPage = pageData;
                        this.pageIndex = this.pages.indexOf(pageData);
                        break;
                    }
                }
            }
        }
        this.updateEdgeFlags();
    }
    
    /**
     * Loads the chapter at chapterIndex, which starts at 0 and can be moved first with
     * setPosition.
     */
    @Override
    public void open(final String s) {
        this.loadChapter(this.chapterIndex);
    }
    
    /**
     * Returns null with no current page. Otherwise it returns the chapter id and the page's start
     * byte, or 0 as the start for a page without lines. It returns a pair of zeros when
     * chapterIndex is out of range or there are no chapters.
     */
    @Override
    public int[] getPosition() {
        if (this.currentPage == null) {
            return null;
        }
        if (this.activity.chapters != null) {
            if (this.activity.chapters.size() <= this.chapterIndex) {
                return new int[2];
            }
            final ChapterItem chapterItem = (ChapterItem) this.activity.chapters.get(this.chapterIndex);
            if (this.currentPage != null && this.currentPage.lines.size() > 0) {
                final int[] array = { chapterItem.chapterId, this.currentPage.startOffset };
                return array;
            }
            final int[] array2 = new int[2];
            array2[0] = chapterItem.chapterId;
            return array2;
        }
        else {
            return new int[2];
        }
    }
    
    /**
     * Returns null when there are no chapters or chapterIndex is out of range.
     */
    public ChapterItem getCurrentChapter() {
        if (this.activity.chapters != null && this.chapterIndex < this.activity.chapters.size()) {
            return (ChapterItem) this.activity.chapters.get(this.chapterIndex);
        }
        return null;
    }
    
    /**
     * Each chapter gets an equal share of 0 to 1, and pages split that share evenly. For example,
     * 10 chapters, chapter 3, page 2 of 4 give 0.3 + 0.1 * 0.5 = 0.35.
     */
    @Override
    public float getProgress() {
        if (this.activity.chapters == null || this.activity.chapters.size() == 0) {
            return 0.0f;
        }
        if (this.bufLen <= 0) {
            this.bufLen = 1;
        }
        final float chapterPart = this.chapterIndex / (float)this.activity.chapters.size();
        float pagePart;
        if (this.pages.size() > 0) {
            pagePart = 1.0f / this.activity.chapters.size() * ((float) this.pageIndex / this.pages.size());
        }
        else {
            pagePart = 0.0f;
        }
        return chapterPart + pagePart;
    }
    
    /**
     * Names are cut to 15 through DateUtil.truncate. Only downloadState 1 gets the first suffix,
     * and every other state gets the second. It returns an empty array when there are no chapters.
     */
    @Override
    public String[] getChapterNames() {
        if (this.activity.chapters != null) {
            final String[] array = new String[this.activity.chapters.size()];
            for (int i = 0; i < this.activity.chapters.size(); ++i) {
                final ChapterItem chapterItem = (ChapterItem) this.activity.chapters.get(i);
                String suffix;
                if (chapterItem.downloadState == 1) {
                    suffix = " (已下载)";
                }
                else {
                    suffix = " (未下载)";
                }
                array[i] = DateUtil.truncate(chapterItem.chapterName, 15) + suffix;
            }
            return array;
        }
        return new String[0];
    }
    
    /**
     * Starts at page index 0, which is the volume page when one was added, and clears savedPage
     * and savedPageIndex.
     */
    @Override
    public void jumpToChapter(final int chapterIndex) {
        if (this.loadChapter(chapterIndex)) {
            this.savedPage = null;
            this.savedPageIndex = 0;
            this.chapterIndex = chapterIndex;
            if (chapterIndex == 0) {
                this.isFirstPage = true;
            }
            try {
                this.pageIndex = 0;
                this.updateCurrentPage();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            this.updateEdgeFlags();
        }
    }
    
    /**
     * Uses the last chapter with a matching id, or index 0 when none matches. It picks the first
     * page starting at or after offset, so pages at 0, 500 and 1100 with offset 700 give the one
     * at 1100. Exceptions are printed and swallowed.
     */
    @Override
    public void gotoPosition(final int chapterId, final int offset, final int extra) {
        try {
            if (this.activity.chapters == null) {
                return;
            }
            int found = 0;
            for (int i = 0; i < this.activity.chapters.size(); ++i) {
                if (((ChapterItem) this.activity.chapters.get(i)).chapterId == chapterId) {
                    found = i;
                }
            }
            if (this.loadChapter(found)) {
                this.chapterIndex = found;
                for (final PageData pageData : (Vector<PageData>) this.pages) {
                    if (pageData.startOffset >= offset) {
                        this.currentPage = pageData;
                        this.pageIndex = this.pages.indexOf(pageData);
                        break;
                    }
                }
                this.updateEdgeFlags();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void setProgress(final float progress) {
        if (this.activity.chapters != null) {
            // The inverse of getProgress: each chapter takes an equal share, for example 10 chapters
            // at 0.55 give chapter 5, halfway through its pages; 1.0 gives the last page.
            final int index = Math.min(this.activity.chapters.size() - 1, (int)(this.activity.chapters.size() * progress));
            if (this.loadChapter(index)) {
                this.chapterIndex = index;
                // The fraction left over after the chapter share chooses the page, clamped to the
                // valid range. For example, 0.55 with 10 chapters and 8 pages gives (5.5 - 5) * 8
                // = 4.
                this.pageIndex = Math.max(0, Math.min(this.pages.size() - 1, (int)((progress * this.activity.chapters.size() - index) * this.pages.size())));
                this.updateCurrentPage();
                this.updateEdgeFlags();
            }
        }
    }
    
    /**
     * Rolls back to the snapshot from the last nextPage or prevPage only when it is within 10
     * chapters of the current one. bufBytes changes only when pendingBytes is set, and the method
     * always returns false.
     */
    @Override
    public boolean restoreState() {
        if (Math.abs(this.snapshotChapterIndex - this.chapterIndex) <= 10) {
            if (this.pendingBytes != null) {
                this.bufBytes = this.pendingBytes;
            }
            this.chapterIndex = this.snapshotChapterIndex;
            this.currentPage = this.savedPage;
            this.pageIndex = this.savedPageIndex;
            this.pages = this.savedPages;
        }
        return false;
    }
    
    @Override
    public boolean isLastPage() {
        return this.isLastPage;
    }
    
    /**
     * Returns an empty string when there is no current page or it has no lines.
     */
    @Override
    public String getFirstLine() {
        if (this.currentPage != null && this.currentPage.lines.size() > 0) {
            return ((TextLine) this.currentPage.lines.get(0)).text;
        }
        return "";
    }
    
    @Override
    public void release() {
    }
    
    @Override
    public int getChapterIndex() {
        return this.chapterIndex;
    }
    
    /**
     * Joins the current page's line texts, removes every "lineCount:N,content:" marker, appends
     * pageTail and drops titlePrefix's length from the front. If that cut fails, the uncut text is
     * returned.
     */
    @Override
    public String getPageText() {
        if (this.activity.chapters == null) {
            return null;
        }
        final int payType = ((ChapterItem) this.activity.chapterList.get(this.chapterIndex)).isVip;
        final StringBuffer sb = new StringBuffer();
        if (this.currentPage != null && this.currentPage.lines.size() > 0) {
            for (int i = 0; i < this.currentPage.lines.size(); ++i) {
                sb.append(((TextLine) this.currentPage.lines.get(i)).text);
            }
        }
        String string = sb.toString().replaceAll("lineCount:\\d+,content:", "");
        string = string + this.pageTail;
        try {
            return string.substring(this.titlePrefix.length());
        }
        catch (Exception ex) {
            return string;
        }
    }
    
    /**
     * Returns null when there are no chapters or chapterIndex is out of range.
     */
    @Override
    public String getTitle() {
        ChapterItem chapterItem;
        if (this.activity.chapters != null && this.chapterIndex < this.activity.chapters.size()) {
            chapterItem = (ChapterItem) this.activity.chapters.get(this.chapterIndex);
        }
        else {
            chapterItem = null;
        }
        if (chapterItem != null) {
            return chapterItem.chapterName;
        }
        return null;
    }
}
