/*
 * Supplies carousel pages to a ViewPager from either an array of resource IDs or an array of image
 * URLs, depending on which constructor was used. For URLs it keeps a bitmap cache the size of the
 * array. A page whose entry is empty shows a placeholder while a background thread downloads its
 * image, prefetches the next one, stores the result and posts it to the page's view. Removing a
 * page leaves its cache entry in place, so returning to that page reuses the bitmap.
 */
package com.igaworks.v2.core.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.igaworks.v2.core.R;
import com.igaworks.v2.core.push.notification.BitmapUtils;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private int count;
    private String[] urls;
    private Bitmap[] bitmaps;
    private int[] resourceIds;

    /**
     * count comes from the array length, so a null array throws here and an empty one gives a
     * pager with no pages.
     */
    public ImagePagerAdapter(Context context, int[] resourceIds) {
        this.context = context;
        this.count = resourceIds.length;
        this.resourceIds = resourceIds;
    }

    public ImagePagerAdapter(Context context, String[] urls) {
        this.context = context;
        this.count = urls.length;
        this.bitmaps = new Bitmap[count];
        this.urls = urls;
    }

    /**
     * Runs on a loader thread and returns when nextIndex is at or beyond count - 1 or is already
     * cached. With three URLs, loading page 0 prefetches index 1, but loading page 1 skips index
     * 2, so the last image is fetched only when its own page is built.
     */
    private void preloadBitmap(int nextIndex) {
        if (nextIndex >= this.count - 1 || bitmaps[nextIndex] != null) {
            return;
        }

        bitmaps[nextIndex] = BitmapUtils.getBitmapFromUrl(urls[nextIndex]);
    }

    @Override
    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
        paramViewGroup.removeView((View)paramObject);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.carousel_item, container, false);
        ImageView imageView = layout.findViewById(R.id.carousel_image);

        if (this.urls != null) {
            Bitmap bitmap;

            // A null entry means the image was never loaded or the load failed. Either way, it is
            // fetched again on the next instantiation, off the main thread, which may not use the
            // network: the page shows the placeholder until its image comes.
            if (this.bitmaps[position] == null) {
                bitmap = null;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap loaded = BitmapUtils.getBitmapFromUrl(urls[position]);
                        // The prefetch runs before this page's bitmap is stored and posted, so
                        // this page also waits for the next image's download.
                        preloadBitmap(position + 1);
                        bitmaps[position] = loaded;
                        if (loaded != null) {
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(loaded);
                                }
                            });
                        }
                    }
                }).start();
            } else {
                bitmap = this.bitmaps[position];
            }

            // Only the cached path sets a bitmap here. A fresh load leaves bitmap null, so the
            // placeholder shows until the post above replaces it.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.image_placeholder);
            }
        } else if (this.resourceIds != null) {
            imageView.setImageResource(this.resourceIds[position]);
        }

        container.addView(layout);

        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object  object) {
        // Each page's key object is its inflated layout, so a view belongs to a page only when it
        // is that same object.
        return view == object;
    }
}
