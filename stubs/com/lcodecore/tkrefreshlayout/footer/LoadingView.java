// Stand-in for TwinklingRefreshLayout's footer.LoadingView: the load-more footer, a small spinner
// shown at the bottom while loading more. Made by name (setDefaultFooter) with (Context).
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingView extends FrameLayout {
    public LoadingView(Context context) {
        super(context);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall),
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
