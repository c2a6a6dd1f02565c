/*
 * Keeps a background service alive that runs periodic timer tasks, routes download intents and
 * posts reminder notifications. onCreate shows a one-time storage hint, registers a receiver for
 * screen and login broadcasts, and starts three Timers plus the book-update notifier; onDestroy
 * undoes all of this and restarts the service. Each start goes through handleIntent, which first
 * does install-time bookkeeping and then hands work to DownloadManager, ChapterDownloadManager or
 * DownloadExecutor. The setting "SettingOperationCheck" is state shared between handleIntent,
 * which seeds "new", fetchConf, which adds "updated", and checkInstallStage, which advances
 * reminder stages inside that string.
 */
package com.jaltelio.QDReader.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.ClickTracker;
import com.jaltelio.QDReader.book.EventTracker;
import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.support.AssetUtil;
import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.AppInfo;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.SplashActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader_C151460.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import org.json.JSONObject;

public class DownloadService extends Service
{
	/**
	 * Each timer is created only in onCreate while null, and is cancelled and nulled in onDestroy,
	 * so a recreated service gets fresh timers.
	 */
	Timer pollTimer;
	Timer dailyTimer;
	Timer sixHourTimer;
	
	/**
	 * 10 * 60 * 1000 = 600,000 ms, the repeat period of pollTimer.
	 */
	int pollInterval = 10 * 60 * 1000;
	/**
	 * handleIntent compares the current time with this; a first start at or before it clears the
	 * check state instead of recording an install time.
	 */
	Date cutoffDate = new Date(114,0,27) ;
	/**
	 * Set in onCreate; handleIntent and the static helpers reach data access through it, so they
	 * rely on onCreate having run.
	 */
	public BaseApplication app;
	
	com.jaltelio.QDReader.service.notify.BookUpdateNotifier bookUpdateNotifier;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver stateReceiver = new ScreenStateReceiver(this);
	
