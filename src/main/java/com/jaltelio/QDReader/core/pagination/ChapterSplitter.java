/*
 * Splits a local text book into chapters. split reads the whole file and cuts it into lines, using
 * the encoding AssetUtil detects. It keeps the byte offset of each non-blank line and notes
 * whether any line is a heading. A second pass starts a chapter at each heading, or at lines
 * spaced 32768 bytes apart when there are no headings. add records each chapter and tells the
 * listener, and the list is always handed to the data store at the end.
 */
package com.jaltelio.QDReader.core.pagination;

import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.model.ChapterItem2;
import com.jaltelio.QDReader.support.AssetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Splits a TXT book into chapters: a short line such as "第十二章 ..." starts a chapter at its byte
 * offset. Text before the first heading is a chapter of its own; a file without headings is cut
 * at line starts every 32 KB. The chapters are stored as the book's ChapterItem2 rows.
 */
public class ChapterSplitter
{
    /**
     * A whole trimmed line matches only if it starts with one of the heading forms and has at most
     * 30 more characters, so long prose lines that begin the same way are not headings.
     */
    private static final Pattern HEADING = Pattern.compile("^(\u7b2c[0-9\uff10-\uff19\u96f6\u3007\u4e00\u4e8c\u4e24\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07]+[\u7ae0\u8282\u56de\u5377\u96c6\u90e8\u7bc7]"
            + "|\u5e8f\u7ae0|\u5e8f\u8a00|\u6954\u5b50|\u5f15\u5b50|\u5c3e\u58f0|\u540e\u8bb0|\u756a\u5916|chapter\\s*\\d+).{0,30}$", Pattern.CASE_INSENSITIVE);
    private final String path;
    private final int bookId;
    private final DataStore dataStore;
    private final ChapterSplitListener listener;

    public ChapterSplitter(String path, int bookId, DataStore dataStore, ChapterSplitListener listener)
    {
        this.path = path;
        this.bookId = bookId;
        this.dataStore = dataStore;
        this.listener = listener;
    }

    /**
     * The store is called even after an IOException, with the chapters found so far or an empty
     * list.
     */
    public void split()
    {
        ArrayList chapters = new ArrayList();
        try
        {
            File file = new File(path);
            String charset = AssetUtil.detectEncoding(file);
            byte data[] = new byte[(int)file.length()];
            FileInputStream in = new FileInputStream(file);
            for(int n = 0; n < data.length;)
                n += in.read(data, n, data.length - n);
            in.close();
            // Lines end after a line feed: one byte, or a 2-byte unit in UTF-16.
            int unit = charset.startsWith("UTF-16") ? 2 : 1;
            // A UTF-16 line feed is one zero byte and one 10 byte. In big-endian order the 10
            // comes second (lf = 1), and in little-endian order it comes first (lf = 0).
            int lf = charset.equals("UTF-16BE") ? 1 : 0;
            ArrayList starts = new ArrayList();
            ArrayList lines = new ArrayList();
            boolean headings = false;
            for(int start = 0, end; start < data.length; start = end)
            {
                end = start;
                while(end + unit <= data.length && !(data[(end += unit) - unit + lf] == 10 && (unit == 1 || data[end - 1 - lf] == 0)));
                // When the data runs out before a line feed, the line takes the rest of the file,
                // including any odd trailing byte.
                if(end + unit > data.length)
                    end = data.length;
                // The byte-order mark is removed and the line trimmed. Blank lines are dropped,
                // but their bytes still fall inside the chapter that comes before them.
                String line = new String(data, start, end - start, charset).replace("\ufeff", "").trim();
                if(line.length() > 0)
                {
                    starts.add(Integer.valueOf(start));
                    lines.add(line);
                    // A single heading anywhere in the file switches the whole book to heading
                    // mode.
                    headings |= HEADING.matcher(line).matches();
                }
            }
            // Starting at -32768 makes start - lastCut at least 32768 for the first line, so that
            // line always opens a chapter in the fallback mode.
            int lastCut = -32768;
            for(int i = 0; i < lines.size(); i++)
            {
                int start = ((Integer)starts.get(i)).intValue();
                String line = (String)lines.get(i);
                // Fallback example: lines start at 0, 20000, 40000 and 70000. Cuts fall at 0 and
                // at 40000, since 40000 - 0 >= 32768, but not at 70000, since 70000 - 40000 =
                // 30000.
                if(headings ? HEADING.matcher(line).matches() || i == 0 : start - lastCut >= 32768)
                {
                    // The first chapter starts at offset 0, so leading blank lines and the
                    // byte-order mark belong to it. The percentage is computed as a long so that
                    // start * 100 cannot overflow; for example, 30,000,000 * 100 is too big for an
                    // int. An empty file never gets here, so there is no division by zero.
                    add(chapters, line, i == 0 ? 0 : start, (int)(start * 100L / data.length));
                    lastCut = start;
                }
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        dataStore.insertChapterItems(bookId, chapters);
    }

    /**
     * The item gets only its title and start offset. The listener, when present, is called as each
     * chapter is added, not after the split.
     */
    private void add(ArrayList chapters, String title, int offset, int percent)
    {
        ChapterItem2 item = new ChapterItem2();
        item.title = title;
        item.startOffset = offset;
        chapters.add(item);
        if(listener != null)
            listener.onChapterSplit(title, percent);
    }
}
