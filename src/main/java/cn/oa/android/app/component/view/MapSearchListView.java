/*
 * Inflates a search layout into itself and exposes its search field, cancel text, progress bar and
 * list through getters, so callers attach their own behaviour. Every constructor stores the
 * context and calls initView, so the views are available whichever constructor inflation uses.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.app.component.R;

public class MapSearchListView extends LinearLayout {

    private EditText searchEditText;
    private ListView listView;
    private Context context;
    private TextView cancelSearchText;
    private ProgressBar progressBar;

    public MapSearchListView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    private void initView() {
        // Because attachToRoot is true, the returned view is this layout, so the lookups search
        // the inflated children. An id missing from the layout leaves its field null.
        View view= LayoutInflater.from(context).inflate(R.layout.oa_navi_map_search_list,this,true);
        searchEditText=(EditText)view.findViewById(R.id.et_search);
        cancelSearchText=(TextView)view.findViewById(R.id.tv_cancel_search);
        progressBar=(ProgressBar)view.findViewById(R.id.pb_progress);
        listView=(ListView)view.findViewById(R.id.lvLocation);
    }


    /**
     * Each getter returns the same instance found at inflation, so listeners set on it stay
     * attached.
     */
    public EditText getEditTextSearch(){
        return searchEditText;
    }

    public ListView getListView(){
        return listView;
    }

    public ProgressBar getProgressBar(){
        return progressBar;
    }

    public TextView getTvCancelSearch(){
        return cancelSearchText;
    }

    public MapSearchListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public MapSearchListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    public MapSearchListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
        initView();
    }
}
