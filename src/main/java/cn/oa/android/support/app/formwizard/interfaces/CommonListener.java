package cn.oa.android.support.app.formwizard.interfaces;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * The one listener a form step hands to every widget factory: clicks, checked changes, spinner
 * selections, double clicks and text changes all come back to the step's presenter.
 */
public interface CommonListener extends View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener, OnDoubleClickListener {

    void onTextChanged(TextView v);
}
