package com.brasatia.kalimat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher and the target of every notification: hands the action it was opened with, and
 * its data, on to the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(getIntent().getAction());
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
