/*
 * Holds one tag row's text view and reports clicks on it to an optional listener.
 */
package com.brasatia.kalimat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.listener.ActionListener;

class TagViewHolder extends RecyclerView.ViewHolder {
    public final TextView tagText;
    ActionListener listener;

    public TagViewHolder(View view) {
        super(view);
        tagText = (TextView) view.findViewById(R.id.tag_text);
        tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // The adapter position is sent as both position and id, along with the shown
                    // text; it is NO_POSITION (-1) while the row's adapter position is unknown.
                    listener.onActionWithText(getAdapterPosition(),getAdapterPosition(),tagText.getText().toString());
                }
            }
        });
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
