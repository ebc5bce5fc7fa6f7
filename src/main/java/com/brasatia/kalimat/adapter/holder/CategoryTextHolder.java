/*
 * Binds a category model to a text-style row: the constructor finds the title, count and
 * extra-text views, and bind fills them, shows the model's text, sets a click listener and applies
 * the category background.
 */
package com.brasatia.kalimat.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.RecyclerItemAdapter;
import com.brasatia.kalimat.data.CatModel;

import java.util.Locale;

@SuppressWarnings("ALL")
public class CategoryTextHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView titleView, countView, extraTextView;
    CatModel category;
    RecyclerItemAdapter.ClickListener listener;
    Context context;
    private int selectedPosition = -1;

    public CategoryTextHolder(View itemView, Context c, RecyclerItemAdapter.ClickListener listener) {
        super(itemView);
        context = c;
        container = (LinearLayout) itemView.findViewById(R.id.cv);
        titleView = (TextView) container.findViewById(R.id.text1);
        countView = (TextView) container.findViewById(R.id.countTxt);
        extraTextView = (TextView) container.findViewById(R.id.extra_text);
        this.listener = listener;
    }


    public void bind(final CatModel category) {

        this.category = category;
        String title = this.category.title;

        try {
            // Loaded on every bind; if loading fails the error is printed and the title keeps
            // whatever typeface it had.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font2.otf");
            titleView.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();

        }
        titleView.setText(title);
        container.setTag(this.category);
        countView.setText(String.format(Locale.US, "%,d", this.category.msgCount));

        // Set visible on every bind so the extra text always shows, with the model's text as its
        // content.
        extraTextView.setVisibility(View.VISIBLE);
        extraTextView.setText(this.category.text);


        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener and the category are read from the holder at click time, so the
                // latest bound model is passed along with getAdapterPosition().
                if (listener != null) {
                    listener.onItemClick(CategoryTextHolder.this.category.msgType, CategoryTextHolder.this.category, getAdapterPosition());
                }

            }
        });

        countView.setTextColor(ContextCompat.getColor(context, R.color.cat_text2));

        try {

            // View.setBackground exists only from API 16, so older devices keep the layout's own
            // background.
            if (Build.VERSION.SDK_INT >= 16)
                container.setBackground(ContextCompat.getDrawable(context, R.drawable.cat_bg));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
