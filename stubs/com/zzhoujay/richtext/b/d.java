// Stand-in for com.zzhoujay:richtext, not served. Names as the code calls them: b.d gives the
// drawable shown for an image (placeholder or error image).
package com.zzhoujay.richtext.b;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.d_2;

public interface d {
    Drawable a(ImageHolder holder, d_2 config, TextView textView);
}
