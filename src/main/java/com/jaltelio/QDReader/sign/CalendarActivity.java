/*
 * Shows a sign-in calendar screen with a one-week or whole-month grid of days above a list of task
 * rows. onCreate binds the views, wires the back and extend buttons, and starts a background task
 * load behind a loading overlay. Package-level static accessors let other classes read the grids
 * and adapters and set weekDays, lastJsonString and signedDaysArray1. Static helpers then move
 * mThisCalendar and call buildCalendarView, which replaces the whole calendar area, and
 * renderTasks, which rebuilds the task rows from weekDays.
 */
package com.jaltelio.QDReader.sign;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.book.TaskLoader;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarActivity extends BaseActivity {
	public LayoutInflater inflater;
	private RelativeLayout calendarRelativeLayout;
	/**
	 * Reset to the current time and given mFirstDay on every buildCalendarView call.
	 */
	private Calendar currentTime = Calendar.getInstance();
	/**
	 * Each build starts from this calendar's time, or from the current time when its millisecond
	 * value is 0.
	 */
	private Calendar mOldCalendar = Calendar.getInstance();
	private Calendar mThisCalendar = Calendar.getInstance();
	/**
	 * Monday is used as the first day of week for the calendars and as the offset subtracted in
	 * showFirstWeekOfMonth.
	 */
	private int mFirstDay = Calendar.MONDAY;
	private List dateList = new ArrayList();
	private GridView calendar_grid;
	private GridView week_grid;
	private LinearLayout calendar_grid_container;
	private CalendarAdapter calendar_adapter;
	private WeekAdapter week_adapter;
	TextView currentTimeText;
	LinearLayout privilegeLayout;
	LinearLayout vipLevelLayout;
	TextView vipLevelText;
	ImageView icon01;
	ImageView icon02;
	ImageView icon03;
	private GridView privilegeGridview;

	private String currentDateString = "";
	private List data = new ArrayList();

	ImageView iconTag;
	private Context context;
	/**
	 * Passed to the grid adapters only when it is non-empty; otherwise they receive null.
	 */
	JSONArray signedDaysArray;
	private JSONArray signedDaysArray1;
	private LinearLayout extendButton;
	TextView extendArrow;
	private ImageView backButton;
	LinearLayout loadingLayout;
	private LinearLayout morePrivilegeLayout;
	TextView signDescriptionText;
	TextView authorityText;
	private LinearLayout taskContentLayout;
	/**
	 * Task objects read by renderTasks, each with TaskType, Msg1, Msg2, Msg3 and Status keys.
	 */
	private JSONArray weekDays;
	JSONObject signJsonObject;
	private String lastJsonString;
	TaskLoader taskLoader;

	Handler handler2 = new SignCalendarHandler(this);

	View.OnClickListener mOnClickListener = new CalendarClickListener(this);

	/**
	 * Static accessors like this give other classes in the package access to the private grids,
	 * adapters and JSON fields.
	 */
	static GridView getCalendarGrid(CalendarActivity activity) {
		return activity.calendar_grid;
	}

	static CalendarAdapter getCalendarAdapter(CalendarActivity activity) {
		return activity.calendar_adapter;
	}

	static WeekAdapter getWeekAdapter(CalendarActivity activity) {
		return activity.week_adapter;
	}

	static void setSignedDaysArray1(CalendarActivity activity, JSONArray array) {
		activity.signedDaysArray1 = array;
	}

	static String getLastJsonString(CalendarActivity activity) {
		return activity.lastJsonString;
	}

	static void setLastJsonString(CalendarActivity activity, String s) {
		activity.lastJsonString = s;
	}

	static void setWeekDays(CalendarActivity activity, JSONArray array) {
		activity.weekDays = array;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.calendar_activity);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		privilegeGridview = (GridView) findViewById(R.id.privilegeGridview);
		// A transparent selector hides the default press highlight on grid cells.
		privilegeGridview.setSelector(new ColorDrawable(0));
		privilegeGridview.setVerticalSpacing(5);
		privilegeGridview.setHorizontalSpacing(5);
		calendarRelativeLayout = (RelativeLayout) findViewById(R.id.calendar_main);
		backButton = (ImageView) findViewById(R.id.btnBack);
		extendButton = (LinearLayout) findViewById(R.id.extend_btn);
		iconTag = (ImageView) findViewById(R.id.icon_tag);
		extendArrow = (TextView) findViewById(R.id.extend_btn_arrow);
		loadingLayout = (LinearLayout) findViewById(R.id.calendar_activity_loading);
		TextView current_action = (TextView) loadingLayout.findViewById(R.id.current_action);
		// Keeps the layout's existing loading text and adds the hint on a new line beneath it.
		current_action.setText(current_action.getText() + "\n" + getLoadingHint());
		signDescriptionText = (TextView) findViewById(R.id.sign_description_text);
		vipLevelLayout = (LinearLayout) findViewById(R.id.current_vip_level_layout);
		vipLevelText = (TextView) findViewById(R.id.current_vip_level_txt);
		privilegeLayout = (LinearLayout) findViewById(R.id.tequan_layout);
		currentTimeText = (TextView) findViewById(R.id.current_time_text);
		authorityText = (TextView) findViewById(R.id.current_authority_txt);
		icon01 = (ImageView) findViewById(R.id.icon_01);
		icon02 = (ImageView) findViewById(R.id.icon_02);
		icon03 = (ImageView) findViewById(R.id.icon_03);
		morePrivilegeLayout = (LinearLayout) findViewById(R.id.morePrivilegeLayout);
		taskContentLayout = (LinearLayout) findViewById(R.id.task_content_layout);
		// Runs before the click listeners are attached and shows the loading overlay at once.
		loadTasks();
		backButton.setOnClickListener(mOnClickListener);
		extendButton.setOnClickListener(mOnClickListener);
		getTodayDate();
	}

	// Moves mThisCalendar back to the Sunday of its current week and rebuilds the view.
	static void alignToWeekStart(CalendarActivity cActivity) {
		// Worked example: a Wednesday on the 10th gives DAY_OF_WEEK 4, so the branch sets the day
		// to 10 - 3 = 7, the Sunday of that week.
		Calendar c = cActivity.mThisCalendar;
		int days = c.get(Calendar.DAY_OF_WEEK);
		int first = c.get(Calendar.DAY_OF_MONTH);
		String s = "CalendarActivity--周几-->>" + days;
		String s1 = "CalendarActivity--当月的哪一天-->>" + first;
		// The day can drop below 1, and a lenient Calendar then rolls into the previous month. For
		// example, Saturday the 2nd sets the day to -4, which lands on the 27th of a 31-day
		// previous month, a Sunday.
		if (days == Calendar.SUNDAY) {
			cActivity.mThisCalendar.set(Calendar.DAY_OF_MONTH, first);
		} else if (days == Calendar.MONDAY) {
			cActivity.mThisCalendar.set(Calendar.DAY_OF_MONTH, first - 1);
		} else if (days == Calendar.TUESDAY) {
			cActivity.mThisCalendar.set(Calendar.DAY_OF_MONTH, first - 2);
		} else if (days == Calendar.WEDNESDAY) {
			cActivity.mThisCalendar.set(Calendar.DAY_OF_MONTH, first - 3);
		} else if (days == Calendar.THURSDAY) {
			cActivity.mThisCalendar.set(Calendar.DAY_OF_MONTH, first - 4);
		} else if (days == Calendar.FRIDAY) {
			cActivity.mThisCalendar.set(Calendar.DAY_OF_MONTH, first - 5);
		} else if (days == Calendar.SATURDAY) {
			cActivity.mThisCalendar.set(Calendar.DAY_OF_MONTH, first - 6);
		}
		String s2 = "CalendarActivity--当前周的第一天是-->>" + cActivity.mThisCalendar.get(Calendar.DAY_OF_MONTH);
		// The grid is rebuilt first and the task rows second.
		cActivity.buildCalendarView(cActivity.calendarRelativeLayout);
		cActivity.renderTasks();
	}

	private void renderTasks() {
		String s3 = "---taskJsonArray---" + weekDays;
		// Old rows are cleared before the null or empty check, so missing task data leaves the
		// list empty.
		if (taskContentLayout.getChildCount() > 0) {
			taskContentLayout.removeAllViews();
		}
		if (weekDays == null || weekDays.length() <= 0 || weekDays.equals("null")) {
			return;
		}

		for (int i = 0; i < weekDays.length(); i++) {
			JSONObject weekDay = weekDays.optJSONObject(i);
			int taskType = weekDay.optInt("TaskType");
			String task_item_name_string = weekDay.optString("Msg1");
			String task_item_reward_string = weekDay.optString("Msg2");
			String task_item_name_status = weekDay.optString("Msg3");
			int status = weekDay.optInt("Status");
			// Inflating with no parent leaves the layout params to addView on the next line.
			LinearLayout item = (LinearLayout) inflater.inflate(R.layout.calendar_task_item, null);
			taskContentLayout.addView(item);

			TextView task_item_name = (TextView) item.findViewById(R.id.task_item_name);
			TextView task_item_reward = (TextView) item.findViewById(R.id.task_item_reward);
			TextView task_item_status = (TextView) item.findViewById(R.id.task_item_status);

			task_item_name.setText(task_item_name_string);
			task_item_reward.setText(task_item_reward_string);

			// Rows with status 0 show their status text in red through Html.fromHtml; any other
			// status shows plain text.
			if (status == 0) {// 没完成任务
				task_item_status.setText(Html.fromHtml("<font color='#cc0000'>" + task_item_name_status + "</font>"));
			} else {
				task_item_status.setText(task_item_name_status);
			}

			// The tag carries status and task type, so one click listener class can tell rows
			// apart.
			TaskItem taskItem = new TaskItem(this);
			taskItem.status = status;
			taskItem.taskType = taskType;
			item.setTag(taskItem);
			item.setOnClickListener(new TaskItemClickListener(this));
		}
	}

	// Moves mThisCalendar to the start of the week that contains the first day of the month.
	static void showFirstWeekOfMonth(CalendarActivity activity) {
		// Worked example: if the 1st is a Thursday (5), then 5 - 2 = 3, and stepping back 3 days
		// reaches the Monday that starts that week.
		activity.mThisCalendar.set(Calendar.DAY_OF_MONTH, 1);
		int firstDay = activity.mThisCalendar.get(Calendar.DAY_OF_WEEK) - activity.mFirstDay;
		// A Sunday gives 1 - 2 = -1, which is mapped to 6, so the week starts on the Monday six
		// days earlier.
		firstDay = firstDay < 0 ? 6 : firstDay;
		activity.mThisCalendar.add(Calendar.DAY_OF_WEEK, -firstDay);
		activity.buildCalendarView(activity.calendarRelativeLayout);
	}

	static void loadTasksFor(CalendarActivity activity) {
		activity.loadTasks();
	}

	private void loadTasks() {
		loadingLayout.setVisibility(View.VISIBLE);
		// Created once and reused; refreshSignTasks applies the same lazy check.
		if (taskLoader == null) {
			taskLoader = new TaskLoader(this);
		}
		runInBackground(new LoadTasksRunnable(this));
	}

	private void buildCalendarGrid() {
		// The adapter gets its own Calendar holding the same time, so changes it makes through c
		// do not move mThisCalendar.
		Calendar c = Calendar.getInstance();
		c.setTime(mThisCalendar.getTime());
		calendar_grid = new CalendarGridView(context);
		if (signedDaysArray != null && signedDaysArray.length() > 0 && !signedDaysArray.equals("null")) {
			calendar_adapter = new CalendarAdapter(CalendarActivity.this, c, signedDaysArray);
		} else {
			calendar_adapter = new CalendarAdapter(CalendarActivity.this, c, null);
		}
		calendar_grid.setAdapter(calendar_adapter);
		// This is the same id given to the container in buildCalendarView.
		calendar_grid.setId(55);
		calendar_grid.setSelector(new ColorDrawable(0));
		calendar_grid.setOnItemClickListener(new CalendarItemClickListener(this));
		// The container holds only one grid at a time, so any earlier grid is dropped before the
		// new one is added.
		if (calendar_grid_container.getChildCount() != 0) {
			calendar_grid_container.removeAllViews();
		}
		calendar_grid_container.addView(calendar_grid);
	}

	private void buildCalendarView(RelativeLayout WeekOrMonthLayout) {
		// Each call discards the previous container and grids and starts from an empty layout.
		WeekOrMonthLayout.removeAllViews();
		calendar_grid_container = new LinearLayout(CalendarActivity.this);
		calendar_grid_container.setId(55);
		currentTime.setTimeInMillis(System.currentTimeMillis());
		currentTime.setFirstDayOfWeek(mFirstDay);
		// Picks the base date for the grids: the current time, or mOldCalendar's time when that is
		// non-zero.
		if (mOldCalendar.getTimeInMillis() == 0) {
			mThisCalendar.setTimeInMillis(System.currentTimeMillis());
			mThisCalendar.setFirstDayOfWeek(mFirstDay);
		} else {
			mThisCalendar.setTimeInMillis(mOldCalendar.getTimeInMillis());
			mThisCalendar.setFirstDayOfWeek(mFirstDay);
		}
		mThisCalendar = mThisCalendar;
		// The month grid is always built first. It stays only when the arrow reads "收起"; otherwise
		// the week grid built below replaces it in the container.
		buildCalendarGrid();
		if (extendArrow.getText().toString().equals("收起")) {
			buildCalendarGrid();
		} else {
			Calendar c = Calendar.getInstance();
			c.setTime(mThisCalendar.getTime());
			week_grid = new CalendarGridView(context);
			// Uses the same non-empty check as buildCalendarGrid before passing the signed days to
			// the week adapter.
			if (signedDaysArray != null && signedDaysArray.length() > 0 && !signedDaysArray.equals("null")) {
				week_adapter = new WeekAdapter(CalendarActivity.this, c, signedDaysArray);
			} else {
				week_adapter = new WeekAdapter(CalendarActivity.this, c, null);
			}
			week_grid.setAdapter(week_adapter);
			week_grid.setSelector(new ColorDrawable(0));
			calendar_grid.setId(55);
			week_grid.setOnItemClickListener(new WeekItemClickListener(this));
			if (calendar_grid_container.getChildCount() != 0) {
				calendar_grid_container.removeAllViews();
			}
			calendar_grid_container.addView(week_grid);
		}
		// The container spans the layout's full width and takes only the height its grid needs.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		WeekOrMonthLayout.addView(calendar_grid_container, params);
	}

	/**
	 * Formats the current moment in the default time zone as a zero-padded year-month-day string.
	 */
	public static String getTodayDate() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String today = dateFormat.format(date);
		return today;
	}

	/**
	 * Unlike loadTasks, this starts the background work without showing the loading overlay.
	 */
	static void refreshSignTasks(CalendarActivity activity) {
		if (activity.taskLoader == null) {
			activity.taskLoader = new TaskLoader(activity);
		}
		activity.runInBackground(new RefreshSignTasksRunnable(activity));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Task data is reloaded each time the activity comes back from being stopped, and the
		// overlay is shown again.
		loadTasks();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
