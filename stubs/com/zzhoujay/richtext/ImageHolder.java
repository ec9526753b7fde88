// Stand-in for com.zzhoujay:richtext (rich text into a TextView), which is not served: ImageHolder
// describes one <img> of the text.
package com.zzhoujay.richtext;

/**
 * One image of a rich text: its source and the size it is shown at. setWidth and setHeight take
 * pixels; until set, the loaded image keeps its own size.
 */
public class ImageHolder {
    final String source;
    final int position;
    int width = -1;
    int height = -1;

    ImageHolder(String source, int position) {
        this.source = source;
        this.position = position;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The size the loader found for an image, handed to the size callback before the image shows.
     */
    public static class SizeHolder {
        int width;
        int height;

        SizeHolder(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
