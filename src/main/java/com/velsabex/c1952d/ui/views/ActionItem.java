/*
 * Builds a small action entry from a text label, an icon, or both side by side inside a
 * RelativeLayout, with the LAYOUT value choosing which parts show and in what order. The LAYOUT
 * constructor stores the layout and then calls init, which creates both child views, hides the
 * unused one and sets the RIGHT_OF rule for the order. make creates an item and then applies the
 * title and icon. Both setters ignore null and ignore the part that the layout hides.
 */
package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.c1952d.ui.utils.DisplayUtil;

public class ActionItem extends RelativeLayout {

    private final int WHITE = -1;
    private final int WRAP = LayoutParams.WRAP_CONTENT;
    /**
     * Fixed ids let the RIGHT_OF rules in init name a sibling view, so the two values must differ.
     */
    private final int ID_TEXT = 0xff01;
    private final int ID_ICON = 0xff02;
    private TextView mTextTv;
    private ImageView mIconIv;
    /**
     * Set only by the LAYOUT constructor. init switches on it, so it must be assigned before init
     * runs.
     */
    private LAYOUT mLayout;

    public enum LAYOUT {
        ICON, TEXT, TEXT_ICON, ICON_TEXT
    }

    public ActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionItem(Context context, LAYOUT layout) {
        super(context);
        mLayout = layout;
        init();
    }

    private void init() {
        final Context context = getContext();

        mTextTv = new TextView(context);
        mTextTv.setId(ID_TEXT);
        mTextTv.setTextColor(WHITE);
        mTextTv.setPadding(DisplayUtil.dp2px(context, 2.5f), 0,
                DisplayUtil.dp2px(context, 2.5f), 0);
        mTextTv.setShadowLayer(2, 1, 1, Color.BLACK);

        mIconIv = new ImageView(context);
        mIconIv.setId(ID_ICON);
        mIconIv.setPadding(DisplayUtil.dp2px(context, 2.5f),
                DisplayUtil.dp2px(context, 1),
                DisplayUtil.dp2px(context, 2.5f),
                DisplayUtil.dp2px(context, 1));

        // Both children get WRAP_CONTENT size and CENTER_VERTICAL, so text and icon of different
        // heights still line up on one axis.
        RelativeLayout.LayoutParams paramsText = new LayoutParams(WRAP, WRAP);
        paramsText.addRule(CENTER_VERTICAL);

        RelativeLayout.LayoutParams paramsIcon = new LayoutParams(WRAP, WRAP);
        paramsIcon.addRule(CENTER_VERTICAL);

        // ICON and TEXT hide the other child with GONE so it takes no space. TEXT_ICON places the
        // icon right of the text, and ICON_TEXT places the text right of the icon.
        switch (mLayout) {
        case ICON:
            mTextTv.setVisibility(View.GONE);
            break;
        case TEXT:
            mIconIv.setVisibility(View.GONE);
            break;
        case TEXT_ICON:
            paramsIcon.addRule(RIGHT_OF, ID_TEXT);
            break;
        case ICON_TEXT:
            paramsText.addRule(RIGHT_OF, ID_ICON);
            break;
        default:
            break;
        }
        // Both children are always added, even the one that is GONE, so each RIGHT_OF target
        // exists in the layout.
        addView(mTextTv, paramsText);
        addView(mIconIv, paramsIcon);
    }

    /**
     * Returns early for an ICON layout because the text view is GONE there. A null text keeps the
     * current text.
     */
    public void setText(CharSequence text) {
        if (mLayout == LAYOUT.ICON) {
            return;
        }
        if (text == null) {
            return;
        }
        mTextTv.setText(text);
    }

    /**
     * Mirrors setText: a TEXT layout or a null icon leaves the image view unchanged.
     */
    public void setIcon(Drawable icon) {
        if (mLayout == LAYOUT.TEXT) {
            return;
        }
        if (icon == null) {
            return;
        }
        mIconIv.setImageDrawable(icon);
    }

    /**
     * The layout is fixed at construction. The title and icon then pass through the setters, so a
     * value that the layout hides, or a null value, is dropped.
     */
    public static ActionItem make(Context context, LAYOUT layout, String title, Drawable icon) {
        final ActionItem acv = new ActionItem(context, layout);
        acv.setText(title);
        acv.setIcon(icon);
        return acv;
    }
}
