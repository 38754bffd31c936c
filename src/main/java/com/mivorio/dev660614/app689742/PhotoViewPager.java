/*
 * A plain ViewPager subclass with only the two-argument constructor, which layout inflation calls
 * with the XML attributes.
 */
package com.mivorio.dev660614.app689742;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The detail screen's pager, as layout photo_main declares it. */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
