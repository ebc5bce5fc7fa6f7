/*
 * Shows one message row (text, category, a new badge and a set of action icons) and turns taps
 * into ActionListener calls with the adapter position and a fixed code per icon. The constructor
 * finds every view, picks the icon tint, hides the WhatsApp share icon when that package is
 * absent, and wires the clicks once. bindMessage or updateStatusIcons must set the message field
 * before any tap on the favourite or bookmark icon, because those handlers flip flags on it. The
 * listener is fixed at construction and is checked for null on every tap.
 */
package com.brasatia.kalimat.viewholder;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.config.ThemeManager;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.listener.ActionListener;

public class MessageViewHolder extends RecyclerView.ViewHolder {


    public TextView label;
    public TextView category;
    public LinearLayout container;

    private ImageView newBadge;
    public ImageView favButton;
    public ImageView copyButton;
    public ImageView shareButton;
    public ImageView shareFbButton;

    private ImageView shareWhatsButton;
    ActionListener listener;

    private ImageView drawButton;
    private ImageView editButton;

    private ImageView bookmarkButton;
    MsgModel message;
    /**
     * Tint applied to the favourite and bookmark icons; resolved once in the constructor and
     * reused on every bind.
     */
    int iconColor;


    public MessageViewHolder(View itemView, ActionListener actionListener) {
        super(itemView);

        listener = actionListener;
        // All setup shares this one try, so a failing lookup stops the rest, including
        // setClickListeners, and leaves later fields null; the stack trace is printed instead of
        // construction failing.
        try {
            // From Lollipop on a colour state list resource is used; getColor on it yields that
            // list's default colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iconColor = ContextCompat.getColor(itemView.getContext(), R.color.icon_state_list);
            } else {
                iconColor = ContextCompat.getColor(itemView.getContext(), R.color.icon_color);
            }
            container = (LinearLayout) itemView.findViewById(R.id.cv);
            label = (TextView) container.findViewById(R.id.label);
            category = (TextView) container.findViewById(R.id.msg_cat);
            favButton = (ImageView) container.findViewById(R.id.set_fav);
            favButton = (ImageView) container.findViewById(R.id.set_fav);
            newBadge = (ImageView) container.findViewById(R.id.is_new);

            copyButton = (ImageView) container.findViewById(R.id.btn_copy);
            shareButton = (ImageView) container.findViewById(R.id.btn_share);
            shareFbButton = (ImageView) container.findViewById(R.id.btn_share_fb);
            shareWhatsButton = (ImageView) container.findViewById(R.id.btn_share_whats);

            drawButton = (ImageView) container.findViewById(R.id.btn_draw);
            editButton = (ImageView) container.findViewById(R.id.btn_edit);

            bookmarkButton = (ImageView) container.findViewById(R.id.btn_bookmark);

            // The check runs once per holder, so installing or removing the app only affects rows
            // created afterwards.
            if (!AppUtils.isPackageInstalled("com.whatsapp")) {
                shareWhatsButton.setVisibility(View.GONE);
            }

            try {
                // The font is loaded from assets each time a holder is built; a failure leaves the
                // category in the default typeface and does not stop the rest of setup.
                Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/font2.otf");
                category.setTypeface(font);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Must run after all lookups above, since it dereferences every button found there.
            setClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the scale_out animator on the icon and swaps in the new drawable at animation start,
     * so the change shows while the icon scales.
     */
    private void animateIconChange(final ImageView icon, final int iconRes, final boolean added) {
        Animator anim = null;

        // A fresh Animator is inflated per call and not kept, so a second tap before the first
        // ends starts another one on the same view.
        anim = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.scale_out);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                icon.setImageResource(iconRes);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        anim.setTarget(icon);
        anim.start();
    }

    private void setClickListeners() {
        ThemeManager.getThemeResId();

        bookmarkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The flag on the bound model flips, and the icon animates, only when a
                    // listener exists; without one the tap does nothing at all.
                    message.isBookmark = !message.isBookmark;

                    // For example isBookmark false becomes true, ic_bookmark_set is shown, and
                    // code 5 is then reported.
                    int icon = message.isBookmark ? R.drawable.ic_bookmark_set : R.drawable.ic_bookmark;
                    animateIconChange((ImageView) v, icon, message.isBookmark);
                    listener.onAction(getAdapterPosition(), 5);
                }
            }
        });


        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The animation sits in its own try so a failure inflating it still lets the
                    // listener receive code 13; draw and copy below follow the same pattern with
                    // 19 and 3.
                    Animator anim = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.scale_out);
                    anim.setTarget(v);
                    anim.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {

                    listener.onAction(getAdapterPosition(), 13);
                }
            }
        });


        drawButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Animator anim = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.scale_out);
                    anim.setTarget(v);
                    anim.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {

                    listener.onAction(getAdapterPosition(), 19);
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Animator anim = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.scale_out);
                    anim.setTarget(v);
                    anim.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {

                    listener.onAction(getAdapterPosition(), 3);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clearAnimation stops any view Animation still running on the row before the
                // icon's scale animator starts; share then reports code 2, WhatsApp 4 and Facebook
                // 6.
                container.clearAnimation();
                Animator anim = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.scale_out);
                anim.setTarget(v);
                anim.start();
                if (listener != null) {

                    listener.onAction(getAdapterPosition(), 2);
                }
            }
        });
        shareWhatsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                container.clearAnimation();
                Animator anim = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.scale_out);
                anim.setTarget(v);
                anim.start();
                if (listener != null) {
                    listener.onAction(getAdapterPosition(), 4);
                }
            }
        });
        shareFbButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                container.clearAnimation();
                Animator anim = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.scale_out);
                anim.setTarget(v);
                anim.start();
                if (listener != null) {

                    listener.onAction(getAdapterPosition(), 6);
                }
            }
        });

        // A tap on the row outside the icons reports code 1.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                container.clearAnimation();
                Animation shake = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.slide_left_enter3);
                AnimationSet showAnimation = new AnimationSet(true);
                shake.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (listener != null) {

                    listener.onAction(getAdapterPosition(), 1);
                }
            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The favourite flag and icon change even when no listener is set; only the code
                // 17 call depends on it, and the animation then sets the same drawable again at
                // its start.
                message.isFav = !message.isFav;

                // isFav true shows ic_fav and false shows ic_fav_set, the same mapping used by
                // bindMessage and updateStatusIcons, so all three stay consistent.
                if (message.isFav) {
                    favButton.setImageResource(R.drawable.ic_fav);
                } else {
                    favButton.setImageResource(R.drawable.ic_fav_set);
                }
                if (listener != null) {

                    listener.onAction(getAdapterPosition(), 17);
                }

                int icon = message.isFav ? R.drawable.ic_fav : R.drawable.ic_fav_set;
                animateIconChange((ImageView) v, icon, message.isFav);
            }
        });


    }

    /**
     * Lighter refresh than bindMessage: it rebinds message and resets only bookmark visibility,
     * shown just for msgType 1, plus the favourite and bookmark drawables and tint, leaving text,
     * category and badge untouched. Any exception is swallowed without a trace.
     */
    public void updateStatusIcons(MsgModel model) {

        message = model;
        try {
            if (message.msgType == 1) {
                bookmarkButton.setVisibility(View.VISIBLE);
            } else {
                bookmarkButton.setVisibility(View.GONE);
            }


            if (message.isFav) {
                favButton.setImageResource(R.drawable.ic_fav);
                favButton.setColorFilter(iconColor);
            } else {
                favButton.setImageResource(R.drawable.ic_fav_set);
                favButton.setColorFilter(iconColor);
            }

            int icon = message.isBookmark ? R.drawable.ic_bookmark_set : R.drawable.ic_bookmark;

            bookmarkButton.setImageResource(icon);

            if (message.isBookmark) {
                bookmarkButton.setColorFilter(iconColor);
            } else {
                bookmarkButton.setColorFilter(iconColor);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Full bind of a row; it also replaces message, the object the favourite and bookmark handlers
     * later mutate.
     */
    public void bindMessage(MsgModel model) {

        message = model;

        if (message.msgType == 1) {

            // the bookmark saved for this category marks the message
            int b_msg_id = AppUtils.getIntPrefDefault("1_" + message.cat_id, 0);
            // The key is "1_" plus cat_id with default 0; for example cat_id 7 reads 1_7, and a
            // stored 42 marks only the message whose id is "42". A mismatch never clears
            // isBookmark, so a flag already true on the model stays true.
            if (message.id.equals(Integer.toString(b_msg_id))) {
                message.isBookmark = true;
            }

        }
        // The null check covers a constructor that stopped before finding the bookmark icon.
        if (bookmarkButton != null) {
            int icon = message.isBookmark ? R.drawable.ic_bookmark_set : R.drawable.ic_bookmark;

            bookmarkButton.setImageResource(icon);
            if (message.msgType == 1) {
                bookmarkButton.setVisibility(View.VISIBLE);
            } else {
                bookmarkButton.setVisibility(View.GONE);
            }
        }


        if (message.isNew) {
            newBadge.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.grow);
        } else {
            newBadge.setVisibility(View.GONE);
        }


        label.setText(message.msg);


        // Sizes come from the font_size preference, default 20 sp; the category uses 4 sp less, so
        // 20 gives 16.
        int fontSize = AppUtils.getIntPrefDefault("font_size", 20);

        shareButton.animate().alpha(1.0f);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        category.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize - 4);


        // highlight the searched term
        if (model.msgType == 6) {
            // Only for msgType 6, and only the first occurrence of term gets the tag colour; for
            // msg "good day" and term "day", start is 5 and end 8. When term is absent indexOf
            // gives -1 and the plain text set above stays.
            Spannable wordtoSpan = Spannable.Factory.getInstance().newSpannable(model.msg);


            int start = model.msg.indexOf(model.term);
            int end = start + model.term.length();
            if (start >= 0) {
                try {
                    wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.tag)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    label.setText(wordtoSpan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Every occurrence of the fixed word is removed from the category name before display; the
        // category line is then hidden for msgType 1 and shown otherwise.
        category.setText(message.cat_name.replace("مسجات ", ""));

        if (message.msgType == 1) {
            category.setVisibility(View.GONE);
        } else {
            category.setVisibility(View.VISIBLE);
        }
        // Re-applies the favourite icon and tint from the new model so a recycled row does not
        // keep the previous item's state; exceptions are swallowed.
        try {
            if (model.isFav) {
                favButton.setImageResource(R.drawable.ic_fav);
                favButton.setColorFilter(iconColor);
            } else {
                favButton.setImageResource(R.drawable.ic_fav_set);
                favButton.setColorFilter(iconColor);
            }
        } catch (Exception e) {

        }
    }
}
