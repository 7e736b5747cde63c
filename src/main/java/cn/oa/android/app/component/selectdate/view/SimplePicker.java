/*
 * A LinearLayout that wraps one NumberPicker so callers deal in strings, not indexes. Every
 * constructor chains to the three-argument one, which stores the array and then calls init() to
 * inflate the layout, find the picker and apply the array. setDataSource replaces the array and
 * rebuilds the picker's range and labels. setValue selects an entry by its text, and the
 * registered listener gets the selected string, not its position.
 */
package cn.oa.android.app.component.selectdate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.oa.android.app.component.R;

import java.util.Arrays;

public class SimplePicker extends LinearLayout {

    private String[] dataSource;
    private OnValueChangeListener changeListener;

    private NumberPicker numberPicker;

    public interface OnValueChangeListener{
        void onChange(String value);
    }

    public SimplePicker(Context context) {
        this(context, null);

    }

    private void convertView(){

        if(this.dataSource==null||dataSource.length<=0)
            return ;

        // Old labels are cleared first so the range can change freely, since their length may
        // differ from the new array's. The new labels are applied only once min and max fit the
        // new array; three strings give the range 0 to 2.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(dataSource.length-1);

        numberPicker.setDisplayedValues(dataSource);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The bound check guards against an index that no longer fits the current array,
                // so onChange always gets an element of it.
                if(changeListener!=null&&dataSource!=null&&newVal<dataSource.length)
                    changeListener.onChange(dataSource[newVal]);
            }
        });
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.simple_picker, this);
        numberPicker = ((NumberPicker)findViewById(R.id.picker));

        convertView();
    }

    public void setDataSource(String[] strings){
        this.dataSource = strings;

        convertView();
    }

    public void setValue(String data){
        if(dataSource==null||dataSource.length<=0)
            return ;
        // indexOf compares with equals(). No match, including a null argument, gives -1, so the
        // picker falls back to the first entry.
        int index = Arrays.asList(dataSource).indexOf(data);
        numberPicker.setValue(index<0? 0: index);

        // The listener fires here even though the change came from code, so callers get a value
        // back for a programmatic selection too.
        if(changeListener!=null)
            changeListener.onChange(dataSource[numberPicker.getValue()]);
    }

    public void setValueChangeListener(final OnValueChangeListener valueChangeListener){
        this.changeListener = valueChangeListener;
    }

    public SimplePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, null);
    }

    public SimplePicker(Context context, @Nullable AttributeSet attrs, String[] dataSource) {
        super(context, attrs);
        // The array must be set before init(), because init() calls convertView(), which returns
        // early on a null or empty array.
        this.dataSource = dataSource;

        init();
    }

}
