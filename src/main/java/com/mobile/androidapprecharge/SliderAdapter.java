/*
 * Supplies ViewPager pages, one ImageView per URL. Each page is added at once and filled in later:
 * a new thread downloads and decodes the image, then posts the bitmap back to the UI thread
 * through the view. Each page is its own key object, and destroyItem just removes it.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.InputStream;
import java.net.URL;

public class SliderAdapter extends PagerAdapter {
    private final Context context;
    private final String[] imageUrls;

    public SliderAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so identity is the whole match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(context);
        final String url = imageUrls[position];
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);
        // Every instantiation starts a fresh download, even for a URL already loaded once; nothing
        // is cached.
        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may be touched only on the UI thread, hence the post. decodeStream
                    // gives null for undecodable data, which leaves the page blank.
                    imageView.post(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A failed download also leaves the page blank, and no retry follows.
                    e.printStackTrace();
                }
            }
        }).start();
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
