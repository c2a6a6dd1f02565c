/*
 * Opens a local CHM file with ChmExtractor, indexes its directory entries by lower-cased path,
 * builds an ordered chapter list and drives a WebView through it. Every request the WebView makes
 * under BASE is answered from that index through read, so pages, pictures and links all come from
 * the archive. chapterIndex is the shared cursor: the navigation methods move it, saveBookmark and
 * onPause read it, and ReaderMenuPanel calls these public methods from the grid menu.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader.ui.v3.MoreActivity;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tika.parser.chm.accessor.DirectoryListingEntry;
import org.apache.tika.parser.chm.core.ChmExtractor;

/**
 * Reader of CHM books (extra BookId = local book id): the pages named by the book's contents file
 * (.hhc) are the chapters, shown in a WebView; pictures and links inside a page are served from
 * the same file. The menu key opens the grid menu (ReaderMenuPanel). The chapter read last is
 * stored as the book's progress.
 */
public class HtmlReadActivity extends BaseActivity
{
	/**
	 * Captures each topic's Name and Local param values as groups 1 and 2; the Name param must
	 * come first and directly precede Local, or the pair is not matched.
	 */
	private static final Pattern TOPIC = Pattern.compile(
			"<param\\s+name=\"Name\"\\s+value=\"([^\"]*)\"[^>]*>\\s*<param\\s+name=\"Local\"\\s+value=\"([^\"]*)\"",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Pages load under this prefix so shouldInterceptRequest can recognise archive requests; what
	 * follows it is the entry path without its leading slash.
	 */
	static final String BASE = "http://chm.local/";

	public PageViewController readerMenu;
	BookItem2 book;
	WebView webView;
	ChmExtractor chm;
	/**
	 * Maps lower-cased entry path to DirectoryListingEntry; read lower-cases its lookups too, so
	 * the case of a path in a link or in the .hhc does not matter.
	 */
	final HashMap entries = new HashMap();
	/**
	 * titles and paths are parallel lists: the same index gives a chapter's display name and its
	 * entry path, which starts with a slash.
	 */
	final ArrayList titles = new ArrayList();
	final ArrayList paths = new ArrayList();
	/**
	 * Index into paths of the chapter shown; loadCurrentChapter only accepts indexes inside the
	 * list.
	 */
	int chapterIndex;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView; a window feature cannot be requested after the content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		book = getDataAccess().getBookItem(getIntent().getIntExtra("BookId", -1));
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Cutting at BASE.length() - 1 keeps the slash: BASE + "a/b.htm" becomes
				// "/a/b.htm", the form read expects. Null data lets the WebView load the URL by
				// itself.
				byte[] data = url.startsWith(BASE) ? read(url.substring(BASE.length() - 1)) : null;
				return data == null ? null : new WebResourceResponse(null, null, new ByteArrayInputStream(data));
			}
		});
		setContentView(webView);
		readerMenu = new PageViewController(this, webView);
		try {
			InputStream in = new FileInputStream(book.filePath);
			chm = new ChmExtractor(in);
			in.close();
			for (Object o : chm.getChmDirList().getDirectoryListingEntryList()) {
				DirectoryListingEntry entry = (DirectoryListingEntry) o;
				entries.put(entry.getName().toLowerCase(), entry);
			}
		} catch (Exception e) {
			// A missing or unreadable file shows a toast and finishes the activity; returning here
			// keeps readContents away from a null chm.
			e.printStackTrace();
			toast.show(this, "\u7535\u5b50\u4e66\u4e0d\u5b58\u5728", 0);
			finish();
			return;
		}
		readContents();
		// Clamps the stored chapter into range: a saved index 12 with 10 chapters opens index 9;
		// with no chapters the result is 0 and loadCurrentChapter(0) does nothing.
		chapterIndex = Math.max(0, Math.min(book.chapterIndex, paths.size() - 1));
		loadCurrentChapter(chapterIndex);
	}

	/** An entry's bytes by its path ("/a/b.htm"), or null. */
	byte[] read(String path)
	{
		// Drops any fragment, so "/a/b.htm#p2" finds the entry of "/a/b.htm"; a path not in the
		// map, or an extraction error, gives null.
		int hash = path.indexOf('#');
		DirectoryListingEntry entry = (DirectoryListingEntry) entries.get((hash >= 0 ? path.substring(0, hash) : path).toLowerCase());
		try {
			return entry == null ? null : chm.extractChmEntry(entry);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Chapters from the .hhc file; a book without one reads its pages in directory order. */
	private void readContents()
	{
		// Every .hhc entry in the map is parsed; with several, their chapter order follows HashMap
		// iteration.
		for (Object key : entries.keySet()) {
			String name = (String) key;
			if (name.endsWith(".hhc")) {
				// The contents file is decoded as GBK before matching.
				Matcher m = TOPIC.matcher(new String(read(name), Charset.forName("GBK")));
				while (m.find()) {
					String local = m.group(2);
					// A topic whose page is already listed is skipped, so a page named twice gives
					// one chapter, with its first title.
					if (!paths.contains("/" + local)) {
						titles.add(m.group(1));
						paths.add("/" + local);
					}
				}
			}
		}
		// Without topics, every .htm or .html entry becomes a chapter in the extractor's directory
		// order, titled by its file name after the last slash.
		if (paths.isEmpty()) {
			for (Object o : chm.getChmDirList().getDirectoryListingEntryList()) {
				String name = ((DirectoryListingEntry) o).getName();
				if (name.toLowerCase().endsWith(".htm") || name.toLowerCase().endsWith(".html")) {
					titles.add(name.substring(name.lastIndexOf('/') + 1));
					paths.add(name);
				}
			}
		}
	}

	/** "返回主页" goes back to the book's first page. */
	public final void loadCurrentChapter()
	{
		loadCurrentChapter(0);
	}

	final void loadCurrentChapter(int index)
	{
		// Out-of-range indexes, including any index when there are no chapters, are ignored and
		// leave chapterIndex unchanged.
		if (index < 0 || index >= paths.size())
			return;
		chapterIndex = index;
		// substring(1) drops the path's leading slash because BASE already ends with one.
		webView.loadUrl(BASE + ((String) paths.get(index)).substring(1));
	}

	public final void goToNextChapter()
	{
		// At the last chapter only a toast is shown and nothing loads.
		if (chapterIndex + 1 < paths.size())
			loadCurrentChapter(chapterIndex + 1);
		else
			toast.show(this, "\u5f53\u524d\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u7ae0", 0);
	}

	public final void goBackPage()
	{
		// Web history comes before the chapter list, so a followed link goes back to the page it
		// came from.
		if (webView.canGoBack()) {
			WebBackForwardList history = webView.copyBackForwardList();
			// Peeks at the entry one step back before going there, so chapterIndex can follow it.
			String url = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
			// Maps the previous URL back to a chapter: BASE + "c/2.htm" looks up "/c/2.htm" in
			// paths; a URL that is not a chapter page leaves chapterIndex as it was.
			int index = url != null && url.startsWith(BASE) ? paths.indexOf("/" + url.substring(BASE.length())) : -1;
			if (index >= 0)
				chapterIndex = index;
			webView.goBack();
		} else if (chapterIndex > 0)
			loadCurrentChapter(chapterIndex - 1);
	}

	public final boolean saveBookmark()
	{
		Bookmark bookmark = new Bookmark();
		bookmark.bookId = book.localBookId;
		bookmark.chapterIndex = chapterIndex;
		// With no chapters the bookmark gets an empty name and progress 0, and titles is never
		// indexed.
		bookmark.chapterName = paths.isEmpty() ? "" : (String) titles.get(chapterIndex);
		// Progress counts the current chapter as read: index 2 of 10 chapters gives 0.3.
		bookmark.progress = paths.isEmpty() ? 0 : (float) (chapterIndex + 1) / paths.size();
		bookmark.createTime = System.currentTimeMillis();
		getDataAccess().addBookmark(bookmark);
		toast.show(this, "\u52a0\u5165\u4e66\u7b7e\u6210\u529f", 0);
		return true;
	}

	/** "目录书签": the chapters, then the bookmarks; a tap opens one. */
	public final void parseDirectory()
	{
		// Final so the click handler can map a tapped row back to its bookmark.
		final ArrayList marks = getDataAccess().getBookmarks(book.localBookId);
		ArrayList items = new ArrayList(titles);
		for (Object o : marks)
			items.add("\u4e66\u7b7e\uff1a" + ((Bookmark) o).chapterName);
		new AlertDialog.Builder(this).setTitle("\u76ee\u5f55\u4e66\u7b7e")
				.setItems((String[]) items.toArray(new String[0]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Rows below titles.size() are chapters and the rest are bookmarks in list
						// order: with 5 chapters, row 6 opens the chapter stored in marks.get(1).
						loadCurrentChapter(which < titles.size() ? which : ((Bookmark) marks.get(which - titles.size())).chapterIndex);
					}
				}).show();
	}

	public final void toggleOrientation()
	{
		// Switches to the opposite of the current orientation; any state that is not portrait goes
		// to portrait.
		setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public final void openMore()
	{
		startActivity(new Intent(this, MoreActivity.class));
	}

	public final void returnToMain()
	{
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The reader grid stands in for the options menu; returning false keeps the system menu
		// from showing.
		readerMenu.showReaderMenu();
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The menu key is consumed here, so the reader grid opens instead of the default menu
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			readerMenu.showReaderMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Nothing is saved when opening failed or there are no chapters, which also keeps
		// titles.get in range. Progress is computed as in saveBookmark, followed by the count of
		// chapters left: index 2 of 10 leaves 7.
		if (book != null && !paths.isEmpty())
			getDataAccess().updateReadingProgress(book.localBookId, chapterIndex, 0, 0,
					(float) (chapterIndex + 1) / paths.size(), paths.size() - chapterIndex - 1, (String) titles.get(chapterIndex));
	}
}
