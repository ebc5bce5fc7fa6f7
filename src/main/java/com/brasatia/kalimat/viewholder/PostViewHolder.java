/*
 * Shows one feed post: text, author, relative date, category, like and comment counts, an optional
 * image panel and action icons. The constructor only finds views; bind does the rest, and only for
 * posts whose msg_item_type is 10, so other types leave the row as last bound. Each bind installs
 * fresh click listeners that capture the current model and report the adapter position with a
 * fixed code to the ActionListener given at construction. Author colours are cached in the static
 * map MainActivity.authorColors, shared by every holder, and drawn from
 * MainActivity.authorColorIds by an index from AppUtils.nextCycle.
 */
package com.brasatia.kalimat.viewholder;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.config.ThemeManager;
import com.brasatia.kalimat.data.PostModel;
import com.brasatia.kalimat.listener.ActionListener;

import java.util.StringTokenizer;

public class PostViewHolder extends RecyclerView.ViewHolder {

    public TextView messageText;
    public TextView authorText;
    public TextView dateText;
    public TextView categoryText;
    public TextView likesText;
    public TextView sharesText;

    public ImageView likeButton;
    public ImageView moreButton;
    public ImageView commentButton;
    public ImageView copyButton;
    public ImageView shareButton;

    public ImageView postImage;
    public FrameLayout imagePanel;

    String placeholder = "";
    public FrameLayout container;
    ProgressBar loadingBar;
    ActionListener listener;


