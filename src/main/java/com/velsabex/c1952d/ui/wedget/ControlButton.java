/*
 * Builds a compound button whose layout, icon, label and loading indicator depend on an integer
 * type read from XML attributes; types 1, 2 and 3 each inflate a different layout, and type 4
 * skips loading changes. While the button is clickable, clicks go to the inner view_icon child.
 * Otherwise the listener is held back and fired later through startClick. For type 3, loading
 * shows by swapping the icon background between animation lists and static drawables chosen from
 * the ControlItem stored as the view's tag. dismissLoading also clears the running control in the
 * shared CarStatusManager.
 */
package com.velsabex.c1952d.ui.wedget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.logic.control.ControlItem;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;

public class ControlButton extends FrameLayout {
	
	/**
	 * Selects the layout in onFinishInflate and the loading behavior; changing it with setType
	 * after inflation does not re-inflate.
	 */
	private int type;
	private Drawable icon;
	private String text;
	private View.OnClickListener onClickListener;
	private CarStatusManager carStatusManager;
	/**
	 * While false, setOnClickListener stores the listener for startClick instead of attaching it;
	 * it starts true.
	 */
	private boolean isClickable =  true;

	public ControlButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index: 0 is the type, defaulting to 1, 1 is the icon and 2 is the
		// label text.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ControlButtonAttrs);
		type = typedArray.getInt(0, 1);
		icon = typedArray.getDrawable(1);
		text = typedArray.getString(2);
		carStatusManager = (CarStatusManager) ManagerFactory.getInstance().getManager(context, CarStatusManager.class);
	}
	
	public ControlButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	/**
	 * Fires only a listener stored while the button was not clickable, with view_icon as the
	 * source; it does nothing if none was stored.
	 */
	public void startClick(){
		if(onClickListener!=null)
			onClickListener.onClick(findViewById(R.id.view_icon));
	}
	
	public int getType(){
		return type;
	}
	
	@Override
	public void setClickable(boolean clickable) {
		isClickable = clickable;
		findViewById(R.id.view_icon).setClickable(clickable);
	}
	
	@Override
	public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
		if(isClickable){
			findViewById(R.id.view_icon).setOnClickListener(onClickListener);
		}else{
			this.onClickListener = onClickListener;
		}
	}
	
	/**
	 * Attaches the listener to the frame itself, bypassing the view_icon routing above.
	 */
	public void setSuperOnClickListener(android.view.View.OnClickListener onClickListener){
		super.setOnClickListener(onClickListener);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Types other than 1, 2 and 3 inflate nothing, so methods that look up view_icon,
		// view_text or pb get null for them.
		if(type == 2){
			if(AppConstant.skinType==5){
			      inflate(getContext(), R.layout.view_ctrl_btn_start_5, this);
			} else{
			   inflate(getContext(), R.layout.view_ctrl_btn_start, this);
			}
		}else if(type == 1){
			inflate(getContext(), R.layout.view_ctrl_btn_common, this);
			((ImageView)findViewById(R.id.view_icon)).setImageDrawable(icon);
			this.setText(text);
		}else if(type == 3){
			inflate(getContext(), R.layout.item_grid_drag_menu, this);
			((ImageView)findViewById(R.id.view_icon)).setImageDrawable(icon);
			this.setText(text);
		}
	}
	
	/**
	 * Type 3 needs a ControlItem tag set before this call: status 0 selects the on animation and
	 * any other status the off one, which is set as the icon background and started looping. Other
	 * types show the pb spinner, and type 4 changes nothing.
	 */
	public void showLoading(){
		if(type != 4){
			if(type== 3){
				ControlItem item = (ControlItem)this.getTag();
				if(item.getStatus() == 1){
					this.setIconStatus(R.anim.animlist_drag_menu_loading_off);
				}else if(item.getStatus() == 0){
					this.setIconStatus(R.anim.animlist_drag_menu_loading_on);
				}else{
					this.setIconStatus(R.anim.animlist_drag_menu_loading_off);
				}
				AnimationDrawable drawable= (AnimationDrawable)findViewById(R.id.view_icon).getBackground();
				drawable.setOneShot(false);
				drawable.start();
			}else{
				findViewById(R.id.pb).setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Mirrors showLoading with static drawables for type 3, and for every type but 4 also tells
	 * CarStatusManager that no control is running.
	 */
	public void dismissLoading(){
		if(type != 4){
			if(type== 3){
				ControlItem item = (ControlItem)this.getTag();
				if(item.getStatus() == 1){
					this.setIconStatus(R.drawable.ic_drag_menu_status_off);
				}else if(item.getStatus() == 0){
					this.setIconStatus(R.drawable.ic_drag_menu_status_on);
				}else{
					this.setIconStatus(R.drawable.ic_drag_menu_status_off);
				}
			}else{
				findViewById(R.id.pb).setVisibility(View.GONE);
			}
			carStatusManager.setRunningControl(null);
		}
	}
	
	public void setText(String text){
		((TextView)findViewById(R.id.view_text)).setText(text);
	}
	
	public void setTextColor(int color){
		((TextView)findViewById(R.id.view_text)).setTextColor(color);
	}
	
	public void setStatusText(String text){
		((TextView)findViewById(R.id.view_text_status)).setText(text);
	}
	public void setType(int type){
		this.type =type;
	}
	public void setStartText(int imgId){
		((ImageView)findViewById(R.id.view_img_text)).setImageResource(imgId);
	}
	
	public void setIcon(int imgId){
		((ImageView)findViewById(R.id.view_icon)).setImageResource(imgId);
	}
	/**
	 * Sets the background rather than the image, because showLoading reads the background back as
	 * an AnimationDrawable.
	 */
	public void setIconStatus(int imgId){
		((ImageView)findViewById(R.id.view_icon)).setBackgroundResource(imgId);
	}
	
	public String getText(){
		return ((TextView)findViewById(R.id.view_text)).getText().toString();
	}
}
