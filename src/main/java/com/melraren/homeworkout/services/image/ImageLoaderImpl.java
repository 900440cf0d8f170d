/*
 * Implements the image loader with Glide. Each load first checks that the view's context is still
 * usable. It then builds a request from an asset URI or a drawable resource, applies the requested
 * effects in argument order through attachEffect, and sends the result to the view. The
 * round-drawable variant instead delivers the result to an anonymous target that sets the drawable
 * on the view by hand.
 */
package com.melraren.homeworkout.services.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Logger;

public class ImageLoaderImpl implements ImageLoaderApi {

    /**
     * Fade length in milliseconds, shared by FADE, CROSS_FADE and loadImageDrawableRound, so
     * changing it changes all three.
     */
    private final static int DEFAULT_IMAGE_FADE = 600;

    public ImageLoaderImpl() {

    }

    @Override
    public void loadImage(ImageView imageView, String path, BaseEffect... effects) {
        // Returns without loading when the view is null or its activity is gone, because
        // Glide.with throws for a destroyed activity.
        if (!isValidContextForGlide(imageView)) return;
        Logger.i("Load path: %s", path);
        // Any exception from building the asset URI or the request is printed and swallowed, so a
        // bad path leaves the view unchanged. The resource overload below has no such catch.
        try {
            attachEffect(
                    Glide
                            .with(imageView)
                            .load(AppUtils.buildAssetUri(path)),
                    effects
            ).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadImage(ImageView imageView, int resourceId, BaseEffect... effects) {
        if (!isValidContextForGlide(imageView)) return;
        // Exceptions from this request are not caught here and reach the caller.
        attachEffect(
                Glide
                        .with(imageView)
                        .load(resourceId),
                effects
        ).into(imageView);
    }

    @Override
    public void loadImageDrawableRound(final ImageView imageView, int resource) {
        if (!isValidContextForGlide(imageView)) return;
        // The request is tied to the context's lifecycle rather than the view's. The anonymous
        // target is not bound to the view, so onResourceReady must set the drawable itself.
        Glide.with(imageView.getContext())
                .asDrawable()
                .transition(DrawableTransitionOptions.withCrossFade(DEFAULT_IMAGE_FADE))
                .load(resource)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                    }
                });
    }

    /**
     * Applies effects in the order given, and an empty array returns the builder unchanged. Each
     * transition() call replaces the one before, so passing FADE then CROSS_FADE ends with the
     * CROSS_FADE transition.
     */
    private RequestBuilder attachEffect(RequestBuilder requestBuilder, BaseEffect... baseEffects) {
        for (BaseEffect e: baseEffects) {
            if (e instanceof Effect) {
                switch ((Effect)e) {
                    case CENTER_INSIDE:
                        requestBuilder = requestBuilder.apply(RequestOptions.centerInsideTransform());
                        break;
                    case CENTER_CROP:
                        requestBuilder = requestBuilder.apply(RequestOptions.centerCropTransform());
                        break;
                    case FADE:
                        requestBuilder = requestBuilder.transition(DrawableTransitionOptions.withCrossFade(DEFAULT_IMAGE_FADE));
                        break;
                    case CROSS_FADE:
                        // Unlike FADE, setCrossFadeEnabled(true) also fades out the previous
                        // drawable while the new one fades in, instead of drawing the new one over
                        // it.
                        requestBuilder = requestBuilder.transition(DrawableTransitionOptions.withCrossFade(
                                new DrawableCrossFadeFactory
                                        .Builder(DEFAULT_IMAGE_FADE)
                                        .setCrossFadeEnabled(true)
                        ));
                        break;
                    case FIT_CENTER:
                        requestBuilder = requestBuilder.apply(RequestOptions.fitCenterTransform());
                        break;
                }
            }
            // This is a separate check rather than an else branch. SquareSize(200), for example,
            // asks Glide to decode the image at 200 by 200 pixels.
            if (e instanceof SquareSize) {
                int size = ((SquareSize)e).getSize();
                requestBuilder = requestBuilder.apply(RequestOptions.overrideOf(size));
            }
        }
        return requestBuilder;
    }

    /**
     * The checks run in order: a null view, then a null context, then for an Activity context
     * whether it is destroyed (isDestroyed exists from API 17) or finishing. Any non-Activity
     * context, including a wrapper around an activity, passes.
     */
    public static boolean isValidContextForGlide(ImageView imageView) {
        if (imageView == null) return false;
        final Context context = imageView.getContext();
        if (context == null) return false;
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false;
            }
            return !activity.isFinishing();
        } else {
            return true;
        }
    }
}
