package com.jaltelio.QDReader.pagination;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.PageData;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.DataFormatException;

/**
 * Renders a chapter stored as 2-byte big-endian characters split into chunks. A position is a
 * (chunk, byte offset) pair, and the code treats every chunk as 32768 bytes when turning positions
 * into absolute offsets. Pages are laid out line by line, forward or backward, and the previous
 * page is kept in the saved* fields for scroll() and restoreState().
 */
public final class TextPageLayout extends BasePageRenderer {
    /**
     * A pointer to the chapter data
     */
    private com.jaltelio.QDReader.pagination.chapter.ChapterData chapterData = null;

    /**
     * Bytes of the currently loaded chunk
     */
    private byte[] chapterBytes;

    /**
     * Current start position in the chapter
     */
    private TextPosition startPos = new TextPosition(this, 0, 0);

    /**
     * Current end position in the chapter
     */
    private TextPosition endPos = new TextPosition(this, 0, 0);

    /**
     * Index of the chunk held in chapterBytes
     */
    private int loadedChunk = 0;

    /**
     * Stores the lines belonging to this page.
     */
    private Vector<String> pageLines = new Vector<>();

    /**
     * Lines produced by the last forward layout.
     */
    private Vector<String> lines = new Vector<>();

    /**
     * Saved startPos, used in restoreState()
     */
    TextPosition savedStartPos = new TextPosition(this, 0, 0);
    /**
     * Saved endPos, used in restoreState()
     */
    TextPosition savedEndPos = new TextPosition(this, 0, 0);
    /**
     * Lines of the page shown before the last page move; scroll() joins them with the current
     * lines.
     */
    private Vector savedPageLines = new Vector();

    /**
     * Text carried over from the previous page; it is cut off the front in getPageText().
     */
    private String chapterPrefix = "";

    /**
     * Leftover text of the line cut at the end of the page, shortened to its first clause-ending punctuation.
     */
    private String pendingText = "";

    /**
     * Start and end positions of each line on this page, used when scrolling
     */
    private Vector lineBounds = new Vector();
    /**
     * Start and end positions of each line on the saved page, used when scrolling
     */
    private Vector savedLineBounds = new Vector();

    public TextPageLayout(int pageWidth, int pageHeight, int marginTop, int marginLeft, int marginBottom,
                          BookItem2 book, TextReadActivity activity) {
        super(pageWidth, pageHeight, marginTop, marginLeft, marginBottom, book, activity);
    }

    /**
     * Loads a chapter and the chunk at the current start position.
     *
     * @param chapterPath chapter to load
     * @throws DataFormatException if a chunk can't be read
     */
    @Override
    public final void open(String chapterPath) throws DataFormatException {
        // Only the chunk at startPos is read here; readPrevLine and readNextLine load other chunks
        // on demand.
        chapterData = new com.jaltelio.QDReader.pagination.chapter.ChapterData(chapterPath);
        chapterData.readInfo(activity);
        // chapterBytes always holds the chunk whose index is in loadedChunk; both line readers
        // rely on this to skip a reload.
        loadedChunk = startPos.chunkIndex;

        chapterBytes = chapterData.readChunk(startPos.chunkIndex);
    }

