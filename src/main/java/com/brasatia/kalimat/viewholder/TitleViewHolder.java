/*
 * Holds one list row's title and description views, sets the title's font from an asset, and fills
 * both views from a TitleModel when bound.
 */
package com.brasatia.kalimat.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.holder.ClickableHolder;
import com.brasatia.kalimat.data.TitleModel;

public class TitleViewHolder extends ClickableHolder {
    TextView title;
    TextView description;

    public TitleViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.item_title);
        description = (TextView) itemView.findViewById(R.id.item_text);

        // The font is read from assets on each construction; only the title gets it, and the
        // description keeps its layout font.
        Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/font2.otf");
        title.setTypeface(font);

    }

    /**
     * Both texts are set on every call, so a reused holder shows nothing left from its earlier
     * item.
     */
    public void bind(TitleModel item){
        title.setText(item.title);
        description.setText(item.description);
    }
}
