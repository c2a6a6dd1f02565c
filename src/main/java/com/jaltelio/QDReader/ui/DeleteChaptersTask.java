/*
 * Clears the downloaded state of a set of chapters of one book and reports the outcome to the
 * loader's handler. run first resets each chapter's status to 0 inside one database transaction
 * and deletes its cached file. If that transaction completes, it sends the ids of the
 * storage-type-1 chapters to the server in a single request. A reply whose Result is 1 produces
 * one message carrying the reply and the chapters; every other outcome produces a second kind of
 * message whose arg1 is 0 after a completed transaction or -1 after a failed one.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.network.BookApiRequest;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.service.download.DownloadTimeHelper;
import com.jaltelio.QDReader.support.ObjectPair;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

final class DeleteChaptersTask
    implements Runnable
{

    private final BookItem2 book;
    /**
     * Raw list that must hold only ChapterItem objects, since run casts each element; the same
     * list is handed back in whichever message is sent.
     */
    private final ArrayList chapters;
    final BookListDataLoader loader;

    DeleteChaptersTask(BookListDataLoader bookListdataloader, BookItem2 bookitem2, ArrayList arraylist)
    {
        loader = bookListdataloader;
        book = bookitem2;
        chapters = arraylist;
    }

    @Override
    public final void run()
    {
        BookDataAccess bookdataaccess = BookDataAccess.forBook(loader.activity.app, book.bookId, book.userId);
        boolean flag = false;
        try
        {
            // endTransaction sits in the finally block, so the transaction is closed whatever
            // happens; setTransactionSuccessful is reached only when every chapter was processed
            // without an exception.
            bookdataaccess.beginTransaction();
            for(int i = 0; i < chapters.size(); i++)
            {
                ChapterItem chapteritem = (ChapterItem)chapters.get(i);
                chapteritem.deleteFlag = 0;
                bookdataaccess.updateChapterStatus(chapteritem.chapterId, 0);
                // Storage type 1 files are looked up with getPath and any other type with
                // getFallbackPath; the boolean from delete is ignored, so a file that is already
                // gone is not an error.
                if(chapteritem.storageType == 1)
                {
                    File file = new File(DownloadTimeHelper.getPath(book.bookId, chapteritem.chapterId));
                    file.delete();
                } else
                {
                    File file1 = new File(DownloadTimeHelper.getFallbackPath(book.bookId, chapteritem.chapterId));
                    file1.delete();
                }
            }

            bookdataaccess.setTransactionSuccessful();
            flag = true;
        }
        catch(Exception exception) { exception.printStackTrace(); }
        finally
        {
            bookdataaccess.endTransaction();
        }
        if(flag)
        {
            ArrayList arraylist = new ArrayList();
            ArrayList arraylist1 = chapters;
            int j = arraylist1.size();
            for(int k = 0; k < j; k++)
            {
                ChapterItem chapteritem1 = (ChapterItem)arraylist1.get(k);
                // deleteFlag was set to 0 for every chapter in the loop above, so after success
                // this keeps exactly the storage-type-1 chapters.
                if(chapteritem1.deleteFlag == 0 && chapteritem1.storageType == 1)
                    arraylist.add(Integer.valueOf(chapteritem1.chapterId));
            }

            if(arraylist.size() > 0)
            {
                StringBuffer stringbuffer = new StringBuffer();
                Iterator iterator = arraylist.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    Integer integer = (Integer)iterator.next();
                    stringbuffer.append(integer + ",");
                } while(true);
                // Drops the trailing comma: ids 12 and 15 build "12,15," and become "12,15". The
                // id list is non-empty here, so the buffer always has at least two characters.
                String s = stringbuffer.toString().substring(0, -1 + stringbuffer.length());
                JSONObject result = (new BookApiRequest(loader.activity.app, book.bookId)).send(s);
                if(result != null)
                    try
                    {
                        // A null reply, a Result other than 1, or a missing Result key all fall
                        // through to the second message below.
                        if(result.getInt("Result") == 1)
                        {
                            Message message1 = new Message();
                            message1.what = 0xf424b;
                            ObjectPair objectpair = new ObjectPair(result, chapters);
                            // This message puts the book id in arg1, while the second message puts
                            // the status in arg1 and the book id in arg2.
                            message1.arg1 = book.bookId;
                            message1.obj = objectpair;
                            loader.handler.sendMessage(message1);
                            return;
                        }
                    }
                    catch(Exception exception1)
                    {
                        exception1.printStackTrace();
                    }
            }
        }
        Message message = new Message();
        message.what = 0xf424a;
        int l;
        if(flag)
            l = 0;
        else
            l = -1;
        message.arg1 = l;
        message.arg2 = book.bookId;
        message.obj = chapters;
        loader.handler.sendMessage(message);
    }
}
