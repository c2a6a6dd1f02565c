/*
 * Shares the chosen shelf books in two steps that run in order. First the book ids go to the
 * server, and only a {Result:0} answer lets the second step run. Then a picture is drawn that
 * lists each book's name under a heading, and it is written as a PNG to the app storage's share
 * path. Every failure, the cast of a list element included, is caught and reported as false.
 */
package com.jaltelio.QDReader.book;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * "Share my shelf": the chosen books are sent to the server's share list, and the picture that goes
 * to the share sheet (sharebookstore.png in the share directory) lists them.
 */
public final class ShareHelper {
	/**
	 * Gives both the context for the request and, through its app field, the storage that supplies
	 * the share path.
	 */
	final BaseActivity activity;

	public ShareHelper(BaseActivity activity) {
		this.activity = activity;
	}

	/** Returns false when the upload or the picture fails. */
	public final boolean shareBooks(String bookIds, ArrayList books) {
		try {
			// bookIds goes into the query exactly as the caller formats it; requestGet adds no
			// encoding here.
			String result = NetworkHelper.requestGet(activity, "http://api.reader.example/api/ShareBookStore.ashx?bookIds=" + bookIds);
			// An answer that is not JSON makes the JSONObject constructor throw; the catch turns
			// that into false.
			if (result == null || new JSONObject(result).optInt("Result", -1) != 0)
				return false;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(24);
			// The picture is 480 px wide, with 80 px for the heading and 40 px for each book. For
			// example, 3 books give a height of 80 + 120 = 200.
			Bitmap bitmap = Bitmap.createBitmap(480, 80 + 40 * books.size(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			paint.setColor(0xffff6600);
			canvas.drawText("我的书架", 20, 50, paint);
			paint.setColor(Color.BLACK);
			for (int i = 0; i < books.size(); i++)
				canvas.drawText("《" + ((BookItem2) books.get(i)).bookName + "》", 20, 100 + 40 * i, paint);
			File file = new File(activity.app.getStorage().getSharePath() + "sharebookstore.png");
			// Creates the share directory if it is missing; the PNG then replaces any earlier
			// sharebookstore.png.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The bitmap is recycled only after it has been compressed to the file; it is not used
			// after this.
			bitmap.recycle();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
