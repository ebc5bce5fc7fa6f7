/*
 * onCreate builds the grid from MessageStore with a leading Blank. For non-favourite lists with a
 * network it also starts LoadCatsTask, whose result is appended after the stored rows on the main
 * thread. The shared items list is wrapped by one RecyclerItemAdapter at a time, and reload clears
 * it and builds both again. A click either opens a MessageListFragment in the activity's
 * main_content or, when the interstitial manager claims it, is parked in pendingModel,
 * pendingPosition and listType and replayed from onResume. Scroll distance toggles the host's tab
 * strip, and the help item walks a showcase chain over the toolbar menu.
 */
package com.brasatia.kalimat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.backend.api.messages.MessagesApi;
import com.cloud.backend.api.messages.model.ApiResult;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.brasatia.kalimat.DrawActivity;
import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.ads.InterstitialAdManager;
import com.brasatia.kalimat.adapter.RecyclerItemAdapter;
import com.brasatia.kalimat.config.ApiClientFactory;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.listener.ScrollToggleListener;
import com.brasatia.kalimat.database.MessageStore;
import com.brasatia.kalimat.data.Blank;
import com.brasatia.kalimat.data.CatModel;
import com.brasatia.kalimat.data.RecyclerItem;
import com.brasatia.kalimat.data.TitleModel;
import com.brasatia.kalimat.views.ToolbarViewTarget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of message categories. listType 2 shows stored favourites only, with no toolbar menu and no
 * network fetch; any other value shows stored categories followed by extra categories fetched from
 * the backend.
 */
