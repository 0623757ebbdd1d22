/*
 * RelativeLayout title bar that looks up four child LinearLayout slots once inflated, then places
 * TitleBarItem views into them by side and keeps either a single centred title or a
 * title-plus-subtitle pair in the centre slot. The slots are found in onFinishInflate, so every
 * other method needs the bar inflated from XML, with those ids present, first.
 */
package com.velsabex.c1952d.ui.widget.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;

public class TitleBar extends RelativeLayout {
	private LinearLayout leftButtonLay;
	private LinearLayout rightButtonLay;

	private LinearLayout centerLay;
	
	private LinearLayout rightSecondButtonLay;

	public enum SIDE_TYPE {
		LEFT, CENTER, RIGHT,SECONDRIGHT;
	}

	public interface OnTitleBarClickListener {
		void onRightButtonClick();

		void onLeftButtonClick();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void removeBySide(SIDE_TYPE type) {
		// Clearing a slot removes its views but leaves its visibility as addItem last set it.
		switch (type) {
		case LEFT:
			leftButtonLay.removeAllViews();
			break;
		case CENTER:
			centerLay.removeAllViews();
			break;
		case RIGHT:
			rightButtonLay.removeAllViews();
			break;
		case SECONDRIGHT:
			rightSecondButtonLay.removeAllViews();
		default:
			break;
		}

	}

	public void addItem(TitleBarItem item, SIDE_TYPE type) {
		// An item without a view is skipped silently; otherwise the item's own layout params are
		// used and the target slot is made visible.
		if (item.getItemView() == null) {
			return;
		}
		switch (type) {
		case LEFT:
			leftButtonLay.addView(item.getItemView(), item.getLayoutParams());
			leftButtonLay.setVisibility(View.VISIBLE);
			break;
		case CENTER:
			centerLay.addView(item.getItemView(), item.getLayoutParams());
			// addRule with anchor 0 drops the LEFT_OF and RIGHT_OF rules, so the centre slot is no
			// longer squeezed between the side slots.
			if(item.centerAll()){
				RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) centerLay.getLayoutParams();
				l.addRule(RelativeLayout.LEFT_OF, 0);
				l.addRule(RelativeLayout.RIGHT_OF, 0);
			}
			centerLay.setVisibility(View.VISIBLE);
			break;
		case RIGHT:
			rightButtonLay.addView(item.getItemView(), item.getLayoutParams());
			rightButtonLay.setVisibility(View.VISIBLE);
			break;
		case SECONDRIGHT:
			rightSecondButtonLay.addView(item.getItemView(), item.getLayoutParams());
			rightSecondButtonLay.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void setTitle(int resid) {
		setTitle(getContext().getString(resid));
	}

	public void setTitle(CharSequence title) {
		// Two children mean a title/subtitle pair is shown, so it is cleared and a single title is
		// built; with one child, child 0 is reused and must be a TextView.
		if (centerLay.getChildCount() == 2) {
			centerLay.removeAllViews();
		}
		TextView textView;
		if (centerLay.getChildCount() == 0) {
			textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER);
			textView.setTextAppearance(getContext(), R.style.Text_View_TitleBar);
			textView.setSingleLine(true);
			textView.setPadding(
					getResources().getDimensionPixelSize(
							R.dimen.titlebar_text_padding),
					getResources()
							.getDimensionPixelOffset(R.dimen.title_bottom_padding),
					getResources().getDimensionPixelSize(
							R.dimen.titlebar_text_padding),
					getResources()
							.getDimensionPixelOffset(R.dimen.title_bottom_padding));
			centerLay.addView(textView);

			// Same rule removal as for a centre-all item, so the title can span the bar's width
			// instead of sitting between the side slots.
			LayoutParams l = (RelativeLayout.LayoutParams) centerLay
					.getLayoutParams();
			l.addRule(RelativeLayout.LEFT_OF, 0);
			l.addRule(RelativeLayout.RIGHT_OF, 0);

		} else {
			textView = (TextView) centerLay.getChildAt(0);
		}
		textView.setText(title);
	}

	public void setTitle(String string, CharSequence subTitle) {
		// Mirrors the single-title case: a lone child is cleared so that two TextViews can be
		// built; with two or more children, children 0 and 1 are reused and must be TextViews.
		if (centerLay.getChildCount() == 1) {
			centerLay.removeAllViews();
		}
		TextView title;
		TextView subtitle;
		if (centerLay.getChildCount() == 0) {
			title = new TextView(getContext());
			title.setTextAppearance(getContext(), R.style.Text_View_TitleBar);
			title.setSingleLine(true);
			centerLay.addView(title);

			subtitle = new TextView(getContext());
			subtitle.setTextAppearance(getContext(), R.style.Text_View_TitleBar);
			subtitle.setSingleLine(true);
			// This padding is in raw pixels, unlike the dimension resources used for the single
			// title.
			subtitle.setPadding(10, 3, 0, 0);
			centerLay.addView(subtitle);

			LayoutParams l = (RelativeLayout.LayoutParams) centerLay
					.getLayoutParams();
			l.addRule(RelativeLayout.LEFT_OF, 0);
			l.addRule(RelativeLayout.RIGHT_OF, 0);
		} else {
			title = (TextView) centerLay.getChildAt(0);
			subtitle = (TextView) centerLay.getChildAt(1);
		}

		title.setText(string);// 赋值时可以使用charsequence
		subtitle.setText(subTitle);// 赋值时可以使用charsequence

	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
		leftButtonLay = (LinearLayout) findViewById(R.id.leftButtonLay);
		rightButtonLay = (LinearLayout) findViewById(R.id.rightButtonLay);
		centerLay = (LinearLayout) findViewById(R.id.centerLay);
		rightSecondButtonLay = (LinearLayout) findViewById(R.id.rightSecondButtonLay);
	}

}
