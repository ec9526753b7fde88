// Stand-in for com.zzhoujay:richtext, not served. Names as the code calls them: d_2 is the
// configuration of one rich text, built by chained calls and ended by a(TextView).
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.b.d;
import com.zzhoujay.richtext.b.e;

public class d_2 {
    final String source;
    d placeHolder;
    d errorImage;
    e fixCallback;

    d_2(String source) {
        this.source = source;
    }

    /** Placeholder shown while an image loads. */
    public d_2 a(d placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    /** Image shown when loading fails. */
    public d_2 b(d errorImage) {
        this.errorImage = errorImage;
        return this;
    }

    /** Callback told of each image's load steps. */
    public d_2 a(e fixCallback) {
        this.fixCallback = fixCallback;
        return this;
    }

    /** Renders the text into the view and starts loading its images. */
    public c_2 a(TextView textView) {
        c_2 richText = new c_2(this, textView);
        richText.generate();
        return richText;
    }
}
