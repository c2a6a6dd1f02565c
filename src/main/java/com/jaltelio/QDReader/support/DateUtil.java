/*
 * Static text and date formatting helpers for display: length limits, relative and absolute times,
 * word counts, tag stripping and counting how often a substring occurs. Each formatter builds a
 * new SimpleDateFormat per call, so no formatter instance is shared between threads.
 */
package com.jaltelio.QDReader.support;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期的一些常用Action处理<br>
 */
public final class DateUtil {
	/**
	 * 字符串长度裁剪处理<br>
	 * 
	 * @param maxLen
	 *            限制的字符串长度<br>
	 * @return 可能裁减之后的字符串<br>
	 */
	public static String truncate(String str, int maxLen) {
		String newStr = str;
		// The result can be up to three characters longer than maxLen because of the appended
		// ellipsis; for example, 10 characters with maxLen 4 give the first 4 plus "...".
		if (newStr.length() > maxLen) {
			newStr = str.substring(0, maxLen);
			newStr = newStr + "...";
		}
		return newStr;
	}

	/**
	 * 以实际日期间隔来表示<br>
	 * 
	 * @param dateMill
	 *            时间表示，long<br>
	 * @return 以方便人阅读时间描写<br>
	 */
	public static String relativeTime(long dateMill) {
		String relative = "";
		// 小于1分钟=1分钟内，小于1小时=N分钟前，小于1天=N小时前，小于1个月=N天钱，其他=返回空""
		long dt = (System.currentTimeMillis() - dateMill);
		// A dateMill in the future gives a negative dt, which also lands in this first branch.
		if (dt < 60000L) {// 1分钟
			relative = "1分钟内";
		} else if (dt < 3600000L) {// 1小时
			// Integer division rounds down: dt = 150000 ms gives 2 minutes.
			long mill = dt / 60000L;
			relative = mill + "分钟前";
		} else if (dt < 86400000L) {// 1天
			long mill = dt / 3600000L;
			relative = mill + "小时前";
		} else if (dt < 2592000000L) {// 1个月
			long mill = dt / 86400000L;
			relative = mill + "天前";
		}
		return relative;
	}

	/**
	 * 把 dateTime（long类型）格式化为 yyyy-MM-dd  HH:mm<br>
	 */
	public static String formatDateTime(long dateTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		return format.format(new Date(dateTime));
	}

	/**
	 * 格式化展示字数：如果总字数大于1万字，以N万字表示<br>
	 */
	public static String formatCount(int count) {

		String text = "";
		if (count > 10000) {// 大于1万
			// Integer division drops the remainder: 25000 gives "2万字", while exactly 10000 goes to
			// the else branch as "10000字".
			int wan = (int) (count / 10000);
			text = wan + "万字";
		} else {
			text = count + "字";
		}
		return text;
	}

	/**
	 * 去除多余的使用h5展示的内容，如回车符、<br>、</br>、全角空格
	 * 
	 * @return 处理之后的文本字符串<br>
	 */
	public static String stripHtml(String str) {
		String[] strNewLines = { "\r", "<br>", "　", "</br>", "\r<br>" };
		for (String strR : strNewLines) {
			// replaceAll treats each entry as a regular expression, and the entries are removed
			// one after another in array order.
			str = str.replaceAll(strR, "");
		}
		return str;
	}

	/**
	 * 替换掉录入端使用的 没有什么用的符号，如空格符 示例：{"&nbsp;"}<br>
	 */
	public static String replaceNbsp(String str) {
		// "&nbsp;" 用空格来代替
		String[] nbsps = { "&nbsp;" };
		for (String strR : nbsps) {
			// Each "&nbsp;" becomes one plain space, so the text keeps its word gaps.
			str = str.replaceAll(strR, " ");
		}
		return str;
	}

	/**
	 * 长度限制到80
	 */
	public static String truncateTo80(String str) {
		String newStr = str;
		if (newStr.length() > 80) {
			newStr = str.substring(0, 80);
		}
		return newStr;
	}

	/**
	 * 把millis格式化为 yyyy-MM-dd<br>
	 */
	public static String formatDay(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(millis));
	}

	/**
	 * 把millis格式化为 yyyy-MM-dd HH:mm<br>
	 */
	public static String formatDateMinute(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date(millis));
	}

	/**
	 * 把date格式化为 yyyy-MM-dd<br>
	 */
	public static String formatDay(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
	
	public static int countOccurrences( String haystack, String needle )
	{
		int count = 0;
		int pos = 0;
		// Each match cuts the haystack just after the needle, so matches never overlap: "aaaa"
		// with "aa" counts 2.
		while ( pos != -1 )
		{
			pos = haystack.indexOf( needle );
			if ( pos != -1 )
			{
				haystack = haystack.substring( pos + needle.length() );
				++count;
			}
		}
		return count;
	}
}
