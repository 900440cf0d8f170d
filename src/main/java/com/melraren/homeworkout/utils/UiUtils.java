package com.melraren.homeworkout.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class UiUtils {

    private UiUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Focuses the view and shows the soft keyboard for it. A null activity does nothing.
     */
    public static void showKeyBoard(View view, Activity activity) {
        InputMethodManager manager = getInputManager(activity);
        if (manager == null) return;
        view.requestFocus();
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the soft keyboard opened for the view's window. A null activity does nothing.
     */
    public static void hideKeyBoard(View view, Activity activity) {
        InputMethodManager manager = getInputManager(activity);
        if (manager == null) return;
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getInputManager(Activity activity) {
        if (activity == null) return null;
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
