/*
 * Extends the support TabLayout so that, after binding to a ViewPager, its default tabs are thrown
 * away and replaced with tabs inflated from R.layout.tab. Each tab shows the adapter's page title
 * in a font loaded from assets, plus an icon chosen by position. The Context is kept from the
 * constructor because the font is loaded through its asset manager.
 */
package com.brasatia.kalimat.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.kalimat.R;

public class CustomTabLayout extends TabLayout {

    /**
     * Used to load the typeface from assets in setupWithViewPager, and assigned by every
     * constructor.
     */
    private final Context context;

    public CustomTabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        // The superclass call links the pager and fills in default tabs first, so the custom tabs
        // must be added after it, once those are removed.
        super.setupWithViewPager(viewPager);
        Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");
        // Tabs are rebuilt only when a typeface object was obtained; otherwise the superclass's
        // default tabs stay.
        if (mTypeface != null) {
            // Rebuild the tabs, one per page, each with a custom view
            this.removeAllTabs();
            ViewGroup vg = (ViewGroup) this.getChildAt(0);

            PagerAdapter pagerAdapter = viewPager.getAdapter();
            int tabsCount = pagerAdapter.getCount();
            for (int j = 0; j < tabsCount; j++) {
                TabLayout.Tab tab = this.newTab();
                // Inflated with this as the parent but not attached, so layout params come from
                // this view while the tab takes ownership of the view.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab, this, false);
                TextView tabTextView = (TextView) linearLayout.findViewById(R.id.tab_text);

                ImageView tabImageView = (ImageView) linearLayout.findViewById(R.id.tab_icon);
                tabTextView.setText(pagerAdapter.getPageTitle(j));
                tabTextView.setTypeface(mTypeface);

                // Icons are fixed by position: pages 0 to 3 each get their own drawable, while any
                // later page gets no icon set here.
                switch (j) {
                    case 0:
                        tabImageView.setImageResource(R.drawable.ic_group_black_24dp);
                        break;
                    case 1:
                        tabImageView.setImageResource(R.drawable.ic_star);
                        break;
                    case 2:
                        tabImageView.setImageResource(R.drawable.ic_fiber_new_black_24dp);
                        break;
                    case 3:
                        tabImageView.setImageResource(R.drawable.ic_home);
                        break;
                }

                tab.setCustomView(linearLayout);
                // Tabs are appended in loop order, so tab j lines up with adapter page j.
                this.addTab(tab);
            }
        }
    }
}
