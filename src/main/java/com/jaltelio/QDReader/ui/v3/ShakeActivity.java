/*
 * Detects a phone shake from the accelerometer, then plays a sound, shows a progress dialog and
 * starts a background search via runInBackground with a SearchDoneCallback. The found books live
 * in resultArray and appear in shakeList through ShakeAdapter. Saved shake records come from
 * getDataAccess into recordList, inside a sliding drawer. The shakeInProgress flag is set when a
 * shake is accepted and cleared by showShakeResults, so only one search runs at a time. The sensor
 * listener is registered in onResume and removed in onPause and onStop.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.jaltelio.QDReader.book.BookManager;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakeActivity extends BaseActivity implements SensorEventListener {
	ImageView shakeImage;
	private ImageView handleImage;
	private Button backButton;
	private SlidingDrawer drawer;
	ListView recordList;
	ListView shakeList;
	ProgressDialog searchDialog;
	private MediaPlayer shakePlayer;
	private MediaPlayer matchPlayer;
	
	/**
	 * Holds JSONObject entries, since RecordAdapter casts each item to JSONObject; loadRecords
	 * replaces the whole list.
	 */
	ArrayList records = new ArrayList<>();
	/**
	 * ShakeAdapter reads this array; while it is null the result list shows zero rows.
	 */
	JSONArray resultArray;
	JSONObject resultObject;
	RecordAdapter recordAdapter;
	ShakeAdapter shakeAdapter;
	private SensorManager sensorManager;
	/**
	 * Time in milliseconds of the last sensor event that passed the 100 ms throttle.
	 */
	private long lastShakeTime;
	LayoutInflater inflater;
	private Boolean searchPending = false;
	int pageSize = 3;
	int currentIndex = 0;
	/**
	 * Blocks new shakes from the moment one is accepted until showShakeResults clears it.
	 */
	private boolean shakeInProgress = false;
	private BookManager bookManager;
	Handler shakeHandler = new ShakeHandler(this);

	/**
	 * These static accessors let the listener and handler classes, which are built with this
	 * activity, reach its private fields.
	 */
	static void setSearchPending(ShakeActivity activity, Boolean pending) {
		activity.searchPending = pending;
	}

	static MediaPlayer getMatchPlayer(ShakeActivity activity) {
		return activity.matchPlayer;
	}

	static BookManager getBookManager(ShakeActivity activity) {
		return activity.bookManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature has to run before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.shake_layout);

		inflater = LayoutInflater.from(this);
		bookManager = new BookManager(this);
		
		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);

		handleImage = (ImageView) findViewById(R.id.handle);
		drawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		backButton = (Button) findViewById(R.id.btnBack);
		drawer.setVisibility(View.VISIBLE);
		shakeList = (ListView) findViewById(R.id.shake_list);
		shakeImage = (ImageView) findViewById(R.id.shake_image);
		// MediaPlayer.create returns an already prepared player, or null on failure, which is why
		// playback checks for null.
		shakePlayer = MediaPlayer.create(getApplication(),
				R.raw.shake_sound_male);
		matchPlayer = MediaPlayer
				.create(getApplication(), R.raw.shake_match);
		recordList = (ListView) findViewById(R.id.shake_recore_list);
		backButton.setOnClickListener(new ShakeBackClickListener(this));
		drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
		drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
		drawer.setOnDrawerScrollListener(new DrawerScrollListener(this));
		
		recordList.setOnItemClickListener(new RecordItemClickListener(this));
		shakeList.setOnItemClickListener(new ShakeItemClickListener(this));
		
	}
	
	/**
	 * Reuses one ShakeAdapter, rebinds it, refreshes the rows and clears shakeInProgress so the
	 * next shake is accepted.
	 */
	public final void showShakeResults() {
		
		Animation anim = AnimationUtils.loadAnimation(ShakeActivity.this,
				R.anim.transout);
		shakeList.setVisibility(View.VISIBLE);
		shakeList.startAnimation(anim);
		if( shakeAdapter == null) {
			shakeAdapter = new ShakeAdapter();
		}
		shakeList.setAdapter(shakeAdapter);
		shakeAdapter.notifyDataSetChanged();
		shakeInProgress = false;
	}
	
	/**
	 * Builds a fresh adapter on every call so the list shows the newly read records.
	 */
	public final void loadRecords() {
		records = getDataAccess().getShakeRecords();
		recordAdapter = new RecordAdapter();
		recordList.setAdapter(recordAdapter);
	}
	
	public final void showBook(int bookId) {
		Intent intent = new Intent();
		intent.putExtra("QDBookId", bookId);
		intent.setClass(this, ShowBookActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Throttle: with events at 1000 ms and 1050 ms, the second is dropped because 50 < 100.
		// Any event that passes updates lastShakeTime, even one that is not a shake.
		long curTime = System.currentTimeMillis();

		if (curTime - lastShakeTime < 100) {
			return;
		}
		lastShakeTime = curTime;
		int sensorType = sensorEvent.sensor.getType();
		float[] values = sensorEvent.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A shake needs more than 14 m/s² on any axis, and gravity alone is about 9.8. For
			// example, values (3, 15, 9) trigger a shake because |15| > 14.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14) && !shakeInProgress) {
				// Closes the drawer and hides the old results so the new search starts from a
				// clear screen.
				if (drawer.isOpened()) {
					drawer.close();
				}
				shakeList.setVisibility(View.INVISIBLE);
				// Set before the sound and the search so that events arriving during the search
				// are ignored.
				shakeInProgress = true; 
				try {
					if (shakePlayer != null) {
						// stop followed by prepare rewinds the sound so it plays from the start.
						// prepare may throw IOException, and either call may throw
						// IllegalStateException.
						shakePlayer.stop();
						shakePlayer.prepare();
						shakePlayer.start();
					}

					// The last two arguments make the dialog indeterminate and cancelable.
					searchDialog = ProgressDialog.show(ShakeActivity.this, "",
							"正在搜寻你可能喜欢的书\n" + getDailyQuote(), true, true);
					runInBackground(new SearchDoneCallback(this));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// This runs outside the try, so the shake animation plays even when the sound or
				// search setup throws.
				shakeImage.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.shake));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sensor sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		sensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	/** Rows of the books the last shake found. */
	final class ShakeAdapter extends android.widget.BaseAdapter {
		/**
		 * Zero rows until a result array exists.
		 */
		public int getCount() {
			return resultArray == null ? 0 : resultArray.length();
		}

		public Object getItem(int position) {
			return resultArray.opt(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the recycled view when it is a TextView. Each row shows the book name in 《》, then
		 * the author, and the description on a second line.
		 */
		public View getView(int position, View view, android.view.ViewGroup parent) {
			android.widget.TextView row = view instanceof android.widget.TextView ? (android.widget.TextView) view
					: new android.widget.TextView(ShakeActivity.this);
			JSONObject book = resultArray.optJSONObject(position);
			row.setPadding(dpToPx(10), dpToPx(8), dpToPx(10), dpToPx(8));
			row.setText("《" + book.optString("BookName") + "》 " + book.optString("AuthorName") + "\n" + book.optString("Description"));
			return row;
		}
	}

	/** Rows of the shake records, newest first. */
	final class RecordAdapter extends android.widget.BaseAdapter {
		public int getCount() {
			return records == null ? 0 : records.size();
		}

		public Object getItem(int position) {
			return records.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, android.view.ViewGroup parent) {
			android.widget.TextView row = view instanceof android.widget.TextView ? (android.widget.TextView) view
					: new android.widget.TextView(ShakeActivity.this);
			// Each record row shows only the book name and the author.
			JSONObject record = (JSONObject) records.get(position);
			row.setPadding(dpToPx(10), dpToPx(8), dpToPx(10), dpToPx(8));
			row.setText("《" + record.optString("BookName") + "》 " + record.optString("AuthorName"));
			return row;
		}
	}
}
