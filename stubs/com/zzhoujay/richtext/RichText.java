// Stand-in for com.zzhoujay:richtext, not served: RichText renders HTML into a TextView with
// android.text.Html and loads each <img> on a background thread.
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Unlike the library, which can cache downloaded images, this stub renders through
 * android.text.Html alone and, on every generate call, downloads each image afresh on a new thread
 * with no cache.
 */
public class RichText {
    private final RichTextConfig config;
    private final TextView textView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int imageCount;

    RichText(RichTextConfig config, TextView textView) {
        this.config = config;
        this.textView = textView;
    }

    /** Rich text from a source (HTML). */
    public static RichTextConfig from(String source) {
        return new RichTextConfig(source);
    }

    /** Rich text from HTML. */
    public static RichTextConfig fromHtml(String source) {
        return new RichTextConfig(source);
    }

    @SuppressWarnings("deprecation")
    void generate() {
        textView.setText(Html.fromHtml(config.source == null ? "" : config.source, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                return load(new ImageHolder(src, imageCount++));
            }
        }, null));
    }

    /**
     * Returns the drawable the text holds for one image: the placeholder first, the image (or the
     * error image) once loaded.
     */
    private Drawable load(final ImageHolder holder) {
        final ImageDrawable drawable = new ImageDrawable();
        if (config.fixCallback != null) {
            config.fixCallback.onInit(holder);
        }
        if (config.placeHolder != null) {
            drawable.show(config.placeHolder.getDrawable(holder, config, textView), holder, null);
        }
        if (config.fixCallback != null) {
            config.fixCallback.onLoading(holder);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = download(holder.source);
                    if (bitmap == null) {
                        error = new IOException("Cannot decode image " + holder.source);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            onLoaded(drawable, holder, result);
                        } else {
                            onFailed(drawable, holder, failure);
                        }
                    }
                });
            }
        }).start();
        return drawable;
    }

    private static Bitmap download(String source) throws IOException {
        InputStream in = new URL(source).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } finally {
            in.close();
        }
    }

    private void onLoaded(ImageDrawable drawable, ImageHolder holder, Bitmap bitmap) {
        ImageHolder.SizeHolder size = new ImageHolder.SizeHolder(bitmap.getWidth(), bitmap.getHeight());
        if (config.fixCallback != null) {
            config.fixCallback.onSizeReady(holder, bitmap.getWidth(), bitmap.getHeight(), size);
            config.fixCallback.onImageReady(holder, bitmap.getWidth(), bitmap.getHeight());
        }
        drawable.show(new BitmapDrawable(textView.getResources(), bitmap), holder, size);
        refresh();
    }

    private void onFailed(ImageDrawable drawable, ImageHolder holder, Exception e) {
        if (config.fixCallback != null) {
            config.fixCallback.onFailure(holder, e);
        }
        if (config.errorImage != null) {
            drawable.show(config.errorImage.getDrawable(holder, config, textView), holder, null);
            refresh();
        }
    }

    /** Sets the text again so the view lays out the new image size. */
    private void refresh() {
        textView.setText(textView.getText());
    }

    /**
     * The drawable placed in the text; it draws whatever image it currently holds.
     */
    private static class ImageDrawable extends Drawable {
        private Drawable inner;

        /** Holder size first, then the loader's size, then the image's own size. */
        void show(Drawable image, ImageHolder holder, ImageHolder.SizeHolder size) {
            inner = image;
            if (image == null) {
                return;
            }
            int width = image.getIntrinsicWidth();
            int height = image.getIntrinsicHeight();
            if (size != null) {
                width = size.width;
                height = size.height;
            }
            if (holder.width > 0) {
                width = holder.width;
            }
            if (holder.height > 0) {
                height = holder.height;
            }
            image.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
            setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (inner != null) {
                inner.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (inner != null) {
                inner.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
