/*
 * Activity styled as a pop-up that offers a site-type preference switch. It fills its title and
 * message from a JSON string in the "Data" extra and shows two buttons. The first switches the
 * site type and records the auto-switch setting, the second records the setting only, and both
 * close the screen.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIsGirlDialog extends BaseActivity implements View.OnClickListener {

    JSONObject data;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qd_360leidian_pop);
        try {
            // If the extra is not valid JSON, data stays null and the title and message keep the
            // layout's own text.
            data = new JSONObject(this.getIntent().getStringExtra("Data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView title = (TextView) findViewById(R.id.title);
        TextView content = (TextView) findViewById(R.id.content);
        LinearLayout btnsLayout = (LinearLayout) findViewById(R.id.btns_layout);
        TextView btn1 = (TextView) findViewById(R.id.login_btn);
        TextView btn2 = (TextView) findViewById(R.id.register_btn);
        LinearLayout checkboxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
        ImageView closeBtn = (ImageView) findViewById(R.id.close_pop_btn);

        // Only the button row is shown; the checkbox row and the close icon of the shared layout
        // are hidden.
        btnsLayout.setVisibility(View.VISIBLE);
        checkboxLayout.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);

        btn1.setText("立刻设置");
        btn2.setText("我知道了");
        
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        
        // Both keys must be present for either text to change.
        if(data!=null && data.has("Title")&&data.has("Msg")){
            String titleStr = data.optString("Title");
            String contentStr = data.optString("Msg");
            title.setText(titleStr);
            content.setText(contentStr);
        }
    }

    @Override
    public void onClick(View v){
         if(v.getId() == R.id.login_btn){
        	 // The switch only happens from site type 0. The app's site type and the stored setting
        	 // are changed together so they agree.
        	 if(app.siteTypeId == 0){
        	     app.siteTypeId = 1;
        	     SettingAccess.putSetting(this.getDataAccess(), "SettingSiteTypeId", "1");
        	     SettingAccess.putSetting(this.getDataAccess(), "SettingAutoSwitchToMyIsGirl", "1");
        	 }
             finish();
             // Logged after finish() whether or not the site type changed, tagged with the user's
             // id.
             trackEvent("ChangePreference", "", "", "GirlPreferenceDialog", "", String.valueOf(app.getUid()));
         }else if(v.getId() == R.id.register_btn){
             // Sets the same flag as the first button without touching the site type.
             SettingAccess.putSetting(this.getDataAccess(), "SettingAutoSwitchToMyIsGirl", "1");
             finish();
         }
    }
    
}
