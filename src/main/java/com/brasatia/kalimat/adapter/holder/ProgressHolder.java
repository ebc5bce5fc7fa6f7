/*
 * Holds a loading row: the constructor keeps the context and finds the progress bar so the adapter
 * can reach it through the public field.
 */
package com.brasatia.kalimat.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import com.brasatia.kalimat.R;

public class ProgressHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    Context context;
    public ProgressBar progressBar;

    public ProgressHolder(View itemView, Context c) {
        super(itemView);
        context = c;
        // Looked up by id progressBar1 inside the item view, so the row layout must contain that
        // id.
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        if(Build.VERSION.SDK_INT >= 21) {
            int []colors= new int[] {

                    Color.WHITE,

                    Color.RED

            };
        }
    }

}
