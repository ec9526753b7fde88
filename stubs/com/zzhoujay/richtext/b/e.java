// Stand-in for com.zzhoujay:richtext, not served. Names as the code calls them: b.e is told each
// step of an image load and may resize the image through its ImageHolder.
package com.zzhoujay.richtext.b;

import com.zzhoujay.richtext.ImageHolder;

/**
 * Called in this order for each image: a(holder) when found in the text, b(holder) when loading
 * starts, then a(holder, w, h, size) once the size is known and a(holder, w, h) when the image is
 * ready; a(holder, exception) instead when it fails.
 */
public interface e {
    void a(ImageHolder holder);

    void b(ImageHolder holder);

    void a(ImageHolder holder, int width, int height, ImageHolder.b size);

    void a(ImageHolder holder, int width, int height);

    void a(ImageHolder holder, Exception e);
}
