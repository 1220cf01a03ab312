/*
 * Supplies the tutorial ViewPager with one ImageView per entry of PAGES, made when the pager asks
 * for it and removed when the pager drops it. The page view itself is the key object the pager
 * keeps, which is why isViewFromObject tests identity. A tap on the last page hides the
 * tutorialLayout given to the constructor.
 */
package com.bramerel.blender.template.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramerel.blender.template.R;

public class MyPagerAdapter extends PagerAdapter {

    /**
     * Array order is page order, and whichever drawable is last gets the closing tap.
     */
    private static final int[] PAGES = {R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3};
    Context context;
    LinearLayout tutorialLayout;

    public MyPagerAdapter(Context context, LinearLayout tutorialLayout) {
        this.context = context;
        this.tutorialLayout = tutorialLayout;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setImageResource(PAGES[position]);
        if (position == PAGES.length - 1) {
            // A tap on the last page closes the tutorial.
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tutorialLayout.setVisibility(View.GONE);
                }
            });
        }
        // The pager expects instantiateItem to add the view itself; the returned view later comes
        // back to destroyItem as its object.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
