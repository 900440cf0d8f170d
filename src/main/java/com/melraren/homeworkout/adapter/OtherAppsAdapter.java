/*
 * Lists a fixed set of other apps, each row with an icon and a title, and opens the matching link
 * when a row is tapped. Icons, titles and links are parallel arrays sharing one index, and icons
 * are fetched by the ImageLoaderApi service under an "other/" prefix. Behaviour depends on the
 * locale from LocaleResolver: for "pt", a tap opens a local placeholder page except on the KEGEL
 * entry, and the last entry is hidden.
 */
package com.melraren.homeworkout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.LocaleResolver;
import com.melraren.news.utils.NewsUtils;

public class OtherAppsAdapter extends BaseAdapter {

    /**
     * Compared by value in the click handler to find the one entry that keeps its own link under
     * the "pt" locale.
     */
    private static final String KEGEL = "ic_kegel_trainer.png";
    private String[] images;
    private String[] titles;
    private String[] urls;
    private LayoutInflater inflater;
    private Context context;

    public OtherAppsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // images, titles and urls are parallel arrays indexed by position. getCount uses
        // images.length, so other_apps_title needs at least that many entries.
        images = new String[]{
                "serenity_icon.png",
                "ic_easy_rise.png",
                KEGEL,
                "ic_meditation.png",
                "ic_relaxation.png",
                "escape.png",
                "ic_new_app_icon.png",
        };
        titles = context.getResources().getStringArray(R.array.other_apps_title);
        // The first link is built at runtime by NewsUtils and the last appends the current locale
        // as a query value; the order must match images.
        urls = new String[]{
                NewsUtils.buildURL(),
                "https://play.google.com/store/apps/details?id=com.example.apps.easyrisealarmclock",
                "https://play.google.com/store/apps/details?id=com.example.dev.pfei",
                "https://play.google.com/store/apps/details?id=com.example.apps.fiveminutemeditation",
                "https://play.google.com/store/apps/details?id=com.example.apps.fiverelax.enesja",
                "https://play.google.com/store/apps/details?id=com.example.apps.fiveminuteescapes",
                "http://apps.example/Apps/Sleep.html?lang=" + LocaleResolver.getLocale()
        };
    }

    @Override
    public int getCount() {
        return images.length;
    }

    /**
     * Returns the icon file name, not the title or the link.
     */
    @Override
    public String getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Standard view recycling: a new row is inflated and its views cached in a tag holder only
        // when no convertView is offered; otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_other, parent, false);
            viewHolder.image = convertView.findViewById(R.id.other_item_image);
            viewHolder.title = convertView.findViewById(R.id.other_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final String imageName = images[position];

        viewHolder.title.setText(titles[position]);

        AppServices.get(ImageLoaderApi.class).loadImage(viewHolder.image, "other/" + imageName);

        // position and imageName are captured per bind, so a recycled row's listener is replaced
        // and always points at the current entry.
        convertView.setOnClickListener(v -> {
            if (LocaleResolver.getLocale().equals("pt") && !imageName.equals(KEGEL)) {
                AppUtils.openLink(context, "http://apps.example/LocalSoon.html?lang=pt");
            } else {
                AppUtils.openLink(context, urls[position]);
            }
        });

        String locale = LocaleResolver.getLocale();

        // With getCount at 7, position 6 is hidden for "pt"; the else branch is needed because a
        // row hidden earlier may be recycled for another position.
        if (position == getCount() - 1 && locale.equals("pt")) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView title;
    }
}
