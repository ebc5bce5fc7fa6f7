/*
 * Holds a list row with four tappable images inside the cv layout and turns each tap into one call
 * on an ActionListener, carrying the row's adapter position and a fixed code per image: 21, 22, 23
 * and 18. The constructor wires every click handler once, and each handler reads the listener
 * field at tap time, so setListener can be called after construction or again to change the
 * target; taps made while it is null are dropped. An Exception thrown by the listener is caught
 * and printed, so it does not escape the click callback.
 */
package com.brasatia.kalimat.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.listener.ActionListener;

public class FeedbackViewHolder extends RecyclerView.ViewHolder {
    Context context = null;
    LinearLayout container;
    ActionListener listener;


    public FeedbackViewHolder(View itemView, Context cxt) {
        super(itemView);
        context = cxt;

        // The four images are looked up inside this container, so the layout must give cv as a
        // LinearLayout holding img_happy, img_normal, img_sad and close; a missing id makes the
        // constructor throw.
        container = (LinearLayout) itemView.findViewById(R.id.cv);

        container.findViewById(R.id.img_happy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try {
                    if (listener != null) {
                        // getAdapterPosition is read at tap time, not captured at construction, so
                        // the position follows the item after moves; it is NO_POSITION (-1) while
                        // the row is detached or awaiting layout.
                        listener.onAction(getAdapterPosition(), 21);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });


        container.findViewById(R.id.img_normal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (listener != null) {
                        listener.onAction(getAdapterPosition(), 22);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
        container.findViewById(R.id.img_sad).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (listener != null) {

                        listener.onAction(getAdapterPosition(), 23);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
        container.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    if (listener != null) {
                        listener.onAction(getAdapterPosition(), 18);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the target for all four images at once; passing null silences them, since every
     * handler checks for null before calling.
     */
    public void setListener(ActionListener actionListener) {
        listener = actionListener;
    }
}
