/*
 * Adapts a mixed list of RecyclerItem entries to a RecyclerView by choosing a view type per entry
 * and a matching holder. getItemViewType maps a CatModel to its own msgType, a TitleModel to 20
 * and anything else to 19; onCreateViewHolder inflates a layout for types 1, 2, 17, 19 and 20, and
 * onBindViewHolder fills category and title holders, leaving blank ones unbound. The click
 * listener is passed to category holders as they are created, so setListener must come before the
 * first layout pass to reach them.
 */
package com.brasatia.kalimat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.holder.CategoryHolder;
import com.brasatia.kalimat.adapter.holder.CategoryTextHolder;
import com.brasatia.kalimat.adapter.holder.ClickableHolder;
import com.brasatia.kalimat.data.Blank;
import com.brasatia.kalimat.data.CatModel;
import com.brasatia.kalimat.data.RecyclerItem;
import com.brasatia.kalimat.data.TitleModel;
import com.brasatia.kalimat.viewholder.TitleViewHolder;

import java.util.List;

/**
 * Adapter for a {@link RecyclerView} showing categories, titles and blank items.
 */
public class RecyclerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	Context context = null;
	/**
	 * Null until setListener is called; holders created meanwhile receive null.
	 */
	ClickListener listener = null;
	public List<RecyclerItem> items;
	public interface ClickListener {
		void onItemClick(int msgType, CatModel category, int position);
	}


	public RecyclerItemAdapter(List<RecyclerItem> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
		
		// Type 19 needs no binding, so blank rows pass through the switch untouched.
		switch (getItemViewType(position)) {

            // Types 1 and 2 share one holder class and layout.
            case 1:case 2:
			((CategoryHolder) holder).bind((CatModel)items.get(position));

                break;
            case 17:
                ((CategoryTextHolder) holder).bind((CatModel)items.get(position));
                break;
            case 20:
                ((TitleViewHolder) holder).bind((TitleModel)items.get(position));
                break;

		}

	}
    public void setListener(ClickListener listener){
        this.listener = listener;
    }

	/**
	 * A CatModel whose msgType is 2 yields 2, so a CatModel's msgType must be 1, 2 or 17 to reach
	 * a category holder.
	 */
	@Override
	public int getItemViewType(int position) {
        // 19 is the blank view type, 20 the title view type
        if (items.get(position) instanceof CatModel)
        return ((CatModel) items.get(position)).msgType;
        else if (items.get(position) instanceof Blank)
            return 19;
        if (items.get(position) instanceof TitleModel)
            return 20;
        else
            return 19;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
        // Each call overwrites the stored context with the parent's.
        context = parent.getContext();
        RecyclerView.ViewHolder itemHolder = null;
		View v = null;
		// Any type other than 1, 2, 17, 19 or 20 leaves itemHolder null, which RecyclerView
		// rejects.
		switch (viewType) {

            case 1:
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_full_list_item2, parent, false);
                itemHolder = new CategoryHolder(v, context, listener);
                break;

            case 17:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_cat_list_item, parent, false);
                itemHolder = new CategoryTextHolder(v, context, listener);
                break;
            case 19:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank, parent, false);
                itemHolder = new EmptyViewHolder(v);
                break;
            case 20:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_item, parent, false);
                itemHolder = new TitleViewHolder(v);
                break;
		}

		return itemHolder;

	}
	/**
	 * Wraps the blank layout in a ClickableHolder with no binding of its own.
	 */
	private class EmptyViewHolder extends ClickableHolder {
		EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}




}
