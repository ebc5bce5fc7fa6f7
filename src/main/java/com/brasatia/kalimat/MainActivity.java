/*
 * Builds the tabbed home screen. onCreate wires up the toolbar, then a pager whose adapter creates
 * two category grids and two message lists and records each in pages, then the tab strip. After
 * that the receiver and onBackStackChanged keep this state current. Screens pushed into
 * main_content hide the tabbed pages, and pages that scroll hide or show the tab strip through
 * onHide and onShow. Only on a fresh start does it pick the first page, possibly show a message
 * dialog and possibly open the upgrade screen. The public methods are entry points for fragments:
 * dialogs, the toolbar and its title.
 */
package com.brasatia.kalimat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.fragment.CatsFragment;
import com.brasatia.kalimat.fragment.MessageListFragment;
import com.brasatia.kalimat.listener.ScrollToggleListener;
import com.brasatia.kalimat.net.UpdateChecker;
import com.brasatia.kalimat.views.CustomTabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: the toolbar, the tab strip over four pages (favourites, top, new, categories),
 * which starts on the categories or, when a notification asked for them, on the new messages, and
 * the fragment container R.id.main_content where the other screens open over the tabs.
 */
public class MainActivity extends AppCompatActivity
        implements ScrollToggleListener, FragmentManager.OnBackStackChangedListener {

    /** Author name colours of post rows: colour resource ids, taken in turn. */
    public static int[] authorColorIds = {R.color.author_1, R.color.author_2, R.color.author_3, R.color.author_4};
    /** The colour already given to each author, keyed by theme and e-mail. */
    public static Map<String, Integer> authorColors = new HashMap<>();

    /**
     * Kept for getToolbar, which CatsFragment uses as the anchor for its showcase targets.
     */
    private Toolbar toolbar;
    /**
     * Hidden and shown by onHide and onShow as the pager pages report scrolling.
     */
    private CustomTabLayout tabs;
    /** The pages by position, as the pager adapter made them. */
    private final Fragment[] pages = new Fragment[4];
    /** A connection that comes up starts the update check; an update that lands refreshes the categories' counts. */
    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With only two filters registered, any action other than UPDATE_SUCCESS is
            // CONNECTION_OPEN, and each one starts a new UpdateChecker. pages[3] stays null until
            // the pager has asked getItem for position 3, so a success before then reloads
            // nothing.
            if (!"UPDATE_SUCCESS".equals(intent.getAction())) {
                new UpdateChecker().start(getApplicationContext());
            } else if (pages[3] != null) {
                ((CatsFragment) pages[3]).reload();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Saved on every creation, rotations included, because it runs before the saved-state
        // check below.
        AppUtils.saveTimeNow(this, AppConstants.PreferenceKeys.lastOpen);
        // One receiver is registered under two filters; the single unregisterReceiver in onDestroy
        // removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver, new IntentFilter("CONNECTION_OPEN"));
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver, new IntentFilter("UPDATE_SUCCESS"));
        // Read once and captured by the adapter. The array needs at least four entries because
        // getPageTitle indexes 3 - position; for example, position 0 takes titles[3].
        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        final ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 3 are grids (favourites and all categories), and positions 1 and
                // 2 are lists of type 3 and type 4 with "0". Each new fragment is stored in pages,
                // so the receiver and the reselect handler can reach it.
                if (position == 0 || position == 3) {
                    CatsFragment grid = position == 0 ? CatsFragment.newFavoritesInstance() : CatsFragment.newInstance();
                    // Giving each page this activity as listener lets its scrolling hide or show
                    // the tab strip.
                    grid.setListener(MainActivity.this);
                    pages[position] = grid;
                } else {
                    MessageListFragment list = MessageListFragment.newInstance(position == 1 ? 3 : 4, "0");
                    list.setScrollListener(MainActivity.this);
                    pages[position] = list;
                }
                return pages[position];
            }

            @Override
            public int getCount() {
                // Four, the length of pages, which getItem and getPageTitle both index by
                // position.
                return pages.length;
            }

            /** Titles are in reverse order of the positions. */
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[3 - position];
            }
        });
        tabs = (CustomTabLayout) findViewById(R.id.main_tabs);
        // Must follow setAdapter, because the tabs are built from the adapter's count and titles.
        tabs.setupWithViewPager(pager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a list tab scrolls that list to the top. Grid tabs, and positions
                // whose pages entry is still null, do nothing.
                if (pages[tab.getPosition()] instanceof MessageListFragment) {
                    ((MessageListFragment) pages[tab.getPosition()]).scrollToTop();
                }
            }
        });
        // The listener is registered and then called once, so tab_pages matches a back stack
        // restored after recreation.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        onBackStackChanged();
        // On recreation the pager restores its own page, and the dialog and upgrade prompt are not
        // shown again.
        if (savedInstanceState != null) {
            return;
        }
        String action = getIntent().getAction();
        // The "new messages" notification stores start type 2; the new-messages list sets it back to 1.
        boolean showNew = "ACTION_SHOW_NEW".equals(action)
                || AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.appStartType, 1) == 2;
        // For example, with no action and start type 1 the pager opens on position 3, the
        // categories. With ACTION_SHOW_NEW or start type 2 it opens on position 2.
        pager.setCurrentItem(showNew ? 2 : 3);
        // The message dialog appears only when the new-messages page was not chosen; its title and
        // text come from the intent's extras.
        if (!showNew && "ACTION_VIEW_MESSAGE".equals(action)) {
            new AlertDialog.Builder(this)
                    .setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE))
                    .setMessage(getIntent().getStringExtra(Intent.EXTRA_TEXT))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        try {
            // The versionCode of the installed package is compared with the version stored under
            // curr_app_ver.
            int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // "Later" on the prompt keeps it away for three days.
            if (AppUtils.getIntPrefDefault("curr_app_ver", 0) > installed
                    && AppUtils.getDaysSince(AppConstants.PreferenceKeys.checkUpdate) >= 3) {
                // For example, a stored version of 12, an installed version of 10 and a last check
                // four days ago open UpgradeActivity. An equal stored version never does.
                startActivity(new Intent(this, UpgradeActivity.class));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver);
        super.onDestroy();
    }

    /** The tabbed pages show only while no other screen is open in main_content. */
    @Override
    public void onBackStackChanged() {
        // For example, one pushed screen hides the tab pages, and popping back to zero entries
        // shows them again.
        findViewById(R.id.tab_pages).setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onHide() {
        // Called by a page's scroll listener after about 50px of downward scrolling.
        tabs.setVisibility(View.GONE);
    }

    @Override
    public void onShow() {
        tabs.setVisibility(View.VISIBLE);
    }

    private void show(Fragment fragment) {
        // Every pushed screen gets a fresh tag and a back-stack entry, and that entry hides the
        // tab pages through onBackStackChanged.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment, AppUtils.newFragmentTag()).addToBackStack(null).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // Opens settings with stype 1, the same extra SplashActivity passes for its settings
            // action.
            startActivity(new Intent(this, SettingsActivity.class).putExtra("stype", 1));
            return true;
        }
        if (item.getItemId() == R.id.action_user_posts) {
            // Opens the list of type 21 with "0" over the tabs; Back returns to the pages.
            show(MessageListFragment.newInstance(21, "0"));
            return true;
        }
        // Items not handled here go to super, and from there to the fragments' handlers.
        return super.onOptionsItemSelected(item);
    }

    /** Sign-in is not part of the app: registering for posts asks for the display name posts carry. */
    public void showRegister() {
        final EditText name = new EditText(this);
        // The field is prefilled with the current display name, or left empty when there is none.
        name.setText(AppUtils.getStringPrefSafe(AppConstants.PreferenceKeys.displayName, ""));
        new AlertDialog.Builder(this, R.style.Theme_ThemeDark_Dialog_Alert)
                .setTitle(R.string.display_name)
                .setView(name)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Blank or whitespace-only input is ignored; anything else is saved
                        // untrimmed, so "  ab " keeps its spaces.
                        if (name.getText().toString().trim().length() > 0) {
                            AppUtils.setStringPrefDefault(AppConstants.PreferenceKeys.displayName, name.getText().toString());
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /** Asks for the user's notes and sends them by e-mail to the address the remote settings give. */
    public void showNotesDialog(String prompt) {
        final EditText notes = new EditText(this);
        new AlertDialog.Builder(this, R.style.Theme_ThemeDark_Dialog_Alert)
                .setTitle(prompt)
                .setView(notes)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The address is read when OK is tapped, not when the dialog opens, so a
                        // settings change in between is picked up.
                        Intent mail = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("mailto:" + AppUtils.getStringPrefSafe("contact_us_email", "")));
                        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        mail.putExtra(Intent.EXTRA_TEXT, notes.getText().toString());
                        // The prompt is reused as the chooser title, and the notes go as the body
                        // under the app name as subject.
                        startActivity(Intent.createChooser(mail, prompt));
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** An empty title shows the app's name. Fragments restored before the toolbar is set set none. */
    public void setToolbarTitle(String title) {
        // Does nothing until setSupportActionBar has run, because getSupportActionBar is null
        // before that.
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title.isEmpty() ? getString(R.string.app_name) : title);
    }
}
