/*
 * Gives an AppCompatTextView the app font. Each constructor lets the superclass read the XML
 * attributes first, then passes them to ViewManager.applyFont, which reads fontType and sets a
 * Typeface that ViewManager loads once and then shares.
 */
package com.melraren.homeworkout.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melraren.homeworkout.utils.ViewManager;

/**
 * TextView in the app font (the fontType attribute, ROBOTO_CONDENSE by default).
 */
public class RegularText extends AppCompatTextView {

    public RegularText(Context context) {
        super(context);
        // With no attributes, applyFont uses ROBOTO_CONDENSE.
        ViewManager.applyFont(null, this);
    }

    public RegularText(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewManager.applyFont(attrs, this);
    }

    public RegularText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewManager.applyFont(attrs, this);
    }
}
