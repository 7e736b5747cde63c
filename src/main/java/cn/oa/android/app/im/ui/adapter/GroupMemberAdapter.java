/*
 * Turns a list of members into list cells that show an avatar and a name. getView inflates a cell
 * only when no recycled view is offered, keeps its views in a ViewHolder stored as the view's tag,
 * and then lets bindView fill that holder for the position. The caller's list is kept by
 * reference, and getCount caps how many entries are shown at AppData.queueMaxSize.
 */
package cn.oa.android.app.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MemberInfo> members;

    public GroupMemberAdapter(Context context, ArrayList<MemberInfo> members) {

        this.context = context;
        this.members = members;
    }

    private void bindView(final int position, final ViewHolder holder) {

        final MemberInfo userCache = members.get(position);
        holder.name.setText(userCache.getProfname());
        // user ids 112 and 113 mark the add / remove member buttons
        if (112L == userCache.getUserid()) {
            holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.im_add_member_selector));
        }
        else if (113L == userCache.getUserid()) {
            holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.im_remove_member_selector));
        }
        else {
            // Only real members load their logo through the shared bitmap loader; every branch
            // sets the avatar, so a recycled cell never keeps another row's image.
            AppContextBase.getInstance().getFinalBitmap().display(holder.avatar, userCache.getLogo());
        }
    }

    private View initView() {

        ViewHolder holder = new ViewHolder();

        // With a null parent, the root's layout parameters from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.im_group_member_item, null);
        holder.avatar = (CircularImageView)view.findViewById(R.id.ivHead);
        holder.name = (TextView)view.findViewById(R.id.tvName);
        // The tag lets getView reuse a recycled view's holder without calling findViewById again.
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

        // Example: 30 members with a cap of 20 give 20, so the last 10 entries are never bound.
        if (members.size() > AppData.queueMaxSize) {
            return AppData.queueMaxSize;
        }
        return members.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = initView();
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();
        bindView(position, holder);

        return convertView;
    }

    class ViewHolder {

        private CircularImageView avatar;
        private TextView name;
    }

}
