/*
 * Shows each member as a row in the recent-chat item layout, with the logo in a one-image grid,
 * the name as the title and the signature as the body text. Rows are recycled through a ViewHolder
 * kept in the view's tag. The time field of that layout is hidden for every row.
 */
package cn.oa.android.app.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.view.gridimageview.NineGridImageView;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.dao.MemberInfo;

import java.util.ArrayList;

public class ListMemberAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MemberInfo> members;

    public ListMemberAdapter(Context context, ArrayList<MemberInfo> members) {

        this.context = context;
        this.members = members;
    }

    private void bindView(final ViewHoler holder, final int position) {

        MemberInfo member = members.get(position);
        // setImageUrls takes a list, so the single logo is wrapped in a new one-element list on
        // each bind.
        ArrayList<String> strs = new ArrayList<String>();
        strs.add(member.getLogo());
        holder.images.setImageUrls(strs);
        holder.title.setText(member.getProfname());
        // Reset to hidden first because a recycled row may still show another member's signature;
        // only a non-empty signature turns the row back on.
        holder.contentLayout.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(member.getSignature())){
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.content.setText(member.getSignature());
        }

    }

    private View initView() {

        ViewHoler holder;
        holder = new ViewHoler();

        View view = LayoutInflater.from(context).inflate(R.layout.im_fragment_recent_chat_item, null);
        holder.images = (NineGridImageView)view.findViewById(R.id.contact_portrait);
        holder.title = (TextView)view.findViewById(R.id.shop_name);
        holder.content = (TextView) view.findViewById(R.id.message_body);
        holder.contentLayout = (LinearLayout)view.findViewById(R.id.layRecentContent);
        // The time view is not kept in the holder; it is hidden once at inflation and bindView
        // never shows it, so reused rows stay hidden too.
        View timeView = view.findViewById(R.id.message_time);
        timeView.setVisibility(View.GONE);
        view.setTag(holder);

        return view;
    }

    public Object getItem(int arg0) {

        return members.get(arg0);
    }

    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public int getCount() {

        // Every member gets a row, and an empty list yields no rows.
        return members.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = initView();
        }
        ViewHoler holder = (ViewHoler)convertView.getTag();
        bindView(holder, position);

        return convertView;
    }

    class ViewHoler {

        private NineGridImageView images;
        private TextView title;
        private TextView content;
        private LinearLayout contentLayout;

    }

}
