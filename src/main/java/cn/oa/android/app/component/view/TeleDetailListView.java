/*
 * Lists phone entries in a nested list, each row showing a name, a phone number and an avatar. The
 * row whose username equals the given userName is marked with the initiator label. setData refills
 * the one backing group in place and notifies the adapter built over it.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.PhoneInfo;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;

public class TeleDetailListView extends LinearLayout {

    private Context context;
    /**
     * The adapter is built over this instance, so setData must change its contents rather than
     * replace it.
     */
    private Group<BaseInfo> phoneList;
    private MyListAdapter adapter;
    private String userName;

    /**
     * Only this constructor sets userName; without it no row is marked as the initiator.
     */
    public TeleDetailListView(Context context, String userName) {
        super(context);
        this.context = context;
        this.userName = userName;
        initView();
    }

    private void initView() {
        phoneList = new Group<BaseInfo>();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.tele_detail_listiew, this, true);
        NestListView listview = (NestListView) contentView.findViewById(R.id.listview);
        setAdapter(listview);
    }

    private void setAdapter(NestListView listview) {
        adapter = new MyListAdapter(context, R.layout.tele_home_list_item, phoneList, 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo info) {
                PhoneInfo phoneInfo = (PhoneInfo) info;
                CircularImageView header = (CircularImageView) helper.getView(R.id.ivHead);
                TextView user = (TextView) helper.getView(R.id.tvTitle);
                TextView phone = (TextView) helper.getView(R.id.tvTime);
                TextView flag = (TextView) helper.getView(R.id.tvInitiator);
                user.setText(phoneInfo.getUsername());
                phone.setText(phoneInfo.getPhone());
                // Exact string match; a null userName marks no row.
                if (userName != null && userName.equals(phoneInfo.getUsername())) {
                    flag.setText(R.string.initiator);
                } else {
                    // Rows are recycled, so the label is cleared explicitly for everyone else.
                    flag.setText("");
                }
                String userId = phoneInfo.getUserid();
                // A non-empty user id loads that user's logo, and Long.parseLong throws if it is
                // not numeric; an empty id gets the default thumbnail.
                if (!StringUtil.isEmpty(userId)) {
                    helper.setUserLogo(R.id.ivHead, Long.parseLong(userId));
                }else {
                    header.setImageResource(R.drawable.thumb_1_0);
                }
                // 15dp left and 10dp right margin on the avatar.
                ViewUtils.setMargins(header, ViewUtil.dip2px(context, 15), 0, ViewUtil.dip2px(context, 10), 0);
            }
        };
        listview.setAdapter(adapter);
    }

    /**
     * Copies list into the shared group; a null list throws in addAll.
     */
    public void setData(ArrayList<PhoneInfo> list) {
        phoneList.clear();
        phoneList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public TeleDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
