/*
 * Pages an EPUB book for an Android reader view, in page mode or in vertical scroll mode. open
 * reads the spine and the first chapter. loadChapter parses one spine item's content into
 * paragraph lines in chapterLines. layoutPage wraps those lines forward from endCursor into screen
 * rows with the text paint, and gives each image a run of rows. layoutPrevPage and
 * layoutScrollPrev walk backward from startCursor to find where the previous page begins. nextPage
 * and prevPage cross chapter boundaries, snapshot the cursors and rows for restoreState, and
 * publish the rows in pageLines, which drawPage renders; in vertical mode scroll blends the saved
 * and current pages row by row and carries cut-off image rows into the next layout.
 */
package com.jaltelio.QDReader.pagination;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.PageData;
import com.jaltelio.QDReader.pagination.epub.EpubBook;
import com.jaltelio.QDReader.pagination.epub.SpineItem;
import com.jaltelio.QDReader.support.TextLine;
import com.jaltelio.QDReader.support.TextLineUtils;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.DataFormatException;

public final class EpubReader extends BasePageRenderer {

	/**
	 * Archive opened by open; it stays null when opening fails, and every chapter, image and cover
	 * read goes through it.
	 */
	private EpubBook book;
	/**
	 * SpineItem entries in reading order; an index into this list is the chapter number used by
	 * currentChapter, chapterCache and the position methods. It is null until open succeeds, which
	 * setProgress and gotoPosition check.
	 */
	public ArrayList spineItems;

	/**
	 * Rows shown on screen and drawn by drawPage. Each row keeps its chapter index and paragraph
	 * offsets, which scroll mode reads back as the position to resume from.
	 */
	private Vector<TextLine> pageLines = new Vector<TextLine>();
	/**
	 * Output of layoutPage; nextPage, prevPage and drawPage adopt it as pageLines.
	 */
	private Vector<TextLine> tempLines = new Vector<TextLine>();
	private int currentChapter = 0;
	/**
	 * lengthOf the paragraph under the cursor during layout; fillPagesForward and nextPage compare
	 * the end cursor with it to detect that a chapter is used up.
	 */
	private int lastCharOffset = 0;
	/**
	 * Paragraph index and character offset where the shown page begins; endCursor points just past
	 * the last laid-out character.
	 */
	PageCursor startCursor = new PageCursor(this, 0, 0);
	PageCursor endCursor = new PageCursor(this, 0, 0);
	/**
	 * Snapshot taken at the start of each page turn and put back by restoreState.
	 */
	PageCursor savedStart = new PageCursor(this, 0, 0);
	PageCursor savedEnd = new PageCursor(this, 0, 0);
	/**
	 * Continuation rows of an image cut off at the bottom of a scrolled page; layoutPage(false)
	 * starts the next page with them.
	 */
	private Vector<TextLine> pendingLines = new Vector<TextLine>();

	/**
	 * Leading continuation rows of the scrolled page, meaning image parts already on screen;
	 * layoutScrollPrev subtracts them from the image it adds above.
	 */
	private Vector<TextLine> tailLines = new Vector<TextLine>();
	/**
	 * Rows built by layoutScrollPrev, which become pageLines in scroll mode.
	 */
	private Vector<TextLine> backLines = new Vector<TextLine>();
	private int savedChapter = 0;
	private Vector<TextLine> savedPageLines = new Vector<TextLine>();

	/**
	 * Maps chapter index to its parsed line list, filled by loadChapter; scroll mode uses it to
	 * switch chapterLines back to the chapter of the row it resumes from.
	 */
	private HashMap chapterCache = new HashMap();
	private String encoding = "GB2312";
	/**
	 * Parsed paragraphs of the chapter loaded last; the layout cursors index into this list.
	 */
	private ArrayList chapterLines = new ArrayList();
	/**
	 * tail is the rest of the sentence cut by the page end; prevTail is the tail of the layout
	 * before, and getPageText uses both.
	 */
	private String prevTail = "";
	private String tail = "";
	/**
	 * Cleared only by jumpToChapter, so that the next scroll-mode nextPage keeps the zeroed
	 * cursors instead of reading them from the last shown row.
	 */
	private boolean needsReload = true;
	/**
	 * Maps an image source path to a SoftReference of its decoded Bitmap, so the runtime may
	 * reclaim images under memory pressure.
	 */
	public HashMap imageCache = new HashMap();

	/**
	 * Hands the metrics to the base renderer, then copies its left margin, top offset, text width
	 * and content height into the fields declared below.
	 */
	public EpubReader(int pageWidth, int viewHeight, int lineHeight, int linesPerPage, int fontSize,
			BookItem2 book, TextReadActivity activity) {
		super(pageWidth, viewHeight, lineHeight, linesPerPage, fontSize, book, activity);
		this.leftMargin = this.marginLeft;
		this.topPadding = this.topOffset;
		this.maxWidth = this.textWidth;
		this.viewHeight = (int) this.contentHeight;
	}

	// The base members under this file's first-commit names (fixed once the renderer is built);
	// viewHeight is the text area, which the page's lines fill.
	private int leftMargin, topPadding, viewHeight;
	private float maxWidth;

	private boolean isScrollMode() {
		return isVerticalMode();
	}

