/*
 * Helpers for the reader tests. They write and store a local txt book, open stored or online books
 * in TextReadActivity through Robolectric, and bring the activity to a steady state. open and
 * openOnline both end in settle, which waits for the page view's loadThread and then runs the
 * looper. drawFrame is used where a layout or a Scroller animation has to finish before the test
 * reads views.
 */
package com.jaltelio.QDReader.reader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Stores a local txt book and opens it in the reader as the shelf does (extra BookId). */
final class ReaderTestSupport {
    /**
     * Each chapter is written as one heading line followed by 300 numbered lines, so 3 chapters
     * give 903 lines; ReaderControlsTest expects a book written with 4 chapters to split into 4.
     */
    static BookItem2 txtBook(String name, int chapters) throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        File file = new File(app.getStorage().getBookDir(), name + ".txt");
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= chapters; c++) {
            text.append("\u7b2c").append(c).append("\u7ae0 \u5f00\u59cb\n");
            for (int line = 0; line < 300; line++)
                text.append("\u8fd9\u662f\u7b2c").append(c).append("\u7ae0\u7684\u7b2c").append(line).append("\u884c\u6587\u5b57\u3002\n");
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        BookItem2 book = new BookItem2();
        book.bookName = name;
        book.source = "txt";
        book.filePath = file.getAbsolutePath();
        book.categoryId = 1;
        // insertBook returns the new row id as a long, and it becomes the localBookId that open
        // passes as the BookId extra.
        book.localBookId = (int) app.getDataAccess().insertBook(book);
        return book;
    }

    static TextReadActivity open(BookItem2 book) throws Exception {
        Intent intent = new Intent(BaseApplication.getInstance(), TextReadActivity.class);
        intent.putExtra("BookId", book.localBookId);
        // setup takes the activity through create, start and resume, so settle only has to wait
        // for the loading that those steps start.
        ActivityController<TextReadActivity> controller = Robolectric.buildActivity(TextReadActivity.class, intent).setup();
        TextReadActivity activity = controller.get();
        settle(activity);
        return activity;
    }

    /**
     * Opens an online book not yet stored as the store's read button does (extra QDBookId): the
     * reader fetches the book and its chapter list (IGetBookInfo), stores it and opens it.
     */
    static TextReadActivity openOnline(int qdBookId) throws Exception {
        Intent intent = new Intent(BaseApplication.getInstance(), TextReadActivity.class);
        intent.putExtra("QDBookId", qdBookId);
        final TextReadActivity activity = Robolectric.buildActivity(TextReadActivity.class, intent).setup().get();
        // readerPage stays null until the book and its chapter list are fetched and stored, so the
        // wait polls for it for at most 10 seconds.
        if (!com.jaltelio.QDReader.testsupport.TestServer.await(() -> activity.readerPage != null, 10000))
            throw new AssertionError("book " + qdBookId + " did not open");
        settle(activity);
        return activity;
    }

    /**
     * Lets time pass and draws one frame of the window, as the screen would: running animations
     * (the side panels' Scroller advances in computeScroll while drawing) reach their end.
     */
    static void drawFrame(android.app.Activity activity) {
        // idleFor moves the main looper's clock forward by one second and runs the messages that
        // fall due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a decor that has not been laid
        // out still gets a 1 by 1 bitmap.
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(frame));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work and waits for the page view's background loading, then runs its messages. */
    static void settle(TextReadActivity activity) throws Exception {
        // The loop runs the looper until the page view has created loadThread or 10 seconds pass;
        // the join that follows also waits at most 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        Thread loader = null;
        while (loader == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            loader = ReflectionHelpers.getField(activity.readerPage, "loadThread");
        }
        loader.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
