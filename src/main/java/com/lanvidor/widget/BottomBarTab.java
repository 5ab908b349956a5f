/*
 * Builds its two children in code: a 24 dp square icon above an 11 sp title, centred, with 4 dp
 * vertical padding. The selected state changes colour only. setSelected tints the icon with
 * SRC_IN, which keeps the icon's shape and fills it with the colour, and gives the title the same
 * colour. BottomBar assigns the position through the package-private setter.
 */
package com.lanvidor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the BottomBar: an icon above a title; the selected tab is drawn in the accent colour.
 */
public class BottomBarTab extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#E5352D");
    private static final int COLOR_NORMAL = Color.parseColor("#8A8A8A");

    private ImageView mIcon;
    private TextView mTitle;
    /**
     * Stays -1 until BottomBar assigns the index in addItem.
     */
    private int mTabPosition = -1;

    public BottomBarTab(Context context, int icon, String title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        // dp to pixels by truncation: at density 2.0 the padding is 8 px and the icon 48 px.
        int padding = (int) (4 * density);
        setPadding(0, padding, 0, padding);

        mIcon = new ImageView(context);
        int size = (int) (24 * density);
        mIcon.setImageResource(icon);
        mIcon.setLayoutParams(new LayoutParams(size, size));
        addView(mIcon);

        mTitle = new TextView(context);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTitle);

        // Applies the normal colour at once; it has to come after both children exist, since
        // setSelected uses them.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = selected ? COLOR_SELECTED : COLOR_NORMAL;
        mIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mTitle.setTextColor(color);
    }

    void setTabPosition(int position) {
        mTabPosition = position;
    }

    int getTabPosition() {
        return mTabPosition;
    }
}
