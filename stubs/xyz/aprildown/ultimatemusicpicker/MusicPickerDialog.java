// Stand-in for the UltimateMusicPicker library: a dialog that lists the device's music.
package xyz.aprildown.ultimatemusicpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the music in MediaStore by title. A pick hands its content uri and title to the
 * MusicPickerListener; cancelling tells it onPickCanceled().
 */
public class MusicPickerDialog extends DialogFragment {

    private static final String ARG_TITLE = "window_title";

    static MusicPickerDialog newInstance(String windowTitle) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, windowTitle);
        MusicPickerDialog dialog = new MusicPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Uri> uris = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = requireContext().getContentResolver().query(audio,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    uris.add(ContentUris.withAppendedId(audio, cursor.getLong(0)));
                    titles.add(cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setItems(titles.toArray(new String[0]), (dialog, which) -> {
                    MusicPickerListener listener = findListener();
                    if (listener != null) {
                        listener.onMusicPick(uris.get(which), titles.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onPickCanceled())
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onPickCanceled();
    }

    private void onPickCanceled() {
        MusicPickerListener listener = findListener();
        if (listener != null) {
            listener.onPickCanceled();
        }
    }

    /**
     * The parent fragment if it listens, else the activity.
     */
    private MusicPickerListener findListener() {
        if (getParentFragment() instanceof MusicPickerListener) {
            return (MusicPickerListener) getParentFragment();
        }
        if (getActivity() instanceof MusicPickerListener) {
            return (MusicPickerListener) getActivity();
        }
        return null;
    }
}
