/*
 * View holder that registers itself as its item view's click listener; its own onClick does
 * nothing.
 */
package com.brasatia.kalimat.adapter.holder;

import android.view.View;

public class ClickableHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener {

    public ClickableHolder(final View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {


    }
}
