/*
 * Title bar laid out as a RelativeLayout with four LinearLayout slots (left, center, right, second
 * right), found by id once XML inflation finishes. Items are added to or cleared from a slot by
 * side. The center slot also holds either a single title TextView or a pair of title and plate
 * TextViews, rebuilt whenever the wanted shape does not match its child count. Both title forms
 * and centerAll items drop the center slot's left-of and right-of rules, so it then spans the
 * bar's full width.
 */
package com.velsabex.c1952d.ui.wedget.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;

public class TitleBar extends RelativeLayout{
	
	public interface OnTitleBarClickListener{
		public void onLeftButtonClick();
		public void onRightButtonClick();
	}
	
	public enum SIDE_TYPE {LEFT, CENTER, RIGHT ,SECONDRIGHT};
	
	/**
	 * All four are null until onFinishInflate runs, so every other method needs the bar inflated
	 * from XML holding these ids.
	 */
	private LinearLayout leftButtonLay,rightButtonLay,centerLay,rightSecondButtonLay;
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void removeBySide(SIDE_TYPE position){
		
		switch (position) {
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
			break;
		default:
			break;
		}
	}
	
	public void addItem(TitleBarItem item, SIDE_TYPE position){
		
		// Items whose view is null are skipped silently.
		if(item.getItemView() == null){
			return;
		}
		
		switch (position) {
		case LEFT:
			leftButtonLay.addView(item.getItemView(), item.getLayoutParams());
			leftButtonLay.setVisibility(View.VISIBLE);
			break;
		case CENTER:
			
			centerLay.addView(item.getItemView(), item.getLayoutParams());
			
			// Passing 0 as the anchor removes the rule, freeing the center slot from the button
			// groups; nothing here adds the rules back.
			if(item.centerAll()){
				LayoutParams lp = (LayoutParams) centerLay.getLayoutParams();
				lp.addRule(RelativeLayout.LEFT_OF, 0);
				lp.addRule(RelativeLayout.RIGHT_OF, 0);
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
	
	public void setTitle(int titleRid) {
		setTitle(getContext().getString(titleRid));
	}
	
	public void setTitle(CharSequence titleRid) {
		
		TextView txtTitle;

		// Two children means the two-part title is showing; clearing it lets a single TextView be
		// built. Any other non-zero count reuses child 0, which must be a TextView, for example
		// after a center item was added.
		if (centerLay.getChildCount() == 2) {
			centerLay.removeAllViews();
		}
		
		if (centerLay.getChildCount() == 0) {
			txtTitle = new TextView(getContext());
			txtTitle.setGravity(Gravity.CENTER);
			txtTitle.setTextAppearance(getContext(),R.style.Text_View_TitleBar);
			txtTitle.setSingleLine(true);
			txtTitle.setPadding(getResources().getDimensionPixelSize(R.dimen.titlebar_text_padding), getResources().getDimensionPixelOffset(R.dimen.title_bottom_padding), getResources().getDimensionPixelSize(R.dimen.titlebar_text_padding), getResources().getDimensionPixelOffset(R.dimen.title_bottom_padding));
			centerLay.addView(txtTitle);
			
			LayoutParams lp = (LayoutParams) centerLay.getLayoutParams();
			lp.addRule(RelativeLayout.LEFT_OF, 0);
			lp.addRule(RelativeLayout.RIGHT_OF, 0);
			
		} else {
			txtTitle = (TextView) centerLay.getChildAt(0);
		}
		txtTitle.setText(titleRid);

	}
	
	public void setTitle(String serNum, CharSequence carPlate) {
		
		TextView txtTitle , txtCarPlate;

		// Mirror of the one-part form: a single title child is cleared so both views are built;
		// with two or more children, children 0 and 1 are reused as TextViews.
		if (centerLay.getChildCount() == 1) {
			centerLay.removeAllViews();
		}
		
		if (centerLay.getChildCount() == 0) {
			txtTitle = new TextView(getContext());
			txtTitle.setTextAppearance(getContext(),R.style.Text_View_TitleBar);
			txtTitle.setSingleLine(true);
			centerLay.addView(txtTitle);
			
			txtCarPlate = new TextView(getContext());
			txtCarPlate.setTextAppearance(getContext(),R.style.Text_View_TitleBar);
			txtCarPlate.setSingleLine(true);
			txtCarPlate.setPadding(10, 3, 0, 0);
			centerLay.addView(txtCarPlate);
			
			LayoutParams lp = (LayoutParams) centerLay.getLayoutParams();
			lp.addRule(RelativeLayout.LEFT_OF, 0);
			lp.addRule(RelativeLayout.RIGHT_OF, 0);
			
		} else {
			txtTitle = (TextView) centerLay.getChildAt(0);
			txtCarPlate = (TextView) centerLay.getChildAt(1);
		}
		txtTitle.setText(serNum);
		txtCarPlate.setText(carPlate);

	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		leftButtonLay = (LinearLayout)findViewById(R.id.leftButtonLay);
		rightButtonLay = (LinearLayout)findViewById(R.id.rightButtonLay);
		centerLay = (LinearLayout)findViewById(R.id.centerLay);
		rightSecondButtonLay = (LinearLayout)findViewById(R.id.rightSecondButtonLay);
		
	}

}
