package lic.swifter.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class LoopingPagerAdapter extends PagerAdapter {

    // Effectively endless, so the pager can keep scrolling in a loop; empty while there are no pages
    @Override
    public int getCount() {
        return getPageCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public abstract int getPageCount();

    public abstract View getPageView(LayoutInflater inflater, ViewGroup container, int position);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Map the virtual position onto a real page
        position %= getPageCount();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = getPageView(inflater, container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
