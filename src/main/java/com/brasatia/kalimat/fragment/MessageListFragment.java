/*
 * Shows one paged list of messages or posts, picked by an integer type from the arguments or the
 * saved state, and routes taps on its rows to copy, share, favorite, bookmark, open, edit and draw
 * actions. Each type has its own loader: local MessageStore queries, Firebase realtime queries, or
 * the backend API through FetchPostsTask. Each loader hands a batch to addItems. The first batch
 * seeds the shared items list that the adapter draws from, and later batches go through
 * appendItems. The adapter calls back through onLoadMore and the ActionListener methods. When an
 * interstitial ad takes over a tap, the tap is parked in the pending fields and replayed from
 * onResume. A local broadcast receiver, live between onStart and onStop, swaps updated user posts
 * in place or drops the support card.
 */
package com.brasatia.kalimat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.SeekBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.brasatia.kalimat.AppConfig;
import com.brasatia.kalimat.DrawActivity;
import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.MessageListAdapter;
import com.brasatia.kalimat.adapter.OnLoadMoreListener;
import com.brasatia.kalimat.ads.InterstitialAdManager;
import com.brasatia.kalimat.config.ApiClientFactory;
import com.cloud.backend.api.messages.MessagesApi;
import com.cloud.backend.api.messages.model.ApiResult;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.config.ImageUtils;
import com.brasatia.kalimat.config.ThemeManager;
import com.brasatia.kalimat.config.SharedDefaults;
import com.brasatia.kalimat.data.Blank;
import com.brasatia.kalimat.data.CatModel;
import com.brasatia.kalimat.data.LoadMoreModel;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.data.PostModel;
import com.brasatia.kalimat.data.RateUsModel;
import com.brasatia.kalimat.data.RecyclerItem;
import com.brasatia.kalimat.data.SupportUsModel;
import com.brasatia.kalimat.data.TitleModel;
import com.brasatia.kalimat.data.UserPostModel;
import com.brasatia.kalimat.database.MessageStore;
import com.brasatia.kalimat.firebase.FirebaseRepository;
import com.brasatia.kalimat.listener.ActionListener;
import com.brasatia.kalimat.listener.ScrollToggleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListFragment extends Fragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, OnLoadMoreListener, ActionListener {
    /**
     * Assigned in onCreate before restoreArguments runs, because each loader started from there
     * logs a screen view through it.
     */
    private FirebaseAnalytics analytics;
    /**
     * Selects the loader, the load-more rule and the menu. Going by the loaders each value starts:
     * 1 is a category, 2 favorites, 3 top messages by likes, 4 new messages, 6 search, 8 and 17
     * backend posts, and 21 user posts from Firebase.
     */
    int msgType = 0;
    /**
     * Category id handed to the loaders and built into the bookmark preference key "1_" + catId.
     * loadCategory overwrites it with the id it has just loaded, so later pages, bookmarks and the
     * posts screen use the same category.
     */
    String catId = "0";
    /**
     * Condition string passed to MessageStore.loadMessagesAfter in search mode. onQueryTextSubmit
     * replaces it, onSaveInstanceState saves it, and it is handed to the pager fragment when a row
     * is opened.
     */
    String filter = " id = 0";
    /**
     * The single list the adapter renders. Loaders add to it through addItems or appendItems, and
     * the removal paths here follow each removal with the matching adapter notification, so
     * adapter positions stay in step with indexes.
     */
    List<RecyclerItem> items = new ArrayList<>();
    /**
     * Built in onCreate and built again in onCreateView over the same items list. Notifications
     * sent before the view exists go to the first instance.
     */
    MessageListAdapter adapter;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Font size menu item. It is hidden while in search mode and shown again when the search view
     * closes.
     */
    MenuItem sizeMenuItem = null;
    private SearchView searchView;
    /**
     * Receives onHide and onShow while the list scrolls. When it is null, the scroll callback
     * skips the bar logic entirely.
     */
    ScrollToggleListener scrollListener;
    /**
     * Shared by the three Firebase loaders. Each one assigns its own child listener here right
     * after adding its value listener, and the value callback removes whatever this field holds at
     * that moment.
     */
    com.google.firebase.database.ChildEventListener childListener;
    AlertDialog fontDialog;
    ProgressBar progressBar;
    /**
     * Backend client created once in onCreate and used from FetchPostsTask on a worker thread.
     */
    private MessagesApi apiClient;
    /**
     * Last submitted search term. It is copied onto each filtered row and put back into the search
     * view when the menu is rebuilt.
     */
    private String searchQuery;
    /**
     * Vertical travel summed in the direction that would flip the bars. It returns to 0 on each
     * flip.
     */
    private int scrollDistance = 0;
    private boolean barsVisible = true;
    private BroadcastReceiver receiver;
    /**
     * -1 means no action is waiting. Any other value is the row whose tap was held back while an
     * ad showed. onResume replays that tap with pendingType and pendingMsgId.
     */
    int pendingPosition = -1;
    String pendingMsgId = "";
    int pendingType = 1;

    /**
     * A null category stores an empty cat_id. restoreArguments then passes that empty id on to the
     * loader for the type.
     */
    public static MessageListFragment newInstance(int type, CatModel cat) {
        MessageListFragment changeFrg = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt("msg_type", type);
        if(cat == null) {
            args.putString("cat_id", "");
        } else {
            args.putString("cat_id", cat.id);
        }
        changeFrg.setArguments(args);
        return changeFrg;
    }

    /**
     * Same arguments as the CatModel variant, but it takes the category id directly.
     * showPostsDialog uses it with type 8 to open backend posts for the current category.
     */
    public static MessageListFragment newInstance(int type, String cat) {
        MessageListFragment changeFrg = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt("msg_type", type);
        args.putString("cat_id", cat);
        changeFrg.setArguments(args);
        return changeFrg;

    }

    /**
     * Type 6 with no cat_id. restoreArguments leaves catId at "0" and starts no loader for type 6,
     * so the list stays empty until a query is submitted.
     */
    public static MessageListFragment newSearchInstance() {
        MessageListFragment changeFrg = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt("msg_type", 6);
        changeFrg.setArguments(args);
        return changeFrg;
    }

    /**
     * Shows a seek bar from 0 to 100 that starts at the saved font_size, defaulting to 20. Each
     * move saves the value, puts the number in the dialog title and redraws every row through
     * notifyDataSetChanged.
     */
    private void showFontSizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        // The icon is added only while the fragment is attached, because getResources needs a
        // host.
        if (isAdded() && getActivity() != null) {
            final VectorDrawableCompat mTextDrawable;
            mTextDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_font, null);
            if (mTextDrawable != null) {
                builder.setIcon(mTextDrawable);
            }
        }
        SeekBar seek = new SeekBar(getActivity());
        seek.setScrollBarStyle(0x2000000);
        builder.setView(seek);
        builder.setTitle(R.string.change_font_title);
        seek.setMax(100);
        seek.setProgress(AppUtils.getIntPrefDefault("font_size", 20));
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                AppUtils.saveIntPref("font_size", progress);
                // fontDialog is assigned below before the dialog is shown, so it is set by the
                // time the user can move the bar.
                fontDialog.setTitle(String.valueOf(progress));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        fontDialog = builder.create();
        fontDialog.show();
    }

    /**
     * The bookmark id is stored by row action 5 under "1_" + catId, and 0 means none is set. The
     * list is searched from the end for the row flagged isBookmark.
     */
    private void scrollToBookmark() {
        int id = AppUtils.getIntPrefDefault("1_" + catId, 0);
        if (id != 0) {
            boolean found = false;
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) instanceof MsgModel && ((MsgModel) items.get(i)).isBookmark) {
                    recyclerView.scrollToPosition(i);
                    found = true;
                    break;
                }
            }
            // The bookmarked row isn't loaded yet, so the next page is requested with lastId set
            // to id + 1, and the search runs again later. For example, bookmark id 120 asks
            // loadCategory for messages after "121". The retry finds a row only if a loaded
            // message carries the isBookmark flag.
            if (!found) {
                AppUtils.showToast(getString(R.string.wait), SharedDefaults.value);
                loadCategory(catId, String.valueOf(id + 1));
                if (recyclerView != null)
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = items.size() - 1; i >= 0; i--) {
                                if (items.get(i) instanceof MsgModel && ((MsgModel) items.get(i)).isBookmark) {
                                    recyclerView.scrollToPosition(i);
                                    break;
                                }
                            }

                        }
                    }, 3500);
            }
        } else {
            AppUtils.showToast(getString(R.string.no_bookmark), SharedDefaults.value);
        }
    }

    /**
     * Only travel in the direction that would change the bar state is counted. While the bars are
     * visible only downward dy counts, and while they are hidden only upward dy counts. Travel the
     * other way is ignored rather than subtracted, so short reversals don't reset the total.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null) {
                    // Bars toggle only after more than 50 px of travel in one direction. The check
                    // runs before dy is added, so it fires on the callback after the total passes
                    // 50. For example, dy 20, 20, 20 gives 60, and the next callback calls
                    // onHide.
                    if (scrollDistance > 50) {
                        if (barsVisible) {
                            scrollListener.onHide();
                            barsVisible = false;
                            scrollDistance = 0;
                        }
                    } else if (scrollDistance < -50) {
                        if (!barsVisible) {
                            scrollListener.onShow();
                            barsVisible = true;
                            scrollDistance = 0;
                        }
                    }
                    if ((barsVisible && dy > 0) || (!barsVisible && dy < 0)) {
                        scrollDistance += dy;
                    }

                }
            }
        });
    }

    /**
     * Scans from the end, so load-more, card and ad rows after the last content row are skipped.
     * It returns null when the list holds no message, post or user post. onLoadMore and
     * refreshLikesCount use the result as the paging key.
     */
    private RecyclerItem findLastShareableItem() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof MsgModel || items.get(i) instanceof PostModel
                    || items.get(i) instanceof UserPostModel) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Removes only the last LoadMoreModel. appendItems and parseResponse call it before they add a
     * fresh one, which keeps that row at the end of the list.
     */
    private void removeLoadMoreItem() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof LoadMoreModel) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Does nothing before onCreateView has created the list.
     */
    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is built on every registration, and onStop() unregisters the same instance.
        createReceiver();
        IntentFilter statusIntentFilter = new IntentFilter();
        statusIntentFilter.addAction("ACTION_UPDATE_ITEM");
        statusIntentFilter.addAction("ACTION_REMOVE_SUPPORT_US");
        // Both actions are local broadcasts, so only senders inside this app, such as
        // onSupportAction, reach this receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, statusIntentFilter);
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart, so no broadcast reaches the list while the
        // fragment is stopped.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * Builds the adapter and the API client, then starts the first load from the saved state or
     * from the arguments. Local types therefore fill items before onCreateView has attached the
     * RecyclerView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setUserProperty("token", AppUtils.getStringPrefSafe(AppConstants.PreferenceKeys.gcmToken, "0"));

        // Starting from an empty list means the first batch from the loader takes the initial path
        // in addItems and gets its header rows.
        items.clear();
        adapter = new MessageListAdapter(items, getContext());
        apiClient = ApiClientFactory.create();
        // The saved msg_type is read before restoreArguments, because restoreArguments picks its
        // loader from msgType.
        if (savedInstanceState != null) {
            msgType = savedInstanceState.getInt("msg_type");
            filter = savedInstanceState.getString("msg_filter");
            searchQuery = savedInstanceState.getString("msg_query");
            restoreArguments(savedInstanceState);
        }

        // getArguments() is read only without saved state, so a recreated list loads once, from the saved
        // msg_type and cat_id.
        if (savedInstanceState == null && getArguments() != null) {
            Bundle args = getArguments();
            msgType = args.getInt("msg_type");
            restoreArguments(args);
        }
        AppUtils.logInt("MsgListFrg onCreate", msgType);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.list, menu);

        // A missing menu item or action view throws into the catch. Items after the failing one
        // keep the visibility they were inflated with.
        try {
            MenuItem searchMenuItem = menu.findItem(R.id.action_filter);
            sizeMenuItem = menu.findItem(R.id.action_size1);

            searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setOnQueryTextListener(this);
            searchView.setIconified(msgType != 6);
            searchView.setQuery(searchQuery, false);
            searchView.setOnCloseListener(this);
            searchMenuItem.setVisible(msgType == 6);
            sizeMenuItem.setVisible(msgType != 6);

            menu.findItem(R.id.action_posts).setVisible(msgType == 1);
            if (menu.findItem(R.id.action_bookmark) != null) {
                menu.findItem(R.id.action_bookmark).setVisible(msgType == 1);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setScrollListener(ScrollToggleListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Only the first entry of the user_post_menu array has an action, which saves the post's image
     * through ImageUtils. A failed save is caught and printed.
     */
    public void showUserPostOptions(final UserPostModel post, int position) {
        if (isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
            builder.setTitle(getString(R.string.options));
            builder.setItems(R.array.user_post_menu, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    switch (which) {
                        case 0:
                            try {
                                ImageUtils.saveImage(post, getContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
            builder.create().show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_filter:
                if (searchView != null)
                    searchView.setIconified(false);
                break;
            case R.id.action_posts:
                showPostsDialog();
                break;
            case R.id.action_size1:
                showFontSizeDialog();
                break;
            case R.id.action_theme:
                toggleTheme();
                break;
            case R.id.action_bookmark:
                scrollToBookmark();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The new theme index depends only on the current default night mode. ThemeManager stores it
     * on the activity and then applies it.
     */
    public void toggleTheme() {
        int currTheme = Integer.parseInt(AppUtils.getStringPrefSafe("themes", "0"));
        boolean isDark = AppCompatDelegate.getDefaultNightMode() == 2 ? true : false;
        // When getDefaultNightMode() returns 2, theme index 0 is chosen, otherwise 1.
        int themeIndex = isDark ? 0 : 1;


        ThemeManager.setTheme(getActivity(), themeIndex);
        ThemeManager.applyTheme(getActivity());

    }

    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The visibility check keeps repeated calls from several load paths harmless.
     */
    public void hideLoading() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the list and reloads through loadNewMessages, whatever msgType is. The size is read
     * before clearing, so the removal notice covers every old row.
     */
    public void reloadMessages() {
        int size = items.size();
        items.clear();
        adapter.notifyItemRangeRemoved(0, size);
        loadNewMessages();
    }

    /**
     * Returning false lets the SearchView collapse in its default way after the size item is
     * restored.
     */
    @Override
    public boolean onClose() {
        if (sizeMenuItem != null)
            sizeMenuItem.setVisible(true);
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppUtils.logVerbose("MsgFrgList", "onConfigurationChanged");

    }

    /**
     * Runs after onCreate has already started a load, so items may already hold the first page
     * when the RecyclerView is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_message_list2, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.msg_id);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_item);

        if (msgType != 6) {
            showLoading();
        } else {
            hideLoading();
        }

        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);

        setupScrollListener();

        try {
            recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_bg_color));

        } catch (Exception e1) {
            try {
                e1.printStackTrace();

            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }

        // A second adapter over the same items list replaces the one from onCreate. The load-more
        // and action listeners are set on this instance, the one the RecyclerView shows.
        adapter = new MessageListAdapter(items, getContext());
        // The saved type, filter and query are read again here. They match what onCreate read from
        // the same bundle.
        if (savedInstanceState != null) {
            msgType = savedInstanceState.getInt("msg_type");
            filter = savedInstanceState.getString("msg_filter");
            searchQuery = savedInstanceState.getString("msg_query");
        }
        adapter.setOnLoadMoreListener(this);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);

        // More than five rows means a synchronous loader in onCreate has already filled the list,
        // so the spinner isn't needed.
        if (items.size() > 5)
            hideLoading();


        // Types 1, 2 and 4 read MessageStore inside onCreate, so their first load has finished by
        // now, even when it returned nothing.
        switch (msgType) {
            case 1:
            case 2:
            case 4:
                hideLoading();
                break;
        }

        return rootView;
    }


    @Override
    public void onLoadMore() {

        RecyclerItem lastItem = findLastShareableItem();
        final MsgModel lastMessage = (lastItem instanceof MsgModel) ? (MsgModel) lastItem : null;
        final PostModel lastPost = (lastItem instanceof PostModel) ? (PostModel) lastItem : null;
        final UserPostModel lastUserPost = (lastItem instanceof UserPostModel) ? (UserPostModel) lastItem : null;

        if (lastPost != null) {
            loadPosts(lastPost);
            return;
        }

        if (lastUserPost != null) {
            loadUserPosts(lastUserPost);
            return;
        }


        if (lastMessage != null) {
            switch (msgType) {
                case 1:
                    loadCategory(catId, lastMessage.id);
                    break;
                case 2:
                    loadFavorites(catId);
                    break;
                case 6:
                    loadFilteredMessages(lastMessage.id);
                    break;
                // Top messages page by likes count. The next page starts from the last row's
                // current count, which is read from Firebase first.
                case 3:
                    refreshLikesCount();
                    break;
                case 4:
                    loadNewMessages();
                    break;
            }

        }
    }

    @Override
    public void onAction(int position, int type) {
        try {
            if (position != -1 && position < items.size()) {

                if (items.get(position) instanceof MsgModel) {
                    onMessageAction(position, type, "");
                }

                if (items.get(position) instanceof PostModel) {
                    onPostAction(position, type, "");
                }

                if (items.get(position) instanceof SupportUsModel) {
                    onSupportAction(position, type);
                }

                if (items.get(position) instanceof UserPostModel) {
                    onUserPostAction(position, type, "");
                }

                // The rate card's tap (20) opens the store page and drops the card.
                if (items.get(position) instanceof RateUsModel && type == 20) {
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onActionWithText(int position, int type, String msgId) {
        try {
            if (position != -1 && position < items.size() && items.size() != 0) {

                if (items.get(position) instanceof MsgModel) {
                    onMessageAction(position, type, msgId);
                }

                if (items.get(position) instanceof PostModel) {
                    onPostAction(position, type, msgId);
                }

                if (items.get(position) instanceof UserPostModel) {
                    onUserPostAction(position, type, "");
                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            updateTitle();

            // The pending action is replayed only when getActivity() is an AppCompat activity with a
            // non-null getSupportActionBar().
            if (isAdded() && getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {

                try {
                    // Replay the action that was held back while an ad was shown
                    if (pendingPosition != -1 && recyclerView != null) {
                        onActionWithText(pendingPosition, pendingType, pendingMsgId);
                    }
                    if (recyclerView != null)
                        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_bg_color));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (searchView != null) {
                searchView.clearFocus();
            }
            try {
                ((MainActivity) getActivity()).setToolbarTitle("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (searchView != null) {
                searchView.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Type 1 sets a title only when the first row is a MsgModel. Types with no case here, such as
     * 8 and 17, keep the title set by their loader.
     */
    private void updateTitle() {
        try {
            if (getActivity() != null) {

                switch (msgType) {
                    case 1:
                        if (!items.isEmpty() && items.get(0) instanceof MsgModel)
                            ((MainActivity) getActivity()).setToolbarTitle(((MsgModel) items.get(0)).cat_name);
                        break;
                    case 2:
                        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_fav));
                        break;
                    case 3:
                    case 4:
                    case 6:
                    case 21:
                        ((MainActivity) getActivity()).setToolbarTitle("");
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the ad manager decides to show an ad now, which tells the caller to park
     * its action. A detached fragment or any exception counts as no ad.
     */
    private boolean shouldShowAds() {
        try {
            if (getActivity() != null && isAdded()) {
                return InterstitialAdManager.getInstance().showAdIfEligible();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Without a network this only shows a toast. The first time, a dialog explains the posts
     * screen, and its OK button stores askToShowPosts so later calls open the type 8 list
     * directly. The new list replaces main_content and goes on the back stack, so Back returns
     * here.
     */
    private void showPostsDialog() {
        if (!AppUtils.isNetworkAvailable()) {
            AppUtils.showToast(getString(R.string.no_internet), 1);
            return;
        }

        if (isAdded() && getActivity() != null) {
            try {
                if (!AppUtils.getBoolPrefDefault(AppConstants.PreferenceKeys.askToShowPosts, false)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_ThemeDark_Dialog_Alert);
                    final VectorDrawableCompat mTextDrawable;
                    mTextDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_fire, null);

                    builder.setMessage(getString(R.string.show_posts))
                            .setTitle(R.string.title_activity_posts)
                            .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    AppUtils.setBoolPrefDefault(AppConstants.PreferenceKeys.askToShowPosts, true);
                                    MessageListFragment changeFrg = MessageListFragment.newInstance(8, catId);
                                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                    ft.replace(R.id.main_content, changeFrg, "msg_post_list");
                                    ft.addToBackStack(null);
                                    ft.commitAllowingStateLoss();
                                }
                            })
                            .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    if (mTextDrawable != null) {
                        builder.setIcon(mTextDrawable);
                    }

                    builder.create().show();
                } else {
                    MessageListFragment changeFrg = newInstance(8, catId);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.main_content, changeFrg, "msg_post_list");
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown for post actions 7, 9, 15 and 16. The register button hands off to
     * MainActivity.showRegister when the fragment still has an activity.
     */
    private void showRegisterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.setMessage(getString(R.string.posts_reg_msg))
                .setTitle(R.string.posts_reg_title)
                .setPositiveButton(getString(R.string.dialog_register), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).showRegister();
                    }
                })
                .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Builds the receiver that onStart registers. For ACTION_UPDATE_ITEM, a UserPostModel in the
     * "item" extra replaces the row with the same id and redraws only that row, and other item
     * classes are ignored.
     */
    private void createReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Gets data from the incoming Intent
                if (intent.getAction().equals("ACTION_UPDATE_ITEM")) {

                    try {
                        String id = intent.getStringExtra("id");
                        Parcelable item = intent.getParcelableExtra("item");
                        AppUtils.logVerbose("ACTION_UPDATE_ITEM", id);

                        if (item instanceof UserPostModel) {
                            UserPostModel userPost = (UserPostModel) item;
                            AppUtils.logVerbose("ACTION_UPDATE_ITEM", userPost.msg);
                            int index = 0;
                            // index advances with the loop so it names the row being checked, and
                            // the break stops at the first matching id.
                            for (RecyclerItem rec : items) {
                                if (rec instanceof UserPostModel && ((UserPostModel) rec).id.equals(userPost.id)) {
                                    items.set(index, userPost);
                                    adapter.notifyItemChanged(index, userPost);
                                    break;
                                }

                                index++;
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equals("ACTION_REMOVE_SUPPORT_US")) {
                    // Sent by onSupportAction for action 18, which also removes the card directly.
                    // removeSupportItem does nothing when no card is left.
                    removeSupportItem();
                }
            }
        };
    }

    /**
     * Action codes: 3 copies the text, 2 shares through a chooser, 6 and 4 share to a fixed app
     * package, 17 stores the favorite flag, 1 opens the pager, 5 moves the bookmark, 13 opens the
     * editor and 19 opens the drawing screen. Codes 3, 2, 6 and 4 also record a like through
     * FirebaseRepository.
     */
    private void onMessageAction(final int position, int type, String msgId) {
        MsgModel msg = null;
        try {
            // A row of another class or a bad index leaves msg null, and the action is dropped.
            msg = (MsgModel) items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (msg != null) {
            Bundle bundle = new Bundle();

            // The type and id are stored before the ad check. When an ad is shown instead, onResume()
            // replays this same action for pendingPosition when the fragment resumes.
            this.pendingType = type;
            this.pendingMsgId = msgId;

            try {
                bundle.putString("item_id", msg.id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!shouldShowAds()) {

                switch (type) {

                    case 3:
                        FirebaseRepository.likeMessage(msg);
                        analytics.logEvent("copy", bundle);
                        AppUtils.copyToClipboard(msg.msg);
                        AppUtils.showToast(getString(R.string.msg_copied), SharedDefaults.value);
                        break;

                    case 2:
                        FirebaseRepository.likeMessage(msg);
                        shareMessage(msg, "");
                        analytics.logEvent("share", bundle);
                        // msg.id must parse as an integer. Otherwise the exception ends the action
                        // here and is caught by onAction or onActionWithText, after the share has
                        // already started.
                        AppUtils.trackNothing("Share", msg.cat_id, msg.id, Integer.valueOf(msg.id));
                        break;

                    case 6:
                        FirebaseRepository.likeMessage(msg);
                        shareMessage(msg, "com.facebook.katana");
                        analytics.logEvent("share_facebook", bundle);
                        AppUtils.trackNothing("Share", msg.cat_id, msg.id, Integer.valueOf(msg.id));
                        break;

                    case 4:
                        FirebaseRepository.likeMessage(msg);
                        shareMessage(msg, "com.whatsapp");
                        analytics.logEvent("share", bundle);
                        AppUtils.trackNothing("Share", msg.cat_id, msg.id, Integer.valueOf(msg.id));
                        break;


                    case 17:
                        // Stores the row's current isFav as 1 or 0 and logs a like only when the
                        // flag is set.
                        AppUtils.logFlag("FAV", msg.isFav);
                        MessageStore.setFavorite(msg.id, getActivity(), msg.isFav ? 1 : 0);
                        if (msg.isFav)
                            analytics.logEvent("like", bundle);
                        FirebaseRepository.likeMessage(msg);
                        // A row whose msgType is 2 is removed from the list at once when its
                        // favorite changes. Any other row is only redrawn.
                        if (msg.msgType == 2) {
                            items.remove(position);
                            adapter.notifyItemRemoved(position);

                        } else {
                            try {
                                adapter.notifyItemChanged(position, msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1:
                        // Rows from top messages (3) and search (6) don't open the pager.
                        if (msg.msgType != 3 && msg.msgType != 6) {
                            // Passes the list's type, category and filter together with the tapped
                            // position and id.
                            MessagePagerFragment detailFrg = MessagePagerFragment.newInstance(msgType,
                                    msg.cat_id, filter, position, msg.id);
                            analytics.logEvent("view_item", bundle);
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.enter, R.anim.exit);
                            ft.replace(R.id.main_content, detailFrg, "pager_frg");
                            ft.addToBackStack(null);
                            ft.commitAllowingStateLoss();
                        }
                        break;

                    case 5:
                        // Walks every row, clears any old bookmark flag, marks the tapped row and
                        // saves its id under "1_" + catId. For example, tapping position 7 whose
                        // id is "315" stores 315, redraws the row that held the flag before and
                        // redraws row 7.
                        int i = 0;
                        for (RecyclerItem item : items) {
                            if (item instanceof MsgModel) {
                                if (((MsgModel) item).isBookmark) {
                                    ((MsgModel) item).isBookmark = false;
                                    adapter.notifyItemChanged(i, item);
                                }
                                if (i == position) {
                                    AppUtils.saveIntPref("1_" + catId, Integer.parseInt(((MsgModel) item).id));
                                    ((MsgModel) item).isBookmark = true;
                                    adapter.notifyItemChanged(i, item);
                                }
                            }
                            i++;
                        }
                        break;

                    case 13:
                        analytics.logEvent("edit", bundle);
                        openEditor(msg);
                        break;
                    case 19:
                        analytics.logEvent("edit", bundle);
                        Intent drawIntent = new Intent(getActivity(), DrawActivity.class);
                        drawIntent.putExtra("msg", msg.msg);
                        startActivity(drawIntent);
                        break;
                }

                // Reset after running so that the replay in onResume() happens only once. A value of -1
                // means nothing is pending.
                pendingPosition = -1;
            } else {
                analytics.logEvent("show_ads", bundle);
                // The action is held back and the position recorded. The switch above runs later
                // from onResume().
                pendingPosition = position;
            }
        }
    }

    /**
     * Backend posts support copy, share and draw. Actions 7, 9, 15 and 16 ask the user to register
     * instead. Ads hold the action back in the same way as for messages.
     */
    private void onPostAction(final int position, int type, String msgId) {
        PostModel post = null;
        try {
            post = (PostModel) items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (post != null) {
            Bundle bundle = new Bundle();

            this.pendingType = type;
            this.pendingMsgId = msgId;

            try {
                bundle.putString("item_id", post.id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!shouldShowAds()) {

                switch (type) {


                    case 3:
                        AppUtils.copyToClipboard(post.msg);
                        AppUtils.showToast(getString(R.string.msg_copied), SharedDefaults.value);
                        break;


                    case 2:
                        sharePost(post, "");
                        analytics.logEvent("share", bundle);
                        break;



                    case 19:
                        Intent drawIntent = new Intent(getActivity(), DrawActivity.class);
                        drawIntent.putExtra("msg", post.msg);
                        startActivity(drawIntent);
                        break;

                    case 7:
                    case 9:
                    case 15:
                    case 16:
                        showRegisterDialog();
                        break;
                }

                pendingPosition = -1;
            } else {
                analytics.logEvent("show_ads", bundle);
                pendingPosition = position;
            }
        }


    }

    /**
     * User posts share their image together with the text, record a like through
     * FirebaseRepository.likePost for action 7, open an options dialog for action 11, and show a
     * coming-soon toast for 15 and 16.
     */
    private void onUserPostAction(final int position, int type, String msgId) {
        UserPostModel post = null;
        try {
            post = (UserPostModel) items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (post != null) {
            Bundle bundle = new Bundle();

            this.pendingType = type;
            this.pendingMsgId = msgId;

            try {
                bundle.putString("item_id", post.id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!shouldShowAds()) {

                switch (type) {


                    case 3:
                        AppUtils.copyToClipboard(post.msg);
                        AppUtils.showToast(getString(R.string.msg_copied), 2);
                        break;


                    case 2:
                        loadImageAndShare(post);
                        analytics.logEvent("share", bundle);
                        break;


                    case 19:
                        Intent drawIntent = new Intent(getActivity(), DrawActivity.class);
                        drawIntent.putExtra("msg", post.msg);
                        startActivity(drawIntent);
                        break;

                    case 11:
                        showUserPostOptions(post, position);
                        break;

                    case 7:
                        FirebaseRepository.likePost(post);
                        break;

                    case 15:
                    case 16:
                        AppUtils.showToast(getString(R.string.coming_soon), 2);
                        break;
                }

                pendingPosition = -1;
            } else {
                analytics.logEvent("show_ads", bundle);
                pendingPosition = position;
            }
        }
    }

    /**
     * Removes the card first, then puts it off by writing a time some days ahead under
     * showSupportUs: 5 days for 18, 30 for 21, 10 for 22 and 7 for 23. addItems adds the card
     * again only after hasUpdateExpired reports that time has passed.
     */
    private void onSupportAction(final int position, int type) {
        removeSupportItem();
        switch (type) {
            case 18:
                AppUtils.saveTimeAfterDays(getContext(), AppConstants.PreferenceKeys.showSupportUs, 5);
                Intent removeIntent = new Intent();
                removeIntent.setAction("ACTION_REMOVE_SUPPORT_US");
                // The broadcast reaches every started list, this one included, so each of them
                // drops its own card.
                LocalBroadcastManager.getInstance(AppUtils.appContext).sendBroadcast(removeIntent);
                break;
            case 21:
                AppUtils.saveTimeAfterDays(getContext(), AppConstants.PreferenceKeys.showSupportUs, 30);
                FirebaseRepository.updateImpression(1);
                DialogFragment supportFrg = new SupportUsFragment();
                supportFrg.setStyle(2, R.style.MyAlertDialogStyle);
                supportFrg.show(getActivity().getSupportFragmentManager(), "support_us_frg");
                break;
            case 22:
                AppUtils.saveTimeAfterDays(getContext(), AppConstants.PreferenceKeys.showSupportUs, 10);
                FirebaseRepository.updateImpression(2);
                if (getActivity() != null)
                    ((MainActivity) getActivity()).showNotesDialog(getString(R.string.any_notes));
                break;
            case 23:
                AppUtils.saveTimeAfterDays(getContext(), AppConstants.PreferenceKeys.showSupportUs, 7);
                FirebaseRepository.updateImpression(3);
                if (getActivity() != null)
                    ((MainActivity) getActivity()).showNotesDialog(getString(R.string.any_notes));
                break;

        }
    }

    /**
     * EXTRA_TEXT is the post text, except for the one special package, which gets a link built
     * from the post id plus a toast. With no package given, or one that isn't installed, a chooser
     * opens. Otherwise the intent goes straight to that package.
     */
    private void sharePost(PostModel post, String app) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            shareIntent.putExtra(Intent.EXTRA_TEXT, post.msg);
            if (app.equals("com.facebook.katana")) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://app-server.example/show_posts.jsp?id=" + post.id);
                try {
                    AppUtils.showCustomToast(getString(R.string.msg_copied2), SharedDefaults.value);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, post.msg);
            }
            if (app.isEmpty() || !AppUtils.isPackageInstalled(app)) {
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            } else {
                shareIntent.setPackage(app);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(shareIntent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads either the saved state or the arguments. It takes cat_id when present and starts the
     * first load for msgType, so msgType must be set before the call. Type 6 and any type without
     * a case start nothing.
     */
    private void restoreArguments(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("cat_id")) {
            catId = savedInstanceState.getString("cat_id");
        }
        switch (msgType) {
            case 1:
                loadCategory(catId, "0");
                break;
            case 2:
                loadFavorites(savedInstanceState.getString("cat_id"));
                break;
            case 3:
                loadTopMessages();
                break;
            case 4:
                loadNewMessages();
                break;
            case 8:
            case 17:
                loadPosts(null);
                break;
            case 21:
                loadUserPosts(null);
                break;
        }
    }

    /**
     * The first non-empty batch builds the list, and later batches go to appendItems. A null or
     * empty batch changes nothing, not even the loading bar.
     */
    private void addItems(List<RecyclerItem> messages) {
        if (messages != null && !messages.isEmpty()) {
            if (items.size() > 0) {
                appendItems(messages);
            } else {
                // Only types 1, 3, 6 and 21 get a load-more row here; server posts (types 8 and
                // 17) bring theirs from FetchPostsTask.
                switch (msgType) {
                    case 1:
                    case 3:
                    case 6:
                    case 21:
                        messages.add(new LoadMoreModel());
                        break;
                }

                // SupportUs and RateUs go in at index 0 before Blank does, so Blank ends up first.
                // For example, type 1 with [m1, m2] and both timers expired gives [Blank, RateUs,
                // SupportUs, m1, m2, LoadMore] before native ads are inserted.
                if (AppUtils.hasUpdateExpired(AppConstants.PreferenceKeys.showSupportUs))
                    messages.add(0, new SupportUsModel());
                if (AppUtils.hasUpdateExpired(AppConstants.PreferenceKeys.showRate)
                        && !AppUtils.getBoolPrefDefault(AppConstants.PreferenceKeys.isRated, false))
                    messages.add(0, new RateUsModel());
                messages.add(0, new Blank());

                // insertNativeAds may add rows, so the insert notice counts the final size of
                // items rather than the size of the batch.
                items.addAll(AppUtils.insertNativeAds(messages));
                if (adapter != null) {
                    // Announcing the whole list as inserted from index 0 matches the data because
                    // items was empty before this batch.
                    adapter.notifyItemRangeInserted(0, items.size());
                } else {
                    adapter = new MessageListAdapter(items, getContext());
                }
                hideLoading();
            }

        }


    }

    /**
     * With a view, the insert is posted after 700 ms for types 3 and 21 and after 2000 ms for
     * other types. It is posted again while the RecyclerView is computing layout, because the
     * adapter can't be changed mid-layout. Without a view, it appends at once and without ad rows.
     */
    private void appendItems(final List<RecyclerItem> messages) {
        if (recyclerView != null)
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Retry later while the list is still laying out
                    if (recyclerView.isComputingLayout()) {
                        appendItems(messages);
                    } else {
                        // The old load-more row goes first, so the new one ends up after the new
                        // page.
                        removeLoadMoreItem();
                        switch (msgType) {
                            case 1:
                            case 3:
                            case 6:
                            case 21:
                                messages.add(new LoadMoreModel());
                                break;
                        }
                        int start = items.size();
                        items.addAll(AppUtils.insertNativeAds(messages));
                        // The notice counts messages, which at this point includes the new
                        // load-more row.
                        adapter.notifyItemRangeInserted(start, messages.size());
                    }
                }
            }, (msgType == 3 || msgType == 21) ? 700 : 2000);
        else {
            removeLoadMoreItem();
            switch (msgType) {
                case 1:
                case 3:
                case 6:
                case 21:
                    messages.add(new LoadMoreModel());
                    break;
            }
            int start = items.size();
            items.addAll(messages);
            adapter.notifyItemRangeInserted(start, messages.size());
        }
    }

    /**
     * Linear scan by id over message rows. loadPopularMessages uses it to drop rows that come back
     * again when pages overlap on equal likes counts.
     */
    private boolean containsMessage(MsgModel msg) {
        boolean result = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof MsgModel) {
                if (((MsgModel) items.get(i)).id.equals(msg.id)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Removes the first support card and notifies the adapter. With no card present, nothing
     * changes.
     */
    private void removeSupportItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SupportUsModel) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Same routing as sharePost. The special package gets a link built from the message id and the
     * app id, and other targets get the message text. A missing or empty package falls back to the
     * chooser.
     */
    private void shareMessage(MsgModel msg, String app) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            shareIntent.putExtra(Intent.EXTRA_TEXT, msg.msg);
            if (app.equals("com.facebook.katana")) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://app-server.example/getarticle.jsp?id=" + msg.id + "&app=com.brasatia.kalimat");
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, msg.msg);
            }
            if (app.isEmpty() || !AppUtils.isPackageInstalled(app)) {
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            } else {
                shareIntent.setPackage(app);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picasso loads post.img into the Target. On success the bitmap is written to a file and
     * shared with the text. On failure the text is shared alone.
     */
    private void loadImageAndShare(final UserPostModel post) {
        Target mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    File file = ImageUtils.saveShareBitmap(bitmap);
                    shareUserPost(post, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                shareUserPost(post, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

        };

        Picasso.with(getActivity())
                .load(post.img)
                .into(mTarget);
    }

    /**
     * Picks the share content from what is available: image and text, text only, or image only.
     * With neither, the chooser still opens with a bare ACTION_SEND.
     */
    private void shareUserPost(UserPostModel post, File imgFile) {
        try {
            AppUtils.logDebug(post.id);
            AppUtils.logDebug(post.msg);
            AppUtils.logDebug(post.img);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            if (imgFile != null && post.msg != null && !post.msg.isEmpty()) {
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
                shareIntent.putExtra(Intent.EXTRA_TEXT, post.msg);
            } else if ((post.msg != null) && !(post.msg.isEmpty())) {
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, post.msg);
            } else if (imgFile != null) {
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
            }

            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the editor with the message id and text, replacing main_content and going on the back
     * stack.
     */
    private void openEditor(MsgModel msg) {
        NewPostFragment changeFrg = NewPostFragment.newInstance(msg.id, -1,
                msg.msg, 0, "0");
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_content, changeFrg, AppUtils.newFragmentTag());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


    /**
     * Reads favorites for the category from MessageStore and takes the toolbar title from the
     * first one's category name. The local items list shadows the field.
     */
    private void loadFavorites(String catId) {
        List<MsgModel> items = MessageStore.loadFavoriteMessages(getContext(), catId);
        if (!items.isEmpty())
            ((MainActivity) getActivity()).setToolbarTitle(items.get(0).cat_name);
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "LIST FAV", "LIST FAV");
        AppUtils.trackScreenView("LIST FAV");
        List<RecyclerItem> list = new ArrayList<>();
        list.addAll(items);
        addItems(list);
    }

    private void refreshLikesCount() {
        final MsgModel msg = (MsgModel) findLastShareableItem();
        // The cast holds in type 3 lists, where every content row is a message. No message row
        // means nothing is requested.
        if (msg != null) {
            final Query ref = FirebaseRepository.getDatabaseRoot().child("feed_messages")
                    .child(msg.id)
                    .child("likesCount");
            ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                    // The listener runs once. It detaches itself with removeEventListener(this) on the first value
                    // and uses that message's likes count as the start of the next page.
                    if (isAdded() && !isDetached() && getActivity() != null && !isDetached()) {
                        ref.removeEventListener(this);
                        if (snapshot.exists()) {
                            loadPopularMessages(msg.id, snapshot.getValue(Integer.class));
                        }
                    }
                }

                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError error) {

                }
            });
        }
    }

    /**
     * Two Firebase listeners cooperate. The child listener collects each message, marked msgType
     * 3, into a local list. The value listener, which Firebase fires after the initial children,
     * then builds the page and detaches both listeners.
     */
    private void loadTopMessages() {
        final List<MsgModel> items = new ArrayList<>();
        // Takes the last PAGE_SIZE entries in the order the feed query defines.
        final Query query = FirebaseRepository.getFeedMessagesQuery().limitToLast(AppConfig.PAGE_SIZE.intValue());
        final List<RecyclerItem> fullList = new ArrayList<>();
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "LIST TOP", "LIST TOP");
        AppUtils.trackScreenView("LIST TOP");
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {

                AppUtils.logDebug("We're done loading the initial " + snapshot.getChildrenCount() + " items");
                if (isAdded() && getActivity() != null && !isDetached()) {
                    // A snapshot with a single child is treated as nothing to show, and the
                    // listeners only detach.
                    if (snapshot.getChildrenCount() == 1) {
                        query.removeEventListener(this);
                        query.removeEventListener(childListener);
                    } else {
                        // Reversed because limitToLast delivers entries in ascending query order,
                        // so the top of the list gets the highest-ranked message. A title row is
                        // put in front before addItems.
                        Collections.reverse(items);
                        fullList.addAll(items);
                        fullList.add(0, new TitleModel(MessageListFragment.this.getString(R.string.star_title),
                                MessageListFragment.this.getString(R.string.star_text)));
                        addItems(fullList);
                        query.removeEventListener(childListener);
                        query.removeEventListener(this);
                        AppUtils.logDebug("--------------------");
                    }
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
                AppUtils.showToast(MessageListFragment.this.getString(R.string.cannot_get_feed_items), 1);
                analytics.logEvent("feed_error", null);
            }
        });
        childListener = new com.google.firebase.database.ChildEventListener() {
            @Override
            public void onChildRemoved(com.google.firebase.database.DataSnapshot snapshot) {

            }

            @Override
            public void onChildAdded(final com.google.firebase.database.DataSnapshot dataSnapshot, String prevKey) {
                final MsgModel snapMsg = dataSnapshot.getValue(MsgModel.class);
                try {
                    AppUtils.logInt(snapMsg.id, snapMsg.likesCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                snapMsg.msgType = 3;
                items.add(AppUtils.resetMsgFlags(snapMsg));
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {

            }

            @Override
            public void onChildChanged(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildMoved(com.google.firebase.database.DataSnapshot dataSnapshot, String key) {
            }
        };
        query.addChildEventListener(childListener);
    }


    /**
     * Ends at the last row's likes count and takes DEFAULT_LIMIT entries. Because endAt is
     * inclusive, the last shown message and others with the same count come back and are skipped
     * by lastId and containsMessage. For example, with 42 likes on the last row, the page covers
     * messages up to 42 likes that aren't listed yet.
     */
    private void loadPopularMessages(final String lastId, final Integer likesCount) {
        final Query query = FirebaseRepository.getFeedMessagesQuery().endAt((double) likesCount.intValue()).limitToLast(AppConfig.DEFAULT_LIMIT.intValue());
        final List<RecyclerItem> items = new ArrayList<>();
        final List<RecyclerItem> fullList = new ArrayList<>();
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                if (getActivity() != null && !isDetached() && isAdded() && !isDetached()) {
                    AppUtils.logDebug("We're done loading the initial " + snapshot.getChildrenCount() + " items");
                    // One child or fewer can only be the last shown message. Paging stops here
                    // without touching the load-more row.
                    if (snapshot.getChildrenCount() <= 1) {
                        query.removeEventListener(this);
                        query.removeEventListener(childListener);
                    } else if (items.size() == 0) {
                        removeLoadMoreItem();
                        query.removeEventListener(childListener);
                        query.removeEventListener(this);
                    } else {
                        // Reversed to match the descending order of the first page before
                        // appending.
                        Collections.reverse(items);

                        appendItems(items);
                        query.removeEventListener(childListener);
                        query.removeEventListener(this);
                    }
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {

            }
        });
        childListener = new com.google.firebase.database.ChildEventListener() {
            @Override
            public void onChildRemoved(com.google.firebase.database.DataSnapshot snapshot) {

            }

            @Override
            public void onChildAdded(final com.google.firebase.database.DataSnapshot dataSnapshot, String prevKey) {
                final MsgModel snapMsg = dataSnapshot.getValue(MsgModel.class);
                AppUtils.logInt(snapMsg.id, snapMsg.likesCount);
                snapMsg.msgType = 3;
                if (!snapMsg.id.equals(lastId) && !containsMessage(snapMsg))
                    items.add(AppUtils.resetMsgFlags(snapMsg));

            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {

            }

            @Override
            public void onChildChanged(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildMoved(com.google.firebase.database.DataSnapshot dataSnapshot, String key) {
            }
        };
        query.addChildEventListener(childListener);
    }


    /**
     * Also records appStartType 1 in the preferences each time the new messages list loads.
     */
    private void loadNewMessages() {
        List<MsgModel> items = MessageStore.loadNewMessages(getContext());
        AppUtils.saveIntPref(AppConstants.PreferenceKeys.appStartType, 1);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_new));
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "LIST NEW", "LIST NEW");
        AppUtils.trackScreenView("LIST NEW");
        List<RecyclerItem> list = new ArrayList<>();
        list.addAll(items);
        addItems(list);


    }

    private void loadCategory(String catId, String lastId) {
        List<MsgModel> items;
        // "0" means the first page of AppConfig.PAGE_SIZE messages. Any other value asks for messages
        // after that id.
        if (lastId.equals("0")) {
            items = MessageStore.loadCatMessages(getContext(), catId, AppConfig.PAGE_SIZE.intValue());
        } else {
            items = MessageStore.loadOlderMessages(getContext(), catId, lastId);
        }
        this.catId = catId;
        if (!items.isEmpty())
            ((MainActivity) getActivity()).setToolbarTitle(items.get(0).cat_name);
        String screen = "CAT " + catId;
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "LIST " + screen, "LIST " + screen);
        AppUtils.trackScreenView("LIST " + screen);

        List<RecyclerItem> list = new ArrayList<>();
        list.addAll(items);
        addItems(list);
    }

    /**
     * Filter messages
     *
     * @param lastId id of the last shown message, "0" for the first page
     */
    private void loadFilteredMessages(String lastId) {
        // lastId is passed through to MessageStore, and the search term is copied onto each row
        // that comes back.
        List<MsgModel> items = MessageStore.loadMessagesAfter(getContext(), filter, lastId);
        for (MsgModel msg : items) {
            msg.term = searchQuery;
        }
        ((MainActivity) getActivity()).setToolbarTitle("");
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "LIST FILTERED", "LIST FILTERED");
        AppUtils.trackScreenView("LIST FILTERED");

        List<RecyclerItem> list = new ArrayList<>();
        list.addAll(items);
        addItems(list);
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Returning false leaves typing to the SearchView's default handling. Nothing is searched
        // until the query is submitted.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        msgType = 6;
        // Single quotes are doubled so the term stays inside the quoted pattern. For example, the
        // query it's gives " message like '%it''s%'".
        filter = " message like '%" + query.replace("'", "''") + "%'";
        searchQuery = query;
        // The old results go, and passing "0" loads the first page of the new ones.
        items.clear();
        adapter.notifyDataSetChanged();
        loadFilteredMessages("0");
        searchView.clearFocus();
        Bundle bundle = new Bundle();
        bundle.putString("term", query);
        analytics.logEvent("search", bundle);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read back in onCreate(Bundle) and in the view callback.
        outState.putInt("msg_type", msgType);
        outState.putString("cat_id", catId);
        outState.putString("msg_filter", filter);
        try {
            outState.putString("msg_query", searchQuery);
        } catch (Exception e) {
            outState.putString("msg_query", "");
        }
        AppUtils.logDebug("onSaveInstanceState " + filter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs a FetchPostsTask with the category and the last post id, or "0" for the first page.
     */
    private void loadPosts(final PostModel lastPost) {
        if (lastPost != null) {
            new FetchPostsTask().execute(catId, lastPost.id);
        } else {
            new FetchPostsTask().execute(catId, "0");
        }

    }

    /**
     * Posts are ordered by key. The first page is the last PAGE_SIZE keys. A later page ends at
     * the last shown key with DEFAULT_LIMIT entries, and onChildAdded skips that boundary post.
     * The value callback reverses the list so the highest key comes first.
     */
    private void loadUserPosts(final UserPostModel lastUserPost) {
        final List<RecyclerItem> fullList = new ArrayList<>();
        final Query query;
        if (lastUserPost == null) {
            query = FirebaseRepository.getPostsRef().orderByKey().limitToLast(AppConfig.PAGE_SIZE.intValue());
        } else {
            AppUtils.logVerbose("Last", lastUserPost.id);
            query = FirebaseRepository.getPostsRef().orderByKey().endAt(lastUserPost.id).limitToLast(AppConfig.DEFAULT_LIMIT.intValue());
        }


        final List<UserPostModel> items = new ArrayList<>();

        // Called without the getActivity() null check used by the other loaders.
        analytics.setCurrentScreen(getActivity(), "LIST USER POSTS", "LIST USER POSTS");
        AppUtils.trackScreenView("LIST USER POSTS");

        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                AppUtils.logDebug("We're done loading the initial " + snapshot.getChildrenCount() + " items");
                if (isAdded() && getActivity() != null && !isDetached()) {
                    // Only the boundary post came back, so the start of the data has been reached
                    // and the load-more row goes.
                    if (snapshot.getChildrenCount() == 1 && lastUserPost != null) {
                        removeLoadMoreItem();
                        query.removeEventListener(this);
                        query.removeEventListener(childListener);
                    } else if (items.size() == 0) {
                        removeLoadMoreItem();
                        query.removeEventListener(childListener);
                        query.removeEventListener(this);
                    } else {
                        Collections.reverse(items);
                        fullList.addAll(items);
                        addItems(fullList);
                        query.removeEventListener(childListener);
                        query.removeEventListener(this);
                        AppUtils.logDebug("--------------------");
                    }
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
                AppUtils.showToast(MessageListFragment.this.getString(R.string.cannot_get_feed_items), 1);
                analytics.logEvent("feed_error", null);
            }
        });
        childListener = new com.google.firebase.database.ChildEventListener() {
            @Override
            public void onChildRemoved(com.google.firebase.database.DataSnapshot snapshot) {

            }

            @Override
            public void onChildAdded(final com.google.firebase.database.DataSnapshot dataSnapshot, String prevKey) {
                final UserPostModel snapPost = dataSnapshot.getValue(UserPostModel.class);
                if (lastUserPost == null || !snapPost.id.equals(lastUserPost.id))
                    items.add(snapPost);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {

            }

            @Override
            public void onChildChanged(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildMoved(com.google.firebase.database.DataSnapshot dataSnapshot, String key) {
            }
        };
        query.addChildEventListener(childListener);
    }

    /**
     * Fetches one page from the backend on a worker thread and parses it on the main thread:
     * doInBackground calls fetchPosts, and onPostExecute calls parseResponse. It reads msgType,
     * apiClient and catId through the outer fragment.
     */
    class FetchPostsTask extends AsyncTask<String, Void, ApiResult> {

        /**
         * Paging key of the current request, copied from the second parameter on each attempt.
         */
        String lastId = "0";
        private int retries = 0;

        protected ApiResult fetchPosts(String... param) {
            ApiResult result;
            // Tries at most 4 times: retries runs 0 to 3, and each exception adds one. Once getActivity() is
            // null or the limit is hit, it returns null and parseResponse shows the try-again
            // toast.
            for (; ; ) {
                if (retries < 4 && getActivity() != null) {
                    result = null;
                    try {
                        lastId = param[1];
                        // Type 17 uses apiClient.getPosts and every other type uses apiClient.getMessages2. Both
                        // take the category id and the last post id, which is "0" for the first
                        // page.
                        if (msgType == 17) {
                            result = apiClient.getPosts(param[0], param[1]).execute();
                        } else {
                            AppUtils.logDebug("getMessages2");
                            result = apiClient.getMessages2(param[0], param[1]).execute();

                        }
                        return result;
                    } catch (Exception e) {
                        retries++;
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.logInt("Return null", retries);
                    return null;
                }
            }
        }

        /**
         * Runs on the main thread, so it can change items and the adapter directly.
         */
        protected void parseResponse(ApiResult result) {
            try {
                List<RecyclerItem> items = new ArrayList<>();
                // Any answer ends the wait: the loading bar and the load-more row go.
                hideLoading();
                removeLoadMoreItem();
                if (result == null) {
                    if (isAdded()) {
                        AppUtils.showToast(MessageListFragment.this.getString(R.string.try_again), 1);
                    }
                    return;
                }
                // Any status other than 1 aborts the page, and the body from getData() is shown as the
                // toast text.
                if (result.getStatus().intValue() != 1) {
                    AppUtils.showToast(result.getData(), 1);
                    return;
                }
                adapter.getItemCount();
                // The body is a JSON string whose "data" array holds one object per post.
                JSONArray obj = new JSONObject(result.getData()).getJSONArray("data");
                // An empty page ends paging, because the load-more row was already removed above.
                if (obj.length() == 0) {
                    return;
                } else {
                    // Numeric fields arrive as strings and are parsed. A post missing any later
                    // field is skipped silently. A missing msg or date throws to the outer catch
                    // and drops the rest of the page.
                    for (int i = 0; i < obj.length(); i++) {
                        JSONObject curPost = obj.getJSONObject(i);
                        PostModel p = new PostModel();
                        p.msg = curPost.getString("msg");
                        p.postDate = curPost.getString("date");
                        try {
                            p.id = curPost.getString("id");

                            p.display_name = curPost.getString("display_name");
                            p.email = curPost.getString("email");
                            p.likes = Integer.parseInt(curPost.getString("likes"));
                            p.shares = Integer.parseInt(curPost.getString("shares"));
                            p.comments = Integer.parseInt(curPost.getString("comments"));
                            p.msg_item_type = 10;
                            p.cat_id = curPost.getString("cat");
                            p.img = curPost.getString("img");
                            p.cat_name = curPost.getString("cat_title");
                            items.add(p);
                        } catch (Exception e) {

                        }

                    }
                    try {
                        if (!items.isEmpty())
                            ((MainActivity) getActivity()).setToolbarTitle(((PostModel) items.get(0)).cat_name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppUtils.logInt("Items", obj.length());
                    // A load-more row after the posts asks for the page after the last one.
                    if (!items.isEmpty())
                        items.add(new LoadMoreModel());
                    // The first page builds the list through addItems. Later pages go to
                    // appendItems, which adds no second load-more row for types 8 and 17 because
                    // this one is already in the batch.
                    addItems(items);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ApiResult doInBackground(String... param) {
            return fetchPosts(param);
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            parseResponse(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
}
