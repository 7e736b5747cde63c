/*
 * Lets the user view or pick undertakers from a list passed in the launching intent, and returns
 * the whole list with its selection flags as the result. The intent extras read in onPreLoad
 * choose between selectable and read-only mode, and between single and multiple choice. The views
 * are then bound, listeners are set only in selectable mode, and the adapter is attached in
 * onPostLoad. A search box filters a second list that shares the same taker objects as the full
 * list, so selection changes made on filtered rows land in the returned list.
 */
package cn.oa.android.app.component.process;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;

import java.util.ArrayList;

public class SelectUnderTakerActivity extends ActivityBase {
    /**
     * Full list received from the intent and sent back on confirm. The selection count and
     * select-all or unselect-all act on it, including rows hidden by the search filter.
     */
    private ArrayList<UnderTaker> allTakers = new ArrayList<UnderTaker>();
    /**
     * Rows shown by the adapter, holding references to the same objects as allTakers, so setting a
     * flag here changes the returned list. The adapter keeps this list object, so filtering
     * refills it in place.
     */
    private ArrayList<UnderTaker> displayedTakers = new ArrayList<UnderTaker>();
    private ListView listView;
    private LinearLayout bottomBar;
    private Button selectAllButton;
    private Button unselectAllButton;
    private TextView selectedCountText;
    private RelativeLayout searchLayout;
    private EditText searchEditText;
    private LinearLayout hintLayout;
    private MyCommonAdapter<UnderTaker> adapter;
    private String transactionId = "";
    /**
     * Like transactionId, this is only passed back in the result, and it is -1 when the intent has
     * no node_index.
     */
    private int nodeIndex = -1;
    /**
     * Selectable mode turns on item clicks, search, the bottom bar and a result on confirm;
     * read-only mode shows a notice header instead.
     */
    boolean canSelect;
    boolean singleSelect;
    private Drawable searchIcon;

    private int contentPadding;
    private int dividerMargin;

    public void onFindViews() {
        listView = (ListView) findViewById(R.id.lvTaker);
        listView.setDividerHeight(0);
        hintLayout = (LinearLayout) findViewById(R.id.layHint);
        searchLayout = (RelativeLayout) findViewById(R.id.laySearch);
        searchEditText = (EditText) findViewById(R.id.etSearch);
        // bottomBar is set in onSetContentView, so that method must run before this one or these
        // lookups fail.
        selectAllButton = (Button) bottomBar.findViewById(R.id.btnSelectedAll);
        unselectAllButton = (Button) bottomBar.findViewById(R.id.btnUnSelectedAll);
        selectedCountText = (TextView) bottomBar.findViewById(R.id.tvSelected);
    }

