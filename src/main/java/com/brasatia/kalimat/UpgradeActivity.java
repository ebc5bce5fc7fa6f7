/*
 * Shows an upgrade prompt whose text comes from a stored preference, with a fallback message in
 * Arabic. One button opens the app's store page through a market: URI; the cancel button and
 * onDestroy each record the current time under "check_update" through AppUtils.saveTimeNow.
 */
package com.brasatia.kalimat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;

public class UpgradeActivity extends AppCompatActivity{
    /**
     * Kept so the click listeners and onDestroy can pass this activity to saveTimeNow.
     */
    Context activityContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.appContext = this;
        activityContext = this;
        setContentView(R.layout.activity_upgrade);
        TextView updateMsg = (TextView) findViewById(R.id.update_msg);
        TextView title = (TextView) findViewById(R.id.update_title);
        try{
            // A missing or unreadable font file is printed and the title keeps its default
            // typeface.
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/1_roman.ttf");
            title.setTypeface(face);
        }
        catch (Exception x){
            x.printStackTrace();
        }
        String msg =  AppUtils.getStringPref(this, AppConstants.PreferenceKeys.currAppMsg, "يتوفر إصدار جديد من التطبيق،،، حدث الان");
        updateMsg.setText(msg);
        Button goPlay = (Button) findViewById(R.id.go_to_play_btn);
        goPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view){
                final String appName = "com.brasatia.kalimat";// application package name on the Play Store
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // If no installed app handles the market: scheme, startActivity throws
                // ActivityNotFoundException.
                intent.setData(Uri.parse("market://details?id=" + appName));
                startActivity(intent);
            }
        });
        Button cancel = (Button) findViewById(R.id.update_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish then triggers onDestroy, which saves the time again, so cancelling writes
                // the value twice.
                AppUtils.saveTimeNow(activityContext, "check_update");
                finish();
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        AppUtils.saveTimeNow(activityContext, "check_update");

    }




}
