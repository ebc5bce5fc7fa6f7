/*
 * Plain RecyclerView view holder that only passes its item view upward.
 */
package com.brasatia.kalimat.adapter.holder;

import android.view.View;

public  class BaseHolder extends  android.support.v7.widget.RecyclerView.ViewHolder {

    public BaseHolder(View view) {
        super(view);
    }

}