public class CatsFragment extends Fragment implements

        RecyclerItemAdapter.ClickListener
{

    /**
     * Shared by every adapter this fragment builds. loadItems and populateList only append, and
     * reload clears first. Every change happens on the main thread, including those from
     * LoadCatsTask, which edits the list in onPostExecute.
     */
    List<RecyclerItem> items = new ArrayList<>();
    /**
     * Replaced on every loadItems, so a view shows the new rows only after attachAdapter sets the
     * new adapter.
     */
    RecyclerItemAdapter adapter;
    RecyclerView recyclerView;
    MenuInflater menuInflater;
    Menu menu;

    /**
     * -1 means no click is waiting. A real position is stored only when an ad interrupts a click,
     * and it goes back to -1 once navigation runs.
     */
    int pendingPosition = -1;

    MenuItem starItem = null;

    boolean pendingFlag = false;
    /**
     * Set to true when the view is built and when the star item is chosen. It goes back to false
     * three seconds after the view is built, and only when a Firebase user is signed in.
     */
    boolean starClicked = false;

    int initialCount = 5;

    /**
     * Read from the "param1" argument, but onItemClick also overwrites it with the clicked item's
     * msgType. That value is then written back under "param1" when state is saved.
     */
    int listType = 1;

    /**
     * Bound to the looper of the thread that constructs the fragment; deliverResult uses it to
     * retry populateList one second later.
     */
    protected Handler handler = new Handler();

    CoordinatorLayout coordinator;

    private CatModel pendingModel = null;
    /**
     * Accumulates dy only in the direction that would flip scrollUp, so it stays >= 0 while shown
     * and <= 0 while hidden. It resets to 0 on every toggle.
     */
    private int scrollDelta = 0;
    /**
     * True while the host's tabs are shown. It changes only inside the scroll listener, and as a
     * field it keeps its value when the view is rebuilt.
     */
    private boolean scrollUp = true;

    /**
     * Stays null for grids opened from the menu, which never call setListener, so scrolling in
     * them never hides the tabs.
     */
    ScrollToggleListener listener;
    GridLayoutManager layoutManager = null;

    /**
     * Raw ArrayList holding only the stored categories of the last load; it never receives the
     * remote extras.
     */
    List<CatModel> cats = new ArrayList();

    private MessagesApi httpClient;

    FirebaseAnalytics analytics;

    /**
     * param1 1 selects the full category list rather than favourites.
     */
    public static CatsFragment newInstance() {
        CatsFragment fragment = new CatsFragment();
        Bundle args = new Bundle();
        args.putInt("param1", 1);
        args.putString("param2", "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Analytics failures are swallowed so that logging can never block navigation.
     */
    private void logEvent(String name, Bundle params) {
        try {
            analytics.logEvent(name, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The threshold is checked before dy is added, so the toggle fires on the event after the
     * total passes 50. For example, dy 30, 30, 30 gives totals 30 and 60, and onHide runs on the
     * third event. That event's dy is then not counted.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Without a listener nothing is counted, so scrollDelta stays 0 until one is set.
                if (listener != null) {
                    // Toggle the listener once the scroll in one direction passes 50px
                    if (scrollDelta > 50) {
                        if (scrollUp) {
                            listener.onHide();
                            scrollUp = false;
                            scrollDelta = 0;
                        }

                    } else if (scrollDelta < -50) {
                        if (!scrollUp) {
                            listener.onShow();
                            scrollUp = true;
                            scrollDelta = 0;
                        }

                    }

                    // While shown, only downward dy counts, and while hidden only upward dy
                    // counts. Scrolling back the other way does not cancel the progress made so
                    // far.
                    if ((scrollUp && dy > 0) || (!scrollUp && dy < 0))
                        scrollDelta += dy;

                }
            }
        });
    }

    /**
     * Returns false unless both guard checks pass, and any exception also means no ad. In either
     * case the click proceeds immediately. When the guards pass, the manager's recordClick result
     * decides.
     */
    private boolean shouldShowAd() {
        try {

            // A detached fragment never reaches recordClick, so the manager does not count that
            // click and it opens straight away.
            if (getActivity() != null && isAdded()) {
                // Each call here reaches recordClick once, and its result alone decides whether
                // the click opens now or waits for onResume.
                boolean b = InterstitialAdManager.getInstance().recordClick();


                return b;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void attachAdapter() {
        // The view is null while loadItems runs from onCreate; onCreateView then sets the adapter
        // itself.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Builds a new adapter over the shared items list. When this method finishes, items holds a
     * Blank followed by the stored categories, and remote extras are appended later by
     * LoadCatsTask.
     */
    private void loadItems() {
        // A new adapter on each load. The old one stays on the view until attachAdapter replaces
        // it, and both wrap the same items list.
        adapter = new RecyclerItemAdapter(items);
        adapter.setListener(this);
        List<CatModel> tList = null;
        // cats is cleared so a reload does not repeat categories in it.
        cats.clear();
        if (listType == 2) {
            // The database was initialised in onAttach, which always runs before onCreate, so the
            // store can be read here.
            tList = MessageStore.loadFavCategories(getActivity());
        } else {
            tList = MessageStore.loadCategories(getActivity());
        }

        // Copies the store's rows into cats in store order; the same model objects then go into
        // items.
        for (CatModel model : tList) {
            cats.add(model);
        }

        items.addAll(cats);
        // The Blank goes ahead of the categories. For example, 4 stored categories give 5 items,
        // with the categories at positions 1 to 4.
        items.add(0, new Blank());
        // Favourites are never fetched. The two empty strings become the two request arguments
        // passed to listCategories.
        if (AppUtils.isNetworkAvailable() && listType != 2)
            new LoadCatsTask().execute(new String[]{"", ""});
    }

    /**
     * param1 2 marks the favourites list, which suppresses the menu and the remote fetch.
     */
    public static CatsFragment newFavoritesInstance() {
        CatsFragment fragment = new CatsFragment();
        Bundle args = new Bundle();
        args.putInt("param1", 2);
        args.putString("param2", "");
        fragment.setArguments(args);
        return fragment;
    }

    public CatsFragment() {
        // Required empty public constructor
    }


    /**
     * Walks menu items from position onward and shows one showcase per visible item, skipping help
     * and search. The next item is reached from onShowcaseViewDidHide, and after the last one the
     * menu is rebuilt through onCreateOptionsMenu's override here.
     */
    private void showShowcase(final int position) {
        try {
            // menu is set only by onCreateOptionsMenu for non-favourite lists. Before that,
            // menu.size() throws, and the outer catch ends the chain before any showcase appears.
            if (position < menu.size()) {

                final int itemId = menu.getItem(position).getItemId();

                if (itemId == R.id.action_help || itemId == R.id.action_search) {
                    // If help or search is the last item, the chain ends without rebuilding the
                    // menu.
                    if (position < menu.size() - 1) {
                        showShowcase(position + 1);
                    }

                } else {
                    // Every item is reset to IF_ROOM so that only the current target is forced
                    // onto the toolbar for the showcase.
                    for (int i = 0; i < menu.size(); i++) {
                        // Each item is reset in its own try, so a failure on one item still lets
                        // the rest be reset.
                        try {
                            if (menu.getItem(i) != null)
                                menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (menu.findItem(itemId) != null)
                        menu.findItem(itemId).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    // Hidden items are skipped. The size check at the top of the next call stops
                    // the recursion past the end.
                    if (!menu.findItem(itemId).isVisible()) {
                        showShowcase(position + 1);
                    } else {

                        // Targets the toolbar item with itemId. A host other than MainActivity
                        // makes the cast throw, and that also ends the chain.
                        ToolbarViewTarget target = new ToolbarViewTarget(((MainActivity) getActivity()).getToolbar(), itemId);
                        new ShowcaseView.Builder(getActivity())
                                .setTarget(target)
                                .withMaterialShowcase()

                                .setShowcaseEventListener(new OnShowcaseEventListener() {
                                    @Override
                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                    }

                                    @Override
                                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                                        try {
                                            // The chain continues only while the guard passes;
                                            // otherwise it stops and no menu rebuild happens.
                                            if (isAdded()) {
                                                if (menu.findItem(itemId) != null)
                                                    menu.findItem(itemId).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                                                // The showcased item is returned to IF_ROOM before
                                                // moving on, so only one item is forced at a time.
                                                if (position < menu.size() - 1)
                                                    showShowcase(position + 1);
                                                else
                                                    onCreateOptionsMenu(menu, menuInflater);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onShowcaseViewShow(ShowcaseView showcaseView) {

                                    }

                                    @Override
                                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                                    }
                                })
                                .setContentTitle(menu.findItem(itemId).getTitle())
                                .setContentText(AppUtils.getHelpText(itemId))
                                .setStyle(R.style.CustomShowcaseTheme2)
                                .hideOnTouchOutside()
                                .build()
                                .show();
                    }
                }

            }
        } catch (Exception e) {
            // Any exception ends the whole showcase chain silently.
            e.printStackTrace();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_main_cats, container, false);
        // Must be assigned before setupScrollListener and attachAdapter below, because both use
        // it.
        recyclerView = (RecyclerView) view.findViewById(R.id.posts_cats);
        coordinator = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        setupScrollListener();
        // The column count comes from a resource, so it can differ per configuration.
        layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.cats_columns));
        recyclerView.setLayoutManager(layoutManager);
        // Shows the adapter loadItems built in onCreate. When the view is rebuilt after a
        // back-stack return, onCreate does not run again, so the same adapter and rows come back.
        attachAdapter();
        starClicked = true;

        try {
            // Any exception from the auth lookup is printed, and starClicked then stays true.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                // Posted on the list view, so the reset comes three seconds after this view is
                // built.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starClicked = false;
                    }
                }, 3000);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each background is set in its own try block so a failure on one still lets the other
            // run.
            recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_bg_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            coordinator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_bg_color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * msgType 17 marks remote extra categories (see populateList). These open by id under the
     * fixed tag "msg_post_list", while other types pass the whole model under a fresh tag.
     */
    @Override
    public void onItemClick(int msgType, CatModel model, int position) {
        Bundle params = new Bundle();
        try {
            // A null model throws here and leaves params partly filled, but the click still
            // proceeds.
            params.putString(FirebaseAnalytics.Param.ITEM_ID, model.id);
            params.putInt("msg_type", msgType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Asked once per call, so a click replayed from onResume is counted again and can
            // itself be held for another ad.
            if (!shouldShowAd()) {
                try {
                    logEvent("cat_click", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (msgType == 17) {
                    // Only model.id is used on this path; the list receives the category id, not
                    // the model.
                    MessageListFragment newFragment = MessageListFragment.newInstance(17, model.id);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.enter, R.anim.exit);
                    transaction.replace(R.id.main_content, newFragment, "msg_post_list");
                    transaction.addToBackStack(null);
                    // commitAllowingStateLoss lets a click or a replay commit even after the
                    // activity has saved its state, where commit would throw. Such a change can be
                    // lost if the activity is later restored.
                    transaction.commitAllowingStateLoss();
                } else {

                    // Other types pass msgType together with the whole model.
                    MessageListFragment newFragment = MessageListFragment.newInstance(msgType, model);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.enter, R.anim.exit);
                    // A fresh tag for each open, unlike the fixed tag on the type-17 path.
                    transaction.replace(R.id.main_content, newFragment, AppUtils.newFragmentTag());
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();

                }

                // Cleared so the resume handler does not replay a click that has already been
                // handled.
                pendingPosition = -1;
                listType = msgType;
            } else {
                // Remember the click so it is replayed when the fragment resumes after the ad
                logEvent("show_ads", params);
                // Model, position and type are all kept so the replay can call onItemClick with
                // the same arguments.
                pendingModel = model;
                pendingPosition = position;
                listType = msgType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        try {
            // A ClassCastException from this call is rethrown with a new message; other exceptions
            // propagate unchanged.
            AppUtils.initDatabase();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested for every list type; onCreateOptionsMenu then leaves the favourites menu
        // empty.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // getInt returns 0 when "param1" is absent, which is neither 1 nor 2.
            listType = getArguments().getInt("param1");

        }
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Must exist before loadItems, which may start LoadCatsTask, and that task uses
        // httpClient.
        httpClient = ApiClientFactory.create();

        // Runs before onCreateView, so rows and adapter exist when the view attaches them. A fetch
        // started here may finish before or after the view exists; populateList only needs the
        // adapter.
        loadItems();


        // Counted on each onCreate, not on each resume.
        AppUtils.trackScreenView("CATS LIST");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Cleared first so favourites end up with an empty menu and other lists do not stack
        // duplicate items.
        menu.clear();
        if (listType != 2) {
            // tab_main supplies the items that the showcase chain and onOptionsItemSelected
            // handle.
            inflater.inflate(R.menu.tab_main, menu);
            // Kept so showShowcase can walk this menu and rebuild it after the last showcase.
            this.menuInflater = inflater;
            this.menu = menu;
            starItem = menu.findItem(R.id.action_star);
            super.onCreateOptionsMenu(menu, inflater);

        }
    }

    /** Shows the stored categories again, with the counts an update has changed. */
    public void reload() {
        // Cleared first because loadItems only appends. MainActivity calls this on its categories
        // page when an update succeeds.
        items.clear();
        loadItems();
        // Puts the new adapter on the view when there is one; without a view, onCreateView sets it
        // later.
        attachAdapter();
    }

    public void setListener(ScrollToggleListener listener) {
        // MainActivity passes itself for its pager pages, and its onHide and onShow toggle the tab
        // strip.
        this.listener = listener;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Created for every item, but only the navigation branches commit it; help and draw leave
        // it uncommitted.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The same animations serve every branch that commits.
        transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.enter, R.anim.exit);
        Bundle params = new Bundle();
        if (id == R.id.action_search) {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "action_search");
            logEvent("menu_click", params);

            // Search opens with the app name as title, because setToolbarTitle turns the empty
            // string into it.
            MessageListFragment newFragment = MessageListFragment.newSearchInstance();
            ((MainActivity) getActivity()).setToolbarTitle("");
            transaction.replace(R.id.main_content, newFragment, AppUtils.newFragmentTag());
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else if (id == R.id.action_help) {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "action_help");
            logEvent("menu_click", params);
            // Starts the showcase chain at the first menu item.
            showShowcase(0);

        } else if (id == R.id.action_new) {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "action_new");
            logEvent("menu_click", params);

            // Type 4 with "0", the same arguments MainActivity gives its pager page at position 2.
            MessageListFragment newFragment = MessageListFragment.newInstance(4, "0");
            transaction.replace(R.id.main_content, newFragment, AppUtils.newFragmentTag());
            transaction.addToBackStack(null);

            transaction.commitAllowingStateLoss();
        } else if (id == R.id.action_fav) {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "action_fav");
            logEvent("menu_click", params);

            ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_fav));
            // The title is set before the favourites grid opens. That grid's own onResume sets the
            // same title again, because its listType is 2.
            CatsFragment newFragment = CatsFragment.newFavoritesInstance();
            transaction.replace(R.id.main_content, newFragment, AppUtils.newFragmentTag());
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
        else if (id == R.id.action_star) {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "action_star");
            logEvent("menu_click", params);

            // Type 3 with "0", as for MainActivity's pager page at position 1; starClicked is set
            // after the commit is queued.
            MessageListFragment msgFragment = MessageListFragment.newInstance(3, "0");
            transaction.replace(R.id.main_content, msgFragment, AppUtils.newFragmentTag());
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
            starClicked = true;
        }
        else if (id == R.id.action_draw) {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "action_draw");
            logEvent("menu_click", params);

            // Draw opens as a separate activity, not in main_content, so the back stack and the
            // tab pages stay as they were.
            Intent i = new Intent(getActivity(), DrawActivity.class);
            startActivity(i);
        } else if (id == R.id.action_edit) {

            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "action_edit");
            logEvent("menu_click", params);

            NewPostFragment editFragment = NewPostFragment.newInstance("0", -1, "", 0, "0");
            transaction.replace(R.id.main_content, editFragment, AppUtils.newFragmentTag());
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
            ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_format));
        } else if (id == R.id.action_cats) {
            // Unlike the other items, the categories list opens without an analytics event.
            transaction.replace(R.id.main_content, CatsListFragment.newInstance("", ""), AppUtils.newFragmentTag());
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }

        // The superclass result is returned even when a branch here has handled the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("param1", listType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Replays a click that an ad interrupted. It needs the view to exist, and it passes
            // listType, which onItemClick had set to the stored msgType.
            if (pendingPosition != -1 && recyclerView != null) {
                onItemClick(listType, pendingModel, pendingPosition);
            }

            // Titles are reapplied on every resume because screens opened over this one set their
            // own. listType 2 gets the favourites title, and any other value gets the app name.
            if (getActivity() != null) {
                if (listType == 2)
                    ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_fav));
                else
                    ((MainActivity) getActivity()).setToolbarTitle("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Without a list view, the remaining background and adapter updates are skipped.
            if (recyclerView == null)
                return;
            recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_bg_color));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            coordinator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_bg_color));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Rebinds every row from the current models on each resume.
            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Takes two String arguments, fetches on a background thread and delivers the result on the
     * main thread.
     */
    private class LoadCatsTask extends AsyncTask {

        String lastQuery = "0";
        /**
         * Counts the failed tries of this task. Each loadItems starts a new task, so the count
         * begins at 0 for every load.
         */
        int attempts = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // Tries the request up to three times before giving up
        protected ApiResult fetchCats(String... strings) {
            try {
                // attempts counts only failures. The first success returns at once, and three
                // failures return null, which deliverResult turns into a trailing Blank.
                while (attempts < 3) {
                    try {
                        // Read inside the retry, so too few arguments throw here and count as a
                        // failed try; loadItems always passes two.
                        lastQuery = strings[1];

                        // execute is a blocking request, which is why fetchCats runs only from
                        // doInBackground. Retries follow each other with no pause.
                        return httpClient.listCategories(strings[0], strings[1]).execute();
                    } catch (Exception e) {
                        attempts++;
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * A non-1 status or an empty "data" array appends a single Blank. Otherwise a title item,
         * one CatModel per entry and a trailing Blank are appended after the existing items.
         */
        private void populateList(ApiResult result) {

            try {
                // A null result never reaches here, because deliverResult handles it. Any
                // exception in this method appends nothing at all.
                if (result.getStatus().intValue() != 1) {

                    items.add(new Blank());
                    adapter.notifyItemInserted(items.size() - 1);

                } else {
                    List<RecyclerItem> tList = new ArrayList<>();
                    // getData carries JSON text whose "data" array lists the extras. Text that
                    // fails to parse throws to the outer catch, and nothing is appended.
                    JSONObject obj = new JSONObject(result.getData());
                    JSONArray catsArray = obj.getJSONArray("data");

                    if (catsArray.length() == 0) {
                        items.add(new Blank());
                        adapter.notifyItemInserted(items.size() - 1);
                        return;
                    } else {
                        // The title card comes first, so it lands right after the stored rows.
                        tList.add(new TitleModel(getString(R.string.extra_messages_title), getString(R.string.extra_messages_text)));
                        for (int i = 0; i < catsArray.length(); i++) {
                            JSONObject itemObj = catsArray.getJSONObject(i);
                            CatModel m = new CatModel();
                            // A field that fails to parse leaves the model partly filled but still
                            // added. For example, a non-numeric "total" keeps id and title but
                            // skips text and msgType.
                            try {
                                m.id = itemObj.getString("id");
                                m.title = itemObj.getString("title");
                                m.msgCount = Integer.parseInt(itemObj.getString("total"));
                                m.text = itemObj.getString("text");
                                // Set last, so a partly parsed entry keeps msgType 1, and
                                // onItemClick opens it with the whole model instead of by id.
                                m.msgType = 17;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tList.add(m);

                        }

                        tList.add(new Blank());
                        // The insert range starts after the current items. For example, 5 existing
                        // items and 3 entries give 5 new items at positions 5 to 9.
                        int startIndex = items.size();
                        items.addAll(tList);

                        adapter.notifyItemRangeInserted(startIndex, tList.size());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread from onPostExecute, so it may change items and notify the
         * adapter directly.
         */
        protected void deliverResult(final ApiResult result) {
            try {
                // Returns without touching the list when the guard fails.
                if (getActivity() == null)
                    return;

                if (result == null) {

                    // A failed or exhausted fetch still appends a Blank, just as an empty result
                    // does.
                    items.add(new Blank());
                    adapter.notifyItemInserted(items.size() - 1);
                } else {

                    try {
                        // Delay the update while the list is still computing its layout
                        if (recyclerView != null && recyclerView.isComputingLayout()) {
                            // The retry is a single one-second delay; isComputingLayout is not
                            // checked again when it runs.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    populateList(result);
                                }
                            }, 1000);
                        } else {
                            populateList(result);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        protected Object doInBackground(Object[] params) {
            // execute received the String[] itself as its varargs array, so params is that array
            // and the cast holds.
            return fetchCats((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            // Runs on the main thread with whatever fetchCats returned, null included.
            deliverResult((ApiResult) obj);
        }
    }
}
