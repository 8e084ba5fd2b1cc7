/*
 * A Glide transformation that shrinks the image, then blurs it. Glide calls transform() with the
 * decoded bitmap. It also relies on equals and hashCode to match cached results in memory, and on
 * updateDiskCacheKey to match them on disk. All three use radius and sampling, so two instances
 * with the same pair share cached output.
 */
package com.belnolix.allpunjabiradiopro.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Scales the image down by sampling, then blurs it with FastBlur by radius. The disk-cache key
 * names both values, so every pair is cached apart.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.belnolix.allpunjabiradiopro.Utils.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For example, a 1000×600 image with sampling 4 becomes 250×150. The max with 1 keeps a
        // narrow image at least one pixel wide: 3 pixels with sampling 4 gives 1.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        // Taking the bitmap from Glide's pool reuses memory instead of allocating a new bitmap for
        // each image.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With this scale, drawing the whole source at 0,0 fills the smaller bitmap exactly.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale, so the result is not a harsh subsample before
        // blurring.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return FastBlur.blur(bitmap, radius, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 25 and sampling 3, the key text is the ID followed by "(radius=25,
        // sampling=3)".
        messageDigest.update((ID + "(radius=" + radius + ", sampling=" + sampling + ")").getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // For radius 25 and sampling 3, this is ID.hashCode() + 25000 + 30.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }
}
