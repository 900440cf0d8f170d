package com.melraren.homeworkout.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melraren.homeworkout.R;

import java.util.List;

/**
 * The exercise lines of the selected session, one text cell each.
 */
public class SessionsDataAdapter extends ArrayAdapter<String> {

    public SessionsDataAdapter(Context context, List<String> exercises) {
        super(context, R.layout.item_session_data, exercises);
    }
}
