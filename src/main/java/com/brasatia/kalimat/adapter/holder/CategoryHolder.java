/*
 * Binds a category model to a list row: the constructor finds the title, count and new-count views
 * inside the container and keeps the click listener, and bind fills them from the model each time
 * the row is reused. Clicks report the model's msgType, the model and the adapter position to the
 * listener.
 */
package com.brasatia.kalimat.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.RecyclerItemAdapter;
import com.brasatia.kalimat.data.CatModel;

import java.util.Locale;

@SuppressWarnings("ALL")
public class CategoryHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView titleView, countView, newCountView;
    CatModel category;
    RecyclerItemAdapter.ClickListener listener;
    Context context;
    private int selectedPosition = -1;

    public CategoryHolder(View itemView, Context c, RecyclerItemAdapter.ClickListener listener) {
        super(itemView);
        context = c;
        container = (LinearLayout) itemView.findViewById(R.id.cv);
        titleView = (TextView) container.findViewById(R.id.text1);
        countView = (TextView) container.findViewById(R.id.countTxt);
        newCountView = (TextView) container.findViewById(R.id.new_count);
        this.listener = listener;
    }


    public void bind(final CatModel category) {

        this.category = category;
        String title = this.category.title;

        try {
            // The font is loaded from assets on every bind; if loading fails the error is printed
            // and the row still gets its text.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font2.otf");
            titleView.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleView.setText(title);
        container.setTag(this.category);
        // Locale.US fixes the grouping to commas, so a msgCount of 12345 shows as "12,345"
        // whatever the device locale.
        countView.setText(String.format(Locale.US, "%,d", this.category.msgCount));

        // A positive newCount of 7 shows "7+" and replays the grow animation; clearing first makes
        // a reused row restart it.
        if (this.category.newCount > 0) {
            newCountView.setVisibility(View.VISIBLE);
            newCountView.setText(Integer.toString(this.category.newCount) + "+");
            newCountView.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.grow);
            newCountView.startAnimation(anim);
        } else {
            // INVISIBLE keeps the badge's space in the layout, and clearing the animation stops
            // one left over from a previous binding.
            newCountView.setVisibility(View.INVISIBLE);
            newCountView.clearAnimation();
        }

        // A new listener is set on each bind; it reads the holder's category field when clicked,
        // so it reports the most recently bound model.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A result of -1 from getAdapterPosition() sends no click. Any exception thrown by the listener
                    // is only printed.
                    if (listener != null && getAdapterPosition() != -1) {
                        listener.onItemClick(CategoryHolder.this.category.msgType, CategoryHolder.this.category, getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        int noOfColumns = context.getResources().getInteger(R.integer.cats_columns);

        countView.setTextColor(ContextCompat.getColor(context, R.color.cat_text2));
    }
}
