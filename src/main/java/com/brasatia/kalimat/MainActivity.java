package com.brasatia.kalimat;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: the toolbar and the fragment container R.id.main_content.
 */
public class MainActivity extends android.support.v7.app.e {

    /** Author name colours of post rows: colour resource ids, taken in turn. */
    public static int[] authorColorIds = {R.color.author_1, R.color.author_2, R.color.author_3, R.color.author_4};
    /** The colour already given to each author, keyed by theme and e-mail. */
    public static Map<String, Integer> authorColors = new HashMap<>();

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** An empty title shows the app's name. */
    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title.isEmpty() ? getString(R.string.app_name) : title);
    }
}
