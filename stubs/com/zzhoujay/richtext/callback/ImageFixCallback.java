// Stand-in for com.zzhoujay:richtext, not served: ImageFixCallback is told each step of an image
// load and may resize the image through its ImageHolder.
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

/**
 * Called in this order for each image: onInit when found in the text, onLoading when loading
 * starts, then onSizeReady once the size is known and onImageReady when the image is ready;
 * onFailure instead when it fails.
 */
public interface ImageFixCallback {
    void onInit(ImageHolder holder);

    void onLoading(ImageHolder holder);

    void onSizeReady(ImageHolder holder, int width, int height, ImageHolder.SizeHolder size);

    void onImageReady(ImageHolder holder, int width, int height);

    void onFailure(ImageHolder holder, Exception e);
}
