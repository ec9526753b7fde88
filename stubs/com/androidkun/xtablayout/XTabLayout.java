// Stand-in for com.androidkun:XTabLayout (a tab strip widget), which is not served. A design
// TabLayout carries the work: modes, indicator colour, setupWithViewPager are inherited.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Tab strip over a ViewPager. b(int, int) is the call as the code writes it: it sets the normal
 * and the selected tab text colours.
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void b(int normalColor, int selectedColor) {
        setTabTextColors(normalColor, selectedColor);
    }
}
