// Stand-in for the Android support library's android.support.v4.view.ViewPager (not served by any
// registry here): the framework's own internal ViewPager, usable from layout XML.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepted by setOnPageChangeListener, which takes the framework's listener. */
    public interface OnPageChangeListener extends com.android.internal.widget.ViewPager.OnPageChangeListener {
    }
}
