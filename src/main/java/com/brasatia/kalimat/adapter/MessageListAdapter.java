/*
 * Feeds a mixed RecyclerView list of messages, posts, user posts, titles, prompts, ads and a
 * progress row. getItemViewType maps each item's class to an integer type, onCreateViewHolder
 * inflates a layout and holder for that type, and onBindViewHolder fills it, so the same integers
 * must agree across all three methods. The ActionListener and Context are handed to holders when
 * they are created, so setActionListener should be called before the list first lays out. Binding
 * the progress row calls the OnLoadMoreListener, which is how more data gets requested. Native ad
 * holders are reset and disabled as they attach to and leave the window.
 */
package com.brasatia.kalimat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.holder.CardThemeHolder;
import com.brasatia.kalimat.adapter.holder.ClickableHolder;
import com.brasatia.kalimat.adapter.holder.FbAdHolder;
import com.brasatia.kalimat.adapter.holder.GoogleAdHolder;
import com.brasatia.kalimat.adapter.holder.NativeAdHolder;
import com.brasatia.kalimat.adapter.holder.PlusOneCardHolder;
import com.brasatia.kalimat.adapter.holder.ProgressHolder;
import com.brasatia.kalimat.adapter.holder.ThemedCardHolder;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.listener.ActionListener;
import com.brasatia.kalimat.data.Blank;
import com.brasatia.kalimat.data.LoadMoreModel;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.data.NativeAdsModel;
import com.brasatia.kalimat.data.PostModel;
import com.brasatia.kalimat.data.RateUsModel;
import com.brasatia.kalimat.data.RecyclerItem;
import com.brasatia.kalimat.data.SupportUsModel;
import com.brasatia.kalimat.data.TitleModel;
import com.brasatia.kalimat.data.UserPostModel;
import com.brasatia.kalimat.viewholder.FeedbackViewHolder;
import com.brasatia.kalimat.viewholder.MessageViewHolder;
import com.brasatia.kalimat.viewholder.PostViewHolder;
import com.brasatia.kalimat.viewholder.UserPostViewHolder;
import com.brasatia.kalimat.viewholder.RateUsViewHolder;
import com.brasatia.kalimat.viewholder.TitleViewHolder;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Held by reference, not copied, so callers that change it must notify the adapter themselves;
     * a null list shows zero rows.
     */
    public List<RecyclerItem> items;
    private final int defaultType = 1;
    public String text = "";
    private final int maxCount = 100;
    private OnLoadMoreListener loadMoreListener;
    ViewGroup group = null;
    /**
     * Used for the preference writes during binding and passed to the ad, progress, feedback and
     * rate holders; layouts are inflated from the parent's context instead.
     */
    Context context = null;
    /**
     * Passed into holders when they are created; replacing it later does not reach holders that
     * already exist.
     */
    ActionListener listener;
    int position = 0;

    public MessageListAdapter(List<RecyclerItem> items,  Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    /**
     * Holder for Blank items (type 23); it only wraps the inflated view and nothing is bound to
     * it.
     */
    public class BlankViewHolder extends ClickableHolder {
        BlankViewHolder(View view) {
            super(view);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Each case casts the holder to the class onCreateViewHolder made for that type. Types 22
        // and 23 have no case, so feedback and blank rows are left as created.
        int type = getItemViewType(position);
        if(position == -1)return;
        switch (type) {
            case 1:
                MessageViewHolder messageHolder = (MessageViewHolder) viewHolder;
                messageHolder.bindMessage((MsgModel) (items.get(position)));
                break;
            case 2:
                RateUsViewHolder rateUsHolder = (RateUsViewHolder) viewHolder;
                rateUsHolder.applyTheme();
                // Each prompt bind passes its preference key and a day count to
                // AppUtils.saveTimeAfterDays: 2 for rating, 4 for recommend, 7 for invite and 14
                // for the showFacebook key.
                AppUtils.saveTimeAfterDays(context, AppConstants.PreferenceKeys.showRate, 2);
                break;
            case 3:
                PlusOneCardHolder plusOneHolder = (PlusOneCardHolder) viewHolder;
                plusOneHolder.bindPlusOne();
                AppUtils.saveTimeAfterDays(context, AppConstants.PreferenceKeys.showRecommend, 4);
                break;

            case 4:
                CardThemeHolder cardThemeHolder = (CardThemeHolder) viewHolder;
                cardThemeHolder.applyTheme();
                AppUtils.saveTimeAfterDays(context, AppConstants.PreferenceKeys.showInvite, 7);
                break;
            case 5:
                GoogleAdHolder googleAdHolder = (GoogleAdHolder) viewHolder;
                googleAdHolder.bindAd();
                break;
            case 6:
                FbAdHolder fbAdHolder = (FbAdHolder) viewHolder;
                fbAdHolder.bind();
                break;
            case 7:
                NativeAdHolder nativeAdHolder = (NativeAdHolder) viewHolder;
                // Native ad rows only reset their retry count here; the ad itself is reset and
                // disabled in the attach and detach callbacks below.
                nativeAdHolder.resetAdTryCount();
                break;
            case 9:
                // A progress row is shown for a LoadMoreModel or an unknown item, and binding it
                // asks the listener for more items; with no listener set nothing is requested.
                if (loadMoreListener != null) loadMoreListener.onLoadMore();
                break;
            case 10:
                PostViewHolder postHolder = (PostViewHolder) viewHolder;
                postHolder.bind( (PostModel) items.get(position));
                break;
            case 13:
                ThemedCardHolder themedCardHolder = (ThemedCardHolder) viewHolder;
                themedCardHolder.applyTheme();
                AppUtils.saveTimeAfterDays(context, AppConstants.PreferenceKeys.showFacebook, 14);

                break;
            case 24:
                TitleViewHolder titleHolder = (TitleViewHolder) viewHolder;
                titleHolder.bind( (TitleModel) items.get(position));
                break;
            case 25:
                UserPostViewHolder userPostHolder = (UserPostViewHolder) viewHolder;
                userPostHolder.bind( (UserPostModel) items.get(position));

                break;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {

        // An empty or null payload list means a full rebind. Any payload, whatever its content,
        // only refreshes the parts below, and other types are left untouched.
        if ( payloads == null || payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {

            int type = getItemViewType(position);
            if(position == -1)return;
            switch (type) {
                case 1:
                    MessageViewHolder messageHolder = (MessageViewHolder) viewHolder;
                    // Only the status icons are refreshed, not the whole message row.
                    messageHolder.updateStatusIcons((MsgModel) (items.get(position)));
                    break;

                case 9:
                    // Load more still fires on a partial bind of the progress row.
                    if (loadMoreListener != null) loadMoreListener.onLoadMore();
                    break;

                case 24:
                    TitleViewHolder titleHolder = (TitleViewHolder) viewHolder;
                    titleHolder.bind((TitleModel) items.get(position));
                    break;

                case 25:
                    UserPostViewHolder userPostHolder = (UserPostViewHolder) viewHolder;
                    // Only the likes are refreshed for user posts.
                    userPostHolder.updateLikes( (UserPostModel) items.get(position));

                    break;
            }
        }
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run top to bottom and the first matching class wins, so a class extending another
        // listed model gets the earlier type. The starting value 2 is overwritten on every path.
        int type = 2;
        if (items.get(position) instanceof MsgModel) {
            type = 1;
        } else if (items.get(position) instanceof Blank) {
            type = 23;
        } else if (items.get(position) instanceof PostModel) {
            type = 10;
        } else if (items.get(position) instanceof SupportUsModel) {
            type = 22;
        }else if (items.get(position) instanceof UserPostModel) {
            type = 25;
        } else if (items.get(position) instanceof RateUsModel) {
            type = 2;
        } else if (items.get(position) instanceof TitleModel) {
            type = 24;
        } else if (items.get(position) instanceof LoadMoreModel) {
            type = 9;

        }else if (items.get(position) instanceof RateUsModel) {
            type = 2;
        }else if (items.get(position) instanceof NativeAdsModel) {
            // adsType 1 gives a NativeAdHolder row (type 7); any other value, such as 0 or 2,
            // gives an FbAdHolder row (type 6).
            int adsType = ((NativeAdsModel) items.get(position)).adsType;
            if (adsType == 1) type = 7; else type=6;
        } else {
            AppUtils.logVerbose("MessageItemListAdapter", "Unkowen item type");
            AppUtils.logInt("MessageItemListAdapter", getItemCount());
            // Unknown items fall back to the progress type, so binding one also triggers
            // onLoadMore.
            type = 9;
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

        // create a new view
        View view = null;
        // Every type that getItemViewType can return (1, 2, 6, 7, 9, 10, 22, 23, 24, 25) has a
        // case below.
        RecyclerView.ViewHolder hold = null;

        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_list_item2, parent, false);
                 hold = new MessageViewHolder(view, listener);
                break;
            case 6:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ads_express_item3, parent, false);
                hold = new FbAdHolder(view, context);
                break;
            case 7:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ads_express_item2, parent, false);
                hold = new NativeAdHolder(view, context);
                break;
            case 9:

                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progress_item, parent, false);
                hold = new ProgressHolder(view, context);
                break;
            case 10:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.post_list_item, parent, false);
                hold = new PostViewHolder(view, listener);
                break;
            case 22:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.support_us_item, parent, false);
                FeedbackViewHolder feedbackHolder = new FeedbackViewHolder(view, context);
                // The feedback holder takes the listener through a setter rather than its
                // constructor.
                feedbackHolder.setListener(listener);
                hold = feedbackHolder;
                break;
            case 23:
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank, parent, false);
             hold = new BlankViewHolder(view);
                break;

            case 24:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.title_item, parent, false);
                hold = new TitleViewHolder(view);
                break;
            case 25:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_post_list_item, parent, false);
                hold = new UserPostViewHolder(view, listener);
                break;

            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rate_us, parent, false);
                RateUsViewHolder rateUsHolder = new RateUsViewHolder(view, context,  listener);
                hold = rateUsHolder;
                break;

        }



        return hold;
    }

    @Override

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        // Only native ad rows (type 7) react here; their ad is reset each time the row comes back
        // on screen, paired with disableAd on detach.
        switch (holder.getItemViewType()) {
            case 7:
                NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
                nativeAdHolder.resetAd();
                break;
        }
    }

    // Triggered only if you need to cleanup any references when the view
    // is detached, this method can be overridden. Invoked by Android when a
    // view is detached from the window. For instance when it is scrolling
    // out of the view.
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        switch (holder.getItemViewType()) {
            case 7:
                NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
                // Stops the ad of a native ad row once it leaves the window; it is reset again on
                // the next attach.
                nativeAdHolder.disableAd();
                break;

        }
    }
}
