/*
 * Draws the source bitmap through a clamped BitmapShader into a rounded rectangle on a same-sized
 * ARGB_8888 bitmap taken from Glide's pool, leaving the corners transparent. Glide caches results
 * by the disk key and by equals and hashCode, and all three depend on radius, margin and
 * cornerType.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds a bitmap's corners with the given radius (px), inset by margin
 * (px) on every side.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "com.pridatra.catchtoy.widget.playershow.RoundedCornersTransformation";

    public enum CornerType {
        ALL
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The requested outWidth and outHeight are not used; the result keeps the source's size.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 100x80 source with margin 4 the shape spans (4,4) to (96,76); the shader draws the
        // source at its own coordinates, so the margin trims its edges rather than shrinking it.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // cornerType is part of the key and of equality, although the drawing does not read it.
        messageDigest.update((ID + radius + margin + cornerType).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // With radius 10, margin 2 and ALL this is ID.hashCode() + 10000 + 20 + 0.
        return ID.hashCode() + radius * 1000 + margin * 10 + cornerType.ordinal();
    }
}
