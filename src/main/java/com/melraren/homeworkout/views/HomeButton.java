/*
 * Button that passes its XML attributes (null when built in code) to ViewManager in every
 * constructor, which applies a font and then a button style. After construction, setColor changes
 * its color, also through ViewManager.
 */
package com.melraren.homeworkout.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.melraren.homeworkout.utils.ViewManager;

public class HomeButton extends AppCompatButton {

    public HomeButton(Context context) {
        super(context);
        attach(null);
    }

    public HomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        attach(attrs);
    }

    public HomeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attach(attrs);
    }

    private void attach(AttributeSet attrs) {
        ViewManager.applyFont(attrs, this);
        ViewManager.applyButtonStyle(attrs, this);
    }

    public void setColor(int bkgColor) {
        ViewManager.applyColor(this, bkgColor);
    }
}
