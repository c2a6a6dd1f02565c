/*
 * Robolectric tests write local book files into the app's files directory: GBK and UTF-16 text,
 * hand-built UMD files and zipped EPUBs. Each file gets a BookItem2 row through DataStore and is
 * opened in TextReadActivity by the row's localBookId. start() idles the main looper until the
 * page view's loadThread exists, then joins it. For txt books, split() also opens the directory
 * panel and joins its loader thread, since the tests then read the stored chapter rows. The tests
 * then check chapter names, page text, positions and progress on the renderer the activity picked,
 * walking pages with pageStarts().
 */
package com.jaltelio.QDReader.pagination;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterItem2;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs R2-R4: a local TXT, UMD and EPUB book opened in the reader (ui.v3.TextReadActivity picks the
 * renderer by extension) is split into chapters and paged.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBookReaderTest {
    /**
     * The data store shared with the activity, so rows inserted here are the ones the reader
     * loads.
     */
    private final DataStore store = BaseApplication.getInstance().getDataAccess();

    /**
     * Later code reads book.localBookId from this same object, so it relies on insertBook to fill
     * that field.
     */
    private BookItem2 addBook(File file, String type) {
        BookItem2 book = new BookItem2();
        book.bookName = file.getName();
        book.filePath = file.getPath();
        book.source = type;
        store.insertBook(book);
        return book;
    }

    /** Opens the book as the shelf does (extra BookId) and waits for the page view's loading thread. */
    public static TextReadActivity start(BookItem2 book) throws Exception {
        // The extra "BookId" with the local id is how the activity finds the row inserted by
        // addBook.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextReadActivity.class).putExtra("BookId", book.localBookId);
        TextReadActivity activity = Robolectric.buildActivity(TextReadActivity.class, intent).setup().get();
        Thread loader = null;
        // loadThread is only set after the looper has run the activity's work, so the looper is
        // idled repeatedly for up to 10 seconds until the field appears.
        for (long end = System.currentTimeMillis() + 10000; loader == null && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            loader = ReflectionHelpers.getField(activity.readerPage, "loadThread");
        }
        // Joining waits for the book to load; the next idle then runs whatever the thread posted
        // back to the main thread.
        loader.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private BasePageRenderer open(BookItem2 book) throws Exception {
        return start(book).readerPage.getPageRenderer();
    }

    /** Opens a txt book and lets the reader split it, as it does the first time its directory opens. */
    private static BasePageRenderer split(BookItem2 book) throws Exception {
        TextReadActivity activity = start(book);
        // Opening the directory panel on page 0 starts the directory view's loader thread, which
        // splits the book into chapters.
        activity.showDirectoryPanel(0);
        ((Thread) ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "directoryView2"), "loaderThread")).join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.readerPage.getPageRenderer();
    }

    private static File write(String name, byte data[]) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    private static String chapters(String... titles) {
        // Each title goes on its own CRLF line, followed by 60 paragraph lines, so every chapter
        // runs over several pages.
        StringBuilder text = new StringBuilder();
        for (String title : titles) {
            text.append(title).append("\r\n");
            // Each paragraph holds the title's first three characters and its index i, so the
            // lines differ from one another.
            for (int i = 0; i < 60; i++)
                text.append("\u3000\u3000").append(title.substring(0, 3)).append("\u7684\u7b2c").append(i).append("\u6bb5\u6587\u5b57\uff0c\u5c71\u9ad8\u6c34\u957f\u3002\r\n");
        }
        return text.toString();
    }

    /** Pages forward to the end and returns each page's start position. */
    private static ArrayList<Integer> pageStarts(BasePageRenderer renderer) throws Exception {
        ArrayList<Integer> starts = new ArrayList<Integer>();
        // The 500-page cap ends the walk if the last page is never reached; the assertion below
        // then fails.
        for (int i = 0; i < 500 && !renderer.isLastPage(); i++) {
            // Element 0 of getPosition() is the page's start; in the txt test that is a byte
            // offset into the file.
            starts.add(renderer.getPosition()[0]);
            renderer.nextPage();
        }
        assertTrue("reaches the last page", renderer.isLastPage());
        return starts;
    }

    @Test
    public void txtBookIsSplitByHeadingsAndPagedByByteOffset() throws Exception {
        // The line before the first heading becomes its own first chapter, as the expected chapter
        // names show.
        String text = "\u524d\u8a00\u4e00\u53e5\u3002\r\n" + chapters("\u7b2c\u4e00\u7ae0 \u5f00\u7aef", "\u7b2c\u4e8c\u7ae0 \u8fdc\u884c", "\u7b2c\u4e09\u7ae0 \u5f52\u6765");
        // Encoded as GBK, so every stored offset counts GBK bytes.
        byte gbk[] = text.getBytes("GBK");
        BookItem2 book = addBook(write("book.txt", gbk), "txt");
        BasePageRenderer renderer = split(book);
        ArrayList<ChapterItem2> rows = store.getChapterItems(book.localBookId);
        assertArrayEquals(new String[] {"\u524d\u8a00\u4e00\u53e5\u3002", "\u7b2c\u4e00\u7ae0 \u5f00\u7aef", "\u7b2c\u4e8c\u7ae0 \u8fdc\u884c", "\u7b2c\u4e09\u7ae0 \u5f52\u6765"}, renderer.getChapterNames());
        int third = new String(gbk, "GBK").indexOf("\u7b2c\u4e09\u7ae0");
        // The third heading's stored offset equals the GBK byte length of the text before it, so
        // offsets are bytes, not characters; each Chinese character counts as 2 bytes in GBK.
        assertEquals(text.substring(0, third).getBytes("GBK").length, rows.get(3).startOffset);
        assertTrue(renderer instanceof FilePageView);
        assertTrue(renderer.getPageText().startsWith("\u524d\u8a00\u4e00\u53e5"));
        ArrayList<Integer> starts = pageStarts(renderer);
        assertTrue("several pages", starts.size() > 3);
        for (int i = 1; i < starts.size(); i++)
            assertTrue("pages move forward", starts.get(i) > starts.get(i - 1));
        // Jumping to a chapter places the page start exactly on that chapter's stored offset.
        renderer.jumpToChapter(3);
        assertEquals(rows.get(3).startOffset, renderer.getPosition()[0]);
        assertEquals(3, renderer.getChapterIndex());
        assertTrue(renderer.getPageText().startsWith("\u7b2c\u4e09\u7ae0 \u5f52\u6765"));
        // One page back from the start of chapter 3 falls inside chapter 2.
        renderer.prevPage();
        assertEquals(2, renderer.getChapterIndex());
    }

    @Test
    public void utf16TxtIsDetectedAndSplit() throws Exception {
        byte body[] = chapters("\u7b2c1\u7ae0 \u6625", "\u7b2c2\u7ae0 \u590f").getBytes("UTF-16LE");
        // The file begins with the bytes 0xff 0xfe, the UTF-16 little-endian byte order mark,
        // followed by the body; the reader has to detect this encoding itself.
        byte data[] = new byte[body.length + 2];
        data[0] = (byte) 0xff;
        data[1] = (byte) 0xfe;
        System.arraycopy(body, 0, data, 2, body.length);
        BookItem2 book = addBook(write("wide.txt", data), "txt");
        BasePageRenderer renderer = split(book);
        assertArrayEquals(new String[] {"\u7b2c1\u7ae0 \u6625", "\u7b2c2\u7ae0 \u590f"}, renderer.getChapterNames());
        renderer.jumpToChapter(1);
        assertTrue(renderer.getPageText().startsWith("\u7b2c2\u7ae0 \u590f"));
    }

    /**
     * Writes the low `bytes` bytes of value, least significant first; OutputStream.write keeps
     * only the low 8 bits. For example, 0x3000 with 4 bytes gives 00 30 00 00.
     */
    private static void le(OutputStream out, int value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++)
            out.write(value >> (8 * i));
    }

    /**
     * A record is '#', a 2-byte type, a zero byte, a one-byte length and the data. The length
     * counts the 5 header bytes as well, so 3 data bytes give 8; only the low 8 bits are written.
     */
    private static void record(ByteArrayOutputStream out, int type, byte data[]) throws IOException {
        out.write('#');
        le(out, type, 2);
        out.write(0);
        out.write(data.length + 5);
        out.write(data);
    }

    /**
     * A block is '$', the 4-byte value 0x3000, a 4-byte length that counts the 9 header bytes,
     * then the data.
     */
    private static void block(ByteArrayOutputStream out, byte data[]) throws IOException {
        out.write('$');
        le(out, 0x3000, 4);
        le(out, data.length + 9, 4);
        out.write(data);
    }

    /** A UMD text book: header records, chapter offsets and titles, then 32 KB zlib blocks of UTF-16LE. */
    static byte[] umd(String titles[], String bodies[]) throws IOException {
        // text collects each chapter's title, a U+2029 paragraph separator and its body in
        // UTF-16LE. offsets holds each chapter's starting byte in text, and names holds the
        // titles, each prefixed by its byte length.
        ByteArrayOutputStream text = new ByteArrayOutputStream(), offsets = new ByteArrayOutputStream(), names = new ByteArrayOutputStream();
        for (int i = 0; i < titles.length; i++) {
            // Taken before the chapter is written, so the first offset is 0 and each later one is
            // the total size of the chapters before it.
            le(offsets, text.size(), 4);
            text.write((titles[i] + "\u2029" + bodies[i]).getBytes("UTF-16LE"));
            byte name[] = titles[i].getBytes("UTF-16LE");
            // A single byte holds the title's length, so titles must stay under 256 bytes in
            // UTF-16LE.
            names.write(name.length);
            names.write(name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(), size = new ByteArrayOutputStream();
        le(out, 0xde9a9b89, 4);
        record(out, 1, new byte[] {1, 0, 0});
        record(out, 2, "\u4e66".getBytes("UTF-16LE"));
        // The total uncompressed text length goes into record 0x0b as a 4-byte little-endian
        // value.
        le(size, text.size(), 4);
        record(out, 0x0b, size.toByteArray());
        // Record 0x83 comes just before the offsets block and record 0x84 just before the titles
        // block.
        record(out, 0x83, new byte[4]);
        block(out, offsets.toByteArray());
        record(out, 0x84, new byte[4]);
        block(out, names.toByteArray());
        byte all[] = text.toByteArray();
        // The text is cut into 32768-byte slices, and each slice is compressed on its own with a
        // new Deflater (zlib format by default) into a block of its own.
        for (int at = 0; at < all.length; at += 32768) {
            Deflater deflater = new Deflater();
            deflater.setInput(all, at, Math.min(32768, all.length - at));
            deflater.finish();
            // 70000 bytes is enough for the compressed form of a 32768-byte slice, so a single
            // deflate call after finish() yields the whole slice.
            byte packed[] = new byte[70000];
            // Trimmed to the byte count that deflate returned.
            block(out, Arrays.copyOf(packed, deflater.deflate(packed)));
        }
        record(out, 0x0c, new byte[4]);
        return out.toByteArray();
    }

    @Test
    public void umdBookIsReadChapterByChapter() throws Exception {
        StringBuilder first = new StringBuilder(), second = new StringBuilder();
        // Each paragraph is at least 10 characters (20 bytes in UTF-16LE), so 2000 of them pass
        // 40000 bytes and the first chapter spills past the first 32 KB block.
        for (int i = 0; i < 2000; i++)
            first.append("\u7b2c\u4e00\u5377\u6b63\u6587\u6bb5\u843d").append(i).append("\u3002\u2029");
        for (int i = 0; i < 40; i++)
            second.append("\u5c3e\u58f0\u6bb5\u843d").append(i).append("\u2029");
        String titles[] = {"\u7b2c\u4e00\u7ae0 \u4e1c\u98ce", "\u7b2c\u4e8c\u7ae0 \u897f\u6e56"};
        BookItem2 book = addBook(write("book.umd", umd(titles, new String[] {first.toString(), second.toString()})), "umd");

        BasePageRenderer renderer = open(book);
        assertTrue(renderer instanceof TextPageLayout);
        assertArrayEquals(titles, renderer.getChapterNames());
        assertEquals(titles[0], renderer.getFirstLine());
        assertEquals(titles[0], renderer.getTitle());
        pageStarts(renderer);
        // At the last page, element 0 of the position is 1, i.e. the second compressed block.
        assertEquals("text crosses into the second 32 KB block", 1, renderer.getPosition()[0]);
        assertTrue(renderer.getProgress() > 0.99f);
        renderer.jumpToChapter(1);
        assertEquals(1, renderer.getChapterIndex());
        assertEquals(titles[1], renderer.getTitle());
        assertEquals(titles[1], renderer.getFirstLine());
    }

    @Test
    public void umdBookPagesBackToChunkAndChapterStartsAndSeeksByProgress() throws Exception {
        // the first chapter fills the first 32 KB block exactly, so the second starts on a block boundary
        StringBuilder first = new StringBuilder(), second = new StringBuilder();
        // Each paragraph is 8 characters or 16 bytes; 2047 of them give 32752 bytes. The extra
        // separator adds 2 bytes, and the title plus its separator add 14, for exactly 32768.
        for (int i = 0; i < 2047; i++)
            first.append("\u4e1c\u98ce\u5439\u8fc7\u5c71\u5c97\u3002\u2029");
        first.append("\u2029");
        for (int i = 0; i < 1500; i++)
            second.append("\u897f\u6e56\u6c34\u6ce2\u8361\u6f3e\u3002\u2029");
        String titles[] = {"\u7b2c\u4e00\u7ae0 \u4e1c\u98ce", "\u7b2c\u4e8c\u7ae0 \u897f\u6e56"};
        BookItem2 book = addBook(write("edge.umd", umd(titles, new String[] {first.toString(), second.toString()})), "umd");

        BasePageRenderer renderer = open(book);
        // Going one page forward and back must come back to block 0, offset 0, and show the title
        // again.
        renderer.nextPage();
        renderer.prevPage();
        assertArrayEquals(new int[] {0, 0}, renderer.getPosition());
        assertTrue(renderer.getPageText(), renderer.getPageText().startsWith(titles[0]));
        // The progress read back may differ from the value set by up to 0.05, since it is taken
        // from the page the reader lands on.
        renderer.setProgress(0.5f);
        assertEquals(0.5f, renderer.getProgress(), 0.05f);
        renderer.jumpToChapter(1);
        assertTrue(renderer.getPageText(), renderer.getPageText().startsWith(titles[1]));
        // the same chapter start as the second block's start, as a saved reading position comes back
        renderer.gotoPosition(1, 0, 0);
        renderer.prevPage();
        assertEquals(0, renderer.getChapterIndex());
        assertTrue(renderer.getPageText(), renderer.getPageText().endsWith("\u4e1c\u98ce\u5439\u8fc7\u5c71\u5c97\u3002"));
    }

    @Test
    public void fileThatIsNoUmdIsRefused() throws Exception {
        // Plain text saved as a .umd file is refused with a toast instead of opening.
        start(addBook(write("bad.umd", "plain text".getBytes("UTF-8")), "umd"));
        assertEquals("\u7535\u5b50\u4e66\u4e0d\u5b58\u5728", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A small image, Base64-decoded with default flags; the test compares it byte for byte with
     * the cover file the reader writes out.
     */
    private static final byte PNG[] = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg==", 0);

    @Test
    public void epubBookIsReadAndItsDetailsWrittenBack() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // container.xml points to the OPF. The OPF gives title, creator and a cover meta naming
        // manifest item cov, and spine c1, c2 with the NCX as toc. The NCX names both chapters,
        // the second with a #top fragment. c1 holds an &amp; entity, the image and a link to c2.
        String parts[][] = {
            {"mimetype", "application/epub+zip"},
            {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>"},
            {"OEBPS/content.opf", "<package><metadata><dc:title>\u6d4b\u8bd5\u4e66</dc:title><dc:creator>\u4f5c\u8005\u7532</dc:creator>"
                + "<meta name=\"cover\" content=\"cov\"/></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"Text/c1.xhtml\"/><item id=\"c2\" href=\"Text/c2.xhtml\"/><item id=\"cov\" href=\"Images/cover.png\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
            {"OEBPS/toc.ncx", "<ncx><navMap><navPoint id=\"a\" playOrder=\"1\"><navLabel><text>\u5f00\u7bc7</text></navLabel><content src=\"Text/c1.xhtml\"/></navPoint>"
                + "<navPoint id=\"b\" playOrder=\"2\"><navLabel><text>\u7ec8\u7ae0</text></navLabel><content src=\"Text/c2.xhtml#top\"/></navPoint></navMap></ncx>"},
            {"OEBPS/Text/c1.xhtml", "<html><head><title>t</title></head><body><h1>\u5f00\u7bc7</h1><p>\u6625\u7720\u4e0d\u89c9\u6653&amp;\u5904\u5904\u95fb\u557c\u9e1f</p>"
                + "<p><img src=\"../Images/cover.png\"/></p><p><a href=\"../Text/c2.xhtml\">\u7ec8\u7ae0</a></p></body></html>"},
            {"OEBPS/Text/c2.xhtml", "<html><body><p>\u591c\u6765\u98ce\u96e8\u58f0</p></body></html>"}};
        for (String part[] : parts) {
            zip.putNextEntry(new ZipEntry(part[0]));
            zip.write(part[1].getBytes("UTF-8"));
        }
        // The image entry is written separately as raw bytes, not through the UTF-8 loop above.
        zip.putNextEntry(new ZipEntry("OEBPS/Images/cover.png"));
        zip.write(PNG);
        zip.close();
        BookItem2 book = addBook(file, "epub");

        BasePageRenderer renderer = open(book);
        assertTrue(renderer instanceof EpubReader);
        assertArrayEquals(new String[] {"\u5f00\u7bc7", "\u7ec8\u7ae0"}, renderer.getChapterNames());
        // The h1 and paragraph text are joined with nothing between them, and &amp; is shown as &.
        assertTrue(renderer.getPageText(), renderer.getPageText().startsWith("\u5f00\u7bc7\u6625\u7720\u4e0d\u89c9\u6653&\u5904\u5904\u95fb\u557c\u9e1f"));
        // Opening the book writes the title, author and a saved cover file back into the book row.
        BookItem2 row = store.getBookItem(book.localBookId);
        assertEquals("\u6d4b\u8bd5\u4e66", row.bookName);
        assertEquals("\u4f5c\u8005\u7532", row.author);
        assertArrayEquals(PNG, Files.readAllBytes(new File(row.coverPath).toPath()));
        // the portrait image is scaled to the page's text lines: paging goes past it to the next chapter
        for (int i = 0; i < 10 && renderer.getChapterIndex() == 0; i++)
            renderer.nextPage();
        assertEquals(1, renderer.getChapterIndex());
        assertEquals("\u591c\u6765\u98ce\u96e8\u58f0", renderer.getPageText());
        assertFalse(renderer.isFirstPage());
        renderer.jumpToChapter(0);
        assertEquals(0, renderer.getChapterIndex());
    }

    @Test
    public void epubTocWithoutPlayOrderShowsTheChapterText() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        String parts[][] = {
            {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>"},
            {"OEBPS/content.opf", "<package><metadata><dc:title>\u6d4b\u8bd5\u4e66</dc:title></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"Text/c1.xhtml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/></spine></package>"},
            {"OEBPS/toc.ncx", "<ncx><navMap><navPoint id=\"a\"><navLabel><text>\u5f00\u7bc7</text></navLabel><content src=\"Text/c1.xhtml\"/></navPoint></navMap></ncx>"},
            {"OEBPS/Text/c1.xhtml", "<html><body><h1>\u5f00\u7bc7</h1><p>\u6625\u7720\u4e0d\u89c9\u6653</p></body></html>"}};
        for (String part[] : parts) {
            zip.putNextEntry(new ZipEntry(part[0]));
            zip.write(part[1].getBytes("UTF-8"));
        }
        zip.close();

        BasePageRenderer renderer = open(addBook(file, "epub"));
        assertArrayEquals(new String[] {"\u5f00\u7bc7"}, renderer.getChapterNames());
        assertEquals("\u5f00\u7bc7\u6625\u7720\u4e0d\u89c9\u6653", renderer.getPageText());
    }

    @Test
    public void epubThatIsNoZipOpensWithoutCrashing() throws Exception {
        // A .epub that is not a zip still gets an EpubReader and sits at chapter 0 instead of
        // crashing.
        BasePageRenderer renderer = open(addBook(write("text.epub", "plain text".getBytes("UTF-8")), "epub"));
        assertTrue(renderer instanceof EpubReader);
        assertEquals(0, renderer.getChapterIndex());
    }

    @Test
    public void zipThatIsNoEpubIsRefused() throws Exception {
        // A valid zip without container.xml or any other EPUB entry.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("readme.txt"));
        zip.write("plain text".getBytes("UTF-8"));
        zip.close();
        TextReadActivity activity = start(addBook(write("bad.epub", bytes.toByteArray()), "epub"));
        // Runs a second of delayed main-looper work and one draw pass onto a 480x800 bitmap before
        // the toast is checked, so anything queued by loading or drawing has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals("\u7535\u5b50\u4e66\u4e0d\u5b58\u5728", ShadowToast.getTextOfLatestToast());
    }
}