	/**
	 * No binder is returned, so the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		app = (BaseApplication) getApplication();
		
		bookUpdateNotifier = new com.jaltelio.QDReader.service.notify.BookUpdateNotifier(this);
		
		// Installed outside /data/app (e.g. on the SD card): show a one-time hint
	    if (getPackageCodePath().toLowerCase().indexOf("/data/app/") < 0)
	    {
		    // The "ShowTipNodify" setting is written right after the notice is posted, so later
		    // onCreate calls skip the hint.
		    if (SettingAccess.getSetting(BaseApplication.getInstance().getDataAccess(), "ShowTipNodify", null) == null)
		    {
		    	Notification notice = new Notification(android.R.drawable.stat_sys_warning, "省电提醒:建议将本程序从SD卡移至手机存储",
		    			System.currentTimeMillis());
		    	notice.icon = android.R.drawable.stat_sys_warning;
		        // Auto-cancel removes the notice once tapped; tapping opens MainGroupActivity.
		        notice.flags = Notification.FLAG_AUTO_CANCEL;
		        notice.setLatestEventInfo(this, "省电提醒", "建议将本程序从SD卡移至手机存储。" , PendingIntent.getActivity(this, 0, new Intent(
		                this, MainGroupActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

		        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		        // Fixed id 9999, so a repeat post replaces the earlier notice.
		        nm.notify(9999, notice);
		        BaseApplication.getInstance().getDataAccess().putSetting("ShowTipNodify", "1");
		    }
	    }
		
		final IntentFilter intentFilter;
		intentFilter = new IntentFilter();
		
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
		
		this.registerReceiver(stateReceiver, intentFilter);
		
		if (pollTimer == null)
		{
			pollTimer = new Timer();
			// First run after 1 s, then every pollInterval; TimerTask bodies run on the Timer's
			// own thread, not the main thread.
			pollTimer.schedule(new ClientTimeSyncTask(this), 1000, pollInterval);
		}

		bookUpdateNotifier.start();
		
		if (dailyTimer == null)
		{
			dailyTimer = new Timer();
			// 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int.
			dailyTimer.schedule(new DownloadServiceTask(this), 1000, 24 * 60 * 60 * 1000);
		}
		
		if (sixHourTimer == null)
		{
			sixHourTimer = new Timer();
			// 6 * 60 * 60 * 1000 = 21,600,000 ms.
			sixHourTimer.schedule(new ServiceStartTimerTask(this), 1000, 6 * 60 * 60 * 1000);

		}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		// Legacy start callback; onStartCommand routes to the same handler.
		handleIntent(intent);
	}
	
	/**
	 * Install bookkeeping runs on every start, including restarts with a null intent, before any
	 * action is read.
	 */
	private void handleIntent(Intent intent)
	{
		// Record the install time on first start
        String date = SettingAccess.getSetting(app.getDataAccess(),"SettingInstallTime",null);
        long currentTime=System.currentTimeMillis();
        // No install time yet: seed "new" if the check state is absent, then record the install
        // time only after cutoffDate. Otherwise the state becomes "", which is non-null, so later
        // starts never seed "new" again and checkInstallStage stays idle.
        if(date==null)
        {
        	String checkstate=SettingAccess.getSetting(app.getDataAccess(), "SettingOperationCheck", null);
        	if(checkstate==null)
        	{
        		SettingAccess.putSetting(app.getDataAccess(), "SettingOperationCheck","new");
        	}
        	if(currentTime>cutoffDate.getTime())
          {
        	  SettingAccess.putSetting(app.getDataAccess(),"SettingInstallTime", String.valueOf(currentTime));
          }
          else
          {
        	  SettingAccess.putSetting(app.getDataAccess(),"SettingOperationCheck", "");
          }
        }
        else
        {
        	// Throws NumberFormatException if the stored value is not a decimal long.
        	long installTime=Long.parseLong(date);
            
        }
        // A null intent, as sent by a sticky restart, stops here after the bookkeeping.
        if (intent == null)
				return;
		
		BaseApplication application = BaseApplication.getInstance();
		String action = intent.getAction();
		
		String message = "DownloadService onStart:" + action;
		
		if (action == null)
			return;
		
		// This comparison is case-sensitive, unlike the other actions. A missing "QDBookId" gives
		// book id 0, and retryCount is taken from the "DownloadType" extra, defaulting to 1.
		if (action.equals("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK"))
		{
			DownloadInfo info = new DownloadInfo();
			
			info.bookId = intent.getIntExtra("QDBookId", 0);
			info.bookName = intent.getStringExtra("BookName");
			info.percent = 0;
			info.state = 0;
			info.retryCount = intent.getIntExtra("DownloadType", 1);
			
			message = "开始下载:" + info.bookId;
			
			DownloadManager.getInstance().addTask(info);

		}
		else if (action.equalsIgnoreCase("com.jaltelio.QDReader.ACTION_STOP_DOWNLOAD"))
		{
			int bookId = intent.getIntExtra("QDBookId", 0);
			DownloadManager.getInstance().cancelTask(bookId);
		}
		else if (action.equalsIgnoreCase("com.jaltelio.QDReader.ACTION_DOWNLOAD_CHAPTERS"))
		{
			int bookId = intent.getIntExtra("QDBookId", 0);
			BookItem2 book = application.getDataAccess().getBookItem(bookId, application.getUid());
			// A book missing locally or with nonzero status is queued as a whole-book download and
			// the "ChapterList" extra is ignored.
			if (book == null || book.status != 0)
			{
				DownloadInfo info = new DownloadInfo();
				
				info.bookId = bookId;
				info.bookName = "";
				info.percent = 0;
				info.state = 0;
				info.retryCount = 1;
				
				DownloadManager.getInstance().addTask(info);
			}
			else
			{
				ArrayList chapters = intent.getParcelableArrayListExtra("ChapterList");
				
				ChapterDownloadManager.getInstance().addChapters(bookId, chapters);
			}
		}
		else if (action.equalsIgnoreCase("com.jaltelio.QDReader.ACTION_DOWNLOAD_CHAPTER_SINGLE"))
		{
			int bookId = intent.getIntExtra("QDBookId", 0);
			// Defaults to the current uid, but is overwritten by the stored book's userId when the
			// book is found.
			long userId = intent.getLongExtra("QDUserId", BaseApplication.getInstance().getUid());
			ChapterItem chapter = intent.getParcelableExtra("Chapter");
			chapter.userId = userId;
			ChapterDownloadManager manager = ChapterDownloadManager.getInstance();
			
			
			// A chapter whose downloadState is 1 is dropped without queuing.
			if (chapter.downloadState == 1)
			{
				return;
			}
			else
			{
				BaseApplication app = BaseApplication.getInstance();
				BookItem2 book = app.getDataAccess().getBookItem(bookId,  app.getUid());
				if (book!=null){
					chapter.userId = book.userId;
				}
				chapter.bookId = bookId;
				// Both collections change under manager.lock so other users of the same lock see
				// them in step; itemsById maps chapterId to itself.
				synchronized (manager.lock)
				{
					manager.pendingItems.add(chapter);
					manager.itemsById.put(chapter.chapterId, chapter.chapterId);
				}
				
				String content_url;
				String content_path;
				// isVip 1 picks the primary URL and path from DownloadTimeHelper; any other value
				// picks the fallback pair.
				if (chapter.isVip == 1)
				{
					content_url = DownloadTimeHelper.getUrl(chapter.bookId, chapter.chapterId);
					content_path = DownloadTimeHelper.getPath(chapter.bookId, chapter.chapterId);
				} else
				{
					content_url = DownloadTimeHelper.getFallbackUrl(chapter.bookId, chapter.chapterId);
					content_path = DownloadTimeHelper.getFallbackPath(chapter.bookId, chapter.chapterId);
				}
				
				// The task carries the manager and chapter so completion can be reported back; the
				// executor runs it.
				DownloadTask task = new DownloadTask(content_url, content_path, 0, manager, chapter);
				DownloadExecutor.getInstance().execute(task);
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Teardown mirrors onCreate: notifier first, then each timer, each nulled so a new
		// onCreate rebuilds it.
		bookUpdateNotifier.stop();
		
		if (pollTimer != null)
		{
			pollTimer.cancel();
			pollTimer = null;
		}
		if (dailyTimer != null)
		{
			dailyTimer.cancel();
			dailyTimer = null;
		}
		if (sixHourTimer != null)
		{
			sixHourTimer.cancel();
			sixHourTimer = null;
		}
		
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
		// hence the catch.
		try {
		    this.unregisterReceiver(stateReceiver);
		} catch (Exception e) {
		        e.printStackTrace();
		}
		
		// Start the service again so it keeps running
		Intent intent = new Intent();
		// An explicit intent with no action, so handleIntent only does bookkeeping on this
		// restart.
		intent.setClass(this, DownloadService.class);
		startService(intent);
		
		super.onDestroy();
	}
	
	/**
	 * On the first call it fetches config and tracks at once. Later it runs once at least 22 h
	 * have passed since the stored time. Example: stored 10:00, now 08:30 next day gives 22.5 h −
	 * 24 h = −1.5 h > −2 h, so it runs; at 07:30 it is −2.5 h, so it waits. The time is stored
	 * even if fetchConf returned early.
	 */
	static void  trackDailyTask(DownloadService downloadService )
	{
		String lastTimeStr = SettingAccess.getSetting(downloadService.app.getDataAccess(),
                "SettingCofUpdateTime",null);
		if (lastTimeStr == null)
		{
            downloadService.fetchConf();
            downloadService.track("DownloadService","daytask",DateUtil.formatDay(System.currentTimeMillis()),downloadService.app.appId,AppInfo.channel,downloadService.app.versionName);
            SettingAccess.putSetting(downloadService.app.getDataAccess(),
                    "SettingCofUpdateTime",System.currentTimeMillis()+"");
		}else{
			long lastTime = Long.parseLong(lastTimeStr);
			long curTime=System.currentTimeMillis();

            // Runs when at least about a day has passed, allowing two hours early
            if((curTime - lastTime)-(24*60*60*1000) > -2 * 60*60*1000){
                downloadService.fetchConf();
                downloadService.track("DownloadService","daytask",DateUtil.formatDay(System.currentTimeMillis()),downloadService.app.appId,AppInfo.channel,downloadService.app.versionName);
                SettingAccess.putSetting(downloadService.app.getDataAccess(),
                        "SettingCofUpdateTime",System.currentTimeMillis()+"");
            }
		}
	}
	// Shows reminders at set stages after install, tracked in "SettingOperationCheck"
	static void  checkInstallStage(DownloadService downloadService)
	{
		// When set, the check state is emptied at the end, which ends all later stage handling
		// because "new" is gone.
		boolean needClear=false;
		String date = SettingAccess.getSetting(downloadService.app.getDataAccess(),"SettingInstallTime",null);
	    if(date!=null)
		{
	    	long installTime=Long.parseLong(date);
			String checkState=SettingAccess.getSetting(downloadService.app.getDataAccess(), "SettingOperationCheck", "");
			// Needs "new" from handleIntent and "updated", which fetchConf adds only when
			// BeginnersGuide_Enable is 1.
			if(checkState.contains("new")&&checkState.contains("updated"))
		    {
		    long currentTime=System.currentTimeMillis();
		    boolean logined=downloadService.app.getUid()!=0;
		    String cMsg="currentTime:"+currentTime;
		    String iMsg="installTime:"+installTime;
		    if(checkState.contains("open"))
			{
			    // 8 * 24 * 60 * 60 * 1000 = 691,200,000 fits in an int; the 30-, 60-, 90- and
			    // 120-day products exceed int range, hence the L suffix.
			    if(currentTime-installTime>8*24*60*60*1000)
			    {
			    	if(checkState.contains("push")){
			        // The push branch rewrites the state as "<time>,newupdatedopenpush", so the
			        // text before the first comma is the push time.
			        String[] pushTimeStr=checkState.split(",");
			        long pushTime=Long.parseLong(pushTimeStr[0]);
			        // After 30 days without "login_1": a logged-in user clears the state,
			        // otherwise the reward notice is shown and "login_1" appended. The 90-day
			        // branch is reached only once "login_1" is present. Example: day 40 logged out
			        // appends "login_1"; day 95 shows the notice again and clears.
			        if((currentTime-installTime)>(30L*24*60*60*1000)&&!checkState.contains("login_1"))
			        {
			        	if (logined)
			            {
			        		needClear=true;	    
			            }
			        	else
			        	{
				        	downloadService.showLoginRewardNotice();
				        	SettingAccess.putSetting(downloadService.app.getDataAccess(), "SettingOperationCheck",checkState+"login_1");
			        	}
			        }
			        else if((currentTime-installTime)>(90L*24*60*60*1000))
			        {
			        	if (!logined)
			            {
			        		downloadService.showLoginRewardNotice();
			            }
			        	needClear=true;

			        }
			       }
			    	else
			    	{
			    		boolean pushnoti=false;
			    		// Posts a notification only if the locally saved config has an
			    		// "RPNoticeBar" object; otherwise the state stays as is and the next call
			    		// tries again.
			    		JSONObject conf=downloadService.loadLocalConf();
    					if(conf!=null)
    					{
    						JSONObject conf_notibar=conf.optJSONObject("RPNoticeBar");
    						if(conf_notibar!=null)
    						{
    							String title = conf_notibar.optString("BookTitle");
    					        String content = conf_notibar.optString("Description");
    					        		    					        
    							Intent intent = new Intent();
	                            intent.setClass(downloadService, ShowBookActivity.class);
	                            intent.putExtra("QDBookId", conf_notibar.optInt("BookId"));
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
	                            
	                            // Request code 0 with flags 0.
	                            PendingIntent pendingIntent = PendingIntent.getActivity(downloadService.getApplicationContext(), 0, intent, 0);     
	                            NotificationManager manager = (NotificationManager) downloadService
    			                        .getSystemService(Context.NOTIFICATION_SERVICE);
    			                Notification notification = new Notification(R.drawable.icon,title ,
    			                        System.currentTimeMillis());
    			                notification.flags = Notification.FLAG_AUTO_CANCEL;
    							notification.setLatestEventInfo(downloadService.app, title, content,
    			                        pendingIntent);
    							// Uses the same id as showLoginRewardNotice, so either notice
    							// replaces the other.
    							manager.notify(R.string.app_name, notification);
    							pushnoti=true;
    						}
    					}
    					if(pushnoti)
			            SettingAccess.putSetting(downloadService.app.getDataAccess(), "SettingOperationCheck",currentTime+",newupdatedopenpush");
			    		}
			       }
			 }

			else
			{
				// The else-if chain fires at most one stage per call, the earliest one not yet
				// recorded. Example: first checked on day 20, this call appends "step_1" and the
				// next call appends "step_2". Stage 5 empties the state instead of appending,
				// which ends the sequence.
				if(currentTime-installTime>8*24*60*60*1000&&!checkState.contains("step_1"))
					{
						downloadService.showLoginRewardNotice();
						checkState+="step_1";
					    SettingAccess.putSetting(downloadService.app.getDataAccess(), "SettingOperationCheck",checkState); 
					}
				else if(currentTime-installTime>15*24*60*60*1000&&!checkState.contains("step_2"))
						{
						downloadService.showLoginRewardNotice();
					    checkState+="step_2"; 
					    SettingAccess.putSetting(downloadService.app.getDataAccess(), "SettingOperationCheck",checkState); 
					}
				else if(currentTime-installTime>30L*24*60*60*1000&&!checkState.contains("step_3"))
					{
						downloadService.showLoginRewardNotice();
						checkState+="step_3";
						SettingAccess.putSetting(downloadService.app.getDataAccess(), "SettingOperationCheck", checkState);
					}
				else if(currentTime-installTime>60L*24*60*60*1000&&!checkState.contains("step_4"))
						{
						downloadService.showLoginRewardNotice();
					    checkState+="step_4";
					    SettingAccess.putSetting(downloadService.app.getDataAccess(), "SettingOperationCheck",checkState);
			    	}
				else if(currentTime-installTime>120L*24*60*60*1000&&!checkState.contains("step_5"))
			    	{
						downloadService.showLoginRewardNotice();
						checkState="";
						SettingAccess.putSetting(downloadService.app.getDataAccess(), "SettingOperationCheck",checkState); 
			    	}    
				}    	
		    }
		    // handleIntent cannot reseed "new" afterwards because the setting is now non-null.
		    if(needClear)
		    SettingAccess.putSetting(downloadService.app.getDataAccess(), "SettingOperationCheck","");
		   }
		
	}
	/**
	 * Skipped when there is no network. An empty body, unparsable JSON or a nonzero "Result"
	 * returns without saving. Otherwise the reply is saved for loadLocalConf and "updated" is
	 * added to the check state.
	 */
	private void fetchConf()
	{
		if(NetworkHelper.isNetworkAvailable(app)){
			
			String url = "http://3g.if.reader.example/AD/GetConf.ashx";
			String content = null;
			JSONObject info = null;
			try
			{
				content = NetworkHelper.requestGet(app, url);
				
				if (content == null || content.length() == 0)
					return;
				
				info = new JSONObject(content);
				
				if (info.getInt("Result") != 0)
					return;
				
			} catch (Exception ex)
			{
				ex.printStackTrace();
				return;
			}
			
			
			// Saved before the state update, so a config is on disk whenever "updated" is set
			// here.
			File file = new File(app.getStorage().getRootPath() + "Conf.json");
			AssetUtil.writeFile(file, info.toString());
			String state=SettingAccess.getSetting(app.getDataAccess(),"SettingOperationCheck","");
			if(info.optInt("BeginnersGuide_Enable")==1&&state.contains("new")&&!state.contains("updated"))
			{
				SettingAccess.putSetting(app.getDataAccess(), "SettingOperationCheck",state+"updated");
			}
			
		 }
}
	/**
	 * Returns null when the file is missing or its content does not parse as JSON.
	 */
	private JSONObject loadLocalConf(){
		File file = new File(app.getStorage().getRootPath() + "Conf.json");
		String json_content=null;
		JSONObject json=null;
		
		if (file.exists())
        {
            json_content = AssetUtil.readFile(file, "UTF-8");
                try
                {
                    json = new JSONObject(json_content);
                   
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                    json=null;
                    }
            }
        return json;
    }
	
	/**
	 * Created on first use in track and reused afterwards.
	 */
	private EventTracker primaryTracker;
	private ClickTracker secondaryTracker;
	
	/**
	 * Sends the same event to both trackers.
	 */
	private void track(String category, String action, String label,String appId,String channel,String version) {
	  
	    if (primaryTracker == null) {
	      primaryTracker = new EventTracker(this);
	    }
	    
	    primaryTracker.track(category, action, label,appId,channel,version);
	    
	    if (secondaryTracker == null) {
	      secondaryTracker = new ClickTracker(this);
	    }
	    
	    secondaryTracker.track(category, action, label,appId,channel,version);
	    
	    String trackStr = "CmfuTracker," + category + "," + action + "," + label+","+appId+","+channel+","+version;
	  }
	
	/**
	 * A static entry point for code that holds only a service reference, since track is private.
	 */
	static void trackEvent(DownloadService downloadService, String category, String action,String label,String appId,String channel,String version) {
      downloadService.track(category, action,label,appId,channel,version);
	 }
	/**
	 * Also sets "SettingForNewMission". The tap opens SplashActivity with CLEAR_TOP, and
	 * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
	 * code.
	 */
	private void showLoginRewardNotice() {
    	SettingAccess.putSetting(app.getDataAccess(),
                "SettingForNewMission","newupdatedloginbookshelf");
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = new Notification(R.drawable.icon, "立即领取300起点币", System.currentTimeMillis());
        notice.flags = Notification.FLAG_AUTO_CANCEL;
        
        Intent intent = new Intent(app, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(app, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notice.setLatestEventInfo(app, "立即领取300起点币","起点币将在登录后发放到您的账户" , pendingIntent);
        nm.notify(R.string.app_name, notice);
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		handleIntent(intent);
		
		// START_STICKY has the system recreate the service after it is killed and call this again
		// with a null intent, which handleIntent accepts.
		return START_STICKY;
	}
}
