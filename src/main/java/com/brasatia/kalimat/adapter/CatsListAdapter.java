/*
 * Lists categories as checkboxes in a RecyclerView, each showing a category title and its
 * visibility flag. Toggling a box updates the in-memory CatModel and stores the new flag through
 * MessageStore.setShowFlag; tapping a row passes its adapter position to an OnItemClickListener
 * when one is set. The context used for fonts and storage is captured in onCreateViewHolder, so
 * binding depends on a holder having been created first.
 */
package com.brasatia.kalimat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.data.CatModel;
import com.brasatia.kalimat.database.MessageStore;

import java.util.List;

public class CatsListAdapter extends RecyclerView.Adapter {
    Context context = null;
    /**
     * Held by reference, so the adapter reads and changes the caller's own list.
     */
    public List<CatModel> items;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Package-private and null by default; row clicks are ignored while it is null.
     */
    OnItemClickListener listener = null;

    public CatsListAdapter(List<CatModel> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class CatViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public CheckBox checkBox;

        /**
         * The inflated layout must contain a LinearLayout with id cv holding a CheckBox with id
         * checkBox, or the casts and lookups fail.
         */
        public CatViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.cv);
            checkBox = (CheckBox) container.findViewById(R.id.checkBox);
        }
    }

    public CatViewHolder createCatViewHolder(ViewGroup parent, int viewType) {
        // Stored for bindCatItem and the checkbox listener, which load fonts and write flags with
        // it.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cat_show_item, parent, false);
        return new CatViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        bindCatItem((CatViewHolder) h, position);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    public void bindCatItem(final CatViewHolder holder, final int position) {
        final String catText = items.get(position).title;
        try {
            // The font is loaded from assets on every bind; a failure is printed and the box keeps
            // its default typeface.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/font2.otf");
            holder.checkBox.setTypeface(face);

        } catch (Exception x) {
            try {
                x.printStackTrace();
            } catch (Exception y) {
                y.printStackTrace();
            }
        }
        holder.checkBox.setText(catText);
        // Tags the row with its CatModel so a handler can read the category straight from the
        // view.
        holder.container.setTag(items.get(holder.getAdapterPosition()));
        holder.checkBox.setChecked(items.get(position).isVisible);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // holder.getAdapterPosition() is read when the box changes, not the position captured at bind time.
                // The new state is stored as 1 or 0.
                items.get(holder.getAdapterPosition()).isVisible = b;
                // Unchecking a category whose id is 5 calls setShowFlag(5, context, 0).
                MessageStore.setShowFlag(items.get(holder.getAdapterPosition()).id, context, b ? 1 : 0);
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition() gives NO_POSITION (-1) while the item is being removed
                    // or before layout, and that value is passed on as is.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCatViewHolder(parent, viewType);
    }
}
