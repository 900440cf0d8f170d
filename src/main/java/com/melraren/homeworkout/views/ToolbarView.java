/*
 * Toolbar built from an inflated layout that holds a title, an optional subtitle and a gradient
 * image loaded through the ImageLoaderApi service. When layout attributes are present, they set
 * the title's color, text and size independently. They show the subtitle only if its color, text
 * and size are all given, and choose one font for both lines. After construction, setTitle
 * replaces the title text.
 */
package com.melraren.homeworkout.views;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;
import com.melraren.homeworkout.utils.ViewManager;

public class ToolbarView extends FrameLayout {

    public ToolbarView(@NonNull Context context) {
        super(context);
        attach(null);
    }

    public ToolbarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attach(attrs);
    }

    public ToolbarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attach(attrs);
    }

    private void attach(@Nullable AttributeSet attrs) {
        // Inflating with attachToRoot true adds the layout's views as children of this
        // FrameLayout, which the findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_toolbar, this, true);

        final TextView title = findViewById(R.id.toolbar_title);
        final TextView subTitle = findViewById(R.id.toolbar_subTitle);

        final ImageView imageView = findViewById(R.id.toolbar_gradient);
        // The gradient is loaded through whatever ImageLoaderApi AppServices returns, whether or
        // not attributes were supplied.
        AppServices.get(ImageLoaderApi.class).loadImage(imageView, R.drawable.main_gradient);

        // Without attributes, as in a toolbar built in code, the title and subtitle keep the
        // settings from the layout file.
        if (attrs != null) {
            final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ToolbarView);
            // -1 marks an attribute that was not set.
            final int titleColor = ta.getResourceId(R.styleable.ToolbarView_toolbarTitleColor, -1);
            final int titleSize = ta.getResourceId(R.styleable.ToolbarView_toolbarTitleSize, -1);
            final int titleText = ta.getResourceId(R.styleable.ToolbarView_toolbarTitleText, -1);
            final int subTitleColor = ta.getResourceId(R.styleable.ToolbarView_toolbarSubtitleColor, -1);
            final int subTitleSize = ta.getResourceId(R.styleable.ToolbarView_toolbarSubtitleSize, -1);
            final int subTitleText = ta.getResourceId(R.styleable.ToolbarView_toolbarSubtitleText, -1);

            // A partial subtitle setup, for example a color and text but no size, hides the
            // subtitle rather than showing it partly styled.
            if (subTitleColor != -1 && subTitleText != -1 && subTitleSize != -1) {
                subTitle.setVisibility(VISIBLE);
                subTitle.setTextColor(ContextCompat.getColor(getContext(), subTitleColor));
                subTitle.setText(subTitleText);
                // getDimensionPixelSize already returns pixels, so the size is set in px: a 14dp
                // dimension at density 2 becomes 28 px, not 28 scaled again.
                subTitle.setTextSize(COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(subTitleSize));
                // toolbarFont sets the font of both the title and the subtitle, defaulting to
                // ROBOTO_CONDENSE.
                subTitle.setTypeface(ViewManager.getFont(getContext(), ta.getInt(R.styleable.ToolbarView_toolbarFont, ViewManager.Font.ROBOTO_CONDENSE.getCode())));
            } else {
                subTitle.setVisibility(GONE);
            }

            if (titleColor != -1) title.setTextColor(ContextCompat.getColor(getContext(), titleColor));
            if (titleText != -1) title.setText(titleText);
            if (titleSize != -1) title.setTextSize(COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(titleSize));
            title.setTypeface(ViewManager.getFont(getContext(), ta.getInt(R.styleable.ToolbarView_toolbarFont, ViewManager.Font.ROBOTO_CONDENSE.getCode())));

            // Recycle only after every attribute, including the font read twice above, has been
            // taken from ta.
            ta.recycle();
        }
    }

    /**
     * The title view is looked up on each call, and the new text replaces any title set from
     * toolbarTitleText.
     */
    public void setTitle(String value) {
        final TextView title = findViewById(R.id.toolbar_title);
        title.setText(value);
    }
}
