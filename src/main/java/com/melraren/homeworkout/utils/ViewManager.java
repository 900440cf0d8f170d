package com.melraren.homeworkout.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.views.RoundShape;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts and button backgrounds of the custom views. Fonts are loaded once from the assets and
 * shared.
 */
public final class ViewManager {

    /**
     * The code is the value of the fontType attribute (R.styleable.CustomFont).
     */
    public enum Font {
        ROBOTO_CONDENSE(0, "fonts/RobotoCondensed-Regular.ttf");

        private final int code;
        private final String path;

        Font(int code, String path) {
            this.code = code;
            this.path = path;
        }

        public int getCode() {
            return code;
        }

        public String getPath() {
            return path;
        }

        /**
         * Unknown codes fall back to ROBOTO_CONDENSE.
         */
        public static Font byCode(int code) {
            for (Font font : values()) {
                if (font.getCode() == code) {
                    return font;
                }
            }
            return ROBOTO_CONDENSE;
        }
    }

    private static final int BUTTON_CORNERS_DP = 4;
    private static final Map<Font, Typeface> FONTS = new HashMap<>();

    private ViewManager() {
    }

    public static synchronized Typeface getFont(Context context, int code) {
        Font font = Font.byCode(code);
        Typeface typeface = FONTS.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), font.getPath());
            FONTS.put(font, typeface);
        }
        return typeface;
    }

    /**
     * Sets the font named by the fontType attribute, ROBOTO_CONDENSE when there is none.
     */
    public static void applyFont(AttributeSet attrs, TextView textView) {
        int code = Font.ROBOTO_CONDENSE.getCode();
        if (attrs != null) {
            TypedArray ta = textView.getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
            code = ta.getInt(R.styleable.CustomFont_fontType, code);
            ta.recycle();
        }
        textView.setTypeface(getFont(textView.getContext(), code));
    }

    /**
     * Gives the button a rounded background of its buttonColor attribute. Without it the button
     * keeps its own background.
     */
    public static void applyButtonStyle(AttributeSet attrs, Button button) {
        if (attrs == null) return;
        TypedArray ta = button.getContext().obtainStyledAttributes(attrs, R.styleable.HomeButton);
        if (ta.hasValue(R.styleable.HomeButton_buttonColor)) {
            applyColor(button, ta.getColor(R.styleable.HomeButton_buttonColor, 0));
        }
        ta.recycle();
    }

    /**
     * Replaces the button's background with a rounded one filled with the colour (an ARGB value).
     */
    public static void applyColor(Button button, int color) {
        int corners = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_CORNERS_DP,
                button.getResources().getDisplayMetrics());
        button.setBackground(new RoundShape(color, color, 0, corners));
    }
}
