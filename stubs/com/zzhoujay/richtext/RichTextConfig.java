// Stand-in for com.zzhoujay:richtext, not served: RichTextConfig is the configuration of one rich
// text, built by chained calls and ended by into(TextView).
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.callback.DrawableGetter;
import com.zzhoujay.richtext.callback.ImageFixCallback;

public class RichTextConfig {
    final String source;
    DrawableGetter placeHolder;
    DrawableGetter errorImage;
    ImageFixCallback fixCallback;

    RichTextConfig(String source) {
        this.source = source;
    }

    /** Placeholder shown while an image loads. */
    public RichTextConfig placeHolder(DrawableGetter placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    /** Image shown when loading fails. */
    public RichTextConfig errorImage(DrawableGetter errorImage) {
        this.errorImage = errorImage;
        return this;
    }

    /** Callback told of each image's load steps. */
    public RichTextConfig fix(ImageFixCallback fixCallback) {
        this.fixCallback = fixCallback;
        return this;
    }

    /** Renders the text into the view and starts loading its images. */
    public RichText into(TextView textView) {
        RichText richText = new RichText(this, textView);
        richText.generate();
        return richText;
    }
}
