package com.jaltelio.QDReader.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.jaltelio.QDReader.DataAccess.DataStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class UserAgreementDialog {
	public static void show(Context context, DataStore dataAccess, boolean copyrightAgreed) {
		// Nothing is shown for a non-Activity context or for an activity that is finishing,
		// because the dialog needs a live activity window.
		if(!(context instanceof Activity) || ((Activity)context).isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("用户协议");
        StringBuffer buffer = new StringBuffer();

        try {
            InputStreamReader reader = new InputStreamReader(context.getResources().getAssets().open("copyright.txt"));
            BufferedReader bufferedReader = new BufferedReader(reader);

            while(true) {
                String line = bufferedReader.readLine();
                if(line == null) {
                    bufferedReader.close();
                    reader.close();
                    break;
                }

                // readLine strips line endings, so each line gets a CRLF added back.
                StringBuilder lineBuilder = new StringBuilder(String.valueOf(line)).append("\r\n");
                buffer.append(lineBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.setMessage(buffer.toString());
        builder.setOnKeyListener(new BackKeyListener());
        
        if(!copyrightAgreed) {
        	builder.setPositiveButton("确认", null);
        } else {
        	builder.setPositiveButton("接受", new CopyrightSettingListener(dataAccess));
            builder.setNegativeButton("拒绝", new ExitOnClickListener());
        }
        
        builder.show();
        
        
	}
}
