/*
 * Shows one message per page in a pager. instantiateItem inflates a page, styles its text and
 * new-message marker, adds it to the container and returns the view itself as the page key.
 * isViewFromObject and destroyItem rely on that key being the view.
 */
package com.brasatia.kalimat.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.MsgModel;

import java.util.ArrayList;
import java.util.List;

public class MessagePagerAdapter extends PagerAdapter {

	private List<MsgModel> messages = new ArrayList<>();
	AppCompatActivity activity;

	/**
	 * The activity must be an AppCompatActivity or the cast throws; the message list is kept by
	 * reference and replaces the empty default.
	 */
	public MessagePagerAdapter(Activity activity,List<MsgModel> messages) {
		this.activity=(AppCompatActivity) activity;
		this.messages=messages;
	}

	public MsgModel getMessageAt(int index) {
		return messages.get(index);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(
                R.layout.message_pager_item, container, false);
        try {
            TextView text = (TextView) layout.findViewById(R.id.msg_text);
            ImageView imgView = (ImageView) layout.findViewById(R.id.is_new_img);
            text.setTextColor(ContextCompat.getColor(
                    activity, R.color.message_text));
            // Font size is read in sp from the font_size preference, default 20, each time a page
            // is built, so a change shows only on pages created afterwards.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    AppUtils.getIntPrefDefault("font_size", 20));
            text.setText(messages.get(position).msg);
            // INVISIBLE rather than GONE keeps the marker's space in the layout.
            imgView.setVisibility(messages.get(position).isNew ? View.VISIBLE
                    : View.INVISIBLE);

            text.setTextIsSelectable(true);

            container.addView(layout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout.setTag(position);
        return layout;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public int getCount() {
		return messages.size();
	}
}
