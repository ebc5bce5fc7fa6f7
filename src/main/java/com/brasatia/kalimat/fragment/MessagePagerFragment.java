/*
 * Shows stored messages one per page in a right-to-left ViewPager and lets the user share, copy,
 * favourite, decorate, edit, resize or jump between them. Arguments from newInstance, or saved
 * state, are read in onCreate, and loadByType picks a MessageStore loader from msgType. The
 * loaders append to the messages list through appendMessages, which notifies the adapter and
 * scrolls back to currentMsgId; onCreateView scrolls again once the pager exists, because loading
 * can run before the views are built. Panel clicks first pass the recordClick() gate, and a click
 * it holds back is replayed in onResume. Each selected page updates currentMsgId, currentPosition
 * and the counter, and for category lists (type 1) it fetches older messages near the end.
 */
package com.brasatia.kalimat.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.MessagePagerAdapter;
import com.brasatia.kalimat.ads.InterstitialAdManager;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.config.SharedDefaults;
import com.brasatia.kalimat.config.ThemeManager;
import com.brasatia.kalimat.data.ImageModel;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.database.MessageStore;
import com.brasatia.kalimat.firebase.FirebaseRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessagePagerFragment extends Fragment {

    static final Uri ARTICLE_URL = Uri.parse("https://articles.example/getarticle.jsp?id=");
    ViewGroup rootView;
    ViewPager viewPager;
    MessagePagerAdapter pagerAdapter;
    /**
     * Index of the selected page. onPageSelected and scrollToCurrentMessage set it, it is saved
     * under "pos", and the favourite and edit menu actions and the decoration dialog read the
     * message at this index.
     */
    int currentPosition;
    TextView catNameText, totalImgsText, unseenImgsText;
    /**
     * Chooses the loader in loadByType and the titles in updateCatTitle and updateTitleForType: 1
     * category with paging, 2 favourites, 3 top, 4 new. Type 6 only changes titles and loads
     * nothing here.
     */
    int msgType = 0;
    String catId = "0";
    AlertDialog fontDialog;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onPause checks it before touching
     * its action view.
     */
    MenuItem favMenuItem = null;
    MenuItem infoMenuItem;
    ImageButton favButton;
    /**
     * Id of the message to show or keep in view. It comes from the arguments or saved state, and
     * each page selection replaces it. scrollToCurrentMessage compares it with every loaded id, so
     * it must be non-null once messages exist.
     */
    private String currentMsgId;
    private LinearLayout loadingPanel;
    private String pendingMsgId = null;
    private String pendingMsgFilter = null;
    boolean adPending = false;
    private String msgFilter = " id = 0";
    Activity hostActivity = null;
    /**
     * Panel button whose click the recordClick() gate held back; onResume replays it and the
     * listener clears it when the gate lets a click through.
     */
    View pendingClickView;
    int catMsgCount = 0;
    /**
     * Decoration index chosen in showDecorationDialog, or -1 for plain text; it is passed on to
     * NewPostFragment when editing.
     */
    private int decorationStyle = -1;
    ProgressBar progressBar;
    int pageChangeCount = 0;
    /**
     * Backing list of loaded messages, handed to the adapter in onCreate; appendMessages adds to
     * it and then notifies the adapter.
     */
    List<MsgModel> messages = new ArrayList<>();
    /**
     * Every action button in the panel shares this listener. When isAdReady() reports true, the
     * click is not performed. The view is kept in pendingClickView and replayed through
     * performClick in onResume(), which passes through isAdReady() again. When it reports false,
     * pendingClickView is cleared first so an old click is not replayed later.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                int id = v.getId();
                // Read before the gate, so a deferred click fetches the message again when it is
                // replayed, possibly from a different page.
                final MsgModel msg = currentMessage();
                // A true result from isAdReady skips the action entirely, and the view is stored
                // for onResume instead.
                if (!isAdReady()) {
                    // Cleared before acting, so a replayed click that gets through does not stay
                    // pending and fire again on the next resume.
                    pendingClickView = null;
                    switch (id) {
                        case R.id.whats_btn:

                            shareToApp("com.whatsapp");
                            FirebaseRepository.likeMessage(msg);
                            AppUtils.trackNothing("Share", msg.cat_id, msg.id, Integer.valueOf(msg.id));
                            break;
                        case R.id.btn_fb:
                            shareToApp("com.facebook.katana");
                            FirebaseRepository.likeMessage(msg);
                            AppUtils.trackNothing("Share", msg.cat_id, msg.id, Integer.valueOf(msg.id));
                            break;
                        case R.id.btn_share:
                            shareCurrentMessage();
                            FirebaseRepository.likeMessage(msg);
                            AppUtils.trackNothing("Share", msg.cat_id, msg.id, Integer.valueOf(msg.id));
                            break;
                        case R.id.btn_fav:
                            // The stored flag is the inverse of the in-memory one: a favourite
                            // (isFav true) writes 0, then the model is flipped so updateFavIcon
                            // shows the new state.
                            int fav = (currentMessage().isFav) ? 0 : 1;
                            MessageStore.setFavorite(currentMessage().id, getActivity(), fav);
                            currentMessage().isFav = !currentMessage().isFav;
                            updateFavIcon();
                            FirebaseRepository.likeMessage(currentMessage());
                            break;
                        case R.id.btn_copy:
                            AppUtils.showToast(getString(R.string.msg_copied), 2);
                            AppUtils.copyToClipboard(currentMessage().msg);
                            FirebaseRepository.likeMessage(currentMessage());
                            break;
                        case R.id.btn_format:
                            showDecorationDialog();
                            break;
                        case R.id.btn_edit:
                            // The editor gets the text reloaded from MessageStore, not the
                            // possibly decorated text on screen, plus the current decorationStyle;
                            // the transaction is added to the back stack so Back returns to the
                            // pager.
                            NewPostFragment editFragment = NewPostFragment.newInstance(msg.id, decorationStyle, MessageStore.loadMessage(hostActivity, msg.id).msg, 0, "0");
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.main_content, editFragment, AppUtils.newFragmentTag());
                            transaction.addToBackStack(null);
                            transaction.commit();
                            break;
                        case R.id.btn_size:
                            showFontSizeDialog();
                            break;
                    }
                } else {
                    // The gate reported true, so nothing runs now; onResume calls performClick on
                    // this view, which passes through the gate again.
                    pendingClickView = v;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs after either branch, so the flag is logged for deferred clicks too and again
            // when they are replayed.
            AppUtils.logFlag("Click", (v.getId() == R.id.btn_share));
        }
    };
    int pendingCount = 0;
    File cacheFile = null;
    ImageModel currentImage = null;
    String imagePath = "";
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private RelativeLayout pagerPanel;
    private String currentMsgText;

    /**
     * These keys must match those read in onCreate(Bundle) and saved in onSaveInstanceState(Bundle). pos and msg_id decide
     * which page opens first.
     */
    public static MessagePagerFragment newInstance(int message_type, String cat_id, String filter, int pos, String msg_id) {

        MessagePagerFragment fragment = new MessagePagerFragment();
        Bundle args = new Bundle();
        args.putInt("msg_type", message_type);
        args.putString("cat_id", cat_id);
        args.putString("msg_id", msg_id);
        args.putString("msg_filter", filter);
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the message id and the app's package name as query parameters to the article address;
     * shareMessage uses it when the target package name contains "face".
     */
    private String buildArticleUrl(MsgModel message) {
        return "https://articles.example/getarticle.jsp?id=" + message.id + "&app=com.brasatia.kalimat";
    }

    /**
     * position drives the "n of total" counter and pos selects which message is marked seen; every
     * caller in this class passes the same value for both.
     */
    private void updatePagerInfo(int position, int pos) {
        try {
            // Does nothing while no message is at the current page, for example before any data is
            // loaded.
            if (currentMessage() != null) {
                updateCatTitle();
                ensureAttached();
                int count = pagerAdapter.getCount();
                updateFavIcon();
                String ofText = getString(R.string.pager_of);
                String unseenText = getString(R.string.pager_unseen);
                // The counter is one-based: position 4 with 12 loaded messages gives "5", the
                // pager_of string and "12". The options-menu info item then reuses this text as
                // its title.
                totalImgsText.setText(Integer.toString(position + 1) + " " + ofText + " " + Integer.toString(count));
                if (infoMenuItem != null) {
                    infoMenuItem.setTitle(totalImgsText.getText());
                }
                ((MainActivity) hostActivity).setToolbarTitle(currentMessage().cat_name);
                // Favourites (type 2) are never marked seen and their unseen label is blanked;
                // other types mark the message at pos as seen in memory only.
                if (msgType != 2) {
                    if (!pagerAdapter.getMessageAt(pos).isSeen) {
                        pagerAdapter.getMessageAt(pos).isSeen = true;
                    }
                } else {
                    unseenImgsText.setText("");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the item's icon with a clickable image view that sends clicks back through
     * performIdentifierAction, so onOptionsItemSelected still handles them, then plays a quick
     * slide-in on that view.
     */
    private void setupActionItem(final Menu menu, final MenuItem item) {
        item.setActionView(R.layout.img);
        ((ImageView) item.getActionView()).setImageDrawable(item.getIcon());
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.performIdentifierAction(item.getItemId(), 0);
            }
        });

        if (item != null && item.getActionView() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.quick_slide_in);
            item.getActionView().clearAnimation();
            item.getActionView().startAnimation(animation);
        }
    }

    /**
     * The new drawable is set when the scale-out animator starts, so the swap shows during the
     * animation and not after it ends.
     */
    private void animateDrawableSwap(final ImageView imageView, final Drawable drawable, boolean isFavorite) {
        Animator animatorScale = AnimatorInflater.loadAnimator(getActivity(), R.animator.scale_out);
        animatorScale.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorScale.setTarget(imageView);
        animatorScale.start();
    }

    /**
     * startId "0" means a first load, which reads messages up to currentMsgId; any later call
     * pages older messages after the last loaded id.
     */
    private void loadPagerItems(String catId, String startId) {
        List<MsgModel> loadMessages = new ArrayList<>();
        List<MsgModel> resultList = new ArrayList<>();
        AppUtils.logVerbose("Pager Start ID", currentMsgId);
        // Once messages exist, the startId passed in is ignored and the last (oldest) loaded id
        // becomes the paging anchor.
        if (messages.size() > 0) {
            startId = messages.get(messages.size() - 1).id;
        }
        // Example: the first call for category 7 loads up to currentMsgId; once 20 messages are
        // held, the next call asks for messages older than the id at index 19.
        if (startId.equals("0")) {
            resultList = MessageStore.loadMessagesUpTo(getContext(), catId, currentMsgId);
        } else {
            resultList = MessageStore.loadOlderMessages(getContext(), catId, startId);
        }
        AppUtils.logInt("Pager Items", resultList.size());
        loadMessages = resultList;
        // Titles the toolbar with the category name of the first loaded row; an empty result
        // leaves the title unchanged.
        if (!resultList.isEmpty()) {
            ((MainActivity) getActivity()).setToolbarTitle(resultList.get(0).cat_name);
        }

        String cat_title = "CAT " + catId;

        AppUtils.trackScreenView("PAGER " + cat_title);

        List<MsgModel> msg_list = new ArrayList<>();

        msg_list.addAll(loadMessages);

        appendMessages(loadMessages);
    }

    /**
     * Adding before notifyDataSetChanged keeps the adapter count in step with the list, and the
     * scroll afterwards keeps the user on currentMsgId rather than on whatever index now holds it.
     */
    private void appendMessages(List<MsgModel> newMessages) {
        messages.addAll(newMessages);
        pagerAdapter.notifyDataSetChanged();
        scrollToCurrentMessage();
    }

    /**
     * Builds the indexing view action for the current page, titled with the message text, with a
     * web address and an app deep link both built from the message id.
     */
    private com.google.android.gms.appindexing.Action buildViewAction() {
        MsgModel msg = currentMessage();
        com.google.android.gms.appindexing.Action action = com.google.android.gms.appindexing.Action.newAction(
                        "http://schema.org/ViewAction",
                        msg.msg,
                        Uri.parse("https://articles.example/getarticle.jsp?id=" + msg.id),
                        Uri.parse("android-app://com.brasatia.kalimat/kalimatapp/article/" + msg.id));

        new com.google.android.gms.appindexing.Thing.Builder()
                .setName(msg.cat_name).setDescription(msg.msg).put("webUri", "https://articles.example/getarticle.jsp?id=" + msg.id)
                .setUrl(Uri.parse("kalimatapp/article/" + msg.id)).build();

        return action;
    }

    /**
     * Setting the same adapter again makes the pager rebuild its pages, which is how new font size
     * or theme settings reach the visible text.
     */
    private void reloadPager() {
        try {
            viewPager.setAdapter(pagerAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The target item counts back from the end: with 10 messages and currentPosition 2 it
            // selects item 7. Any failure here leaves the loading panel and pager visibility
            // unchanged.
            viewPager.setCurrentItem(messages.size() - 1 - currentPosition, true);
            try {
                currentMsgText = currentMessage().msg;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            loadingPanel.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            updatePagerInfo(currentPosition, currentPosition);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps msgType to the category label: 1, 4, 3 and 2 use tab_titles entries 0, 1, 2 and 3, and
     * 6 uses the search result string; any other type leaves the label as it is.
     */
    private void updateCatTitle() {
        if (isAdded() && getActivity() != null) {
            String[] tabTitles = getResources().getStringArray(R.array.tab_titles);
            if (catNameText != null) {
                switch (msgType) {
                    case 2:
                        catNameText.setText(tabTitles[3]);
                        break;
                    case 3:
                        catNameText.setText(tabTitles[2]);
                        break;
                    case 4:
                        catNameText.setText(tabTitles[1]);
                        break;
                    case 1:
                        catNameText.setText(tabTitles[0]);
                        break;
                    case 6:
                        if (isAdded() && getActivity() != null) {
                            catNameText.setText(getResources().getString(R.string.search_res));
                        }
                        break;
                }
            }
        }
    }

    /**
     * With the addImage preference off (it defaults to on) the text is shared at once; otherwise a
     * dialog offers editing before sharing.
     */
    private void shareCurrentMessage() {
        final MsgModel msg = currentMessage();
        if (!AppUtils.getBoolPrefDefault(AppConstants.PreferenceKeys.addImage, true)) {
            shareText(msg.msg);
        } else {
            AlertDialog.Builder shareDialogBuilder = new AlertDialog.Builder(hostActivity, R.style.Theme_ThemeDark_Dialog_Alert);
            Drawable shareDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_share, null);
            shareDrawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            shareDialogBuilder.setIcon(shareDrawable);
            shareDialogBuilder.setTitle(R.string.share_title);
            // Yes opens the editor for this message with the text from MessageStore, and the
            // transaction goes on the back stack.
            shareDialogBuilder.setMessage(getString(R.string.edit_share)).setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    NewPostFragment editFragment = NewPostFragment.newInstance(msg.id, decorationStyle, MessageStore.loadMessage(hostActivity, msg.id).msg, 0, "0");
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_content, editFragment, AppUtils.newFragmentTag());
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    shareText(msg.msg);
                    dialog.dismiss();
                }
            }).setNeutralButton(getString(R.string.dont_show_again), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AppUtils.setBoolPrefDefault(AppConstants.PreferenceKeys.addImage, false);
                }
            });
            shareDialogBuilder.create().show();
        }
    }

    /**
     * Returns the result of InterstitialAdManager.recordClick(). It returns false while the
     * fragment is detached or when the call throws, so clicks then go through at once.
     */
    private boolean isAdReady() {
        try {
            if (getActivity() != null && isAdded()) {
                return InterstitialAdManager.getInstance().recordClick();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Each choice restarts from the text reloaded from MessageStore, so styles never stack:
     * picking style 3 and then style 5 gives style 5 on the original text. Index 22 resets to
     * plain text.
     */
    private void showDecorationDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.setTitle("قم بإختيار نوع الزخرفة");
        builder.setItems(AppUtils.buildTransliterations(), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                try {
                    if (which == 22) {
                        decorationStyle = -1;
                    } else {
                        decorationStyle = which;
                    }

                    // Restores the stored text before transforming it; without this a second style
                    // would be applied on top of the first.
                    pagerAdapter.getMessageAt(currentPosition).msg = MessageStore.loadMessage(hostActivity, pagerAdapter.getMessageAt(currentPosition).id).msg;
                    if (decorationStyle != -1) {
                        String currentMessage = pagerAdapter.getMessageAt(currentPosition).msg;
                        pagerAdapter.getMessageAt(currentPosition).msg = AppUtils.transliterate(currentMessage, decorationStyle);
                    }
                    currentMsgText = pagerAdapter.getMessageAt(currentPosition).msg;
                    // Finds the visible page by the view tagged with the current item index and
                    // updates only its text view; any error, such as no tagged view, is swallowed
                    // and the page stays as it was.
                    TextView cellText = (TextView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.msg_text);
                    cellText.setText(pagerAdapter.getMessageAt(currentPosition).msg);
                } catch (Exception ex) {

                }
            }
        });
        builder.create().show();
    }

    /**
     * Loads the top messages, stores appStartType 1, titles the toolbar and appends the result to
     * the pager.
     */
    private void loadTopMessages() {
        List<MsgModel> loadMessages = new ArrayList<>();
        loadMessages = MessageStore.loadTopMessages(getContext());

        AppUtils.saveIntPref(AppConstants.PreferenceKeys.appStartType, 1);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_top));
        AppUtils.trackScreenView("LIST TOP");

        List<MsgModel> msg_list = new ArrayList<>();
        msg_list.addAll(loadMessages);
        appendMessages(loadMessages);
    }

    /**
     * Loads the newest messages, stores appStartType 1, titles the toolbar and appends the result
     * to the pager.
     */
    private void loadNewMessages() {
        List<MsgModel> loadMessages = new ArrayList<>();
        loadMessages = MessageStore.loadNewMessages(getContext());

        AppUtils.saveIntPref(AppConstants.PreferenceKeys.appStartType, 1);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_new));
        AppUtils.trackScreenView("LIST NEW");
        List<MsgModel> msg_list = new ArrayList<>();
        msg_list.addAll(loadMessages);
        appendMessages(loadMessages);
    }

    /**
     * Scans the loaded messages in order for currentMsgId; if it is absent, currentPosition keeps
     * its old value. The pager moves only once it exists, so calls made from onCreate just set the
     * index.
     */
    private void scrollToCurrentMessage() {

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (currentMsgId.equals(messages.get(i).id)) {
                currentPosition = i;
                break;
            }
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * The message on the pager's current item; it needs both the adapter and the pager to exist.
     */
    private MsgModel currentMessage() {
        return pagerAdapter.getMessageAt(viewPager.getCurrentItem());
    }

    /**
     * Sets the toolbar title from msgType on pause: new, top and favourites use fixed strings,
     * type 1 the first message's category name, and type 6 an empty title.
     */
    private void updateTitleForType() {
        try {
            if (getActivity() != null) {
                switch (msgType) {
                    case 4:
                        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_new));
                        break;
                    case 3:
                        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_top));
                        break;
                    case 1:
                        if (!messages.isEmpty()) {
                            ((MainActivity) getActivity()).setToolbarTitle(messages.get(0).cat_name);
                        }
                        break;
                    case 2:
                        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_fav));
                        break;
                    case 6:
                        ((MainActivity) getActivity()).setToolbarTitle("");
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for a one-based page number. Any value above the page count jumps to the first page;
     * text that is not a number is ignored, and the dialog is dismissed either way.
     */
    private void showGotoDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        LayoutInflater inflater = getLayoutInflater(null);
        View dialogSizeView = inflater.inflate(R.layout.font_size_dialog, null);
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);
        builder.setTitle(R.string.goto_title).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String val = input.getText().toString();
                try {
                    int index = Integer.parseInt(val);
                    // With 12 pages, entering 5 selects item 4 and entering 20 selects item 0.
                    if (index > pagerAdapter.getCount()) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(index - 1);
                    }
                } catch (Exception ex) {

                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a seek bar from 0 to 100 that starts at the stored font_size (20 when unset) and
     * applies each change at once by rebuilding the pager.
     */
    private void showFontSizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);

        ThemeManager.getThemeResId();
        if (isAdded() && getActivity() != null) {
            PorterDuffColorFilter whiteFilter = new PorterDuffColorFilter(ContextCompat.getColor(getActivity(), R.color.icon_color),
                    PorterDuff.Mode.MULTIPLY);
            VectorDrawableCompat sizeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_font, null);
            if (sizeDrawable != null) {
                builder.setIcon(sizeDrawable);
            }
        }

        final LayoutInflater inflater = getLayoutInflater(null);
        View dialogSizeView = inflater.inflate(R.layout.font_size_dialog2, null);
        final SeekBar seekBar = new SeekBar(getActivity());
        seekBar.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        builder.setView(seekBar);
        builder.setTitle(getString(R.string.change_font_title));
        if (seekBar != null) {
            seekBar.setMax(100);
            // The progress is set before the listener is attached, so the initial value triggers
            // no save or reload.
            seekBar.setProgress(AppUtils.getIntPrefDefault("font_size", 20));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Every step while dragging saves the size and rebuilds the pager, then sets
                    // the dialog title to the raw value, e.g. "34".
                    AppUtils.saveIntPref("font_size", i);
                    fontDialog.setTitle(String.valueOf(i));
                    try {
                        reloadPager();
                        viewPager.setCurrentItem(messages.size() - 1 - currentPosition);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // fontDialog is assigned before any user change can reach the listener, which sets
            // this dialog's title.
            fontDialog = builder.create();
            fontDialog.show();
        }
    }

    /**
     * Shows ic_fav tinted red for a favourite, and otherwise ic_fav_set tinted with
     * icon_state_list on API 21 and above or icon_color below. It does nothing while detached,
     * before the panel button exists, or with an empty adapter.
     */
    private void updateFavIcon() {
        if (isAdded() && getActivity() != null && favButton != null) {
            try {
                if (pagerAdapter != null && pagerAdapter.getCount() != 0) {
                    MsgModel message = currentMessage();
                    favButton.setImageDrawable(VectorDrawableCompat.create(getResources(), message.isFav ?
                            R.drawable.ic_fav : R.drawable.ic_fav_set, null));
                    if (message.isFav) {
                        favButton.setColorFilter(Color.RED);
                    } else {
                        if (Build.VERSION.SDK_INT >= 21) {
                            favButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.icon_state_list));
                        } else {
                            favButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.icon_color));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Plays the to_top animation and makes the view visible when it starts. On API 17 and above
     * only an invisible view is animated, so a view already shown is left alone; older versions
     * show it with no animation.
     */
    private void fadeInView(final View v) {
        Animation slideUp = AnimationUtils.loadAnimation(hostActivity, R.anim.to_top);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            if (v.getVisibility() == View.INVISIBLE) {
                v.startAnimation(slideUp);
            }

        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the loader for msgType: 4 new, 3 top, 1 category from a fresh start id, 2 favourites;
     * other types load nothing. It then moves the pager to currentPosition if the pager exists.
     */
    private void loadByType(Bundle args) {
        switch (msgType) {
            case 4:
                loadNewMessages();
                break;
            case 3:
                loadTopMessages();
                break;
            case 1:
                loadPagerItems(catId, "0");
                break;
            case 2:
                loadFavorites(catId);
                break;

        }
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * Reports whether the package manager knows the package; only NameNotFoundException gives
     * false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = hostActivity.getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Same dialog as shareCurrentMessage, but No sends to packageName through shareMessage. Does
     * nothing while isAdded() is false or getActivity() is null.
     */
    private void shareToApp(final String packageName) {
        // The message is taken when this runs, so the dialog buttons act on the message shown at
        // click time even if the page changes meanwhile.
        if (isAdded() && getActivity() != null) {
            final MsgModel msg = currentMessage();

            if (!AppUtils.getBoolPrefDefault(AppConstants.PreferenceKeys.addImage, true)) {
                shareMessage(msg, packageName);
            } else {
                AlertDialog.Builder shareDialogBuilder = new AlertDialog.Builder(hostActivity, R.style.Theme_ThemeDark_Dialog_Alert);
                Drawable shareDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_share, null);
                shareDrawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                shareDialogBuilder.setIcon(shareDrawable);
                shareDialogBuilder.setTitle(R.string.share_title);
                shareDialogBuilder.setMessage(getString(R.string.edit_share)).setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        NewPostFragment editFragment = NewPostFragment.newInstance(msg.id, decorationStyle, MessageStore.loadMessage(hostActivity, msg.id).msg, 0, "0");
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.main_content, editFragment, AppUtils.newFragmentTag());
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        shareMessage(msg, packageName);
                        dialog.dismiss();
                    }
                }).setNeutralButton(getString(R.string.dont_show_again), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppUtils.setBoolPrefDefault(AppConstants.PreferenceKeys.addImage, false);
                    }
                });
                shareDialogBuilder.create().show();
            }
        }
    }

    /**
     * Loads the favourites of catId, titles the toolbar with the first one's category when any
     * exist, and appends them to the pager.
     */
    private void loadFavorites(String catId) {
        List<MsgModel> loadMessages = new ArrayList<>();
        loadMessages = MessageStore.loadFavoriteMessages(getContext(), catId);

        if (!loadMessages.isEmpty()) {
            ((MainActivity) getActivity()).setToolbarTitle(loadMessages.get(0).cat_name);
        }

        AppUtils.trackScreenView("LIST FAV");

        List<MsgModel> msg_list = new ArrayList<>();

        msg_list.addAll(loadMessages);

        appendMessages(loadMessages);

    }

    /**
     * Builds the pager panel, sets the right-to-left direction, sets up page tracking and the
     * staggered entry of the action buttons, and finally scrolls to currentMsgId, since data may
     * have been loaded in onCreate before the pager existed.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_message_pager, container, false);
        Animation loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        loadingAnim.setRepeatCount(Animation.INFINITE);
        favButton = (ImageButton) rootView.findViewById(R.id.btn_fav);
        ((MainActivity) hostActivity).setToolbarTitle("");
        loadingPanel = (LinearLayout) rootView.findViewById(R.id.loading_panel);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The adapter is created in onCreate, so it can already hold loaded messages when it is
        // attached here.
        viewPager.setAdapter(pagerAdapter);
        // Right-to-left direction exists only from API 17, so older devices keep the default
        // direction.
        if (Build.VERSION.SDK_INT >= 17) {
            viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        pagerPanel = (RelativeLayout) rootView.findViewById(R.id.pager_panel);
        totalImgsText = (TextView) rootView.findViewById(R.id.total_imgs);
        totalImgsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        unseenImgsText = (TextView) rootView.findViewById(R.id.unseen_imgs);
        catNameText = (TextView) rootView.findViewById(R.id.cat_name);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        try {
            pagerPanel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_bg_color));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        unseenImgsText.setTextColor(ContextCompat.getColor(getContext(), R.color.cat_text));
        catNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.cat_text));
        totalImgsText.setTextColor(ContextCompat.getColor(getContext(), R.color.cat_text2));
        if (Build.VERSION.SDK_INT >= 17) {
            viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // currentMsgId is taken from the selected page so later
                    // appends and scrollToCurrentMessage can find the same message again.
                    MsgModel currMsg = pagerAdapter.getMessageAt(position);
                    // The index is also logged and pageChangeCount counts each selection.
                    currentMsgId = currMsg.id;
                    currentMsgText = currMsg.msg;
                    AppUtils.logDebug("MSG ID: " + currentMsgId);
                    AppUtils.logInt("MSG POS: ", position);
                    pageChangeCount++;

                    // Starts and then ends the indexing view for this message right away, using
                    // the apiClient connected in onStart; failures are only printed.
                    com.google.android.gms.appindexing.AppIndex.AppIndexApi.start(apiClient, buildViewAction());

                    com.google.android.gms.appindexing.AppIndex.AppIndexApi.end(apiClient, buildViewAction());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {

                    // Save current position
                    currentPosition = position;

                    updatePagerInfo(currentPosition, position);

                    // Handle loading of new messages
                    if (msgType == 1 && position == messages.size() - 3) {
                        AppUtils.logDebug("Load More");
                        loadByType(null);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.move_in_from_bottom);
        LinearLayout actionsPanel = (LinearLayout) rootView.findViewById(R.id.actions_panel);
        // Every child starts invisible; only ImageButton children get the shared click listener,
        // but all children are faded in.
        for (int i = 0; i < actionsPanel.getChildCount(); i++) {
            final View child = actionsPanel.getChildAt(i);
            child.clearAnimation();
            child.setVisibility(View.INVISIBLE);
            if (child instanceof ImageButton) {
                child.setOnClickListener(actionClickListener);
            }
            // Each child is revealed 100 ms after the previous one, starting at 200 ms: child 0 at
            // 200 ms, child 3 at 500 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeInView(child);
                }
            }, (i * 100 + 200));
        }

        // Applies the scroll that could not move the pager during onCreate, then hides the loading
        // panel.
        scrollToCurrentMessage();
        loadingPanel.setVisibility(View.GONE);

        return rootView;
    }

    protected void ensureAttached() {
        try {
            isAdded();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the host as hostActivity; a host that is not a MainActivity leaves the field null.
     */
    @Override
    public void onAttach(Context activity) {

        super.onAttach(activity);
        try {
            hostActivity = (MainActivity) activity;
        } catch (Exception ex) {

        }
    }

    /**
     * Creates the adapter and indexing client, then loads data from saved state when present and
     * from the arguments otherwise; the view is built later in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (hostActivity != null) {
            if (!hostActivity.getPackageName().equals(com.brasatia.kalimat.net.AppConstants.getPackageName())) {
                throw new ClassCastException("Activity must be active.");
            }
        }
        // The adapter gets the same messages list that appendMessages fills.
        pagerAdapter = new MessagePagerAdapter(getActivity(), messages);
        apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(getActivity())
                .addApi(com.google.android.gms.appindexing.AppIndex.API).build();
        try {
            // load data from a data source or handle any
            // bundle arguments
            if (savedInstanceState != null) {
                // Saved state takes precedence, so a recreated fragment returns to the message it
                // showed and not to the one it was first opened with.
                msgType = savedInstanceState.getInt("msg_type");
                currentPosition = savedInstanceState.getInt("pos");
                catId = savedInstanceState.getString("cat_id");
                currentMsgId = savedInstanceState.getString("msg_id");
                msgFilter = savedInstanceState.getString("msg_filter");
                // catMsgCount is the count of visible messages in catId, read before loading.
                catMsgCount = MessageStore.countVisibleMessages(getContext(), catId);
                loadByType(savedInstanceState);
            }
            // This bundle is read only without saved state, so a recreated pager loads once, from
            // its saved message.
            Bundle args = getArguments();
            if (savedInstanceState == null && args != null) {
                msgType = args.getInt("msg_type");
                msgFilter = args.getString("msg_filter");
                currentPosition = args.getInt("pos");
                currentMsgId = args.getString("msg_id");
                catId = args.getString("cat_id");
                try {
                    catMsgCount = MessageStore.countVisibleMessages(getContext(), catId);
                    loadByType(args);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the pager menu. Each action item gets an animated image view that sends clicks back
     * to onOptionsItemSelected, and the counter and favourite icon are then refreshed.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clearing first keeps the host's items and an earlier inflation from being duplicated.
        menu.clear();
        inflater.inflate(R.menu.pager, menu);
        favMenuItem = menu.findItem(R.id.action_fav);
        infoMenuItem = menu.findItem(R.id.action_info);
        // The favourite item gets its view here and its own click wiring below, not through
        // setupActionItem.
        favMenuItem.setActionView(R.layout.img);
        // This local shadows the field: the field keeps action_info, whose title shows the page
        // counter, while action_goto gets the animated view.
        MenuItem infoMenuItem = menu.findItem(R.id.action_goto);
        setupActionItem(menu, infoMenuItem);
        setupActionItem(menu, menu.findItem(R.id.action_edit));
        setupActionItem(menu, menu.findItem(R.id.action_format));
        setupActionItem(menu, menu.findItem(R.id.action_copy));

        setupActionItem(menu, menu.findItem(R.id.action_share));

        favMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.performIdentifierAction(favMenuItem.getItemId(), 0);
            }
        });

        if (favMenuItem.getActionView() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.quick_slide_in);
            favMenuItem.getActionView().clearAnimation();
            favMenuItem.getActionView().startAnimation(animation);
        }

        // The counter is also refreshed here, because updatePagerInfo sets the info item's title
        // and this item only exists from now on.
        if (isAdded() && getActivity() != null) {
            updateFavIcon();
        }
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i);
        }

        try {
            updatePagerInfo(currentPosition, currentPosition);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sends the message to one app with ACTION_SEND plain text. A package name containing "face"
     * gets the article link, while the message text is copied to the clipboard with a notice. An
     * empty name opens the share chooser, and errors are only printed.
     */
    public void shareMessage(final MsgModel msg, final String packageName) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            if (packageName.contains("face")) {
                sharingIntent.putExtra(Intent.EXTRA_TEXT, buildArticleUrl(msg));
                AppUtils.copyToClipboard(msg.msg);
                try {
                    AppUtils.showCustomToast(getString(R.string.msg_copied2), SharedDefaults.value);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                sharingIntent.putExtra(Intent.EXTRA_TEXT, msg.msg);
            }

            // The intent is bound to the package only if it is installed; otherwise it is started
            // unbound, so the platform picks a handler.
            if (isPackageInstalled(packageName)) {
                sharingIntent.setPackage(packageName);
            }
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (!packageName.isEmpty()) {
                startActivity(sharingIntent);
            } else {
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the pager's menu actions. Errors are only printed, and the superclass result is
     * always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            switch (item.getItemId()) {
                case R.id.action_theme:
                    toggleTheme();
                    break;
                case R.id.action_format:
                    showDecorationDialog();
                    break;
                case R.id.action_info:
                    showGotoDialog();
                    break;
                case R.id.action_size1:
                    showFontSizeDialog();
                    break;
                case R.id.action_copy:
                    AppUtils.showToast(getString(R.string.msg_copied), 2);
                    AppUtils.copyToClipboard(currentMessage().msg);
                    break;
                case R.id.action_share:
                    // A true result from the gate skips the share, and nothing is stored for
                    // replay.
                    if (!isAdReady()) {
                        shareCurrentMessage();
                        final MsgModel msg = currentMessage();
                        AppUtils.trackNothing("Share", msg.cat_id, msg.id, Integer.valueOf(msg.id));
                    }
                    break;
                case R.id.action_goto:
                    showGotoDialog();
                    break;
                case R.id.action_fav:

                    // Toggles the favourite of the message at currentPosition, not of the pager's
                    // current item: stored 0 if it was a favourite, otherwise 1, then the flag is
                    // flipped in memory.
                    int fav = (pagerAdapter.getMessageAt(currentPosition).isFav) ? 0 : 1;
                    MessageStore.setFavorite(pagerAdapter.getMessageAt(currentPosition).id, getActivity(), fav);
                    pagerAdapter.getMessageAt(currentPosition).isFav = (pagerAdapter.getMessageAt(currentPosition).isFav) ? false
                            : true;
                    // The icon is chosen from the new state: a favourite gets ic_action_fav_set
                    // and is tinted red, a non-favourite gets ic_action_fav with no tint.
                    final Drawable icon = ContextCompat.getDrawable(getContext(), (pagerAdapter.getMessageAt(currentPosition).isFav) ?
                            R.drawable.ic_action_fav_set : R.drawable.ic_action_fav);
                    if (favMenuItem.getActionView() != null) {
                        animateDrawableSwap((ImageView) favMenuItem.getActionView(), icon, pagerAdapter.getMessageAt(currentPosition).isFav);
                        if (pagerAdapter.getMessageAt(currentPosition).isFav) {
                            ((ImageView) favMenuItem.getActionView()).setColorFilter(Color.RED);
                        } else {
                            ((ImageView) favMenuItem.getActionView()).clearColorFilter();
                        }
                    }
                    break;
                // Opens the editor for the message at currentPosition with its stored text and the
                // current decoration, and adds the transaction to the back stack.
                case R.id.action_edit:
                    MsgModel currentMsg = pagerAdapter.getMessageAt(currentPosition);
                    NewPostFragment editFragment = NewPostFragment.newInstance(currentMsg.id, decorationStyle, MessageStore.loadMessage(hostActivity, currentMsg.id).msg, 0, "0");
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_content, editFragment, AppUtils.newFragmentTag());
                    transaction.addToBackStack(null);
                    transaction.commit();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches between theme 0 and theme 1, applies it to the activity, recolours the panel and
     * labels, and rebuilds the pages on the same item.
     */
    public void toggleTheme() {
        // The stored value is a string: "0" gives theme 1, and any other number gives theme 0.
        int theme = Integer.parseInt(AppUtils.getStringPrefSafe("themes", "0")) == 0 ?
                1 : 0;
        ThemeManager.setTheme(getActivity(), theme);
        ThemeManager.applyTheme(getActivity());
        try {
            if (pagerPanel != null) {
                pagerPanel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_bg_color));
            }
            totalImgsText.setTextColor(ContextCompat.getColor(getContext(), R.color.cat_text2));
            unseenImgsText.setTextColor(ContextCompat.getColor(getContext(), R.color.cat_text));
            catNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.cat_text));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // reloadPager moves to its own computed item, so the item read here is set again
        // afterwards to stay on the same page.
        int pos = viewPager.getCurrentItem();
        reloadPager();
        viewPager.setCurrentItem(pos);

    }

    /**
     * Shares plain text through the system chooser, so the user picks the app; errors are only
     * printed.
     */
    public void shareText(final String text) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Connects the indexing client that onPageSelected reports views to; it stays connected until
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (!apiClient.isConnected()) {
                apiClient.connect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Disconnects before the superclass call, pairing with the connect in onStart.
     */
    @Override
    public void onStop() {
        try {
            apiClient.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Saves the same keys that onCreate reads back, so currentMsgId chosen by paging survives
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("msg_type", msgType);
        outState.putString("cat_id", catId);
        outState.putInt("pos", currentPosition);
        outState.putString("msg_id", currentMsgId);
        outState.putString("msg_filter", msgFilter);
        AppUtils.logVerbose("Pager", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Replays a click held back by the gate. It passes through the same listener, and so through
     * the gate again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            try {
                if (pendingClickView != null) {
                    pendingClickView.performClick();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Restores the toolbar title for the list type and stops the favourite action view's
     * animation.
     */
    @Override
    public void onPause() {
        super.onPause();
        updateTitleForType();
        if (favMenuItem != null) {
            // Assumes the fav action view exists, as set in onCreateOptionsMenu(Menu, MenuInflater).
            favMenuItem.getActionView().clearAnimation();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
