// Stand-in for the UltimateMusicPicker library: a dialog that lists the device's music.
package xyz.aprildown.ultimatemusicpicker;

import androidx.fragment.app.FragmentManager;

/**
 * Builds the picker. Only music is listed, with no silent entry and no preview playback, so
 * removeSilent(), streamType(int) and music() change nothing.
 */
public class UltimateMusicPicker {

    private String windowTitle;

    public UltimateMusicPicker windowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
        return this;
    }

    public UltimateMusicPicker removeSilent() {
        return this;
    }

    public UltimateMusicPicker streamType(int streamType) {
        return this;
    }

    public UltimateMusicPicker music() {
        return this;
    }

    /**
     * Shows the picker as a child of the fragment that owns this manager; that fragment (or else its
     * activity) hears the result through MusicPickerListener.
     */
    public void goWithDialog(FragmentManager fragmentManager) {
        MusicPickerDialog.newInstance(windowTitle).show(fragmentManager, "music_picker");
    }
}