    /**
     * All lookups share one try, so a missing view leaves later fields null and bind will fail on
     * them; the more icon is hidden for every post.
     */
    public PostViewHolder(View itemView, ActionListener actionListener) {
        super(itemView);
        listener = actionListener;

        try {
            container = (FrameLayout) itemView.findViewById(R.id.cv);

            messageText = (TextView) container.findViewById(R.id.label);
            authorText = (TextView) container.findViewById(R.id.author);
            dateText = (TextView) container.findViewById(R.id.post_date);
            categoryText = (TextView) container.findViewById(R.id.post_cat);
            likesText = (TextView) container.findViewById(R.id.post_likes);
            sharesText = (TextView) container.findViewById(R.id.post_shares);

            likeButton = (ImageView) container.findViewById(R.id.btn_like);
            moreButton = (ImageView) container.findViewById(R.id.btn_more);
            commentButton = (ImageView) container.findViewById(R.id.btn_comm);
            copyButton = (ImageView) container.findViewById(R.id.btn_copy);
            shareButton = (ImageView) container.findViewById(R.id.btn_share);

            postImage = (ImageView) container.findViewById(R.id.postImage);
            imagePanel = (FrameLayout) container.findViewById(R.id.img_panel);
            loadingBar = (ProgressBar) container.findViewById(R.id.loading);
            moreButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delegates to AppUtils.formatRelativeTime; bind passes it only the part of postDate before
     * the first dot.
     */
    private String localize(String postDate) {

        return AppUtils.formatRelativeTime(postDate);
    }

    public void bind(final PostModel model) {
        if (model.msg_item_type == 10) {

            if (AppUtils.getBoolPrefDefault("like_" + model.id, false)) {
            }

            // The current theme resource is used to resolve the iconColor attribute to a colour
            // resource id.
            int theme = ThemeManager.getThemeResId();

            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
            TypedArray iconAttrs = itemView.getContext().getTheme().obtainStyledAttributes(theme,
                    new int[]{R.attr.iconColor, R.attr.iconColor});
            int attributeResourceId = iconAttrs.getResourceId(0, R.attr.iconColor);

            colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(itemView.getContext(), attributeResourceId), PorterDuff.Mode.MULTIPLY);
            // A TypedArray must be recycled after use; favAttrs is recycled at the end of bind.
            iconAttrs.recycle();

            TypedArray favAttrs = itemView.getContext().getTheme().obtainStyledAttributes(theme,
                    new int[]{R.attr.fav_icon_set, R.attr.fav_icon});

            // An img of "0" hides the panel; any other value shows the panel and the loading
            // spinner, and this method neither loads the picture nor hides the spinner again.
            if (!model.img.equals("0")) {

                imagePanel.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                imagePanel.setVisibility(View.GONE);

            }
            categoryText.setText(model.cat_name);

            // Listeners are replaced on every bind so the closures see the current model; copy
            // reports code 3 and then copies model.msg to the clipboard even when the listener is
            // null or throws.
            copyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {

                            listener.onAction(getAdapterPosition(), 3);
                        }
                    } catch (Exception e) {

                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    AppUtils.copyToClipboard(model.msg);
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        if (listener != null) {

                            listener.onAction(getAdapterPosition(), 2);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });
            // Tapping the comment count text reports 15, while the comment icon reports 16 and the
            // like icon 7.
            sharesText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        if (listener != null) {

                            listener.onAction(getAdapterPosition(), 15);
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

                        if (listener != null) {

                            listener.onAction(getAdapterPosition(), 16);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            likeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        if (listener != null) {

                            listener.onAction(getAdapterPosition(), 7);
                        }
                    } catch (Exception e) {

                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });


            messageText.setText(model.msg);


            String postDate = model.postDate;

            // With "." as delimiter nextToken keeps the text before the first dot, so
            // "10:15:02.000" gives "10:15:02"; an empty postDate or one made only of dots throws
            // NoSuchElementException and bind stops there.
            StringTokenizer strTok = new StringTokenizer(postDate);
            String stringDate = strTok.nextToken(".");

            stringDate = localize(stringDate);


            dateText.setText(stringDate);

            // Zero or negative likes hide the text as INVISIBLE, keeping its space in the layout
            // so the row height does not jump.
            if (model.likes > 0) {
                likesText.setText(Integer.toString(model.likes) + " " + itemView.getContext().getString(R.string.likes));
                likesText.setVisibility(View.VISIBLE);

                if (AppUtils.getBoolPrefDefault("like_" + model.id, false)) {
                }
            } else {
                likesText.setVisibility(View.INVISIBLE);
            }

            if (model.comments > 0) {
                // Counts of 1 or above 10 use pcomments2 and counts 2 to 10 use pcomments; for
                // example 3 gives "3 " plus pcomments and 11 gives "11 " plus pcomments2.
                if (model.comments > 10 || model.comments == 1) {
                    sharesText.setText(Integer.toString(model.comments) + " " + itemView.getContext().getString(R.string.pcomments2));

                } else {
                    sharesText.setText(Integer.toString(model.comments) + " " + itemView.getContext().getString(R.string.pcomments));

                }
                sharesText.setVisibility(View.VISIBLE);
            } else {
                sharesText.setVisibility(View.INVISIBLE);
                sharesText.setText("");
            }


            // Text colours are read from theme attributes on every bind, so a theme change shows
            // once rows are rebound.
            this.messageText.setTextColor(AppUtils.getThemeColor(R.attr.messageTextColor));
            try {
                dateText.setTextColor(AppUtils.getThemeColor(R.attr.detailTextColor));
                categoryText.setTextColor(AppUtils.getThemeColor(R.attr.detailTextColor));
                likesText.setTextColor(AppUtils.getThemeColor(R.attr.detailTextColor));
                sharesText.setTextColor(AppUtils.getThemeColor(R.attr.detailTextColor));

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            try {
                // setBackground exists only from API 16, hence the version check; older devices
                // keep the layout's own background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    container.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.cat_bg));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                container.findViewById(R.id.line).setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.divider_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // each author keeps one color per theme
                String key = Integer.toString(ThemeManager.getThemeResId()) + model.email.replace("@", "").replace(".", "");

                if (!MainActivity.authorColors.containsKey(key)) {
                    int colorId = AppUtils.nextCycle(AppConstants.PreferenceKeys.chatColor, MainActivity.authorColorIds.length);

                    int cId = ContextCompat.getColor(itemView.getContext(), MainActivity.authorColorIds[colorId - 1]);

                    MainActivity.authorColors.put(key, cId);
                }
                authorText.setTextColor(MainActivity.authorColors.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The message uses font_size (default 20 sp) and the author 2 sp less, so 20 gives 18.
            int fontSize = AppUtils.getIntPrefDefault("font_size", 20);


            shareButton.animate().alpha(1.0f);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            authorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize - 2);

            authorText.setText(model.display_name);
            // Tapping the author name reports code 9; exceptions from the listener are printed and
            // dropped.
            authorText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    container.clearAnimation();
                    Animation shake = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.slide_left_enter3);
                    AnimationSet showAnimation = new AnimationSet(true);
                    try {
                        if (listener != null) {

                            listener.onAction(getAdapterPosition(), 9);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });

            // Recycles the second TypedArray obtained earlier in bind; a failure here is ignored.
            try {
                favAttrs.recycle();
            } catch (Exception e) {

            }
        }
    }
}
