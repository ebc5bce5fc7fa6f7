/*
 * Holds the views of one post card in a RecyclerView and fills them from a UserPostModel. The
 * constructor looks the views up once, sets up a horizontal tag strip fed by its own TagAdapter,
 * and installs the click handlers that need only the adapter position. bind() then redraws the
 * text, date, image, tags, counts, tints and colours for the current post, and installs the like
 * and author handlers, which capture the model. updateLikes() repeats only bind()'s like rules.
 * Outside the holder it shares the static author-colour cache on MainActivity and the preferences
 * read through AppUtils.
 */
package com.brasatia.kalimat.viewholder;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.TagAdapter;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.config.ThemeManager;
import com.brasatia.kalimat.listener.ActionListener;
import com.brasatia.kalimat.data.UserPostModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * One post card. Taps report to the ActionListener as getAdapterPosition() plus an int code. Handlers set in bind()
 * are replaced on every rebind of a recycled holder.
 */
public class UserPostViewHolder extends RecyclerView.ViewHolder {
    public TextView labelView;
    public TextView authorView;
    public TextView dateView;
    public TextView likesView;
    public TextView sharesView;
    public ImageView likeButton;
    public ImageView moreButton;
    public ImageView commentButton;
    public ImageView shareButton;
    public ImageView postImage;
    public FrameLayout imagePanel;
    public FrameLayout cardView;
    public ImageView copyButton;
    /**
     * Holds the same object as the constructor's listen; the handlers installed in bind() report
     * through this field.
     */
    ActionListener listener;
    ProgressBar loadingBar;
    /**
     * Not used by the shown code.
     */
    String emptyText = "";

    /**
     * Horizontal strip of tag chips inside the card, backed by adapter.
     */
    private RecyclerView itemsList;
    private LinearLayoutManager layoutManager;

    /**
     * One TagAdapter per holder, reused across binds; bind() clears its tags before adding the new
     * post's tags.
     */
    private TagAdapter adapter;

