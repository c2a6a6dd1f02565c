/*
 * Pages through a plain text file by byte offset. open maps the whole file read-only and fixes a
 * charset, and readLineAfter and readLineBefore cut newline-terminated paragraphs out of that
 * mapping. paginateForward and paginateBackward wrap those paragraphs to the paint width, giving
 * at most linesPerPage lines. startPos and endPos bound the visible page in bytes, and nextPage,
 * prevPage and gotoPosition move them. Each page turn first copies the old page into the saved
 * fields, so scroll can splice the two pages together and restoreState can go back. Chapter
 * lookups take chapter start offsets from the activity's data access.
 */
package com.jaltelio.QDReader.pagination;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterItem2;
import com.jaltelio.QDReader.model.PageData;
import com.jaltelio.QDReader.support.AssetUtil;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.DataFormatException;

public final class FilePageView
  extends BasePageRenderer
{
  /**
   * Mapping of the whole file, set by open; until it exists, both line readers return empty
   * arrays.
   */
  private MappedByteBuffer buffer = null;
  private File file = null;
  /**
   * Detected on the first open and then reused, so a later open keeps the charset found first.
   */
  private String charset = null;
  /**
   * tail is the paragraph text left over when a page fills mid-paragraph, cut after its first
   * ，。：？！ if there is one; lastTail is the previous page's tail, which getPageText strips from the
   * front.
   */
  private String lastTail = "";
  private String tail = "";
  
  /**
   * File size in bytes, narrowed to int; every offset in this class is a byte index into buffer.
   */
  private int fileLength = 0;
  /**
   * Byte range of the visible page: startPos is its first byte and endPos the byte after it, where
   * the next forward pass begins.
   */
  private int startPos = 0;
  private int endPos = 0;
  
  /**
   * Copy of the page shown before the last prevPage or nextPage, used by restoreState and as the
   * other page in scroll.
   */
  private int savedStartPos = 0;
  private int savedEndPos = 0;
  private int savedFileLength = 0;
  private MappedByteBuffer savedBuffer = null;
  private Vector savedLines = new Vector();
  /**
   * Lines on screen now; newLines holds the output of the latest forward pass.
   */
  private Vector currentLines = new Vector();
  private Vector newLines = new Vector();
  /**
   * One Integer[2] per line, holding {first byte, byte after}. paginateForward adds one entry for
   * each line it adds to newLines, so line and offset indexes match, and scroll relies on that.
   */
  private Vector lineOffsets = new Vector();
  private Vector savedLineOffsets = new Vector();
  /**
   * Chapter list, loaded lazily and loaded again while it is null or empty.
   */
  private ArrayList chapters = null;
  
  public FilePageView(int width, int height, int margin, int padding, int startY, BookItem2 item, TextReadActivity activity)
  {
    super(width, height, margin, padding, startY, item, activity);
    // Copies the base renderer's measurements into the fields used by the wrapping and drawing
    // code.
    this.startY = this.topOffset;
    this.paint = this.textPaint;
    this.maxWidth = this.textWidth;
    this.viewHeight = this.pageHeight;
  }

  // The base members under this file's first-commit names (fixed once the renderer is built).
  private int startY, viewHeight;
  private Paint paint;
  private float maxWidth;

  /**
   * spacing is extra space put between characters to justify a line.
   */
  private void drawText(String text, float y, Paint paint, float spacing, Canvas canvas, boolean link)
  {
    drawTextLine(text, y, paint, spacing, canvas, link);
  }
  
  @Override
  public final void open(String path)
    throws IOException
  {
    file = new File(path);
    // Encoding is detected only when none is set yet.
    if (charset == null)
    {
      String encoding = AssetUtil.detectEncoding(file);
      charset = encoding;
    }
    long len = file.length();
    fileLength = ((int)len);
    
    RandomAccessFile fi = new RandomAccessFile(file, "r");
    FileChannel fc = fi.getChannel();
    // The whole file is mapped at once, so every later read is a buffer.get by absolute byte
    // index.
    MappedByteBuffer buffer = fc.map(FileChannel.MapMode.READ_ONLY, 0L, len);
    this.buffer = buffer;
  }
  
  /**
   * Returns the bytes of the line that ends at pos, with that line's own terminator. The scan
   * walks back from pos, skips a newline right before pos, and stops after the previous newline,
   * at byte 0, or about 10240 bytes back. Example: with 'ab', newline, 'cd', newline and pos 6,
   * the newline at 5 is skipped and the one at 2 stops the scan, so bytes 3 to 5 are returned.
   */
  private byte[] readLineBefore(int pos)
  {
    byte[] b;
    if ((buffer != null) && (charset != null))
    {
      int i;
      int j;
      byte b1;
      // A UTF-16 newline is the byte pair 10,0 in little-endian and 0,10 in big-endian, so these
      // scans test two bytes at a time and step past the pair.
      if (charset.equals("UTF-16LE")) {
        for (i = pos - 2; (i > 0) && (pos - 2 - i <= 10240); i--)
        {
          j = buffer.get(i);
          b1 = buffer.get(i + 1);
          if ((j == 10) && (b1 == 0) && (i != pos - 2))
          {
            i += 2;
            break;
          }
        }
      } else if (charset.equals("UTF-16BE")) {
        for (i = pos - 2; (i > 0) && (pos - 2 - i <= 10240); i--)
        {
          j = buffer.get(i);
          b1 = buffer.get(i + 1);
          if ((j == 0) && (b1 == 10) && (i != pos - 2))
          {
            i += 2;
            break;
          }
        }
      } else {
        for (i = pos - 1; (i > 0) && (pos - 1 - i <= 10240); i--) {
          if ((buffer.get(i) == 10) && (i != pos - 1))
          {
            i++;
            break;
          }
        }
      }
      // The line starts where the backward scan stopped
      int start = i;
      // pos 0 leaves the scan at -1, so it is clamped to give an empty line.
      if (start < 0) {
        start = 0;
      }
      int len = pos - start;
      b = new byte[len];
      for (i = 0; i < len; i++) {
        b[i] = buffer.get(start + i);
      }
    }
    else
    {
      b = new byte[0];
    }
    return b;
  }
  
  /**
   * Returns the bytes from pos up to and including the next newline, or up to the end of file, or
   * about 10240 bytes on. Example: with 'ab', newline, 'cd' and pos 0, bytes 0 and 1 are not
   * newlines and byte 2 is, so i becomes 3 and three bytes come back.
   */
  private byte[] readLineAfter(int pos)
  {
    byte[] b;
    if ((buffer != null) && (charset != null))
    {
      int i = pos;
      int j;
      byte b1;
      if (charset.equals("UTF-16LE")) {
        // Reads two bytes per step, so the newline pair is matched on character boundaries counted
        // from pos.
        while ((i < fileLength - 1) && (i - pos <= 10240))
        {
          j = i + 1;
          b1 = buffer.get(i);
          i = j + 1;
          int k = buffer.get(j);
          if ((b1 == 10) && (k == 0)) {
            break;
          }
        }
      } else if (charset.equals("UTF-16BE")) {
        while ((i < fileLength - 1) && (i - pos <= 10240))
        {
          j = i + 1;
          b1 = buffer.get(i);
          i = j + 1;
          if ((b1 == 0) && (buffer.get(j) == 10)) {
            break;
          }
        }
      } else {
        while ((i < fileLength) && (i - pos <= 10240))
        {
          j = i + 1;
          if (buffer.get(i) == 10)
          {
            i = j;
            break;
          }
          i = j;
        }
      }
      int len = i - pos;
      b = new byte[len];
      for (j = 0; j < len; j++) {
        b[j] = buffer.get(pos + j);
      }
    }
    else
    {
      b = new byte[0];
    }
    return b;
  }
  
  /**
   * Fills newLines with up to linesPerPage wrapped lines starting at endPos, rebuilds lineOffsets
   * alongside, and returns the offset where the next page should start.
   */
  private int paginateForward()
  {
    lastTail = tail;
    newLines = new Vector();
    lineOffsets = new Vector();
    int pos = endPos;
    
    String str = "";
    while ((newLines.size() < linesPerPage) && (pos < fileLength))
    {
      byte[] parabuffer = readLineAfter(pos);
      String temp = "";
      pos += parabuffer.length;
      try
      {
        str = new String(parabuffer, charset);
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      // The terminator is stripped from the text but kept in temp so its bytes can still be
      // counted.
      if (str.indexOf("\r\n") != -1)
      {
        temp = "\r\n";
        str = str.replaceAll("\r\n", "");
      }
      else if (str.indexOf("\n") != -1)
      {
        temp = "\n";
        str = str.replaceAll("\n", "");
      }
      int paraOffset = pos - parabuffer.length;
      // A blank paragraph still takes one empty line, and its offsets cover only the terminator
      // bytes.
      if (str.length() == 0) {
        try
        {
          lineOffsets.add(new Integer[] { Integer.valueOf(pos - temp.getBytes(charset).length), Integer.valueOf(pos) });
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
        newLines.add(str);
      }
      int offset = paraOffset;
      while (str.length() > 0)
      {
        // breakText returns how many characters fit in maxWidth.
        int nSize = paint.breakText(str, true, maxWidth, null);
        // Closing punctuation such as full stops, commas, quotes and brackets is pulled onto this
        // line, at most two marks, so it does not open the next line.
        int i1 = 0;
        // Pull up to two following punctuation marks onto the current line
        while ((i1 < 2) && (nSize < str.length()) && ("\u3002.\uff0c,\u201d\"\uff1f?\uff01!\uff1a:\u3001\uff1b;}\u3011\uff09)\u300b>\u2026\u2014".contains(str.substring(nSize, nSize + 1))))
        {
          nSize++;i1++;
        }
        try
        {
          // A line's byte range is its encoded length added to the running offset, so offsets stay
          // exact for multibyte charsets.
          lineOffsets.add(new Integer[] { Integer.valueOf(offset), Integer.valueOf(offset + str.substring(0, nSize).getBytes(charset).length) });
          offset += str.substring(0, nSize).getBytes(charset).length;
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
        newLines.add(str.substring(0, nSize));
        
        str = str.substring(nSize);
        if (newLines.size() >= linesPerPage) {
          break;
        }
      }
      // Leftover text means the page is full, so pos is moved back to the first unshown character.
      // Example: a 30-byte paragraph with a 1-byte newline and 9 bytes unshown moves pos back by
      // 10, to 20 bytes after the paragraph start.
      if (str.length() != 0) {
        try
        {
          pos -= (str + temp).getBytes(charset).length;
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
      }
    }
    // str is empty unless the loop stopped mid-paragraph, so tail is usually empty.
    tail = str;
    for (int i2 = 0; i2 < str.length(); i2++)
    {
      char tailTxt = str.charAt(i2);
      if ((tailTxt != '，') && (tailTxt != '。') && (tailTxt != '：') && (tailTxt != '？') && (tailTxt != '！')) {
        continue;
      }
      tail = str.substring(0, i2 + 1);
      
      break;
    }
    return pos;
  }
  
  /**
   * Finds where the page that ends at startPos should begin. It reads whole paragraphs backwards,
   * wraps each one and puts its lines in front, until there are linesPerPage lines or byte 0 is
   * reached. It then drops extra lines from the front, moving the offset forward by each dropped
   * line's encoded length. Example: with linesPerPage 10 and 13 lines gathered, the first three
   * are dropped.
   */
  private int paginateBackward()
  {
    if (startPos < 0) {
      startPos = 0;
    }
    Vector lines = new Vector();
    int offset = startPos;
    String str = "";
    while ((lines.size() < linesPerPage) && (offset > 0))
    {
      Vector paragraphLines = new Vector();
      byte[] parabuffer = readLineBefore(offset);
      
      int paraPos = offset - parabuffer.length;
      // These pairs are {paragraph end, paragraph start}; in prevPage the forward pass that
      // follows replaces lineOffsets.
      lineOffsets.add(new Integer[] { Integer.valueOf(offset), Integer.valueOf(paraPos) });
      offset = paraPos;
      try
      {
        str = new String(parabuffer, charset);
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      str = str.replaceAll("\r\n", "");
      str = str.replaceAll("\n", "");
      if (str.length() == 0) {
        paragraphLines.add(str);
      }
      while (str.length() > 0)
      {
        int nSize = paint.breakText(str, true, maxWidth, null);
        int i = 0;
        while ((i < 2) && (nSize < str.length()) && ("\u3002.\uff0c,\u201d\"\uff1f?\uff01!\uff1a:\u3001\uff1b;}\u3011\uff09)\u300b>\u2026\u2014".contains(str.substring(nSize, nSize + 1))))
        {
          nSize++;i++;
        }
        paragraphLines.add(str.substring(0, nSize));
        str = str.substring(nSize);
      }
      lines.addAll(0, paragraphLines);
    }
    while (lines.size() > linesPerPage) {
      try
      {
        offset += ((String)lines.get(0)).getBytes(charset).length;
        lines.remove(0);
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
    return offset;
  }
  
  @Override
  public final boolean prevPage() throws UnsupportedEncodingException, DataFormatException
  {
    // Saves the current page before moving, so scroll and restoreState can use it.
    super.prevPage();
    
    savedStartPos = startPos;
    savedEndPos = endPos;
    savedFileLength = fileLength;
    savedLines = currentLines;
    savedBuffer = buffer;
    savedLineOffsets = lineOffsets;
    if (startPos <= 0)
    {
      startPos = 0;
      isFirstPage = true;
    }
    else
    {
      isFirstPage = false;
      currentLines = new Vector();
      // The backward pass only finds the new start. endPos is set to it and tail cleared so the
      // forward pass rebuilds the lines, offsets and end from there, and lastTail becomes empty.
      startPos = paginateBackward();
      endPos = startPos;
      tail = "";
      endPos = paginateForward();
      currentLines = newLines;
      updateFlags();
    }
    return true;
  }
  
  @Override
  public final boolean nextPage()  throws UnsupportedEncodingException, DataFormatException
  {
    super.nextPage();
    
    savedStartPos = startPos;
    savedEndPos = endPos;
    savedFileLength = fileLength;
    savedLines = currentLines;
    savedBuffer = buffer;
    savedLineOffsets = lineOffsets;
    
    currentLines = new Vector();
    // The new page starts where the old one ended.
    startPos = endPos;
    endPos = paginateForward();
    currentLines = newLines;
    updateFlags();
    Log.e("lin", "m_mbBufEnd==" + endPos);
    
    return true;
  }
  
  @Override
  public final void drawPage(Canvas c)
  {
    c.drawColor(0, PorterDuff.Mode.CLEAR);
    // With no bitmap the page is filled with backgroundColor; a recycled bitmap or vertical mode
    // draws no background.
    if (backgroundBitmap == null) {
      c.drawColor(backgroundColor);
    } else if ((!backgroundBitmap.isRecycled()) && (!isVerticalMode())) {
      c.drawBitmap(backgroundBitmap, 0.0F, 0.0F, null);
    }
    // Lays out from endPos when nothing has been laid out yet, as right after open.
    if (currentLines.size() == 0)
    {
      endPos = paginateForward();
      Log.e("lin", "m_mbBufEnd==" + endPos);
      currentLines = newLines;
      updateFlags();
    }
    float y;
    if (currentLines.size() > 0)
    {
      y = startY;
      Iterator iterator = currentLines.iterator();
      while (iterator.hasNext())
      {
        String strLine = (String)iterator.next();
        y += lineHeight;
        if (convertText) {
          strLine = converter.transliterate(strLine);
        }
        if (textWidth <= textPaint.measureText(strLine) + fontSize) {
          drawText(strLine, y - 2.0F, paint, (maxWidth - paint.measureText(strLine)) / (strLine.length() - 1), c, false);
        } else {
          drawText(strLine, y - 2.0F, paint, 0.0F, c, false);
        }
      }
    }
    if (!isVerticalMode()) {
      drawFooter(c);
    }
  }
  
  /**
   * Last page when the forward pass reached the end of file; first page when the start is byte 0.
   */
  private void updateFlags()
  {
    if (endPos >= fileLength) {
      isLastPage = true;
    } else {
      isLastPage = false;
    }
    if (startPos <= 0) {
      isFirstPage = true;
    } else {
      isFirstPage = false;
    }
    Log.e("lin", "isFirstPage=" + isFirstPage + "  isLastPage==" + isLastPage);
  }
  
  @Override
  public final int[] getPosition()
  {
    // Only the start offset is reported; the second slot stays 0.
    int[] range = new int[2];
    range[0] = startPos;
    return range;
  }
  
  @Override
  public final void setPosition(int start, int paraIndex, int charIndex)
  {
    // The paragraph and character indexes are ignored, and the next forward pass begins at start.
    endPos = start;
    startPos = start;
  }
  
  @Override
  public final String[] getChapterNames()
  {
    if ((chapters == null) || (chapters.size() == 0)) {
      // Chapter items come from the activity's data access, keyed by its bookId.
      chapters = activity.getDataAccess().getChapterItems(activity.bookId);
    }
    if ((chapters != null) && (chapters.size() > 0))
    {
      String[] titles = new String[chapters.size()];
      for (int i = 0; i < chapters.size(); i++)
      {
        ChapterItem2 item = (ChapterItem2)chapters.get(i);
        titles[i] = item.title;
      }
      return titles;
    }
    return new String[0];
  }
  
  @Override
  public final void jumpToChapter(int pos)
  {
    if ((chapters == null) || (chapters.size() == 0)) {
      chapters = activity.getDataAccess().getChapterItems(activity.bookId);
    }
    if ((chapters != null) && (pos < chapters.size()))
    {
      ChapterItem2 item = (ChapterItem2)chapters.get(pos);
      // Chapter start offsets are byte offsets into the file.
      gotoPosition(item.startOffset, 0, 0);
    }
  }
  
  @Override
  public final float getProgress()
  {
    // The share of the file before the page start. An empty file gives 0/0, which is NaN;
    // Float.compare matches it, so 0 is returned.
    float result = startPos * 1.0F / fileLength;
    if (Float.compare(result, Float.NaN) == 0) {
      result = 0.0F;
    }
    return result;
  }
  
  @Override
  public final void gotoPosition(int offset, int paraIndex, int charIndex)
  {
    // Both ends are set to the target and tail is cleared, so nextPage lays out from offset, after
    // first saving the page being left.
    endPos = offset;
    startPos = offset;
    tail = "";
    try
    {
      nextPage();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public final String getFirstLine()
  {
    // Needs a laid-out page, since get(0) on an empty currentLines throws.
    return (String)currentLines.get(0);
  }
  
  @Override
  public final int getChapterIndex()
  {
    if ((chapters == null) || (chapters.size() == 0)) {
      chapters = activity.getDataAccess().getChapterItems(activity.bookId);
    }
    // Chapter i covers its startOffset up to the next chapter's startOffset, and the last one runs
    // to fileLength. The first match wins and 0 is the fallback. Example: starts 0, 500 and 1200
    // with startPos 800 give 1.
    for (int i = 0; i < chapters.size(); i++)
    {
      ChapterItem2 item = (ChapterItem2)chapters.get(i);
      int start = item.startOffset;
      int end = fileLength;
      if (i < chapters.size() - 1)
      {
        ChapterItem2 preItem = (ChapterItem2)chapters.get(i + 1);
        end = preItem.startOffset;
      }
      if ((startPos >= start) && (startPos < end)) {
        return i;
      }
    }
    return 0;
  }
  
  @Override
  public final void setProgress(float progress)
  {
    // Turns progress into a byte offset, then backs up to the start of its line. Example:
    // fileLength 10000 and 0.25 give 2500; if readLineBefore(2500) returns 40 bytes, the page
    // opens at 2460.
    int offset = (int)(fileLength * progress);
    gotoPosition(offset - readLineBefore(offset).length, 0, 0);
  }
  
  @Override
  public final String getPageText()
  {
    // Page text is the joined lines plus tail, with the previous tail's length in characters cut
    // from the front.
    StringBuffer str = new StringBuffer();
    for (int i = 0; i < currentLines.size(); i++) {
      str.append((String)currentLines.get(i));
    }
    return str.append(tail).substring(lastTail.length());
  }
  
  @Override
  public final String getTitle()
  {
    return null;
  }
  
  @Override
  public final boolean restoreState()
  {
    // Restores only when a saved copy exists; buffer is not taken from it, and the result is false
    // either way.
    if ((savedLines.size() > 0) && (savedBuffer != null))
    {
      startPos = savedStartPos;
      endPos = savedEndPos;
      fileLength = savedFileLength;
      currentLines = savedLines;
      savedBuffer = buffer;
      lineOffsets = savedLineOffsets;
    }
    return false;
  }
  
  @Override
  public final float scroll(float scrollStartY, float scrollEndY)
  {
    Vector tempLines = new Vector();
    Vector tempLineOffsets = new Vector();
    float scrollingTop;
    float scrolling;
    // The saved page and the current page are spliced for smooth scrolling. current counts
    // saved-page lines scrolled off above startY, and saved is the last current-page line still
    // visible. The rest of the saved page comes first, then those current lines, capped at
    // linesPerPage. startPos and endPos come from the first and last offsets, and the part-line
    // remainder is returned.
    if (scrollStartY < scrollEndY)
    {
      scrollingTop = -scrollStartY - startY;
      int current = 0;
      if (scrollingTop > 0.0F) {
        current = (int)(scrollingTop / lineHeight);
      }
      float scrollingY = -scrollStartY % lineHeight;
      scrolling = viewHeight - scrollEndY - startY;
      int saved = 0;
      if (scrolling > 0.0F) {
        saved = (int)(scrolling / lineHeight);
      }
      if (saved > currentLines.size() - 1) {
        saved = currentLines.size() - 1;
      }
      if (current < 0) {
        current = 0;
      }
      if (saved < 0) {
        saved = 0;
      }
      for (int i = current; i < savedLines.size(); i++)
      {
        tempLines.add((String)savedLines.get(i));
        tempLineOffsets.add((Integer[])savedLineOffsets.get(i));
      }
      // Caps the total at exactly linesPerPage. Example: linesPerPage 20 with 15 saved-page lines
      // turns saved 7 into 4, which adds 5 lines.
      if (tempLines.size() + saved >= linesPerPage) {
        saved = linesPerPage - tempLines.size() - 1;
      }
      for (int i = 0; i <= saved; i++)
      {
        tempLines.add((String)currentLines.get(i));
        tempLineOffsets.add((Integer[])lineOffsets.get(i));
      }
      if (tempLineOffsets.size() > 0)
      {
        startPos = ((Integer[])tempLineOffsets.get(0))[0];
        endPos = ((Integer[])tempLineOffsets.get(tempLineOffsets.size() - 1))[1];
      }
      currentLines = tempLines;
      lineOffsets = tempLineOffsets;
      return scrollingY;
    }
    // The other direction makes the same splice, with the current page first and the saved page
    // after it.
    if (scrollStartY > scrollEndY)
    {
      scrollingTop = -scrollEndY - startY;
      int current = 0;
      if (scrollingTop > 0.0F) {
        current = (int)(scrollingTop / lineHeight);
      }
      float scrollingY = -scrollEndY % lineHeight;
      scrolling = viewHeight - scrollStartY - startY;
      int saved = 0;
      if (scrolling > 0.0F) {
        saved = (int)(scrolling / lineHeight);
      }
      if (saved > savedLines.size() - 1) {
        saved = savedLines.size() - 1;
      }
      if (current < 0) {
        current = 0;
      }
      if (saved < 0) {
        saved = 0;
      }
      for (int i = current; i < currentLines.size(); i++)
      {
        tempLines.add((String)currentLines.get(i));
        tempLineOffsets.add((Integer[])lineOffsets.get(i));
      }
      if (tempLines.size() + saved >= linesPerPage) {
        saved = linesPerPage - tempLines.size() - 1;
      }
      for (int i = 0; i <= saved; i++)
      {
        tempLines.add((String)savedLines.get(i));
        tempLineOffsets.add((Integer[])savedLineOffsets.get(i));
      }
      if (tempLineOffsets.size() > 0)
      {
        startPos = ((Integer[])tempLineOffsets.get(0))[0];
        endPos = ((Integer[])tempLineOffsets.get(tempLineOffsets.size() - 1))[1];
      }
      currentLines = tempLines;
      lineOffsets = tempLineOffsets;
      return scrollingY;
    }
    // With no movement the page goes back to the saved copy.
    restoreState();
    return 0.0F;
  }
  
  @Override
  public final void onPageTurn()
  {
    // Sets only the first-page flag; the last-page flag is left as it is.
    if (startPos == 0) {
      isFirstPage = true;
    } else {
      isFirstPage = false;
    }
  }
  
  @Override
  public final PageData getCurrentPage()
  {
    return null;
  }
}
