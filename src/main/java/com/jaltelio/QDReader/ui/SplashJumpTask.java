/*
 * Decides where the splash screen goes next, then finishes it. With no config object, or when the
 * Splash section's Enable is not 1, it reads the SettingSkipIntro3_1_0 setting and opens
 * MainGroupActivity only when the value is "1"; otherwise it opens IntroActivity. When Enable is
 * 1, the whole Splash JSON is passed as the SPLASH_JSON extra to CoverADActivity. Any exception on
 * the JSON path falls back to the same intro-or-main choice.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;

import com.jaltelio.QDReader.DataAccess.SettingAccess;

import org.json.JSONObject;

final class SplashJumpTask implements Runnable{
	final ChuangriSplashActivity splashActivity;

	SplashJumpTask(ChuangriSplashActivity activity) {
		splashActivity = activity;
	}

	/**
	 * 跳转任务
	 */
	public final void run() {
		JSONObject adItem = splashActivity.splashConfig.getConfig();
		if(adItem==null){//跳转到新手引导或主页
			// Any value other than "1" opens the intro, including the default "-1" returned when
			// the setting is absent.
			String skipIntro=SettingAccess.getSetting(splashActivity.getDataAccess(), "SettingSkipIntro3_1_0", "-1");
			String str="新手引导状态:"+skipIntro;
			Intent intent=null;
			if("1".equals(skipIntro)){
				intent=new Intent(splashActivity, MainGroupActivity.class);
				splashActivity.startActivity(intent);
				splashActivity.finish();
			}else{
				intent=new Intent(splashActivity, IntroActivity.class);
				splashActivity.startActivity(intent);
				splashActivity.finish();
			}
		}else{
			try {
				JSONObject jSplash=adItem.getJSONObject("Splash");
				// A missing "Splash" or "Enable" key throws JSONException, which is caught below,
				// and then the user goes to the intro or the main screen.
				if(jSplash.getInt("Enable")==1){//开关打开,展示开屏广告
					//取出开屏广告图片
					String adImg=null;
					// getString throws when ADImage is missing, so in that case control goes to
					// the catch block and its intro-or-main jump.
					if(jSplash!=null) adImg=jSplash.getString("ADImage");
					if(adImg!=null){//不为null,则跳转到开屏广告页
						Intent intent = new Intent(splashActivity, CoverADActivity.class);
						intent.putExtra("SPLASH_JSON", jSplash.toString());
						splashActivity.startActivity(intent);
						splashActivity.finish();
					}
				}else{//开关关闭,跳转到新手引导或主页
					String skipIntro=SettingAccess.getSetting(splashActivity.getDataAccess(), "SettingSkipIntro3_1_0", "-1");
					String str="新手引导状态:"+skipIntro;
					Intent intent=null;
					if("1".equals(skipIntro)){
						intent=new Intent(splashActivity, MainGroupActivity.class);
						splashActivity.startActivity(intent);
						splashActivity.finish();
					}else{
						intent=new Intent(splashActivity, IntroActivity.class);
						splashActivity.startActivity(intent);
						splashActivity.finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				String skipIntro=SettingAccess.getSetting(splashActivity.getDataAccess(), "SettingSkipIntro3_1_0", "-1");
				Intent intent=new Intent(splashActivity, "1".equals(skipIntro)?MainGroupActivity.class:IntroActivity.class);
				splashActivity.startActivity(intent);
				splashActivity.finish();
			}
		}
	}
}
