// Stand-in for com.zzhoujay:richtext (rich text into a TextView), which is not served. Names as the
// code calls them: ImageHolder describes one <img> of the text.
package com.zzhoujay.richtext;

/**
 * One image of a rich text: its source and the size it is shown at. a(int) sets the width and
 * b(int) the height, in pixels; until set, the loaded image keeps its own size.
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

    public void a(int width) {
        this.width = width;
    }

    public void b(int height) {
        this.height = height;
    }

    /**
     * The size the loader found for an image, handed to the size callback before the image shows.
     */
    public static class b {
        int width;
        int height;

        b(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