    /**
     * Lookup failures inside the try are only logged. The click wiring after it still runs with
     * whatever fields were assigned.
     */
    public UserPostViewHolder(View v, final ActionListener listen) {
        super(v);
        this.listener = listen;
        try {
            // cardView is the root for every later lookup, so if it is null the next line throws
            // and all later fields stay unassigned.
            cardView = (FrameLayout) v.findViewById(R.id.cv);
            labelView = (TextView) cardView.findViewById(R.id.label);
            authorView = (TextView) cardView.findViewById(R.id.author);
            dateView = (TextView) cardView.findViewById(R.id.post_date);
            likesView = (TextView) cardView.findViewById(R.id.post_likes);
            sharesView = (TextView) cardView.findViewById(R.id.post_shares);
            likeButton = (ImageView) cardView.findViewById(R.id.btn_like);
            moreButton = (ImageView) cardView.findViewById(R.id.btn_more);
            commentButton = (ImageView) cardView.findViewById(R.id.btn_comm);
            copyButton = (ImageView) cardView.findViewById(R.id.btn_copy);
            shareButton = (ImageView) cardView.findViewById(R.id.btn_share);
            postImage = (ImageView) cardView.findViewById(R.id.postImage);

            itemsList = (RecyclerView) cardView.findViewById(R.id.items_list);
            imagePanel = (FrameLayout) cardView.findViewById(R.id.img_panel);
            loadingBar = (ProgressBar) cardView.findViewById(R.id.loading);

            // Built with the holder's context; HORIZONTAL lays the tags out as one scrolling row.
            layoutManager = new LinearLayoutManager(v.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            itemsList.setLayoutManager(layoutManager);

            adapter = new TagAdapter();
            // The tag adapter's onAction is ignored. A tag tap is forwarded as code 24 together
            // with the tag text.
            adapter.setListener(new ActionListener() {
                @Override
                public void onAction(int code, int data) {

                }

                @Override
                public void onActionWithText(int code, int id, String data) {
                    // A null listener means tag taps are dropped.
                    if (listen != null) {
                        // getAdapterPosition() is read at tap time, so the position stays current
                        // after items above are inserted or removed. It can be NO_POSITION (-1)
                        // while a layout pass is pending.
                        listen.onActionWithText(getAdapterPosition(), 24, data);
                    }
                }
            });
            itemsList.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Codes sent: share 2, image 11, more 11, copy 3, comment count 15, comment 16. The image
        // and the more button send the same code.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception thrown by the listener is caught and logged, so a tap doesn't end
                // the app's process.
                try {
                    if (listen != null) {
                        listen.onAction(getAdapterPosition(), 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listen != null) {
                        listen.onAction(getAdapterPosition(), 11);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listen != null) {
                        listen.onAction(getAdapterPosition(), 11);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listen != null) {
                        listen.onAction(getAdapterPosition(), 3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        // sharesView shows the comment count (see bind), so a tap on it sends 15 rather than the
        // share code 2.
        sharesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listen != null) {
                        listen.onAction(getAdapterPosition(), 15);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listen != null) {
                        listen.onAction(getAdapterPosition(), 16);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

    }

    /**
     * Redraws every part of the card for model and must run on each bind, because a recycled
     * holder still shows the previous post. The like and author handlers set here capture this
     * model, so they always act on the post bound last.
     */
    public void bind(final UserPostModel model) {

        // Icons are reset on every bind so a recycled holder doesn't keep another post's images.
        copyButton.setImageResource(R.drawable.ic_action_copy);
        shareButton.setImageResource(R.drawable.ic_action_share);
        commentButton.setImageResource(R.drawable.ic_action_comm);
        likeButton.setImageResource(R.drawable.ic_action_like);

        if (com.brasatia.kalimat.config.AppUtils.getBoolPrefDefault("like_" + model.id, false)) {
        }
        // Theme resource from which the icon attributes below are read; its id is also part of the
        // author colour key.
        final int themeResId = ThemeManager.getThemeResId();
        // MULTIPLY with opaque red keeps each pixel's red channel and zeroes green and blue, so
        // the icon turns red.
        final PorterDuffColorFilter likedFilter = new PorterDuffColorFilter(0xFFFF0000,
                PorterDuff.Mode.MULTIPLY);
        int[] ThemeAttrList = {R.attr.iconColor, R.attr.iconColor};
        // Attribute index 0 is read from the current theme. If it is not set, R.attr.iconColor is
        // the fallback id.
        TypedArray attrs = itemView.getContext().getTheme().obtainStyledAttributes(themeResId, ThemeAttrList);
        int current = attrs.getResourceId(0, R.attr.iconColor);
        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(itemView.getContext(), current),
                PorterDuff.Mode.MULTIPLY);
        // The resource id is read before the TypedArray is recycled. It can't be used after
        // recycle.
        attrs.recycle();

        int[] ThemeAttrList2 = {R.attr.fav_icon_set, R.attr.fav_icon};
        TypedArray attrs2 = itemView.getContext().getTheme().obtainStyledAttributes(themeResId, ThemeAttrList2);

        // A recycled holder drops the tags of the post it showed before.
        adapter.tags.clear();
        // Notified right after the clear so the strip never shows rows for tags that are gone.
        adapter.notifyDataSetChanged();
        try {
            // Only the keys of the tags map are shown as tags. A null map or a failing add is
            // logged and skips the remaining keys.
            Iterator<String> it = model.tags.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                adapter.addTag(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Visibility is decided from the count that was actually added, so a loop stopped by an
        // exception still shows the tags added before it.
        if (adapter.tags.size() == 0) {
            // INVISIBLE keeps the list's space in the layout.
            itemsList.setVisibility(View.INVISIBLE);
        } else {
            itemsList.setVisibility(View.VISIBLE);
        }

        // "0" marks a post without an image. A null img throws here, outside any try.
        if (!model.img.equals("0")) {
            imagePanel.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);

            // The loading bar and panel are shown before the load starts. onSuccess() hides only the bar;
            // onError() hides the whole image panel.
            Picasso.with(itemView.getContext())
                    .load(model.img)
                    .into(postImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            loadingBar.setVisibility(View.GONE);

                        }

                        @Override
                        public void onError() {
                            imagePanel.setVisibility(View.GONE);
                        }
                    });


        } else {
            // GONE removes the panel from the layout, so cards without an image take no room for
            // it.
            imagePanel.setVisibility(View.GONE);
        }

        // The tint is chosen from the "like_<id>" preference as it was before the tap. This
        // handler doesn't write the preference; it only reports code 7.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    try {
                        // The tint flips at once: not liked turns the icon red, liked returns it
                        // to the neutral colour, before the listener has handled code 7.
                        if (!com.brasatia.kalimat.config.AppUtils.getBoolPrefDefault("like_" + model.id, false)) {
                            likeButton.setColorFilter(likedFilter);
                        } else {
                            if (Build.VERSION.SDK_INT >= 21) {
                                // Both branches resolve to one colour int. setColorFilter(int)
                                // applies it in SRC_ATOP mode.
                                likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.icon_state_list));
                            } else {
                                likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.icon_color));
                            }
                        }
                        if (listener != null) {
                            // Reported after the tint change, through the listener field.
                            listener.onAction(getAdapterPosition(), 7);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        labelView.setText(model.msg);
        // An empty message hides the label entirely rather than leaving a blank line.
        if (model.msg.isEmpty()) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
        }

        try {
            // The pattern comes from the date_value string resource, so each translation can set
            // its own field order; names are formatted in the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(itemView.getContext().getString(R.string.date_value), Locale.getDefault());
            // create_date must hold a Long. Anything else throws ClassCastException, which is
            // logged and leaves the previous date text.
            String dateString = (sdf.format(new Date((Long) model.create_date)));
            dateView.setText(dateString);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The red liked tint is applied only when likes > 0 and the post is liked; otherwise the
        // neutral tint is set, with zero likes even if the preference says liked.
        if (model.likes > 0) {
            // Built by concatenation; for example, 3 likes shows "3", a space, then the likes
            // string.
            likesView.setText(Integer.toString(model.likes) + " " + itemView.getContext().getString(R.string.likes));
            likesView.setVisibility(View.VISIBLE);
            if (com.brasatia.kalimat.config.AppUtils.getBoolPrefDefault("like_" + model.id, false)) {
                likeButton.setColorFilter(likedFilter);
            } else if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and above the icon_state_list resource is resolved; getColor returns
                // the list's default colour, so this int carries no pressed or other state.
                likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.icon_state_list));
            } else {
                likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.icon_color));
            }
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.icon_state_list));
            } else {
                likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.icon_color));
            }

            // INVISIBLE rather than GONE keeps the card's row layout the same whether or not there
            // are likes.
            likesView.setVisibility(View.INVISIBLE);
        }

        if (model.comments > 0) {
            // Counts of 1 or above 10 use pcomments2, and 2 to 10 use pcomments. For example, 1
            // gives pcomments2, 5 gives pcomments, 11 gives pcomments2.
            if (model.comments > 10 || model.comments == 1) {
                sharesView.setText(Integer.toString(model.comments) + " " + itemView.getContext().getString(R.string.pcomments2));
            } else {
                sharesView.setText(Integer.toString(model.comments) + " " + itemView.getContext().getString(R.string.pcomments));
            }
            // The view is shown only after its text is set, so the old post's count is never
            // visible.
            sharesView.setVisibility(View.VISIBLE);
        } else {
            sharesView.setVisibility(View.INVISIBLE);
            // Text is cleared as well, so a hidden count from a previous post isn't kept.
            sharesView.setText("");
        }

        // Text colours are reapplied on every bind from the current theme's attributes, so a
        // recycled card follows the theme in use.
        labelView.setTextColor(com.brasatia.kalimat.config.AppUtils.getThemeColor(R.attr.messageTextColor));
        try {
            dateView.setTextColor(com.brasatia.kalimat.config.AppUtils.getThemeColor(R.attr.detailTextColor));
            likesView.setTextColor(com.brasatia.kalimat.config.AppUtils.getThemeColor(R.attr.detailTextColor));
            sharesView.setTextColor(com.brasatia.kalimat.config.AppUtils.getThemeColor(R.attr.detailTextColor));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // View.setBackground exists from API 16; older devices keep the layout's own
            // background.
            if (Build.VERSION.SDK_INT >= 16)
                cardView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.cat_bg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The divider is looked up on each bind rather than stored; if it is missing, the call
            // throws and the error is logged.
            cardView.findViewById(R.id.line)
                    .setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.divider_color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String token = Integer.toString(ThemeManager.getThemeResId());
            // A null email throws here and is logged, and the author text keeps the colour it had
            // before.
            String mail = token + model.email.replace("@", "").replace(".", "");
            // A colour is assigned only on the first sight of a key and is then reused from the
            // static map, so every card by that author in that theme shares it.
            if (!MainActivity.authorColors.containsKey(mail)) {
                // nextCycle's result minus one is used as the index, so it is taken as
                // 1-based. A value outside 1..length throws and is logged, and the author keeps
                // the previous text colour.
                int themeprColor = (MainActivity.authorColorIds[AppUtils.nextCycle(AppConstants.PreferenceKeys.chatColor,
                        MainActivity.authorColorIds.length) - 1]);
                // Resolved to a colour int once at caching time, so later binds skip the resource
                // lookup.
                int nc = ContextCompat.getColor(itemView.getContext(), themeprColor);
                MainActivity.authorColors.put(mail, nc);
            }
            authorView.setTextColor(MainActivity.authorColors.get(mail));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Size is in sp with a default of 20. The author line is 2 sp smaller, for example 20
        // gives 18.
        int fontsize = com.brasatia.kalimat.config.AppUtils.getIntPrefDefault("font_size", 20);
        // Animates the share icon to full opacity on every bind.
        shareButton.animate().alpha(1);

        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);
        // The label and the author both follow the same font_size preference, read again on each
        // bind, so a changed setting shows on the next bind.
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize - 2);

        authorView.setText(model.display_name);
        authorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any running card animation is stopped before the author tap is reported as code
                // 9.
                cardView.clearAnimation();
                try {
                    if (listener != null) {
                        // Reported through the field, with the position read at tap time.
                        listener.onAction(getAdapterPosition(), 9);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        try {
            // Recycle failures are ignored so bind always completes.
            attrs2.recycle();
        } catch (Exception e) {

        }
    }

    /**
     * Refreshes only the like tint and count, without a full rebind.
     */
    public void updateLikes(final UserPostModel model) {
        // The same red MULTIPLY filter as in bind(), built anew on each call.
        PorterDuffColorFilter likedFilter = new PorterDuffColorFilter(0xFFFF0000,
                PorterDuff.Mode.MULTIPLY);

        // The same order as bind(): a liked preference picks red, otherwise the neutral colour for
        // the API level.
        if (com.brasatia.kalimat.config.AppUtils.getBoolPrefDefault("like_" + model.id, false)) {
            likeButton.setColorFilter(likedFilter);
        } else {

            if (Build.VERSION.SDK_INT >= 21) {
                likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.icon_state_list));
            } else {
                likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.icon_color));
            }
        }
        // With zero likes the neutral tint overwrites a liked tint set above, the same rule bind()
        // uses.
        if (model.likes > 0) {
            // Same text as bind(), for example 3 likes gives "3", a space and the likes string.
            likesView.setText(Integer.toString(model.likes) + " " + itemView.getContext().getString(R.string.likes));
            likesView.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.icon_state_list));
            } else {
                likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.icon_color));
            }

            // INVISIBLE as in bind(), so the row keeps its height when the count drops to zero.
            likesView.setVisibility(View.INVISIBLE);
        }
    }
}