	@Override
	public final void drawPage(Canvas canvas) {
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		if (this.pageLines.size() == 0) {
			// A first draw with no rows lays out a page from endCursor so that something is on
			// screen; endCursor then moves past that page.
			endCursor = layoutPage(false).copy();
			pageLines = (Vector) this.tempLines;
		}

		if (this.pageLines.size() > 0) {
			if (backgroundBitmap == null) {
				canvas.drawColor(backgroundColor);
			} else if ((!backgroundBitmap.isRecycled()) && (!isVerticalMode())) {
				canvas.drawBitmap(backgroundBitmap, 0, 0, null);
			}
			float y = topPadding;
			for (Iterator lineIterator = this.pageLines.iterator(); lineIterator.hasNext();) {
				TextLine tl = (TextLine) lineIterator.next();
				// y is now the bottom of this row; the row's top is y minus lineHeight.
				y += this.lineHeight;
				if (this.convertText) {
					tl.text = this.converter.transliterate(tl.text);
				}
				Bitmap localBitmap;
				Rect localRect;
				// Image rows: the bitmap is decoded at the sample size stored by imageRowCount and
				// recycled after drawing, so loadImage decodes it again on the next draw.
				if (tl.type == 1) {
					localBitmap = null;

					try {
						localBitmap = loadImage(tl);

						int top = (int) (y - this.lineHeight);
						if (isScrollMode()) {
							// rows of type 3 at the page end continue this image on the next page
							int n = 0;
							int i1 = this.pageLines.size() - 1;
							for (; (i1 >= 0)
									&& (this.pageLines.get(i1)).type == 3; i1--) {
								n++;
							}
							// Only the image whose own row sits right before the trailing
							// continuation rows is cut, showing (n + 1) rows of its height. With
							// lineHeight 40, tl.height 200, bitmap height 400 and n = 2, the
							// destination is 120 px tall and source rows 0 to 240 are drawn.
							if ((n > 0) && (this.pageLines.get(i1) == tl)) {
								int dest_bottom = (int) Math.ceil(n * this.lineHeight + y);
								int src_bottom = (int) ((n + 1) * this.lineHeight * localBitmap.getHeight()
										/ tl.height);
								localRect = new Rect(this.leftMargin, top, tl.width + this.leftMargin, dest_bottom);
								canvas.drawBitmap(localBitmap,
										new Rect(0, 0, localBitmap.getWidth(), src_bottom), localRect, null);
							} else {
								// An image that ends on this page is drawn whole into its measured
								// box.
								int dest_bottom = top + tl.height;
								int src_bottom = localBitmap.getHeight();
								localRect = new Rect(this.leftMargin, top, tl.width + this.leftMargin, dest_bottom);
								canvas.drawBitmap(localBitmap,
										new Rect(0, 0, localBitmap.getWidth(), src_bottom), localRect, null);
							}
						} else {
							// In page mode the whole image is drawn into its measured box.
							localRect = new Rect(this.leftMargin, top, tl.width + this.leftMargin, top + tl.height);
							canvas.drawBitmap(localBitmap,
									new Rect(0, 0, localBitmap.getWidth(), localBitmap.getHeight()), localRect, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (localBitmap != null) {
							localBitmap.recycle();
						}
					}
					continue;
				} else if (tl.type == 2) {
					// Link rows are drawn in linkPaint without justification; onTouchEvent
					// hit-tests them.
					canvas.drawText(tl.text, this.leftMargin, y, this.linkPaint);
					continue;
				} else if ((isScrollMode()) && (this.pageLines.get(0) == tl) && (tl.type == 3)) {
					// the page starts with the remaining part of an image from the previous page
					int num = 0;
					int i2 = 0;
					while (i2 < this.pageLines.size()) {
						if ((this.pageLines.get(i2)).type != 3) {
							break;
						}
						i2++;
						num++;
					}
					if (num > 0) {
						float height = this.lineHeight * num;
						// diff is the unused part of the image's last row. With lineHeight 40,
						// tl.height 190 and two leading rows, diff is 10 and the destination is 70
						// px tall. Drawing starts at 120/190 of the bitmap height, so the last 70
						// of its 190 measured pixels appear.
						float diff = this.lineHeight - (tl.height % this.lineHeight);
						Rect rect;
						localBitmap = null;
						try {
							localBitmap = loadImage(tl);
							int top = (int) (y - this.lineHeight);
							rect = new Rect(this.leftMargin, top, tl.width + this.leftMargin, (int) (top + height
									- diff));
							int src_top = (int) (localBitmap.getHeight() * (tl.height - height + diff) / tl.height);
							canvas.drawBitmap(localBitmap,
									new Rect(0, src_top, localBitmap.getWidth(), localBitmap.getHeight()), rect, null);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (localBitmap != null) {
								localBitmap.recycle();
							}
						}
					}
				}

				// Text rows within one font size of the full width are justified by spreading the
				// leftover width over the gaps between characters. With maxWidth 300, a measured
				// width of 290 and 11 characters, each gap gets 1 px.
				if (tl.text != null) {
					if (this.textWidth <= this.textPaint.measureText(tl.text) + this.fontSize) {
						float space = (this.maxWidth - this.textPaint.measureText(tl.text))
								/ (tl.text.length() - 1);
						drawTextLine(tl.text, y, this.textPaint, space, canvas, false);
					} else {
						drawTextLine(tl.text, y, this.textPaint, 0, canvas, false);
					}
				}
			}

		}
		// The footer is drawn only in page mode.
		if (!isVerticalMode()) {
			drawFooter(canvas);
		}
	}

	// Parses the content files of a spine item into lines and caches them by chapter index.
	private boolean loadChapter(int chapterIndex) {
		SpineItem item = (SpineItem) this.spineItems.get(chapterIndex);
		String order = item.playOrder;
		ArrayList contents = new ArrayList();
		// With a play order, the chapter covers the resource files from its own path up to the
		// next spine item's path in resourcePaths; for example, start 6 with the next item at 8
		// reads files 6 and 7. Without a usable next order, the count is derived from the play
		// order number, and the loop stops at the end of resourcePaths.
		if (order != null && !"".equals(order)) {
			int orderValue = Integer.valueOf(item.playOrder);
			int start = this.book.resourcePaths.indexOf(item.path);
			int count;
			if (chapterIndex < this.spineItems.size() - 1) {
				String nextOrder = ((SpineItem) this.spineItems.get(chapterIndex + 1)).playOrder;
				if (nextOrder != null && !"".equals(nextOrder)) {
					SpineItem nextItem = (SpineItem) this.spineItems.get(chapterIndex + 1);
					count = this.book.resourcePaths.indexOf(nextItem.path) - start;
				} else {
					count = this.book.resourcePaths.size() - orderValue;
				}
			} else {
				count = this.book.resourcePaths.size() - orderValue + 1;
			}
			for (int i = start; i < count + start && i < this.book.resourcePaths.size(); i++) {
				contents.add(this.book.readContent((String) this.book.resourcePaths.get(i)));
			}
		} else {
			// Without a play order only the item's own file is read; a failed read returns false
			// and leaves chapterLines unchanged.
			try {
				contents.add(this.book.readContent(item.path));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		new TextLineUtils();
		// Callers rely on this side effect: chapterLines holds this chapter before they update
		// currentChapter. Every call parses again, even for a chapter already in the cache.
		this.chapterLines = TextLineUtils.parseLines(contents);
		this.chapterCache.put(chapterIndex, this.chapterLines);
		return true;
	}

	/**
	 * Returns null for any index outside the loaded chapter, which the layout loops use to stop at
	 * the chapter end.
	 */
	private TextLine lineAt(int index) {
		if (this.chapterLines.size() <= index || index < 0) {
			return null;
		}
		return (TextLine) this.chapterLines.get(index);
	}

	/**
	 * Lays out rows forward from endCursor into tempLines until linesPerPage rows exist or the
	 * chapter runs out, and returns the cursor just past the last character placed; endCursor
	 * itself is not changed. With continuous set, rows are appended to the existing tempLines,
	 * which lets fillPagesForward continue one page across a chapter boundary.
	 */
	private PageCursor layoutPage(boolean continuous) {
		prevTail = tail;
		if (!continuous) {
			// A fresh page starts with the image rows carried over by scroll.
			this.tempLines = new Vector();
			int total = pendingLines.size();
			for (int j = 0; j < total; j++) {
				this.tempLines.add(pendingLines.get(j));
			}
		}
		PageCursor localPageCursor = endCursor.copy();
		TextLine localTextLine = lineAt(localPageCursor.lineIndex);
		lastCharOffset = lengthOf(localTextLine);
		String str = "";
		while ((this.tempLines.size() < linesPerPage) && (localPageCursor.lineIndex < this.chapterLines.size())) {
			// When the current paragraph is used up, layout moves to the next one. A null line
			// ends the chapter and leaves lineIndex equal to the chapter size, which nextPage
			// takes as the end of the book in the last chapter.
			if (localPageCursor.charOffset >= this.lastCharOffset) {
				localTextLine = lineAt(++localPageCursor.lineIndex);
				if (localTextLine == null) {
					break;
				}
				localPageCursor.charOffset = 0;
				this.lastCharOffset = lengthOf(localTextLine);
			}
			// An image takes imageRowCount rows: its own row plus type-3 filler rows, and offset 1
			// marks it consumed, matching lengthOf. If it does not fit, the rest of the page is
			// padded with blank rows and the cursor stays on the image so that it starts the next
			// page; for example, 15 of 20 rows used and an image of 6 rows gives 5 blank rows.
			if (localTextLine.type == 1) {
				int spanLine = imageRowCount(localTextLine);
				if (this.tempLines.size() + spanLine <= this.linesPerPage) {
					localTextLine.charStart = 1;
					localTextLine.startIndex = localPageCursor.lineIndex;
					localTextLine.endIndex = localPageCursor.lineIndex;
					localTextLine.extraSpace = 0;
					localTextLine.chapterIndex = currentChapter;
					// A span of 0, from an image that could not be measured, adds no rows but
					// still marks the image consumed.
					if (spanLine > 0) {
						this.tempLines.add(localTextLine);
					}
					for (int i = 1; i < spanLine; ++i) {
						TextLine footLine = new TextLine(3, "",
								localTextLine.source, 1, localPageCursor.lineIndex, 1,
								localPageCursor.lineIndex, currentChapter);
						footLine.sampleSize = localTextLine.sampleSize;
						footLine.width = localTextLine.width;
						footLine.height = localTextLine.height;
						this.tempLines.add(footLine);
					}
					localPageCursor.charOffset = 1;
					continue;
				} else {
					int tempLineSize = this.tempLines.size();
					for (int j = tempLineSize; j < this.linesPerPage; ++j) {
						this.tempLines.add(new TextLine(0, "", "",
								localPageCursor.charOffset, localPageCursor.lineIndex,
								localPageCursor.charOffset, localPageCursor.lineIndex,
								currentChapter));

					}
					break;
				}
			}
			str = localTextLine.text.substring(localPageCursor.charOffset);

			// An empty paragraph still takes one blank row: the parsed line itself.
			if (str.length() == 0) {
				this.tempLines.add(localTextLine);
			}

			int i2 = 0;
			// breakText gives how many characters fit in maxWidth. Each row is built with its end
			// and start offsets in the paragraph and the paragraph index. For example, from offset
			// 0, 25 characters with 10 fitting per row give rows [0,10), [10,20) and [20,25).
			while (str.length() > 0) {
				int temp = this.textPaint.breakText(str, true, this.maxWidth, null);
				i2 += temp;

				TextLine l = new TextLine(localTextLine.type,
						str.substring(0, temp), localTextLine.source, localPageCursor.charOffset + i2,
						localPageCursor.lineIndex, localPageCursor.charOffset + i2 - temp,
						localPageCursor.lineIndex, currentChapter);

				this.tempLines.add(l);
				str = str.substring(temp);
				if (this.tempLines.size() >= this.linesPerPage) {
					break;
				}
			}
			// The cursor now points past the last character placed; if the page filled
			// mid-paragraph, str holds the unplaced rest.
			localPageCursor.charOffset = (localTextLine.text.length() - str.length());
		}
		// When the last paragraph was placed completely, str is empty and so is tail.
		this.tail = str;
		// keep the remaining text only up to the first sentence punctuation
		for (int p = 0; p < str.length(); ++p) {
			char charKey = str.charAt(p);
			if ((charKey == '，') || (charKey == '。') || (charKey == '：')
					|| (charKey == '？') || (charKey == '！')) {
				this.tail = str.substring(0, p + 1);
				break;
			}
		}
		return localPageCursor;
	}

	/**
	 * Finds where the page before startCursor begins. It walks paragraphs backward, wrapping each
	 * one from its start up to the cursor and prepending all its rows, until a page's worth is
	 * collected or the chapter start is reached. Only the returned cursor is used, because
	 * prevPage lays the page out forward again from it, so the rows shown come from forward
	 * layout.
	 */
	private PageCursor layoutPrevPage() {
		Vector rl = new Vector();
		PageCursor localPageCursor = this.startCursor.copy();
		TextLine localTextLine = lineAt(localPageCursor.lineIndex);
		lastCharOffset = lengthOf(localTextLine);
		while ((rl.size() < this.linesPerPage) && (localPageCursor.lineIndex >= 0)
				&& ((localPageCursor.lineIndex != 0) || (localPageCursor.charOffset != 0))) {
			Vector insertLines = new Vector();
			// At a paragraph start, the walk steps to the end of the previous paragraph; for an
			// image that end is offset 1.
			if ((localPageCursor.charOffset <= 0) && (localPageCursor.lineIndex > 0)) {
				localPageCursor.lineIndex -= 1;
				localTextLine = lineAt(localPageCursor.lineIndex);
				if (localTextLine == null) {
					break;
				}
				this.lastCharOffset = lengthOf(localTextLine);
				if (localTextLine.type == 1) {
					localPageCursor.charOffset = 1;
				} else {
					localPageCursor.charOffset = this.lastCharOffset;
				}
			}
			// An image is taken whole, with placeholder rows for its span, and the cursor moves to
			// its start.
			if (localTextLine.type == 1) {

				int spanLine = imageRowCount(localTextLine);
				if (spanLine > 0) {
					insertLines.add(localTextLine);
				}
				for (int i = 1; i < spanLine; ++i) {
					insertLines.add(new TextLine("1", ""));
				}
				localPageCursor.charOffset = 0;
			} else {
				String str = localTextLine.text
						.substring(0, localPageCursor.charOffset);

				if (str.length() == 0) {
					insertLines.add(localTextLine);
				}

				int consumed = 0;
				// Each wrapped row moves the cursor back by its length, so after the loop the
				// cursor sits at the paragraph start, offset 0.
				while (str.length() > 0) {
					int n = this.textPaint.breakText(str, true, this.maxWidth, null);
					consumed += n;
					TextLine l = new TextLine(localTextLine.type,
							str.substring(0, n), localTextLine.source, localPageCursor.charOffset + consumed,
							localPageCursor.lineIndex, localPageCursor.charOffset + consumed - n,
							localPageCursor.lineIndex, currentChapter);
					insertLines.add(l);
					str = str.substring(n);
					PageCursor tempLocalPageCursor = localPageCursor;
					tempLocalPageCursor.charOffset -= n;
				}

			}
			// Paragraph rows go in front, which keeps document order.
			rl.addAll(0, insertLines);
		}
		// Whole paragraphs are prepended, so the collected rows can exceed linesPerPage. The excess
		// comes off the top, and the start offset moves forward by the text length of each removed
		// row.
		while (rl.size() > this.linesPerPage) {
			localPageCursor.charOffset += ((TextLine) rl.get(0)).text.length();
			rl.remove(0);
		}
		return localPageCursor;
	}

	/**
	 * Scroll-mode counterpart of layoutPrevPage, whose rows become the page itself: they are
	 * collected in backLines with image filler rows and real paragraph offsets. With continuing
	 * set, rows from an earlier chapter are prepended to the rows already collected instead of
	 * starting over. Returns the start cursor of the collected rows after the excess at the top is
	 * trimmed.
	 */
	private PageCursor layoutScrollPrev(boolean continuing) {
		if (!continuing) {
			this.backLines = new Vector();
		}
		PageCursor localPageCursor = this.startCursor.copy();
		TextLine localTextLine = lineAt(localPageCursor.lineIndex);
		this.lastCharOffset = lengthOf(localTextLine);
		while ((this.backLines.size() < this.linesPerPage) && (localPageCursor.lineIndex >= 0)
				&& ((localPageCursor.lineIndex != 0) || (localPageCursor.charOffset != 0))) {
			Vector nl = new Vector();
			if ((localPageCursor.charOffset <= 0) && (localPageCursor.lineIndex > 0)) {
				localPageCursor.lineIndex -= 1;
				localTextLine = lineAt(localPageCursor.lineIndex);
				if (localTextLine == null) {
					break;
				}
				this.lastCharOffset = lengthOf(localTextLine);
				if (localTextLine.type == 1) {
					localPageCursor.charOffset = 1;
				} else {
					localPageCursor.charOffset = this.lastCharOffset;
				}
			}
			if (localTextLine.type == 1) {
				int i2 = imageRowCount(localTextLine);
				localTextLine.charStart = 1;
				localTextLine.startIndex = localPageCursor.lineIndex;
				localTextLine.endIndex = localPageCursor.lineIndex;
				localTextLine.extraSpace = 0;
				localTextLine.chapterIndex = currentChapter;
				if (i2 > 0) {
					nl.add(localTextLine);
				}
				// Image parts already on screen as leading rows of the current page are not
				// repeated. For example, an image of 5 rows with 2 leading rows shown adds its own
				// row and 2 fillers.
				for (int j = 1; j < i2 - this.tailLines.size(); ++j) {
					TextLine l = new TextLine(3, "",
							localTextLine.source, 1, localPageCursor.lineIndex, 1,
							localPageCursor.lineIndex, currentChapter);
					l.sampleSize = localTextLine.sampleSize;
					l.width = localTextLine.width;
					l.height = localTextLine.height;
					nl.add(l);
				}
				this.tailLines.clear();
				localPageCursor.charOffset = 0;
			} else {

				String chars = localTextLine.text
						.substring(0, localPageCursor.charOffset);

				if (chars.length() == 0) {
					nl.add(localTextLine);
				}

				// Row offsets count from the paragraph start: the first row runs from 0 to i, and
				// each later row starts where the cursor dropped to.
				int paraEnd = localPageCursor.charOffset;
				while (chars.length() > 0) {
					int i = this.textPaint.breakText(chars, true, this.maxWidth, null);
					TextLine l = new TextLine(localTextLine.type,
							chars.substring(0, i), localTextLine.source, paraEnd - localPageCursor.charOffset + i,
							localPageCursor.lineIndex, paraEnd - localPageCursor.charOffset,
							localPageCursor.lineIndex, currentChapter);

					nl.add(l);

					chars = chars.substring(i);
					PageCursor tempLocalPageCursor = localPageCursor;
					tempLocalPageCursor.charOffset -= i;
				}
			}
			this.backLines.addAll(0, nl);
		}
		// As in layoutPrevPage, excess rows come off the top and the start offset moves forward by
		// their text length.
		while (this.backLines.size() > this.linesPerPage) {
			localPageCursor.charOffset += ((TextLine) this.backLines.get(0)).text.length();
			this.backLines.remove(0);
		}
		return localPageCursor;
	}

	/**
	 * Fills one scroll-mode page from endCursor. While rows are still free and the chapter is used
	 * up, it loads the next chapter and keeps appending, so one page may hold rows from two
	 * chapters, each tagged with its chapter index. The result is false on every path, and
	 * nextPage reads tempLines and endCursor instead; a failed load stops the filling with the
	 * rows laid out so far.
	 */
	private boolean fillPagesForward() {
		this.endCursor = layoutPage(false);

		while ((this.tempLines.size() < this.linesPerPage) && (currentChapter < this.spineItems.size() - 1)
				&& (this.endCursor.lineIndex >= this.chapterLines.size() - 1)
				&& (this.endCursor.charOffset >= this.lastCharOffset)) {

			int nextChapter = currentChapter + 1;
			if (nextChapter >= 0) {
				if (!loadChapter(nextChapter)) {
					return false;
				}
				currentChapter = nextChapter;

				this.endCursor.lineIndex = 0;
				this.endCursor.charOffset = 0;
			}
			this.endCursor = layoutPage(true);
		}

		return false;
	}

	/**
	 * Moves to the page before the current one. It snapshots the state for restoreState and finds
	 * the start position, which scroll mode takes from the first shown row, reloading that
	 * chapter's cached lines. At a chapter start it loads the previous chapter and places both
	 * cursors on its last paragraph. At the start of the book it only sets isFirstPage and keeps
	 * the page, and it returns false only when a chapter fails to load.
	 */
	@Override
	public final boolean prevPage() throws UnsupportedEncodingException, DataFormatException {
		super.prevPage();
		this.savedStart = this.startCursor.copy();
		this.savedEnd = this.endCursor.copy();
		this.savedPageLines = this.pageLines;
		this.savedChapter = currentChapter;
		if ((isScrollMode()) && (this.pageLines.size() > 0)) {
			TextLine localTextLine = (TextLine) this.pageLines.get(0);
			currentChapter = localTextLine.chapterIndex;
			// These are the row fields that scroll also reads into startCursor.
			this.startCursor.charOffset = localTextLine.extraSpace;
			this.startCursor.lineIndex = localTextLine.endIndex;
			if (this.chapterCache.containsKey(currentChapter)) {
				this.chapterLines = ((ArrayList) this.chapterCache.get(currentChapter));
			}
		}
		TextLine localTextLine = lineAt(this.startCursor.lineIndex);
		this.lastCharOffset = lengthOf(localTextLine);
		if (((currentChapter >= 0) && (this.startCursor.lineIndex <= 0))
				&& (this.startCursor.charOffset <= 0)) {
			int prevChapter = currentChapter - 1;
			if (prevChapter >= 0) {
				if (!loadChapter(prevChapter)) {
					return false;
				}
				currentChapter = prevChapter;
				this.startCursor.lineIndex = (this.chapterLines.size() - 1);
				this.endCursor.lineIndex = this.startCursor.lineIndex;
				localTextLine = lineAt(this.startCursor.lineIndex);
				this.lastCharOffset = lengthOf(localTextLine);
				// On a text paragraph the start offset is set one below its length; an image uses
				// offset 1, its end.
				this.startCursor.charOffset = (this.lastCharOffset - 1);
				if (localTextLine.type == 1) {
					this.startCursor.charOffset = 1;
				}
				this.endCursor.charOffset = this.startCursor.charOffset;
			}
		}
		// Book start means chapter 0, paragraph 0 and offset 0; the page is left as it is.
		if (((this.startCursor.lineIndex <= 0) && (currentChapter <= 0))
				&& (this.startCursor.charOffset == 0)) {
			this.isFirstPage = true;
			return true;
		}
		this.isFirstPage = false;
		this.pageLines = new Vector();
		if (isScrollMode()) {
			this.startCursor = layoutScrollPrev(false).copy();
			// While rows are still missing and the walk stopped at a chapter start, the previous
			// chapter is loaded and its last rows are prepended, so a scrolled page can span
			// chapters.
			int n = this.linesPerPage - this.backLines.size();
			while ((n > 0) && (currentChapter >= 0) && (this.startCursor.lineIndex <= 0)
					&& (this.startCursor.charOffset <= 0)) {
				int prevChapter = currentChapter - 1;
				if (prevChapter < 0) {
					break;
				}
				if (!loadChapter(prevChapter)) {
					return false;
				}
				currentChapter = prevChapter;

				this.startCursor.lineIndex = (this.chapterLines.size() - 1);
				this.endCursor.lineIndex = this.startCursor.lineIndex;
				localTextLine = lineAt(this.startCursor.lineIndex);
				this.lastCharOffset = lengthOf(localTextLine);
				this.startCursor.charOffset = (this.lastCharOffset - 1);
				if (localTextLine.type == 1) {
					this.startCursor.charOffset = 1;
				}
				this.endCursor.charOffset = this.startCursor.charOffset;
				this.startCursor = layoutScrollPrev(true).copy();
				n = this.linesPerPage - this.backLines.size();
			}
			this.pageLines = this.backLines;
		} else {
			// Page mode finds the previous page's start and lays it out forward from there with
			// tail cleared, so getPageText cuts no prefix.
			this.startCursor = layoutPrevPage().copy();
			this.endCursor = this.startCursor.copy();
			this.tail = "";
			this.endCursor = layoutPage(false).copy();
			this.pageLines = this.tempLines;
		}
		this.isLastPage = false;
		return true;
	}

	@Override
	public final boolean nextPage() throws UnsupportedEncodingException, DataFormatException {
		super.nextPage();
		this.savedStart = this.startCursor.copy();
		this.savedEnd = this.endCursor.copy();
		this.savedPageLines = this.pageLines;
		this.savedChapter = currentChapter;
		if (isScrollMode()) {
			// jumpToChapter cleared the flag; this call consumes it and keeps the zeroed cursors.
			if (!this.needsReload) {
				this.needsReload = true;
			} else if (this.pageLines.size() > 0) {
				TextLine localTextLine = (TextLine) this.pageLines.get(this.pageLines.size() - 1);
				currentChapter = localTextLine.chapterIndex;
				this.endCursor.charOffset = localTextLine.charStart;
				this.endCursor.lineIndex = localTextLine.startIndex;
				if (this.chapterCache.containsKey(currentChapter)) {
					this.chapterLines = ((ArrayList) this.chapterCache.get(currentChapter));
				}
			}
		}
		TextLine localTextLine = lineAt(this.endCursor.lineIndex);
		this.lastCharOffset = lengthOf(localTextLine);
		// For example, in a 40-paragraph chapter an end cursor on paragraph 39 at or past its
		// length, or on paragraph 40, moves to the next chapter.
		if ((currentChapter < this.spineItems.size() - 1)
				&& (this.endCursor.lineIndex >= this.chapterLines.size() - 1)
				&& (this.endCursor.charOffset >= this.lastCharOffset)) {
			int nextChapter = currentChapter + 1;
			if (nextChapter >= 0) {
				if (!loadChapter(nextChapter)) {
					return false;
				}
				currentChapter = nextChapter;
				this.startCursor.lineIndex = 0;
				this.endCursor.lineIndex = 0;
				this.startCursor.charOffset = 0;
				this.endCursor.charOffset = 0;
			}
		}
		this.pageLines = new Vector();
		this.startCursor.lineIndex = this.endCursor.lineIndex;
		this.startCursor.charOffset = this.endCursor.charOffset;
		if (isScrollMode()) {
			fillPagesForward();
		} else {
			this.endCursor = layoutPage(false).copy();
		}

		this.pageLines = this.tempLines;
		// isLastPage is set once the last spine item has no lines left after this page.
		if ((currentChapter >= this.spineItems.size() - 1)
				&& (this.endCursor.lineIndex >= this.chapterLines.size())) {
			this.isLastPage = true;
			return true;
		}
		this.isLastPage = false;
		return true;
	}

	@Override
	public final boolean restoreState() {
		// Puts back the cursors, rows and chapter saved at the start of the last prevPage or
		// nextPage.
		this.startCursor = this.savedStart.copy();
		this.endCursor = this.savedEnd.copy();
		this.pageLines = this.savedPageLines;
		currentChapter = this.savedChapter;
		return true;
	}

	@Override
	public final void setPosition(int chapter, int offset, int lineIndex) {
		currentChapter = chapter;
		this.startCursor.lineIndex = offset;
		this.endCursor.lineIndex = offset;
		this.startCursor.charOffset = lineIndex;
		this.endCursor.charOffset = lineIndex;
	}

	@Override
	public final int[] getPosition() {
		// Returns the chapter, paragraph index and character offset of the page start. In scroll
		// mode the chapter comes from the first shown row, since a page may span chapters, and
		// this also updates currentChapter.
		if ((isScrollMode()) && (this.pageLines != null) && (this.pageLines.size() > 0)) {
			currentChapter = ((TextLine) this.pageLines.get(0)).chapterIndex;
		}
		return new int[] { currentChapter, this.startCursor.lineIndex, this.startCursor.charOffset };
	}

	@Override
	public final float getProgress() {
		float f;
		if ((this.spineItems == null) || (this.spineItems.size() == 0)) {
			f = 0;
			return f;
		}
		int pageCount = this.chapterLines.size();
		if (pageCount <= 0) {
			pageCount = 1;
		}
		f = (float) currentChapter / this.spineItems.size();
		float span = 1.0F / this.spineItems.size();
		f += span * this.startCursor.lineIndex / pageCount;
		return f;
	}

	@Override
	public final String[] getChapterNames() {
		// Gives one title per spine item in spine order, or null before a successful open.
		if (this.spineItems != null) {
			String[] titles = new String[this.spineItems.size()];
			for (int i = 0; i < this.spineItems.size(); ++i) {
				titles[i] = ((SpineItem) this.spineItems.get(i)).title;
			}
			return titles;
		}
		return null;
	}

	@Override
	public final void jumpToChapter(int aChapterIndex) {
		if (loadChapter(aChapterIndex)) {
			currentChapter = aChapterIndex;
			this.startCursor.lineIndex = 0;
			this.endCursor.lineIndex = 0;
			this.startCursor.charOffset = 0;
			this.endCursor.charOffset = 0;

			this.needsReload = false;
			this.pageLines.clear();
			this.tailLines.clear();
			this.pendingLines.clear();
			this.tail = "";
			try {
				nextPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void gotoPosition(int aChapterIndex, int offset, int lineIndex) {
		// A book whose spine could not be read (its open failed) stays where it is.
		if (this.spineItems != null && aChapterIndex < this.spineItems.size() && loadChapter(aChapterIndex)) {
			currentChapter = aChapterIndex;
			this.startCursor.lineIndex = offset;
			this.endCursor.lineIndex = offset;
			this.startCursor.charOffset = lineIndex;
			this.endCursor.charOffset = lineIndex;
			this.tail = "";
			try {
				nextPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void setProgress(float progress) {
		// A book whose spine could not be read (its open failed) stays where it is.
		if (this.spineItems == null) {
			return;
		}
		// The inverse of getProgress: each spine item takes an equal share; 1.0 gives the last line.
		int chapter = Math.min(this.spineItems.size() - 1, (int) (this.spineItems.size() * progress));
		if (loadChapter(chapter)) {
			currentChapter = chapter;
			// For example, with 4 items, progress 0.3125 gives chapter (int) 1.25 = 1 and, for a
			// 200-paragraph chapter, paragraph (int) (0.25 * 200) = 50.
			this.startCursor.lineIndex = Math.max(0, Math.min(this.chapterLines.size() - 1,
					(int) ((this.spineItems.size() * progress - chapter) * this.chapterLines.size())));
			this.endCursor.lineIndex = this.startCursor.lineIndex;
			this.startCursor.charOffset = 0;
			this.endCursor.charOffset = 0;

			this.tail = "";
			try {
				nextPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void open(String filename) {
		try {
			book = new EpubBook(filename);
			this.spineItems = book.getSpine();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		loadChapter(currentChapter);

		BookItem2 bookItem2 = activity.getDataAccess().getBookByPath(filename);
		if (bookItem2 != null) {
			bookItem2.bookName = book.title;
			bookItem2.author = book.author;
			FileOutputStream fos = null;
			InputStream is = null;
			if (!new File(bookItem2.coverPath).exists()) {
				try {
					bookItem2.coverPath = BaseApplication.getInstance().getStorage()
							.getCoverDir() + System.currentTimeMillis()
							+ ".jpg";
					is = book.openResource(book.coverPath);
					if (is != null) {
						File localFile = new File(bookItem2.coverPath);
						fos = new FileOutputStream(localFile);
						byte[] bs = new byte[4096];
						int len = -1;
						// Copies the cover in 4 KB chunks until read returns -1.
						while ((len = is.read(bs)) != -1) {
							fos.write(bs, 0, len);
						}
						fos.flush();
						is.close();
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					bookItem2.coverPath = "";
				}
			}
			activity.getDataAccess().updateBook(bookItem2);
		}
	}

	@Override
	public final void release() {
	}

	@Override
	public final PageData getCurrentPage() {
		return null;
	}

	@Override
	public final String getTitle() {
		return null;
	}

	@Override
	public final String getFirstLine() {
		// Text of the first shown row; pageLines must not be empty.
		return ((TextLine) this.pageLines.get(0)).text;
	}

	@Override
	public final int getChapterIndex() {
		return currentChapter;
	}

	@Override
	public final String getPageText() {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < this.pageLines.size(); ++i) {
			s.append(((TextLine) this.pageLines.get(i)).text);
		}
		s.append(this.tail);
		return s.substring(this.prevTail.length());
	}

	// Measures the image, stores its scaled size and sample size, and returns the rows it spans.
	private int imageRowCount(TextLine line) {
		int rowCount = 0;
		try {
			InputStream strm = this.book.openStream(line.source);
			if (strm != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(strm, null, opts);
				strm.close();
				// The image box is the page width less both side margins, and the text height less
				// the top padding twice.
				int fixedWidth = this.pageWidth - this.leftMargin - this.leftMargin;
				int fixedHeight = this.viewHeight - this.topPadding - this.topPadding;
				int sampleSize = 1;
				int[] wh = { opts.outWidth, opts.outHeight };
				// An image not exactly as wide as the box is scaled to fit it, keeping its aspect
				// ratio, with width or height as the limit. For example, 1200 x 800 in a 600 x 900
				// box is wider in ratio (1.5 against 0.67), so it becomes 600 x 400.
				if (opts.outWidth != fixedWidth) {
					if ((float) opts.outWidth / opts.outHeight > (float) fixedWidth / fixedHeight) {
						wh = new int[] { fixedWidth,
								opts.outHeight * fixedWidth / opts.outWidth };
					} else {
						wh = new int[] { fixedHeight * opts.outWidth / opts.outHeight,
								fixedHeight };
					}
				}
				line.width = wh[0];
				line.height = wh[1];
				int tmpWidth = opts.outWidth;
				// Halving continues until the width is below the box width: 1200 gives 600 and
				// then 300, so the sample size is 4.
				while (tmpWidth >= fixedWidth) {
					tmpWidth /= 2;
					sampleSize *= 2;
				}
				line.sampleSize = sampleSize;
				// Rows are the whole row heights in the scaled height plus one: 400 / 40 gives 10,
				// so 11 rows, also kept in spanCount for scroll.
				rowCount = wh[1] / (int) this.lineHeight;
				line.spanCount = (rowCount + 1);
				rowCount += 1;
			}
		} catch (Exception e) {
			// Any failure, like a missing stream, counts as 0 rows.
			e.printStackTrace();
			return 0;
		}
		return rowCount;
	}

	/**
	 * Returns the decoded bitmap of a row's image. It comes from the soft cache when still alive
	 * and not recycled; otherwise it is decoded again at the row's sample size and cached.
	 * drawPage recycles each bitmap after drawing, so the recycled check forces a new decode. A
	 * failure is printed, and the bitmap returned may then be null.
	 */
	private Bitmap loadImage(TextLine l) {
		Bitmap img = null;
		if (this.imageCache.containsKey(l.source)) {
			SoftReference imgRef = (SoftReference) this.imageCache.get(l.source);
			img = (Bitmap) imgRef.get();
		}
		try {
			if ((img == null) || (img.isRecycled())) {
				InputStream probe = this.book.openStream(l.source);
				if (probe != null) {
					probe.close();
				}

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = l.sampleSize;
				InputStream istrm = this.book.openStream(l.source);

				img = BitmapFactory.decodeStream(istrm, null, opts);
				istrm.close();
				this.imageCache.put(l.source, new SoftReference(img));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * An image counts as one character, so offset 1 past it means consumed; a missing line counts
	 * as 0, which makes the layout loops step on.
	 */
	private static int lengthOf(TextLine l) {
		if (l == null) {
			return 0;
		}
		if (l.type == 1) {
			return 1;
		}
		return l.text.length();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_UP) {
			int index = (int) ((me.getY() - topPadding) / lineHeight);
			if (index < pageLines.size()) {
				TextLine tl = pageLines.get(index);
				if (tl != null && tl.source != null && tl.type == 2) {
					float[] width = new float[1];
					textPaint.breakText(tl.text, true, maxWidth, width);
					if (me.getX() > leftMargin && me.getX() < leftMargin + width[0]) {
						String href = tl.source;
						if (href.startsWith("../")) {
							href = href.substring(3);
						}
						int i;
						for (i = 0; i < spineItems.size(); i++) {
							if (((SpineItem) spineItems.get(i)).path.equals(href)) {
								break;
							}
						}
						if (i >= spineItems.size()) {
							i = -1;
						}
						if (i >= 0) {
							activity.readerPage.onChapterSelected(i);
							return true;
						}
						return false;
					}
				}
			}
		}
		return false;
	}

	@Override
	public float scroll(float preY, float nowY) {
		float diff = 0;
		int startTop = 0;
		int startBottom = 0;
		Vector<TextLine> ret = new Vector<TextLine>();
		if (preY < nowY) {
			// For preY < nowY, rows from startTop of the saved page are followed by the first rows
			// of the current page up to startBottom, capped at linesPerPage.
			float yTop = -preY - topPadding;

			// For example, with lineHeight 40, topPadding 0 and preY -100, startTop is 2 and diff
			// is 20. With viewHeight 800 and nowY 700, yBottom is 100, so startBottom is 2.
			if (yTop > 0) {
				startTop = (int) (yTop / lineHeight);
			}
			diff = -preY % lineHeight;
			float yBottom = viewHeight - nowY - topPadding;
			if (yBottom >= 0) {
				startBottom = (int) (yBottom / lineHeight);
				// A row whose edge lies exactly on the boundary is not counted: yBottom 80 gives
				// 1, not 2.
				if (yBottom % lineHeight == 0) {
					startBottom--;
				}
			}
			if (startBottom > pageLines.size() - 1) {
				startBottom = pageLines.size() - 1;
			}
			if (startTop < 0) {
				startTop = 0;
			}
			for (int i = startTop; i < savedPageLines.size(); i++) {
				ret.add(savedPageLines.get(i));
			}
			// This caps the page at linesPerPage: with 18 saved rows and 20 per page, startBottom
			// drops to 1, adding current rows 0 and 1.
			if (ret.size() + startBottom >= linesPerPage) {
				startBottom = linesPerPage - ret.size() - 1;
			}
			for (int i = 0; i <= startBottom; i++) {
				ret.add(pageLines.get(i));
			}
			if (ret.size() < linesPerPage) {
				int last = linesPerPage - ret.size();
				for (int i = startBottom + 1; i < last && i < pageLines.size(); i++) {
					ret.add(pageLines.get(i));
				}
			}
			pageLines = ret;
		} else if (preY > nowY) {
			// preY > nowY mirrors the case above with the pages swapped: current-page rows from
			// startTop, then the first saved rows up to startBottom, capped the same way.
			float yTop = -nowY - topPadding;
			if (yTop > 0) {
				startTop = (int) (yTop / lineHeight);
			}
			diff = (-nowY) % lineHeight;
			float yBottom = viewHeight - preY - topPadding;
			if (yBottom > 0) {
				startBottom = (int) (yBottom / lineHeight);
				if (yBottom % lineHeight == 0) {
					startBottom--;
				}
			}
			if (startBottom > savedPageLines.size() - 1) {
				startBottom = savedPageLines.size() - 1;
			}
			for (int i = startTop; i < pageLines.size(); i++) {
				ret.add(pageLines.get(i));
			}
			if (ret.size() + startBottom >= linesPerPage) {
				startBottom = linesPerPage - ret.size() - 1;
			}
			for (int i = 0; i <= startBottom; i++) {
				ret.add(savedPageLines.get(i));
			}
			pageLines = ret;
		} else {
			// With no movement, the state saved by the last page turn is restored and diff stays
			// 0.
			restoreState();
		}
		// startCursor takes the same first-row fields that prevPage reads; endCursor is set from
		// the last row.
		if (ret.size() > 0) {
			startCursor.charOffset = ret.get(0).extraSpace;
			startCursor.lineIndex = ret.get(0).endIndex;
			endCursor.charOffset = ret.get(ret.size() - 1).chapterIndex;
			endCursor.lineIndex = ret.get(ret.size() - 1).startIndex;
		}
		pendingLines.clear();
		tailLines.clear();
		// an image cut off at the page bottom continues on the next page with its remaining rows
		int d = 0;
		for (int i = pageLines.size() - 1; i >= 0; i--) {
			if (pageLines.get(i).type == 3) {
				d++;
			} else if (pageLines.get(i).type == 1) {
				// h is the image's row span less the continuation rows already shown, and h - 1
				// rows are carried. For example, spanCount 5 with 1 trailing row shown carries 3,
				// since the image row itself is also on screen.
				int h = pageLines.get(i).spanCount - d;
				for (int j = 1; j < h; j++) {
					TextLine tl = pageLines.get(i);
					TextLine l = new TextLine(3, "", tl.source, tl.charStart,
							tl.startIndex, tl.charStart, tl.startIndex,
							tl.chapterIndex);
					l.sampleSize = tl.sampleSize;
					l.width = tl.width;
					l.height = tl.height;
					pendingLines.add(l);
				}
				break;
			} else {
				break;
			}
		}
		// Leading continuation rows are collected for layoutScrollPrev.
		for (int i = 0; i < pageLines.size(); i++) {
			if (pageLines.get(i).type == 3) {
				tailLines.add(pageLines.get(i));
			} else {
				break;
			}
		}
		return diff;
	}
}
