/*
 * Mutable download record for one book, shared between its runner thread and chapter completion
 * callbacks.
 */
package com.jaltelio.QDReader.service.download;

import java.util.ArrayList;

public final class DownloadInfo {

	public int bookId;

	public String bookName;

	public int state;

	public int retryCount;

	public int percent;

	public int totalCount;

	public ArrayList chapterItems = new ArrayList();


}
