/*
 * A ScrollView that declines the automatic scroll Android makes to bring a child rectangle on
 * screen, when that child is an EditText or a group that containEditView finds one in. Every other
 * child gets the normal ScrollView behavior.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

public class CreatFormScrollView extends ScrollView {

	public CreatFormScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Recursive search. A direct EditText child is taken whether or not it has focus, and a later
	 * match replaces an earlier one. An EditText in a nested group is taken only if it has focus.
	 * It returns null for an empty or null group.
	 */
	private EditText containEditView(ViewGroup group){
		EditText focusView = null;
		if(group != null && group.getChildCount() > 0){
			for (int i = 0; i < group.getChildCount(); i++) {
				if(group.getChildAt(i) instanceof EditText){
					focusView = (EditText) group.getChildAt(i);
				}else if(group.getChildAt(i) instanceof ViewGroup){
					EditText et = containEditView((ViewGroup) group.getChildAt(i));
					if(et != null && et.hasFocus()){
						focusView = et;
					}
				}
			}
		}
		return focusView;
	}
	
	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
		if(child instanceof ViewGroup) {
			if(containEditView((ViewGroup) child) != null) {
				// Returning true reports the request as handled without scrolling.
				return true;
			}
		}else{
			if(child instanceof EditText){
				return true;
			}
		}
		return super.requestChildRectangleOnScreen(child, rectangle, immediate);
	}

}