    public void onPostLoad() {
        String title;
        int resId;
        if (canSelect) {
            resId = R.drawable.oa_item_selector;
            title = "选择承办人员";
        } else {
            resId = R.color.transparent;
            title = "查看承办人员";

            // Read-only notice placed as a list header. It is added before setAdapter, which older
            // ListView versions require. It shifts row positions by one, which is fine because no
            // item click listener is installed in this mode.
            TextView header = new TextView(this);
            header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            int padding = ViewUtil.dip2px(this, 10);
            header.setPadding(padding, padding, padding, padding);
            header.setBackgroundResource(R.color.bg_main2);
            header.setTextColor(getResources().getColor(R.color.text_2));
            header.setTextSize(14);
            header.setText(getResources().getString(R.string.transacation_read_only_tips));
            listView.addHeaderView(header);
        }
        // Rows get a clickable highlight only in selectable mode; read-only rows get a transparent
        // background.
        adapter = new MyCommonAdapter<UnderTaker>(this, R.layout.select_people_listitem, displayedTakers, resId) {
            protected void convert(BaseAdapterHelper helper, UnderTaker item, int position) {
                CheckBox multiCheckBox = (CheckBox) helper.getView(R.id.cbMultiChecked);
                CheckBox singleCheckBox = (CheckBox) helper.getView(R.id.cbSingleChecked);
                helper.setText(R.id.tvName, item.getUname());
                helper.setText(R.id.tvDepPosn, item.getDname() + "-" + item.getPname());
                multiCheckBox.setTag(item);
                singleCheckBox.setTag(item);
                helper.setImageUrl(R.id.ivHead, item.getLogo());
                // Single-choice mode shows one checkbox style, multi-choice the other, and
                // read-only mode neither.
                if (canSelect) {
                    if (singleSelect) {
                        multiCheckBox.setVisibility(View.GONE);
                        singleCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        multiCheckBox.setVisibility(View.VISIBLE);
                        singleCheckBox.setVisibility(View.GONE);
                    }
                } else {
                    multiCheckBox.setVisibility(View.GONE);
                    singleCheckBox.setVisibility(View.GONE);
                }

                // Both boxes mirror the same flag whatever their visibility; 1 means selected and
                // any other value means unselected.
                singleCheckBox.setChecked(item.getSelect() == 1);
                multiCheckBox.setChecked(item.getSelect() == 1);

                View contentLay = helper.getView(R.id.contentLay);
                // Read-only rows, which have no checkbox, are indented by 10dp instead. The
                // divider starts at 50dp when selectable and at 10dp otherwise.
                contentLay.setPadding(canSelect ? 0 : contentPadding, 0, 0, 0);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) helper.getView(R.id.divider).getLayoutParams();
                lp.leftMargin = canSelect ? dividerMargin : contentPadding;
            }
        };

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        getTitleBar().setTitleText(title);
        refreshSelectedText();
    }

    public void onPreLoad() {
        // The all-takers extra must be present, because a missing one leaves null here and the
        // next line throws.
        allTakers = (ArrayList<UnderTaker>) getIntent().getSerializableExtra("key_under_taker_all");
        displayedTakers.addAll(allTakers);
        // Missing flags default to selectable mode and single choice.
        canSelect = getIntent().getBooleanExtra("key_can_select", true);
        singleSelect = getIntent().getBooleanExtra("key_just_one", true);
        transactionId = getIntent().getStringExtra("id");
        nodeIndex = getIntent().getIntExtra("node_index", -1);

        contentPadding = ViewUtil.dip2px(this, 10);
        dividerMargin = ViewUtil.dip2px(this, 50);

        searchIcon = ContextCompat.getDrawable(this, R.drawable.search_dialog_icon2);
        // Bounds are needed because setCompoundDrawables, used in the focus listener, draws
        // nothing for a drawable without them.
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
    }

    public void onSetContentView() {
        setMainContentView(R.layout.choose_undertaker);
        // Because a parent is given, inflate returns that parent, so bottomBar is the base bottom
        // bar container holding the inflated buttons.
        bottomBar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choose_undertaker_bottombar, getAbBottomBar());
    }

    public void onSetListensers() {
        // Hidden first, and shown again below only in selectable mode.
        bottomBar.setVisibility(View.GONE);
        if (canSelect) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id) {
                    // Single choice clears every taker, including filtered-out ones, before
                    // marking the clicked row. Multi choice toggles the row, so 0 becomes 1 and 1
                    // becomes 0. Positions index displayedTakers directly, since no header exists
                    // in this mode.
                    if (singleSelect) {
                        for (UnderTaker taker : allTakers) {
                            taker.setSelect(0);
                        }
                        displayedTakers.get(position).setSelect(1);
                    } else {
                        displayedTakers.get(position).setSelect(displayedTakers.get(position).getSelect() == 1 ? 0 : 1);
                    }
                    adapter.notifyDataSetChanged();
                    refreshSelectedText();
                }
            });

            searchLayout.setVisibility(View.VISIBLE);
            searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // The hint shows only when the box is unfocused and empty, and the search icon
                    // shows in exactly the other cases.
                    boolean isHintVisible = (!hasFocus) && TextUtils.isEmpty(searchEditText.getText().toString());
                    hintLayout.setVisibility(isHintVisible ? View.VISIBLE : View.GONE);
                    boolean shouldShowIcon = !((!hasFocus) && TextUtils.isEmpty(searchEditText.getText().toString()));
                    searchEditText.setCompoundDrawables(shouldShowIcon ? searchIcon : null, null, null, null);
                }
            });
            searchEditText.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Hide the soft keyboard on the "enter" key
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        ViewUtil.hideInputMethod(SelectUnderTakerActivity.this);
                    }
                    // Returning false lets the EditText still handle the key after the keyboard is
                    // hidden.
                    return false;
                }
            });
            searchEditText.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(final Editable s) {
                    if (displayedTakers == null) {
                        displayedTakers = new ArrayList<UnderTaker>();
                    }
                    displayedTakers.clear();
                    // A non-empty query keeps takers whose name, department or position contains
                    // the typed text. For example, typing a surname keeps everyone whose fields
                    // include those characters. An empty query restores all takers.
                    if (!TextUtils.isEmpty(s)) {
                        for (UnderTaker item : allTakers) {
                            String uname;
                            // Fields flagged by StringUtils.containSBCcase are converted with
                            // StringUtils.qj2bj before matching. The query itself is not
                            // converted, and matching is case-sensitive.
                            if (StringUtils.containSBCcase(item.getUname())) {
                                uname = StringUtils.qj2bj(item.getUname());
                            } else {
                                uname = item.getUname();
                            }
                            String dname;
                            if (StringUtils.containSBCcase(item.getDname())) {
                                dname = StringUtils.qj2bj(item.getDname());
                            } else {
                                dname = item.getDname();
                            }
                            String pname;
                            if (StringUtils.containSBCcase(item.getPname())) {
                                pname = StringUtils.qj2bj(item.getPname());
                            } else {
                                pname = item.getPname();
                            }
                            if (uname.contains(s) || dname.contains(s) || pname.contains(s)) {
                                displayedTakers.add(item);
                            }
                        }
                    } else {
                        displayedTakers.addAll(allTakers);
                    }

                    // The selected count is not refreshed here, because filtering changes no
                    // selection flag.
                    adapter.notifyDataSetChanged();
                }
            });
            bottomBar.setVisibility(View.VISIBLE);
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Acts on every taker, not just the rows visible under the current filter.
                    for (UnderTaker taker : allTakers) {
                        taker.setSelect(1);
                    }
                    adapter.notifyDataSetChanged();
                    refreshSelectedText();
                }
            });
            unselectAllButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    for (UnderTaker taker : allTakers) {
                        taker.setSelect(0);
                    }
                    adapter.notifyDataSetChanged();
                    refreshSelectedText();
                }
            });
        }

        setRightViewForNewButton("确定", new View.OnClickListener() {
            public void onClick(View v) {
                // Only selectable mode returns data: the full list including filtered-out takers,
                // plus the id and node index from the launching intent. Read-only mode finishes
                // without setting a result, which leaves the default RESULT_CANCELED.
                if (canSelect) {
                    Intent intent = new Intent();
                    intent.putExtra("key_under_taker_all", allTakers);
                    intent.putExtra("id", transactionId);
                    intent.putExtra("node_index", nodeIndex);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    /**
     * Counts selected takers over the full list and shows the count against the total. For
     * example, 3 selected out of 10 passes 3 and 10 to the selected_format string. It returns
     * early if the bottom bar text view has not been looked up yet.
     */
    public void refreshSelectedText() {
        int selectedCount = 0;
        for (UnderTaker taker : allTakers) {
            if (taker.getSelect() == 1) {
                selectedCount += 1;
            }
        }
        if (selectedCountText == null) {
            return;
        }

        selectedCountText.setText(String.format(getString(R.string.selected_format), selectedCount, allTakers.size()));
    }
}
