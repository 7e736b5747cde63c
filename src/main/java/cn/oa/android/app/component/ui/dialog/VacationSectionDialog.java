/*
 * Shows a bottom-anchored dialog with a SimplePicker over a caller-supplied array of strings, and
 * returns the chosen string on confirm. The Builder stores the callback, the data and the initial
 * selection. Its show() creates the dialog, applies them in order and shows it. selectedSection is
 * shared by the picker's change listener, setSelectedSection and the confirm handler.
 */
package cn.oa.android.app.component.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdate.view.SimplePicker;

/**
 * 可配置选项的时段选择窗口
 */
public class VacationSectionDialog extends AlertDialog
{
    private View contentView;
    private SimplePicker sectionPicker;
    private OnConfirmListener confirmListener;
    /**
     * The value passed to the callback on confirm. It holds the preset until the picker reports a
     * change, so it stays null if neither happens.
     */
    private String selectedSection;

    protected VacationSectionDialog(Context context)
    {
        super(context);
        init();
    }

    /**
     * 初始化对话框
     */
    private void init()
    {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.vacation_section_dialog, null);
        sectionPicker = (SimplePicker) contentView.findViewById(R.id.simplePicker);
        sectionPicker.setValueChangeListener(new SimplePicker.OnValueChangeListener()
        {
            
            @Override
            public void onChange(String value)
            {
                selectedSection=value;
            }
        });
        // 确定
        contentView.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (confirmListener != null)
                {
                    confirmListener.onResult(selectedSection);
                }
                // The dialog is dismissed even when no listener is set.
                dismiss();
            }
        });

    }

    /**
     * 设置确认的回调
     * 
     * @param listener
     */
    public void setConfirmListener(OnConfirmListener listener)
    {
        this.confirmListener = listener;
    }

    public void setDataSource(String[] source){
        sectionPicker.setDataSource(source);
    }
    
    public void setSelectedSection(String value){
        selectedSection=value;
        // A null or empty preset is stored but not pushed to the picker.
        if(!TextUtils.isEmpty(value)){
            sectionPicker.setValue(value);
        }
    }
    
    @Override
    public void show()
    {
        super.show();
        if (contentView != null)
        {
            getWindow().setContentView(contentView);
            // Decor padding is always cleared so the content fills the window width.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }
    }

    public static class Builder extends AlertDialog.Builder
    {
        OnConfirmListener confirmListener;
        String[] dataSource;
        String selectedSection;
        public Builder(Context context)
        {
            super(context);
        }


        /**
         * 设置确认的回调
         * 
         * @param listener
         */
        public Builder setConfirmListener(OnConfirmListener listener)
        {
            this.confirmListener = listener;
            return this;
        }
        
        public Builder setDataSource(String[] source){
            this.dataSource=source;
            return this;
        }
      
        public Builder setSelectedSection(String value){
            this.selectedSection=value;
            return this;
        }

        @Override
        public VacationSectionDialog create()
        {

            // Creates the dialog directly without super.create(), so other AlertDialog.Builder
            // settings are not applied. Only bottom gravity and the slide animation are set.
            VacationSectionDialog dialog = new VacationSectionDialog(getContext());
            dialog.setInverseBackgroundForced(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // 设置窗口弹出动画
            window.setWindowAnimations(R.style.animation_bottom_to_top);
            return dialog;
        }

        @Override
        public VacationSectionDialog show()
        {
            VacationSectionDialog dialog = create();
            dialog.setConfirmListener(confirmListener);
            // The data source is set before the selection, so setValue runs against the loaded
            // options.
            dialog.setDataSource(dataSource);
            dialog.setSelectedSection(selectedSection);
            dialog.show();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
           
            dialog.getWindow().setAttributes(layoutParams);
            return dialog;
        }
    }

    /**
     * 回调接口
     * 
     */
    public interface OnConfirmListener
    {
        public void onResult(String value);
    }
}
