/*
 * Shows a full-screen, focusable popup that lists menu entries as icon-and-title rows, with each
 * row's icon scaling in and its title fading in. The constructor inflates the popup layout, and
 * init wires the list to an inner adapter that reads the shared menuItems list. setMenuItems
 * replaces that list and refreshes the adapter, and setOnItemClickListener hands row clicks to the
 * caller. A touch reaching the content view while shown, or any key event on the list, closes the
 * window.
 */
package cn.oa.android.app.component.view.floatbtnpopu;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oa.android.app.component.R;

import java.util.ArrayList;

/**
 * 类似微信悬浮按钮功能的弹出窗口，悬浮在界面最顶层
 * 
 */
public class FloatBtnPopupWindow extends PopupWindow{

	Context context;
	ListView actionListView;
	ArrayList<MenuItem> menuItems;
	ActionAdatper adapter;
	AlphaAnimation alphaAnimation;
	ScaleAnimation scaleAnimation;
	
	public FloatBtnPopupWindow(Context context) {
		// MATCH_PARENT in both dimensions makes the popup cover its parent, and the final true
		// makes it focusable so it receives key input.
		super(LayoutInflater.from(context).inflate(
				R.layout.admindoc_popup_floatbtn, null) , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		init(context);
	}

	/**
	 * 初始化界面控件
	 */
	private void init(Context context){
		menuItems = new ArrayList<MenuItem>();
		this.context = context;
		initAnimation();
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		update();
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.admindoc_popup_bg));
		// Touches the list does not consume arrive here; while shown they close the window and are
		// consumed, otherwise they pass on.
		getContentView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isShowing()){
					dismiss();
					return true;
				}else{
				return false;
				}
			}
		});
		actionListView = (ListView) getContentView().findViewById(R.id.lvAction);
		actionListView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Every key event on the list closes the window, whatever its key code or action.
				dismiss();
				return true;
			}
		});
		adapter = new ActionAdatper();
		actionListView.setAdapter(adapter);
		actionListView.setSelection(actionListView.getBottom());
	}
	
	/**
	 * 初始化动画效果
	 */
	private void initAnimation(){
		// Grows the icon from 60% to full size around its own center over 200 ms.
		scaleAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(200);
		// Fades the title from half to full opacity over 200 ms.
		alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(200);
		alphaAnimation.setFillEnabled(true);
	}
	
   @Override
   public void dismiss() {
	   super.dismiss();
   }
	
	
	/**
	 * 设置要显示的菜单
	 * @param items 菜单
	 */
	public void setMenuItems(ArrayList<MenuItem> items){
		// Clearing first means a null or empty argument leaves an empty menu.
		menuItems.clear();
		if(items != null && items.size() > 0){
			menuItems.addAll(items);
		}
		// Without this the list keeps showing the old rows.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置菜单点击监听
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		actionListView.setOnItemClickListener(listener);
	}

	
	/**
	 * 窗口显示
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	
	/**
	 * 弹出窗口按钮的适配器
	 * 
	 */
	class ActionAdatper extends BaseAdapter{

		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public MenuItem getItem(int position) { 
			return menuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item click listeners must use the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a fresh row is inflated; a recycled one is rebound.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.admindoc_popup_actionbtn_item, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.ivBtn);
			TextView text = (TextView) convertView.findViewById(R.id.tvTitle);
			
			// Both animations are single instances shared by all rows and started again on every
			// bind.
			img.startAnimation(scaleAnimation);
			text.startAnimation(alphaAnimation);
			
			img.setImageResource(getItem(position).getImgRes());
			text.setText(getItem(position).getText());
			return convertView;
		}
	}
}
