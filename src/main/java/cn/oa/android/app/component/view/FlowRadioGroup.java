/*
 * Turns a LinearLayout into a radio group whose RadioButtons may sit at any depth inside nested
 * ViewGroups. addView records each button in radioButtons and takes any pre-checked button as the
 * selection. The hierarchy listener gives id-less buttons an id and hooks CheckedStateTracker onto
 * them. When a hooked button changes, the tracker unchecks the previous selection, stores the new
 * checkedId and notifies the user listener. ignoreCheckChange brackets each programmatic uncheck
 * so the tracker skips the callback it triggers.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

public class FlowRadioGroup extends LinearLayout {

	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	
	/**
	 * -1 means nothing is selected; check(-1) and clearCheck restore it.
	 */
	private int checkedId = -1;

	private boolean ignoreCheckChange = false;

	/**
	 * Called by setCheckedId(int) on every update, even when the id is unchanged.
	 */
	private OnCheckedChangeListener userCheckedChangeListener;

	private PassThroughHierarchyChangeListener hierarchyChangeListener;

	/**
	 * Buttons in the order addView found them, walking nested groups depth-first; getRadioButton
	 * and getRadioButtonCount read it.
	 */
	private ArrayList<RadioButton> radioButtons;

	public static interface OnCheckedChangeListener {
		void onCheckedChanged(FlowRadioGroup group, int checkedId);
	}

	/**
	 * Only this constructor forces vertical orientation; the XML constructor keeps the attribute
	 * or default.
	 */
	public FlowRadioGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
		init();
	}

	private void init() {
		checkedChangeListener = new CheckedStateTracker();
		hierarchyChangeListener = new PassThroughHierarchyChangeListener();
		// Goes to super directly because this class's own setOnHierarchyChangeListener only stores
		// a delegate.
		super.setOnHierarchyChangeListener(hierarchyChangeListener);
		radioButtons = new ArrayList<RadioButton>();
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    /**
     * Walks the subtree recursively. A button without an id gets its hashCode as id so
     * findViewById and checkedId can address it, and it is then hooked to the tracker.
     */
    private void setCheckedId(ViewGroup v) {
        int count = v.getChildCount();
        for(int i=0;i<count;i++){
            if (v.getChildAt(i) instanceof RadioButton){
                RadioButton b = (RadioButton) v.getChildAt(i);
                if (b.getId() == View.NO_ID) {
                    b.setId(b.hashCode());
                }
                b.setOnCheckedChangeListener(checkedChangeListener);
            }else if(v.getChildAt(i) instanceof ViewGroup){
                setCheckedId((ViewGroup) v.getChildAt(i));
            }
        }
    }

	private void setCheckedStateForView(int viewId, boolean checked) {
		// findViewById searches the whole subtree, so buttons inside nested groups are found too.
		View checkedView = findViewById(viewId);
		if (checkedView != null && checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}

	/**
	 * Recursive counterpart of the RadioButton branch in addView. Each checked button found
	 * unchecks the previous selection and takes over, so among several pre-checked buttons the
	 * last one visited stays selected.
	 */
	private void setCheckedView(ViewGroup v) {
        int count = v.getChildCount();
        for(int i=0;i<count;i++){
            if (v.getChildAt(i) instanceof RadioButton) {
                RadioButton btn = (RadioButton) v.getChildAt(i);
                radioButtons.add(btn);
                if (btn.isChecked()) {
                    ignoreCheckChange = true;
                    if (checkedId != -1) {
                        setCheckedStateForView(checkedId, false);
                    }
                    ignoreCheckChange = false;
                    setCheckedId(btn.getId());
                }
            }else if (v.getChildAt(i) instanceof ViewGroup){
                setCheckedView((ViewGroup) v.getChildAt(i));
            }
        }
	}

	/**
	 * ViewGroup routes its other addView overloads through this one. The selection is recorded
	 * before super.addView, so before the hierarchy listener hooks the button.
	 */
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			radioButtons.add(button);
			if (button.isChecked()) {

				ignoreCheckChange = true;
				if (checkedId != -1) {
					setCheckedStateForView(checkedId, false);
				}
				ignoreCheckChange = false;
				setCheckedId(button.getId());
			}
		} else if(child instanceof ViewGroup){
			setCheckedView((ViewGroup) child);
		}
		super.addView(child, index, params);
	}

	/**
	 * An id that is already selected returns at once; -1 only unchecks. Otherwise the old button
	 * is unchecked, the new one checked, and checkedId is stored.
	 */
	public void check(int id) {
		// don't even bother
		if (id != -1 && (id == checkedId)) {
			return;
		}

		if (checkedId != -1) {
			setCheckedStateForView(checkedId, false);
		}

		if (id != -1) {
			setCheckedStateForView(id, true);
		}

		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		checkedId = id;
		if (userCheckedChangeListener != null) {
			userCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	/**
	 * Children added without params get WRAP_CONTENT in both directions.
	 */
	protected android.widget.LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new FlowRadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof FlowRadioGroup.LayoutParams;
	}

	public FlowRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FlowRadioGroup.LayoutParams(getContext(), attrs);
	}

	public void clearCheck() {
		check(-1);
	}

	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	/**
	 * Indexes radioButtons, so position follows addition order, and an out-of-range position
	 * throws IndexOutOfBoundsException.
	 */
	public RadioButton getRadioButton(int position) {
		return radioButtons.get(position);
	}

	public int getRadioButtonCount() {
		return radioButtons.size();
	}

    /**
     * Direct RadioButtons are remembered as the scan goes. The first child ViewGroup ends the
     * scan, returning that subtree's result, which may be null.
     */
    public RadioButton findRadioButton(ViewGroup v) {
        RadioButton btn = null;
        int count = v.getChildCount();
        for (int i = 0; i < count; i++) {
            if (v.getChildAt(i) instanceof RadioButton){
                btn = (RadioButton) v.getChildAt(i);
            }else if (v.getChildAt(i) instanceof ViewGroup){
                btn = findRadioButton((ViewGroup)v.getChildAt(i));
                findRadioButton((ViewGroup)v.getChildAt(i));
                return btn;
            }
        }
        return btn;
    }

	private void unhookRadioButtons(ViewGroup v) {
		int count = v.getChildCount();
		for (int i = 0; i < count; i++) {
			View c = v.getChildAt(i);
			if (c instanceof RadioButton) {
				((RadioButton) c).setOnCheckedChangeListener(null);
			} else if (c instanceof ViewGroup) {
				unhookRadioButtons((ViewGroup) c);
			}
		}
	}

	/**
	 * checkedId may already be set by addView during inflation. This re-checks that button under
	 * ignoreCheckChange and notifies the user listener once.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (checkedId != -1) {
			ignoreCheckChange = true;
			setCheckedStateForView(checkedId, true);
			ignoreCheckChange = false;
			setCheckedId(checkedId);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		userCheckedChangeListener = listener;
	}

	public void setOnHierarchyChangeListener(android.view.ViewGroup.OnHierarchyChangeListener onhierarchychangelistener) {
		// Stored as a delegate so the internal listener stays installed and forwards each event
		// after its own work.
		hierarchyChangeListener.delegate = onhierarchychangelistener;
	}
	
	private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {

		private CheckedStateTracker() {
		}

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Skips the callback caused by unchecking the previous button here or in addView,
			// which would otherwise recurse.
			if (ignoreCheckChange) {
				return;
			}

			ignoreCheckChange = true;
			if (checkedId != -1) {
				setCheckedStateForView(checkedId, false);
			}
			ignoreCheckChange = false;

			int id = buttonView.getId();
			setCheckedId(id);
		}

	}

	private class PassThroughHierarchyChangeListener implements android.view.ViewGroup.OnHierarchyChangeListener {

		private PassThroughHierarchyChangeListener() {

		}

		private OnHierarchyChangeListener delegate;

		/**
		 * Only direct children are handled here; a child ViewGroup is walked recursively so its
		 * nested buttons get ids and the tracker.
		 */
		public void onChildViewAdded(View parent, View child) {
			if (parent == FlowRadioGroup.this && (child instanceof RadioButton)) {

				int id = child.getId();
				if (id == View.NO_ID) {
					id = child.hashCode();
					child.setId(id);
				}
				((RadioButton) child).setOnCheckedChangeListener(checkedChangeListener);
			} else if(parent == FlowRadioGroup.this && child instanceof ViewGroup) {
				setCheckedId((ViewGroup)child);
			}
			if (delegate != null) {
				delegate.onChildViewAdded(parent, child);
			}
		}

		public void onChildViewRemoved(View parent, View child) {
			// Unhooks removed buttons so they stop changing the selection. For a removed group,
			// every nested button is unhooked.
			if (parent == FlowRadioGroup.this && (child instanceof RadioButton)) {
				((RadioButton) child).setOnCheckedChangeListener(null);
			} else if(parent == FlowRadioGroup.this && (child instanceof ViewGroup)){
				unhookRadioButtons((ViewGroup)child);
			}
			if (delegate != null)
				delegate.onChildViewRemoved(parent, child);
		}
	}

	public static class LayoutParams extends LinearLayout.LayoutParams {

		protected void setBaseAttributes(TypedArray typedarray, int i, int j) {
			// A missing width or height attribute becomes -2, the value of WRAP_CONTENT.
			if (typedarray.hasValue(i))
				width = typedarray.getLayoutDimension(i, "layout_width");
			else
				width = -2;
			if (typedarray.hasValue(j))
				height = typedarray.getLayoutDimension(j, "layout_height");
			else
				height = -2;
		}
		
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(int width, int height, float weight) {
			super(width, height, weight);
		}

		public LayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

	}

}
