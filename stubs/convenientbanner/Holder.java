// Part of the replacement for the convenientbanner library: builds and fills one banner page.
package convenientbanner;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
