/*
 * Shows a list of key-and-tag options passed in the intent under a given title, and returns the
 * tapped one before finishing at once. onPreLoad reads the extras and builds the adapter, and
 * onPostLoad attaches it, so onPreLoad must run first. Each row displays only the option's key.
 */
package cn.oa.android.app.component.process;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;

import java.util.ArrayList;
import java.util.List;

public class TransactionChooseActivity extends ActivityBase {
    public static final int CHOOSE_REQUEST_CODE = 998;
    private List<KeyAndTag> items = new ArrayList<KeyAndTag>();
    private ListView listView;
    private MyCommonAdapter<KeyAndTag> adapter;

    private String title = "";
    private String transactionId = "";
    private int nodeIndex = -1;

    public void onFindViews() {
        listView = (ListView) findViewById(R.id.lv);
        listView.setSelector(R.color.transparent);// 选中时的背景透明
    }

    public void onPostLoad() {
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void onPreLoad() {
        if (getIntent() != null) {
            // Without an intent, the list stays empty and the title stays unchanged.
            items = (ArrayList<KeyAndTag>) getIntent().getSerializableExtra("transaction_choose_data");
            title = getIntent().getStringExtra("activity_title");
            transactionId = getIntent().getStringExtra("id");
            nodeIndex = getIntent().getIntExtra("node_index", -1);
            getTitleBar().setTitleText(title);
        }
        adapter = new MyCommonAdapter<KeyAndTag>(this, R.layout.case_choose_item, items, R.drawable.oa_item_black_selector) {
            protected void convert(BaseAdapterHelper helper, KeyAndTag item, int position) {
                helper.setText(R.id.tvName, item.getKey());
            }
        };
    }

    public void onSetContentView() {
        setMainContentView(R.layout.transaction_menu_activity);
    }

    public void onSetListensers() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View v,
                                    int position, long id) {
                String choosedValue = items.get(position).getKey();
                Intent intent = new Intent();
                intent.putExtra("choosed_key", choosedValue);
                intent.putExtra("data_index", position);
                // Returns the key, its row position as data_index, and the tag turned into a
                // string with String.valueOf. The id and node_index are passed back unchanged from
                // the launching intent, with node_index set to -1 if it was absent.
                intent.putExtra("choosed_tag", String.valueOf(items.get(position).getTag()));
                intent.putExtra("id", transactionId);
                intent.putExtra("node_index", nodeIndex);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
