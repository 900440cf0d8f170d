/*
 * Pages through upgrade promos in a ViewPager, where each page shows a title, a subtitle and an
 * image taken at the same index. instantiateItem inflates a page, adds it to the container and
 * returns the view itself as the page key. isViewFromObject compares that key by identity, and
 * destroyItem removes it.
 */
package com.melraren.homeworkout.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;

public class UpgradePageAdapter extends PagerAdapter {


    private Context mContext;
    private String[] mTitles;
    private String[] mSubTitles;

    public UpgradePageAdapter(Context context, String[] titles, String[] subtitles) {
        mTitles = titles;
        mSubTitles = subtitles;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The page count follows titles, so subtitles and upgrade_images need at least as many
        // entries.
        return mTitles.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.page_subscribe, container, false);
        container.addView(view);
        TextView title = view.findViewById(R.id.upgrade_page_title);
        TextView subtitle = view.findViewById(R.id.upgrade_page_subtitle);
        ImageView imageView = view.findViewById(R.id.upgrade_page_image);
        title.setText(mTitles[position]);
        subtitle.setText(mSubTitles[position]);
        // The typed array is read for each page and recycled right after use; getResourceId yields
        // -1 when the index has no resource.
        TypedArray images = mContext.getResources().obtainTypedArray(R.array.upgrade_images);
        AppServices.get(ImageLoaderApi.class).loadImage(imageView, images.getResourceId(position, -1));
        images.recycle();
        return view;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
