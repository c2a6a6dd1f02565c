/*
 * Builds a minimal CHM file in memory, stores it as a local book and checks that HtmlReadActivity
 * opens it and that its grid menu moves between chapters, goes back and adds bookmarks. chm writes
 * a header, a directory header, one directory chunk listing every entry, then all entry bytes,
 * uncompressed, back to back in content section 0. The offsets written into the header must match
 * the sizes of these blocks in the order they are written. encint, le and guid are the byte-level
 * helpers that block layout relies on.
 */
package com.jaltelio.QDReader.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.HtmlReadActivity;
import com.jaltelio.QDReader.ui.ReaderMenuPanel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlReadTest {
    private static void encint(ByteArrayOutputStream out, long v) {
        // Counts the 7-bit groups needed, at least one, so v = 0 is written as the single byte
        // 0x00.
        int n = 0;
        for (long t = v; n == 0 || t != 0; t >>>= 7)
            n++;
        // Writes the groups from the high end, setting 0x80 on every byte but the last; for
        // example v = 300 gives 0x82 then 0x2C.
        for (int i = n - 1; i >= 0; i--)
            out.write((int) ((v >>> (7 * i)) & 0x7f) | (i > 0 ? 0x80 : 0));
    }

    private static ByteBuffer le(int size) {
        // A fixed size means a block written past its intended length throws
        // BufferOverflowException, while unwritten bytes stay zero.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] guid(long a, int b, int c, long d) {
        // The first three GUID fields are little-endian and the last eight bytes are written
        // big-endian, the usual byte layout of a GUID.
        ByteBuffer g = le(16).putInt((int) a).putShort((short) b).putShort((short) c);
        return g.order(ByteOrder.BIG_ENDIAN).putLong(d).array();
    }

    /** A CHM whose entries all sit uncompressed in content section 0, with the LZX entries tika expects. */
    static byte[] chm(TreeMap<String, byte[]> files) throws Exception {
        // These entries go into the caller's map, so they are sorted together with its files and
        // stored in section 0 like them.
        String ms = "::DataSpace/Storage/MSCompressed/";
        files.put(ms + "ControlData", le(0x1C).putInt(6).put("LZXC".getBytes()).putInt(2).putInt(2).putInt(2).putInt(1).array());
        files.put(ms + "Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable",
                le(0x30).putInt(2).putInt(1).putInt(8).putInt(0x28).putLong(0).putLong(0).putLong(0x8000).array());
        files.put(ms + "Content", new byte[0]);
        ByteArrayOutputStream content = new ByteArrayOutputStream(), entries = new ByteArrayOutputStream();
        // TreeMap iteration gives the entries in sorted name order, and each entry's offset is the
        // content length before its bytes are appended; for example a first entry of 16 bytes sits
        // at 0 and the next at 16.
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            byte[] name = e.getKey().getBytes("UTF-8");
            encint(entries, name.length);
            entries.write(name);
            encint(entries, 0);
            encint(entries, content.size());
            encint(entries, e.getValue().length);
            content.write(e.getValue());
        }
        int chunk = 4096;
        // All entries must fit in one 4096-byte chunk: 20 header bytes are written here and 2
        // bytes at the end hold the entry count, so entries may take at most 4096 - 22 = 4074
        // bytes.
        ByteBuffer pmgl = le(chunk).put("PMGL".getBytes()).putInt(chunk - 22 - entries.size()).putInt(0).putInt(-1).putInt(-1);
        pmgl.put(entries.toByteArray()).putShort(chunk - 2, (short) files.size());
        // Its puts fill exactly 0x54 bytes, and the chunk size written in it matches the chunk
        // written after it.
        ByteBuffer itsp = le(0x54).put("ITSP".getBytes()).putInt(1).putInt(0x54).putInt(10).putInt(chunk).putInt(2).putInt(1)
                .putInt(-1).putInt(0).putInt(0).putInt(-1).putInt(1).putInt(0x409).put(guid(0x5D02926AL, 0x212E, 0x11D0, 0x9DF900A0C922E6ECL))
                .putInt(0x54).putInt(-1).putInt(-1).putInt(-1);
        // Content begins after the 0x78-byte header, the 0x54-byte directory header and the chunk:
        // 120 + 84 + 4096 = 4300.
        long data = 0x60 + 0x18 + 0x54 + chunk;
        // The long fields give the directory's offset and length (0x78 and 0x54 + chunk), where
        // content starts (data) and finally the total length, data plus the content size.
        ByteBuffer head = le(0x78).put("ITSF".getBytes()).putInt(3).putInt(0x60).putInt(1).putInt(0).putInt(0x409)
                .put(guid(0x7C01FD10L, 0x7BAA, 0x11D0, 0x9E0C00A0C922E6ECL)).put(guid(0x7C01FD11L, 0x7BAA, 0x11D0, 0x9E0C00A0C922E6ECL))
                .putLong(0x60).putLong(0x18).putLong(0x78).putLong(0x54 + chunk).putLong(data)
                .putInt(0x1FE).putInt(0).putLong(data + content.size());
        // The blocks are written in the order the header's offsets assume.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.array());
        out.write(itsp.array());
        out.write(pmgl.array());
        out.write(content.toByteArray());
        return out.toByteArray();
    }

    /**
     * R11: a chm book opens on its first contents page; the grid menu goes to the next chapter and adds a bookmark,
     * and back (the web view's history) to the first page, whose chapter the next bookmark keeps.
     */
    @Test
    public void readsChmWithGridMenu() throws Exception {
        TreeMap<String, byte[]> files = new TreeMap<String, byte[]>();
        files.put("/a.htm", "<html>one</html>".getBytes());
        files.put("/b.htm", "<html>two</html>".getBytes());
        // The table of contents lists a.htm as the first chapter and b.htm as the second.
        files.put("/toc.hhc", ("<param name=\"Name\" value=\"A\"><param name=\"Local\" value=\"a.htm\">"
                + "<param name=\"Name\" value=\"B\"><param name=\"Local\" value=\"b.htm\">").getBytes());
        BaseApplication app = BaseApplication.getInstance();
        File file = new File(app.getStorage().getBookDir(), "help.chm");
        FileOutputStream out = new FileOutputStream(file);
        out.write(chm(files));
        out.close();
        BookItem2 book = new BookItem2();
        book.bookName = "help";
        book.source = "chm";
        book.filePath = file.getAbsolutePath();
        // insertBook returns a long, which is cast to the int id the activity is started with.
        book.localBookId = (int) app.getDataAccess().insertBook(book);
        HtmlReadActivity activity = Robolectric.buildActivity(HtmlReadActivity.class,
                new Intent(app, HtmlReadActivity.class).putExtra("BookId", book.localBookId)).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The book opens on the first contents entry, loaded through the chm.local host.
        assertEquals("http://chm.local/a.htm", shadowOf(web).getLastLoadedUrl());
        // the stand-in web view keeps no history itself: each page loaded enters it, as in a browser
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ReaderMenuPanel menu = (ReaderMenuPanel) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView grid = menu.grid;
        // Grid item 3 moves to the next chapter, so b.htm is loaded.
        grid.performItemClick(null, 3, 3);
        assertEquals("http://chm.local/b.htm", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        grid.performItemClick(null, 0, 0);
        assertEquals(1, app.getDataAccess().getBookmarks(book.localBookId).size());
        // Grid item 0 adds a bookmark, and it records chapter index 1 for b.htm.
        assertEquals(1, app.getDataAccess().getBookmarks(book.localBookId).get(0).chapterIndex);
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        grid.performItemClick(null, 2, 2);
        // Grid item 2 goes back once through the web view's history.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        grid.performItemClick(null, 0, 0);
        assertEquals(2, app.getDataAccess().getBookmarks(book.localBookId).size());
        // The count is filtered by chapter index, so the test does not depend on the order of the
        // stored bookmarks.
        assertEquals(1, app.getDataAccess().getBookmarks(book.localBookId).stream().filter(m -> m.chapterIndex == 0).count());
    }
}
