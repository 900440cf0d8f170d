// Stand-in for the UltimateMusicPicker library: a dialog that lists the device's music.
package xyz.aprildown.ultimatemusicpicker;

import android.net.Uri;

/**
 * Implemented by the fragment (or else the activity) that opens the picker dialog.
 */
public interface MusicPickerListener {

    void onMusicPick(Uri uri, String songTitle);

    void onPickCanceled();
}