    /**
     * Reads the line that ends at the given position backwards, moving to earlier chunks when needed.
     * The position is left at the start of the line.
     *
     * @param pos Offset to a line
     * @return line data stored in an byte array
     * @throws DataFormatException if a chunk can't be read
     */
    private byte[] readPrevLine(TextPosition pos) throws DataFormatException {
        // The start of a chunk is the end of the one before it.
        if (pos.offset <= 0 && pos.chunkIndex > 0) {
            pos.chunkIndex--;
            pos.offset = 32768;
        }
        // Load the position's chunk if another one is cached
        if (loadedChunk != pos.chunkIndex) {
            chapterBytes = chapterData.readChunk(pos.chunkIndex);
            loadedChunk = pos.chunkIndex;
        }

        int noOfBytes = pos.offset;
        int endChunk = pos.chunkIndex;

        // Now let's read the previous line's offset.
        pos.offset -= 2;

        ArrayList<byte[]> byteList = new ArrayList<byte[]>();
        while (pos.offset > 0) {
            byte b1 = chapterBytes[pos.offset];
            byte b2 = chapterBytes[pos.offset + 1];
            short charCode = new BigInteger(new byte[]{b1, b2}).shortValue();

            // A line feed or paragraph separator before the line's own end marks its start
            if ((b1 == 0 && b2 == 10 || charCode == 8233) && (pos.offset != (noOfBytes - 2) || pos.chunkIndex != endChunk)) {
                pos.offset += 2;
                break;
            }

            pos.offset--;

            if (pos.offset <= 0 && pos.chunkIndex > 0) {
                //Move to previous chunk
                byte[] s = new byte[noOfBytes - pos.offset];
                for (int i = 0; i < s.length; i++) {
                    s[i] = chapterBytes[pos.offset + i];
                }
                byteList.add(s);

                pos.chunkIndex--;
                chapterBytes = chapterData.readChunk(pos.chunkIndex);
                loadedChunk = pos.chunkIndex;
                pos.offset = chapterBytes.length - 2;
                noOfBytes = chapterBytes.length;
            }
        }

        // After these clamps the position is never negative, so the caller cannot use a negative
        // offset to detect the chapter start.
        if (pos.offset < 0) {
            pos.offset = 0;
        }

        if (noOfBytes < 0) {
            noOfBytes = 0;
        }

        if (pos.chunkIndex < 0) {
            pos.chunkIndex = 0;
        }

        byte[] bytes = new byte[noOfBytes - pos.offset];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = chapterBytes[pos.offset + i];
        }
        byteList.add(bytes);

        for (int i = 0; i < byteList.size(); i++) {
            byteList.get(i);
        }

        // Parts were collected from the end backwards, so join them in reverse
        ArrayList<Byte> byteValues = new ArrayList<Byte>();
        for (int i = (int) (byteList.size() - 1); i >= 0; i--) {
            byte[] arr = (byte[]) byteList.get(i);
            for (int j = 0; j < arr.length; j++) {
                byteValues.add(arr[j]);
            }
        }

        byte[] result = new byte[byteValues.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = byteValues.get(i);
        }

