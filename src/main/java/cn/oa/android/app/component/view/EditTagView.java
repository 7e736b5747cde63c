/*
 * Shows one next-step node of a process transaction: its name, its flow condition and the handlers
 * chosen for it, with taps that open choosers for both. init builds the condition choices from
 * TURN_OPTION_TEXTS, inflates the layout and then calls setData. setData copies state from the
 * EditTag, parses its handler JSON and sets hints, colours and enabled states. Conditions at index
 * 2 or 3 of TURN_OPTION_TEXTS mark the handler choice as not needed, and that test recurs in
 * setData, setTakerLayState and goChooseUnderTaker. Public setters let the host push chosen values
 * back after the chooser activities return under the two request codes.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.TransactionActivityV3;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EditTagView extends LinearLayout{

    private LinearLayout layTaker;			// 选择接手人布局
    private LinearLayout layTurn;			// 选择流转条件布局
    private TextView tvName;				// 显示环节名
    private TextView tvTurn;				// 显示流转条件按钮
    private TextView tvTaker;				// 显示下一环节接手人按钮
    private ImageView ivTurnIcon;
    private ImageView ivTakerIcon;
    private Context context;
    private List<UnderTaker> underTakers;		//接手人
    /**
     * Handlers currently shown as chosen: in editable mode only those with select == 1, otherwise
     * all of them.
     */
    private List<UnderTaker> selectedUnderTakers= new ArrayList<UnderTaker>();
    private List<KeyAndTag> turnOptions;
    private NodeMain.EditTag editTag;
    /**
     * Passed to the chooser activities so the host can tell the condition result from the handler
     * result.
     */
    private int turnRequestCode,underTakerRequestCode;
    /**
     * Mirrors getSelect_tag() == 1 and is refreshed on every setData call.
     */
    private boolean editable = false;
    
    /**
     * context must be an Activity, because the click handlers cast it to start the chooser
     * screens.
     */
    public EditTagView(Context context, NodeMain.EditTag editTag,int turnRequestCode,int underTakerRequestCode){
        super(context);
        this.context = context;
        this.editTag = editTag;
        this.turnRequestCode = turnRequestCode;
        this.underTakerRequestCode = underTakerRequestCode;
        init();
    }
    public LinearLayout getLayTaker() {
        return layTaker;
    }

    public String getTurnVaule() {
        return tvTurn.getText().toString();
    }

    public TextView getTvTaker() {
        return tvTaker;
    }

    

    public List<UnderTaker> getUnderTakers() {
		return underTakers;
	}
	/**
	 * A null tag returns early and leaves the previous state shown. Any exception is printed and
	 * may leave the view partly updated.
	 */
	public void setData(final NodeMain.EditTag editTag){
    	if(editTag == null){
    		return;
    	}
    	try{
    		this.editTag = editTag;
    		this.setTag(editTag);
    		editable = (editTag.getSelect_tag()==1);
    		
    		underTakers = JSONUtils.fromJson(
    				editTag.getUndertakers(), 
    				new TypeToken<ArrayList<UnderTaker>>() {}.getType());
    		
    		// The colour and size spans start after the bracketed name. For the name "审批", "[审批]"
    		// has length 4, so the spans cover " (可修改)" from index 4 to the end.
    		int statusNameLength = 0;
    		SpannableStringBuilder builder = new SpannableStringBuilder();
			if(!TextUtils.isEmpty(editTag.getName())){
				String statusName = "["+editTag.getName()+"]";
				builder.append(statusName);
				statusNameLength = statusName.length();
			}
			String editableText = editTag.getSelect_tag()==1?" (可修改)":"";
			if(!TextUtils.isEmpty(editableText)){
				builder.append(editableText);	
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_4));
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ViewUtil.dip2px(context, 15));
				builder.setSpan(colorSpan, statusNameLength, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(sizeSpan,statusNameLength, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
            tvName.setText(builder);
            // getTurn() indexes TURN_OPTION_TEXTS directly; an out-of-range value throws and is
            // caught at the end of the method.
            tvTurn.setText(TransactionActivityV3.TURN_OPTION_TEXTS[editTag.getTurn()]);
        
    		if(editTag.getChange_tag() == 1){
            	// 可以改变
            	ivTurnIcon.setVisibility(View.VISIBLE);
                layTurn.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                       UIHelper.goCaseChooseDataActivity((Activity)context, turnOptions, "选择流转条件", editTag.getNodeid(), -1,turnRequestCode);
                    }
                });
                
            }else{
            	// 不可以改变
            	ivTurnIcon.setVisibility(View.GONE);
                tvTurn.setTextColor(context.getResources().getColor(R.color.text_2));
                layTurn.setOnClickListener(null);
            }
            // The handler text is only replaced when at least one handler is selected, so
            // otherwise tvTaker keeps whatever text it had.
            if(underTakers != null && underTakers.size()>0){
            	selectedUnderTakers.clear();
            	if(editable){	//可修改时只取已选中的接手人
            		for(UnderTaker underTaker : underTakers){
            			if(underTaker.getSelect()==1){
            				selectedUnderTakers.add(underTaker);
            			}
            		}
            	}else{	
            		selectedUnderTakers.addAll(underTakers);
            	}
                if(selectedUnderTakers.size()>0){
                	tvTaker.setText(StringUtils.getUnderTakerText(selectedUnderTakers,editable));
                }
            }
    		// The click listener is always set; setEnabled(false) on layTaker below is what stops
    		// taps when no handler is needed.
    		this.layTaker.setOnClickListener(new OnClickListener() {
			@Override
				public void onClick(View v) {
					goChooseUnderTaker();
				}
			});
    		// The choice is made by comparing the shown condition text with option texts 2 and 3.
    		if(editable){
    			if(getTurnVaule().equals(TransactionActivityV3.TURN_OPTION_TEXTS[2]) 
    				||getTurnVaule().equals(TransactionActivityV3.TURN_OPTION_TEXTS[3])){
    				//接手人布局 isEnable =false 文字变灰 不可点击
                    tvTaker.setHint(context.getString(R.string.choose_people_unnecessary));
                    ivTakerIcon.setVisibility(View.GONE);
                    tvTaker.setTextColor(getResources().getColor(R.color.text_4));
                    layTaker.setEnabled(false);
                    tvTaker.setEnabled(false);
                }else{
                	tvTaker.setHint(context.getString(R.string.oa_select_please));
                    ivTakerIcon.setVisibility(View.VISIBLE);
                    tvTaker.setTextColor(getResources().getColor(R.color.text_1));
                    layTaker.setEnabled(true);
                    tvTaker.setEnabled(true);
                }
    			
    		}else{
    			// When not editable, the text is disabled but layTaker stays clickable, and the
    			// chooser then opens with canModify false.
    			tvTaker.setHint(context.getString(R.string.choose_people_unnecessary));
                tvTaker.setTextColor(getResources().getColor(R.color.text_1));
                tvTaker.setEnabled(false);
                if(getTurnVaule().equals(TransactionActivityV3.TURN_OPTION_TEXTS[2]) 
                        ||getTurnVaule().equals(TransactionActivityV3.TURN_OPTION_TEXTS[3])){
    				//不需要右侧箭头图标
                    ivTakerIcon.setVisibility(View.GONE);
                }else{
                	ivTakerIcon.setVisibility(View.VISIBLE);
    			}
			}
    		
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Each choice pairs an option text with its index, matching how getTurn() is displayed in
     * setData.
     */
    private void init(){
        //流转条件选项
        turnOptions = new ArrayList<KeyAndTag>();
        for(int i=0;i<TransactionActivityV3.TURN_OPTION_TEXTS.length;i++){
        	turnOptions.add(new KeyAndTag(TransactionActivityV3.TURN_OPTION_TEXTS[i], i));
        }

        LayoutInflater.from(context).inflate(R.layout.edittag_layout, this);

        layTaker = ((LinearLayout) findViewById(R.id.layTaker));
        layTurn = ((LinearLayout) findViewById(R.id.layTurn));
        tvName = ((TextView) findViewById(R.id.tvEditTagName));
        tvTurn = ((TextView) findViewById(R.id.tvTurn));
        tvTaker = ((TextView) findViewById(R.id.tvTaker));
        ivTurnIcon = ((ImageView) findViewById(R.id.ivTurnIcon));
        ivTakerIcon = ((ImageView) findViewById(R.id.ivTakerIcon));
        
        // setData must run after the findViewById calls because it writes to those views.
        setData(editTag);
        
    }
    
    /**
     * 流转条件与接手人的联动
     * @param turnCode 流转条件的值
     */
    public void setTakerLayState(String turnCode){
        if(editable){
        	if(turnCode.equals(TransactionActivityV3.TURN_OPTION_TEXTS[2]) 
                    ||turnCode.equals(TransactionActivityV3.TURN_OPTION_TEXTS[3])){
                //接手人布局 isEnable =false 文字变灰 不可点击
                if(underTakers != null){
                    for(UnderTaker t : underTakers){
                        t.setSelect(0);
                    }
                }
                tvTaker.setText(StringUtils.getUnderTakerText(selectedUnderTakers));
                layTaker.setEnabled(false);
                tvTaker.setEnabled(false);
                tvTaker.setHint(context.getString(R.string.choose_people_unnecessary));
                tvTaker.setText("");
                tvTaker.setTextColor(getResources().getColor(R.color.text_4));
                // Keeps the EditTag's handler JSON in step with the now unselected handlers.
                editTag.setUndertakers(JSONUtils.toJson(underTakers));
                ivTakerIcon.setVisibility(View.GONE);
                
            }else{
            	layTaker.setEnabled(true);
                tvTaker.setHint(context.getString(R.string.oa_select_please));
                tvTaker.setEnabled(true);
                tvTaker.setTextColor(getResources().getColor(R.color.text_1));
                ivTakerIcon.setVisibility(View.VISIBLE);
            }
        }else{
        	if(turnCode.equals(TransactionActivityV3.TURN_OPTION_TEXTS[2]) 
                    ||turnCode.equals(TransactionActivityV3.TURN_OPTION_TEXTS[3])){
                layTaker.setEnabled(false);
                tvTaker.setEnabled(false);
                ivTakerIcon.setVisibility(View.GONE);
            }else{
                layTaker.setEnabled(true);
                tvTaker.setEnabled(true);
                ivTakerIcon.setVisibility(View.VISIBLE);
            }
        }
        
    }
    
    /**
     * 跳转到接手人选择页面
     */
    private void goChooseUnderTaker(){
        boolean canModify = false;
        if(editTag.getSelect_tag()==1){
            canModify = !(getTurnVaule().equals(TransactionActivityV3.TURN_OPTION_TEXTS[2]) 
                        ||getTurnVaule().equals(TransactionActivityV3.TURN_OPTION_TEXTS[3]));
        }
        // Clears any error message left on the handler text before leaving the screen.
        tvTaker.setError(null);
        tvTaker.invalidate();
        UIHelper.goUnderTakerSelectActivity((Activity) context, underTakers, 
        		selectedUnderTakers, canModify,(editTag.getChoicenum() == 1), editTag.getNodeid(),0,underTakerRequestCode);
    }

	/**
	 * Null or empty input clears the text.
	 */
	public void setTakersText(String takers){
		if(!TextUtils.isEmpty(takers)){
			tvTaker.setText(takers);
		}else{
			tvTaker.setText("");
		}
	}
    
    /**
     * Empty input is ignored, so the previous condition stays shown.
     */
    public void setTurnValue(String turn){
    	if(!TextUtils.isEmpty(turn)){
    		this.tvTurn.setText(turn);
    	}
    }
    
	/**
	 * Empties and refills the existing list in place, so setData must have set underTakers to a
	 * non-null list first.
	 */
	public void setUnderTakers(List<UnderTaker> takers){
    	underTakers.clear();
    	if(takers!=null && takers.size() >0){
    		underTakers.addAll(takers);
    	}
    }
   
}
