/*
 * Wraps one bitmap in an ImageView inside the draggable, selectable container; the public image
 * field is what tinting and rotation act on.
 */
package com.pellerel.paint.magicart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.widget.ImageView;

/**
 * A movable image on the overlay layer, tinted and rotated by the sticker panel.
 */
public class StickerOverlay extends MovableOverlay {

    public ImageView image;

    /**
     * colorFilter is the starting tint (null for none) and scale the starting size factor of the
     * image.
     */
    public StickerOverlay(Context context, Bitmap bitmap, ColorFilter colorFilter, int scale) {
        super(context);
        image = new ImageView(context);
        image.setImageBitmap(bitmap);
        image.setColorFilter(colorFilter);
        // Scale is applied to the ImageView, not to the container, so the container's border
        // follows the unscaled layout size.
        image.setScaleX(scale);
        image.setScaleY(scale);
        addView(image);
    }
}