        return result;
    }

    /**
     * Reads the line that starts at the given position, moving to later chunks when needed.
     * The position is left after the line's line break.
     *
     * @param pos Offset to a line
     * @return line data stored in an byte array
     * @throws DataFormatException if a chunk can't be read
     */
    private byte[] readNextLine(TextPosition pos) throws DataFormatException {
        // Load the position's chunk if another one is cached
        if (loadedChunk != pos.chunkIndex) {
            chapterBytes = chapterData.readChunk(pos.chunkIndex);
            loadedChunk = pos.chunkIndex;
        }
        if (pos.offset >= chapterBytes.length - 1 && pos.chunkIndex + 1 < chapterData.chunks.size()) {
            pos.chunkIndex++;
            chapterBytes = chapterData.readChunk(pos.chunkIndex);
            loadedChunk = pos.chunkIndex;
            pos.offset = 0;
        }
        int start = pos.offset;

        ArrayList<byte[]> byteList = new ArrayList<byte[]>();
        // Two bytes must remain to read a whole character.
        while (pos.offset < chapterBytes.length - 1) {
            byte b1 = chapterBytes[pos.offset++];
            byte b2 = chapterBytes[pos.offset++];

            // A paragraph separator or line feed ends the line
            boolean isLineBreak = new BigInteger(new byte[]{b1, b2}).shortValue() == 8233 || (b1 == 0 && b2 == 10);

            if (isLineBreak) {
                byte[] bytes = new byte[pos.offset - start];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = chapterBytes[start + i];
                }
                byteList.add(bytes);
                break;
            }

            // Fewer than two bytes are left. The partial line is kept and reading goes on in the
            // next chunk. On the last chunk the outer loop ends, leaving the offset at the chunk
            // end.
            if (pos.offset >= chapterBytes.length - 1) {
                byte[] bytes = new byte[pos.offset - start];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = chapterBytes[start + i];
                }
                byteList.add(bytes);

                //Enter a new buffer
                if (pos.chunkIndex + 1 < chapterData.chunks.size()) {
                    pos.chunkIndex++;
                    chapterBytes = chapterData.readChunk(pos.chunkIndex);
                    loadedChunk = pos.chunkIndex;
                    pos.offset = 0;
                    start = 0;
                }
            }
        }

        for (int i = 0; i < byteList.size(); i++) {
            byteList.get(i);
        }

        ArrayList<Byte> byteValues = new ArrayList<Byte>();
        for (int i = 0; i < byteList.size(); i++) {
            byte[] arr = (byte[]) byteList.get(i);
            for (int j = 0; j < arr.length; j++) {
                byteValues.add(arr[j]);
            }
        }

        byte[] result = new byte[byteValues.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = byteValues.get(i);
        }

        return result;
    }

    /**
     * Starting from {@link #endPos} position, lay one page forward.
     *
     * @return the end position of the new page
     */
    private TextPosition layoutForward() throws UnsupportedEncodingException, DataFormatException {
        // The previous page's leftover is this page's prefix; getPageText cuts it off so that text
        // is not returned twice.
        chapterPrefix = pendingText;

        // A new Vector each time, so pages that took the old one as pageLines are not changed.
        lines = new Vector<>();

        TextPosition layoutEnd = endPos.copy();
        //Store the bounds of each line, for scroll to restore
        lineBounds = new Vector();
        String lineText = "";

        // At the end of the last chunk readNextLine returns no bytes, so the remaining slots fill
        // with empty lines until linesPerPage.
        while (lines.size() < linesPerPage && layoutEnd.chunkIndex < chapterData.chunks.size()) {
            byte[] lineBytes = readNextLine(layoutEnd);

            try {
                // "unicode" decodes as UTF-16, big-endian when no byte order mark is present,
                // which matches the 0,10 line feed test in the readers.
                lineText = new String(lineBytes, "unicode");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Count the bytes of the line break, which is stripped before adding to lines
            int skipBytes = 0;
            if (lineText.indexOf("\r\n") != -1) {
                // "\r\n" is two 2-byte characters.
                skipBytes = 2 * 2;
                lineText = lineText.replaceAll("\r\n", "");
            } else if (lineText.indexOf("\n") != -1) {
                skipBytes = 2;
                lineText = lineText.replaceAll("\n", "");
            }
            if (lineText.indexOf("\u2029") != -1) {
                // This assignment replaces any count set above rather than adding to it.
                skipBytes = 2;
                lineText = lineText.replace("\u2029", "");
            }

            if (lineText.length() == 0) {
                lines.add(lineText);
                lineBounds.add(new TextPosition[]{
                        new TextPosition(this, layoutEnd.chunkIndex, layoutEnd.offset - lineBytes.length),
                        new TextPosition(this, layoutEnd.chunkIndex, layoutEnd.offset)
                });
            }

            // As long as there is text remaining to be measured for this line, keep looping
            int offset = layoutEnd.offset - lineBytes.length;
            while (lineText.length() > 0) {
                // The punctuation pulled in below can make a line a little wider than textWidth;
                // onDraw squeezes such lines.
                int breakPos = textPaint.breakText(lineText, true, textWidth, null);

                // Let up to 2 following punctuation marks stay on this line
                for (int i = 0; i < 2 && breakPos < lineText.length(); i++, breakPos++) {
                    if ("\u3002.\uff0c,\u201d\"\uff1f?\uff01!\uff1a:\u3001\uff1b;}\u3011\uff09)\u300b>\u2026\u2014".contains(lineText.substring(breakPos, breakPos + 1)) == false) {
                        break;
                    }
                }

                // "UTF-16BE" encoding adds no byte order mark, so "ab" gives 4 bytes.
                int noOfBytes = lineText.substring(0, breakPos).getBytes("UTF-16BE").length;
                lineBounds.add(new TextPosition[]{
                        new TextPosition(this, layoutEnd.chunkIndex, offset),
                        new TextPosition(this, layoutEnd.chunkIndex, offset + noOfBytes)
                });
                offset = offset + noOfBytes;

                String s = lineText.substring(0, breakPos);
                lines.add(s);
                lineText = lineText.substring(breakPos);

                if (lines.size() >= linesPerPage) {
                    break;
                }
            }


            if (lineText.length() != 0) {
                // We have some character been put into the next page, need to rewind for line start position in next page
                try {
                    // Subtract 2 for the byte order mark. For leftover "abc" the encoding gives 8
                    // bytes, so 6 bytes of text plus 2 for "\n" makes a rewind of 8 bytes.
                    skipBytes += lineText.getBytes("unicode").length - 2;
                    if (layoutEnd.offset - skipBytes < 0) {
                        // The rewind crosses the start of the chunk, so it continues from the end
                        // of the previous 32768-byte chunk.
                        layoutEnd.chunkIndex--;
                        layoutEnd.offset = layoutEnd.offset + 32768 - skipBytes;
                    } else {
                        layoutEnd.offset -= skipBytes;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }

        // Only the leftover of the last laid line counts; it is "" when that line fitted whole.
        pendingText = lineText;

        for (int i = 0; i < pendingText.length(); i++) {
            char c = pendingText.charAt(i);
            // Cut after the first full-width comma, full stop, colon, question mark or exclamation
            // mark.
            if (c == '\uff0c' || c == '\u3002' || c == '\uff1a' || c == '\uff1f' || c == '\uff01') {
                pendingText = pendingText.substring(0, i + 1);
                break;
            }
        }

        return layoutEnd;
    }

    /**
     * Starting from {@link #startPos} position, lay one page backwards.
     *
     * @return the start position of the new page
     */
    private TextPosition layoutBackward() throws DataFormatException {
        // A local Vector that hides the field; the field is not touched by this method.
        Vector pageLines = new Vector();
        String para = "";
        TextPosition layoutStart = startPos.copy();

        // Continually loop until we fill the whole page with text
        // or we are at the beginning of the book
        while (pageLines.size() < linesPerPage && layoutStart.chunkIndex >= 0 && layoutStart.offset >= 0) {
            // a single paragraph
            Vector paraLines = new Vector();

            byte[] paraBytes = readPrevLine(layoutStart);

            try {
                para = new String(paraBytes, "unicode");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            para = para.replaceAll("\r\n", "")
                    .replaceAll("\n", "")
                    .replaceAll("\u2029", "");

            if (para.length() == 0) {
                paraLines.add(para);
            }

            // Break the paragraph into lines
            while (para.length() > 0) {
                int breakPos = textPaint.breakText(para, true, textWidth, null);

                // Let up to 2 following punctuation marks stay on this line
                for (int i = 0; i < 2 && breakPos < para.length(); i++, breakPos++) {
                    if ("\u3002.\uff0c,\u201d\"\uff1f?\uff01!\uff1a:\u3001\uff1b;}\u3011\uff09)\u300b>\u2026\u2014".contains(para.substring(breakPos, breakPos + 1)) == false) {
                        break;
                    }
                }

                String s = para.substring(0, breakPos);
                paraLines.add(s);
                para = para.substring(breakPos);
            }

            // Paragraphs are read from the end backwards, so each one goes in front of the lines
            // already collected.
            pageLines.addAll(0, paraLines);

        }

        // We may have added too much text to fill the whole page.
        // Drop the surplus lines from the top and move the start point past them
        while (pageLines.size() > linesPerPage) {
            // Calculate the size of the line to determine
            // what our new start point should be
            try {
                int skipLen = ((String) pageLines.get(0)).getBytes("unicode").length;
                // Minus 2 for the byte order mark that getBytes("unicode") adds.
                skipLen = layoutStart.offset + skipLen - 2;
                // The start moved past the end of the loaded chunk, so it moves into the next one,
                // taken as 32768 bytes long.
                if (skipLen >= chapterBytes.length) {
                    layoutStart.chunkIndex++;
                    skipLen -= 32768;
                    layoutStart.offset = skipLen;
                } else {
                    layoutStart.offset = skipLen;
                }

                pageLines.remove(0);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return layoutStart;
    }


    @Override
    public final boolean prevPage() throws UnsupportedEncodingException, DataFormatException {
        super.prevPage();

        // These share the objects rather than copying them, so the clamps below also change
        // savedStartPos.
        savedStartPos = startPos;
        savedEndPos = endPos;
        savedPageLines = pageLines;
        savedLineBounds = lineBounds;

        if (startPos.chunkIndex <= 0) startPos.chunkIndex = 0;
        if (startPos.offset <= 0) startPos.offset = 0;
        if (startPos.chunkIndex == 0 && startPos.offset == 0) {
            isFirstPage = true;
        } else {
            isFirstPage = false;
            pageLines = new Vector();
            // layoutBackward fills neither lines nor lineBounds. The page is therefore laid
            // forward again from the new start, which also gives the real endPos.
            startPos = layoutBackward();

            // layoutForward starts from endPos, so it must equal the new start first.
            endPos = startPos.copy();
            pendingText = "";
            endPos = layoutForward();
            this.pageLines = this.lines;
            isLastPage = false;
        }
        return true;
    }

    @Override
    public final boolean nextPage() throws UnsupportedEncodingException, DataFormatException {
        super.nextPage();

        savedStartPos = startPos;
        savedEndPos = endPos;
        savedPageLines = pageLines;
        savedLineBounds = lineBounds;

        pageLines = new Vector();
        // The new page starts where the old one ended.
        startPos = endPos.copy();
        endPos = layoutForward();
        this.pageLines = this.lines;
        // chapterBytes now holds the chunk reached by layoutForward, so this tests whether the end
        // of the last chunk was reached.
        if (endPos.chunkIndex >= chapterData.chunks.size() - 1 && endPos.offset >= chapterBytes.length) {
            isLastPage = true;
        } else {
            isLastPage = false;
            if (savedStartPos.offset > 0) {
                isFirstPage = false;
            }
        }
        return true;
    }

    @Override
    public final void jumpToChapter(int pos) {
        // chunkOffsets holds absolute byte offsets, split here into chunk and offset with
        // 32768-byte chunks. 70000 gives chunk 2, offset 4464. An exact boundary such as 65536
        // gives chunk 1, offset 32768.
        int start = chapterData.chunkOffsets[pos];
        int chunkIndex = 0;
        int offset = 0;
        while (start > offset) {
            offset += 32768;
            chunkIndex++;
        }

        if (offset == 0) {
            offset = start - offset;
        } else {
            offset -= 32768;
            offset = start - offset;
            chunkIndex--;
        }

        TextPosition tempPos = new TextPosition(this, chunkIndex, offset);
        startPos = tempPos.copy();
        endPos = tempPos.copy();
        try {
            // Lays the first page from the new position and stores the page before it as the saved
            // state.
            pendingText = "";
            this.nextPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void drawPage(Canvas viewCanvas) {
        viewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Nothing laid out yet, so lay a page forward from endPos.
        if (this.pageLines.size() == 0) {
            try {
                this.endPos = layoutForward();
                this.pageLines = this.lines;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Draw the contents onto the pages
        if (this.pageLines.size() > 0) {

            // Draw a background if it was defined
            if (backgroundBitmap == null) {
                viewCanvas.drawColor(backgroundColor);
            } else if (!backgroundBitmap.isRecycled()) {
                if (!isVerticalMode()) {
                    viewCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
                }
            }
            float startYpos = topOffset;
            for (String s : this.pageLines) {
                // The baseline moves down before each line, so the first line sits one line height
                // below topOffset.
                startYpos += lineSpacingMultiplier * this.fontSize;
                if (convertText)
                    s = converter.transliterate(s);

                float extraXpos = 0;
                // Only nearly full lines are justified. extraXpos spreads the difference over the
                // s.length() - 1 gaps, and it is negative for lines wider than textWidth. With
                // textWidth 300, width 290 and 11 characters it is 1.0 px per gap.
                if (this.textWidth <= this.textPaint.measureText(s) + lineSpacingMultiplier) {
                    extraXpos = (this.textWidth - this.textPaint.measureText(s)) / (s.length() - 1);

                    this.drawTextLine(s, startYpos, this.textPaint, extraXpos, viewCanvas, false);
                } else {
                    this.drawTextLine(s, startYpos, this.textPaint, 0, viewCanvas, false);
                }
            }
        }

        if (!(this.isVerticalMode())) {
            this.drawFooter(viewCanvas);
        }
    }

    @Override
    public final PageData getCurrentPage() {
        return null;
    }

    @Override
    public final void setPosition(int chunkIndex, int offset, int chunkSize) {
        startPos.chunkIndex = chunkIndex;
        startPos.offset = offset;
        // The next forward layout then starts at the same point.
        endPos = startPos.copy();
    }

    @Override
    public final int[] getPosition() {
        int[] result = {startPos.chunkIndex, startPos.offset};
        return result;
    }

    @Override
    public final String[] getChapterNames() {
        if (this.chapterData != null && this.chapterData.titles != null) {
            String[] result = new String[this.chapterData.titles.size()];
            for (int i = 0; i < this.chapterData.titles.size(); i++) {
                result[i] = (String) this.chapterData.titles.get(i);
            }
            return result;
        }
        return new String[0];
    }

    @Override
    public final float getProgress() {
        if (endPos != null && this.chapterData != null) {
            // Absolute end byte over the total size. Chunk 1, offset 1000 gives 33768 / totalSize.
            return (float) ((double) (endPos.offset + endPos.chunkIndex * 32768) * 1.0 / this.chapterData.totalSize);
        } else {
            return 0;
        }
    }

    @Override
    public final int getChapterIndex() {
        if (this.chapterData == null || this.chapterData.chunkOffsets == null) {
            return 0;
        }

        // Returns i with chunkOffsets[i] <= pos < chunkOffsets[i + 1], and -1 when pos lies below
        // the first entry. With {0, 5000, 12000} and pos 7000 the result is 1. The entries must be
        // ascending.
        int pos = startPos.chunkIndex * 32768 + startPos.offset;
        for (int i = 0; i < this.chapterData.chunkOffsets.length; i++) {
            if (pos < this.chapterData.chunkOffsets[i]) {
                return i - 1;
            } else if (i == this.chapterData.chunkOffsets.length - 1
                    && pos >= this.chapterData.chunkOffsets[i]) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public final void gotoPosition(int chunkIndex, int offset, int chunkSize) {
        TextPosition pos = new TextPosition(this, chunkIndex, offset);

        startPos = pos.copy();
        endPos = pos.copy();
        try {
            pendingText = "";
            this.nextPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void release() {

    }

    @Override
    public final void setProgress(float progress) {
        // A progress of 1 or more is ignored.
        if (progress < 1) {
            // The fraction of the total size gives an absolute byte offset, split into chunk and
            // offset with 32768-byte chunks.
            int pos = (int) (this.chapterData.totalSize * (double) progress);
            int chunk = pos / 32768;
            int offset = pos % 32768;
            // Offsets must be even so they land on a 2-byte character.
            offset = offset % 2 == 1 ? offset - 1 : offset;
            this.gotoPosition(chunk, offset, 0);
        }
    }

    @Override
    public final String getPageText() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pageLines.size(); i++) {
            sb.append((String) pageLines.get(i));
        }
        sb.append(pendingText);
        // chapterPrefix is the previous page's pendingText, which this page's lines begin with.
        return sb.substring(chapterPrefix.length());
    }

    @Override
    public final String getFirstLine() {
        // Vector.get(0) throws on an empty page, so a page must be laid out first.
        return pageLines.get(0);
    }

    @Override
    public final boolean restoreState() {
        // The saved fields hold the page from before the last move or scroll. lineBounds is
        // restored with them.
        startPos = savedStartPos;
        endPos = savedEndPos;
        pageLines = savedPageLines;
        lineBounds = savedLineBounds;
        return false;
    }

    @Override
    public final String getTitle() {
        int current = this.getChapterIndex();
        if (current >= 0 && current < this.chapterData.titles.size()) {
            return (String) this.chapterData.titles.get(current);
        }
        return null;
    }

    /**
     * Rebuilds the visible lines for a scroll from yStart to yEnd out of the current and the saved page.
     *
     * @return the part of the first line's height that is scrolled out
     */
    @Override
    public final float scroll(float yStart, float yEnd) {
        int lineIndex = 0;
        float restPx = 0;
        Vector startLines = new Vector();
        Vector startLineBounds = new Vector();
        if (yStart < yEnd) { // Scroll move up a page
            // Lines of the saved page that are scrolled out at the top. With topOffset 10,
            // lineHeight 40 and yStart -100 this is 2, and restPx is 20.
            lineIndex = (int) ((-yStart - topOffset) > 0 ? ((-yStart - topOffset) / lineHeight) : 0);
            restPx = -yStart % lineHeight;
            int endLineIndex = (int) ((pageHeight - yEnd - topOffset) > 0 ? ((pageHeight - yEnd - topOffset) / lineHeight) : 0);
            if (endLineIndex > pageLines.size() - 1) {
                endLineIndex = pageLines.size() - 1;
            }

            if (lineIndex < 0) {
                lineIndex = 0;
            }

            if (endLineIndex < 0) {
                endLineIndex = 0;
            }

            // The new view is the rest of the saved page followed by the head of the current page.
            for (int i = lineIndex; i < savedPageLines.size(); i++) {
                startLines.add((String) savedPageLines.get(i));
                startLineBounds.add((TextPosition[]) savedLineBounds.get(i));
            }
            // Caps the total at linesPerPage. With linesPerPage 20, 15 lines taken and endLineIndex 7, it
            // becomes 4 and adds 5 lines. At 20 or more lines taken, nothing is added.
            if (startLines.size() + endLineIndex >= linesPerPage) {
                endLineIndex = linesPerPage - startLines.size() - 1;
            }
            for (int i = 0; i <= endLineIndex; i++) {
                startLines.add((String) pageLines.get(i));
                startLineBounds.add((TextPosition[]) lineBounds.get(i));
            }

            if (startLineBounds.size() > 0) {
                // Positions come from the bounds of the first and last visible lines, so later
                // moves continue from what is shown.
                startPos = ((TextPosition[]) startLineBounds.get(0))[0];
                endPos = ((TextPosition[]) startLineBounds.get(startLineBounds.size() - 1))[1];
            }
            pageLines = startLines;
            lineBounds = startLineBounds;
        } else if (yStart > yEnd) { // Scroll move down a page
            lineIndex = (int) ((-yEnd - topOffset) > 0 ? ((-yEnd - topOffset) / lineHeight) : 0);
            restPx = -yEnd % lineHeight;
            int endLineIndex = (int) ((pageHeight - yStart - topOffset) > 0 ? ((pageHeight - yStart - topOffset) / lineHeight) : 0);
            if (endLineIndex > savedPageLines.size() - 1) {
                endLineIndex = savedPageLines.size() - 1;
            }

            if (lineIndex < 0) {
                lineIndex = 0;
            }

            if (endLineIndex < 0) {
                endLineIndex = 0;
            }

            // Mirrors the branch above with the current and saved pages swapped.
            for (int i = lineIndex; i < pageLines.size(); i++) {
                startLines.add((String) pageLines.get(i));
                startLineBounds.add((TextPosition[]) lineBounds.get(i));
            }
            if (startLines.size() + endLineIndex >= linesPerPage) {
                endLineIndex = linesPerPage - startLines.size() - 1;
            }
            for (int i = 0; i <= endLineIndex; i++) {
                startLines.add((String) savedPageLines.get(i));
                startLineBounds.add((TextPosition[]) savedLineBounds.get(i));
            }
            if (startLineBounds.size() > 0) {
                startPos = ((TextPosition[]) startLineBounds.get(0))[0];
                endPos = ((TextPosition[]) startLineBounds.get(startLineBounds.size() - 1))[1];
            }
            pageLines = startLines;
            lineBounds = startLineBounds;
        } else {
            // No movement, so the page from before the scroll comes back.
            this.restoreState();
            return 0;
        }
        return restPx;
    }
}
