/*
 * Shows a list of tag strings with one TagViewHolder per tag, and passes tag clicks on to the
 * ActionListener set through setListener.
 */
package com.brasatia.kalimat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.listener.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {
    /**
     * Public and mutable; changes made to it directly need their own notify calls, while addTag
     * sends its own notification.
     */
    public List<String> tags = new ArrayList<>();
    ActionListener listener;


    public TagAdapter() {

    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

        // create a new view
        View view = null;
        TagViewHolder hold = null;

        // viewType is ignored, so every row uses the same tag_item layout.
        view =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tag_item, parent, false);
        TagViewHolder holder =  new TagViewHolder(view);
        // Each holder gets its own forwarding listener, which reads the adapter's listener at
        // click time. This way setListener also works for holders created earlier. onAction is
        // ignored.
        holder.setListener(new ActionListener() {
            @Override
            public void onAction(int poistion, int buttonId) {

            }

            @Override
            public void onActionWithText(int position, int id, String tag) {
                if(TagAdapter.this.listener!=null)TagAdapter.this.listener.onActionWithText(position,id,tag);
            }

        });
        hold = holder;



        return hold;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        bindTag(holder,position);
    }

    public void bindTag(TagViewHolder holder, int position) {
        // The position must be within tags, or get throws.
        holder.tagText.setText(tags.get(position));

    }




    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the tag and reports the new last index; for example, with two tags the third one
     * goes in and index 2 is reported as inserted.
     */
    public void addTag(String tag) {
        tags.add(tag);
        notifyItemInserted(tags.size() - 1);
    }
}
