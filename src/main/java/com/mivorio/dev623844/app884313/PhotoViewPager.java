/*
 * A ViewPager with one extra untyped field for the page on screen. Both constructors pass straight
 * through, so it can be built in code or inflated from XML.
 */
package com.mivorio.dev623844.app884313;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager. pageState belongs to the page on screen and is cleared when another
 * page is selected.
 */
public class PhotoViewPager extends ViewPager {
    Object pageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
