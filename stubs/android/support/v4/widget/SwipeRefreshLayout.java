// Replacement for support-v4's SwipeRefreshLayout. The app only declares a field of this type and
// calls nothing on it, so it is a plain container for one child.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
