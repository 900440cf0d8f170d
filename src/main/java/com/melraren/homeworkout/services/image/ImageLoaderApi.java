package com.melraren.homeworkout.services.image;

import android.widget.ImageView;

public interface ImageLoaderApi {

    /**
     * Load an image into ImageView using a path
     * @param imageView - Image View to load image into
     * @param path - path of image in asset folder
     */
    void loadImage(ImageView imageView, String path, BaseEffect... effects);

    /**
     * Load an image into ImageView using a resource id
     * @param imageView - Image View to load image into
     * @param resource - resource id of drawable
     */
    void loadImage(ImageView imageView, int resource, BaseEffect... effects);

    /**
     * Load a drawable resource into the image view with a cross-fade
     * @param imageView - image view to load the image in
     * @param resource - resource id of the image
     */
    void loadImageDrawableRound(ImageView imageView, int resource);

    /**
     * Marker type, so that effects and sizes can share one varargs list.
     */
    interface BaseEffect {
    }

    /**
     * FADE and CROSS_FADE both fade for DEFAULT_IMAGE_FADE ms. CROSS_FADE also enables
     * cross-fading on the factory.
     */
    enum Effect implements BaseEffect {
        FADE,
        CROSS_FADE,
        CENTER_CROP,
        CENTER_INSIDE,
        FIT_CENTER
    }

    /**
     * Overrides the decode size to size x size pixels, e.g. 200 gives 200x200.
     */
    class SquareSize implements BaseEffect {
        private int size;

        public SquareSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }
}
