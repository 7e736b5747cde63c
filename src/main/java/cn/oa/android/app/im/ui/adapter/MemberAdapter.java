/*
 * Builds the member grid for one chat peer: the contact of a one-to-one chat or the members of a
 * group, followed by optional add and remove button cells. The constructor calls setData, which
 * looks the peer up through the IMService managers, fills the base list and sets canAdd and
 * canRemove. getCount appends one cell per enabled button, and convert picks a member, + or − cell
 * by position. Tapping − flips deleteMode, which shows a delete overlay on members other than the
 * owner.
 */
package cn.oa.android.app.im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.PeerInfo;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.manager.IMContactManager;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.util.StringUtil;

import java.util.List;

public class MemberAdapter extends MyCommonAdapter<MemberInfo> {

    /**
     * 默认的请求码
     */
    private static final int DEFAULT_REQUEST_CODE = 1000 + 1;

    private Logger logger = Logger.getLogger(MemberAdapter.class);

    private Context context;

    /**
     * True while member cells show their delete overlay; the − cell flips it, and add and addAll
     * reset it to false.
     */
    private boolean deleteMode = false;

    /**
     * canAdd and canRemove each add one trailing cell in getCount; the shown code only ever sets
     * them to true.
     */
    private boolean canRemove = false;

    private boolean canAdd = false;

    /** 群创建者id，为-1时说明，不存在 */
    private long ownerId = -1l;

    private IMService imService;

    private PeerInfo peerInfo;

    public MemberAdapter(Context context, IMService imService, PeerInfo peerInfo) {

        super(context, R.layout.im_fragment_group_manager_grid_item, 0);

        this.context = context;
        this.imService = imService;
        this.peerInfo = peerInfo;

        // setData reads imService and peerInfo, so it must run after both are assigned.
        setData();
    }

    private void setGroupData(IMGroupInfo group) {

        long loginId = imService.getLoginManager().getLoginId();
        // This local shadows the field. The field is set only when the owner is found among the
        // contacts; otherwise it stays -1 and no owner badge appears.
        long ownerId = group.getUserid();
        IMContactManager contactManager = imService.getContactManager();

        // Ids whose contact the contact manager does not know are skipped.
        List<Long> ids = StringUtil.splitIds(group.getUserlist());
        for (Long id : ids) {
            MemberInfo contact = contactManager.findContact(id);

            if (contact != null) {
                if (ownerId == contact.getUserid()) {
                    this.ownerId = ownerId;
                    // The owner is put at the front directly in getData(), while every other
                    // member goes through add(). Example: ids 5, 9, 7 with owner 9 give the order
                    // 9, 5, 7.
                    getData().add(0, contact);
                }
                else {
                    add(contact);
                }
            }
        }

        SysConstant.GroupType type = SysConstant.GroupType.valueOf(group.getType());
        // In TEMP groups the creator may add and remove, and everyone else may only add. In NORMAL
        // groups only the creator may add and remove. Any other type changes neither flag.
        switch (type) {
            case TEMP:
                if (loginId == group.getUserid()) {
                    canAdd = true;
                    canRemove = true;
                }
                else {
                    canAdd = true;
                }
                break;
            case NORMAL:
                if (loginId == group.getUserid()) {
                    canAdd = true;
                    canRemove = true;
                }
                break;
        }
    }

    private void setSingleData(MemberInfo contact) {

        // A one-to-one chat shows the peer plus an add cell and does not enable a remove cell; a
        // null contact leaves the grid empty with no buttons.
        if (contact != null) {
            add(contact);
            canAdd = true;
        }
    }

    public void setData() {

        int sessionType = peerInfo.getPeerType();

        // Members are appended to whatever the list already holds; other session types add
        // nothing.
        switch (SysConstant.SessionType.valueOf(sessionType)) {
            case SINGLE:
                MemberInfo contact = imService.getContactManager().findContact(peerInfo.getPeerid());
                setSingleData(contact);
                break;

            case GROUP:
                IMGroupInfo groupEntity = imService.getGroupManager().findGroup(peerInfo.getPeerid());
                setGroupData(groupEntity);
                break;
        }

        notifyDataSetChanged();
    }

    public void toggleDeleteIcon() {

        deleteMode = !deleteMode;
        notifyDataSetChanged();
    }

    @Override
    public void add(MemberInfo item) {

        super.add(item);

        deleteMode = false;
        notifyDataSetChanged();
    }

    public void addAll(List<MemberInfo> items) {

        deleteMode = false;
        for (MemberInfo memberInfo : items) {
            // Members already present by contains are skipped, and the closing refresh runs even
            // for an empty list.
            if (!contains(memberInfo))
                add(memberInfo);
        }
        notifyDataSetChanged();
    }

    public void removeById(long id) {

        // Only the first member with the id is removed, and the loop stops right after the
        // removal; when no id matches, only the refresh happens.
        for (MemberInfo memberInfo : getData()) {
            if (memberInfo.getUserid() == id) {
                remove(memberInfo);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public int getSize() {

        return super.getCount();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getCount() {

        // Example: 4 members with both flags set give getSize 4 and a count of 6. Position 4 is
        // the + cell, and position 5 is the − cell.
        int count = super.getCount();
        // + - item
        if (canAdd) {
            count += 1;
        }
        if (canRemove) {
            count += 1;
        }
        return count;
    }

    private void setHolder(BaseAdapterHelper helper, int position, String imageValue, int imageResId,
                               String title, final MemberInfo userEntity) {

        logger.d("debug#setHolder position:%d", position);

        if (null != helper) {
            if (!cn.oa.android.lib.util.StringUtil.isEmpty(imageValue)) {
                helper.setImageUrl(R.id.grid_item_image, imageValue);

                helper.setImageResource(R.id.grid_item_image, R.drawable.thumb_1_0);
            }
            else {
                logger.d("groupmgr#setimageresid %d", imageResId);
                // Button cells pass a null image value, so they always take this branch with their
                // selector drawable.
                helper.setImageResource(R.id.grid_item_image, imageResId);
            }

            if (userEntity != null) {
                logger.d("debug#setHolderContact name:%s", userEntity.getPosnname());
                helper.getView(R.id.deleteLayout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

            }
            helper.setText(R.id.group_manager_user_title, title);
            helper.setVisible(R.id.group_manager_user_title, true);
            helper.setVisible(R.id.grid_item_image, true);
        }
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final MemberInfo memberInfo, int position) {

        // 默认隐藏owner标识
        helper.setVisible(R.id.grid_item_image_role, false);

        // getSize返回用户列表的个数，其后依次是+按钮和-按钮
        if (position < this.getSize()) {
            logger.d("groupmgr#in mebers area");
            setHolder(helper, position, memberInfo.getLogo(), 0, memberInfo.getProfname(), memberInfo);

            helper.getView(R.id.grid_item_image).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The context is cast to Activity here, so the adapter must be built with an
                    // Activity for a member tap to work.
                    UIHelper.pushHomePageActivity((Activity) context, memberInfo);
                }
            });

            // is owner then set the tag
            if (ownerId > 0 && this.ownerId == memberInfo.getUserid()) {
                helper.setVisible(R.id.grid_item_image_role, true);
            }
            // the owner cannot be deleted
            if (deleteMode && memberInfo.getUserid() != ownerId) {
                helper.setVisible(R.id.deleteLayout, true);
            }
            else {
                // Hiding the overlay in every other case keeps a recycled cell from carrying a
                // stale one and always keeps it off the owner.
                helper.setVisible(R.id.deleteLayout, false);
            }
        }

        // on press + ,yes,the last,the add button
        else if (position == this.getSize() && canAdd) {
            logger.d("groupmgr#onAddMsg + button");

            setHolder(helper, position, null, R.drawable.im_add_member_selector, "", null);

            helper.getView(R.id.grid_item_image).setOnClickListener(new View.OnClickListener() {

                @Override
                // 点击了添加按钮
                public void onClick(View v) {
                    logger.d("groupmgr#click onAddMsg MemberButton");
                }
            });

            // 隐藏删除列
            helper.setVisible(R.id.deleteLayout, false);
        }

        // on press -
        else if (position == this.getSize() + 1 && this.canRemove) {
            // The − cell sits at getSize() + 1, which presumes the + cell before it; in the shown
            // code canRemove is only set together with canAdd.
            logger.d("groupmgr#onAddMsg - button");

            setHolder(helper, position, null, R.drawable.im_remove_member_selector, "", null);
            // Its click flips deleteMode and refreshes, so the next bind shows or hides the
            // overlays on all non-owner members.
            helper.getView(R.id.grid_item_image).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    logger.d("groupmgr#click delete MemberButton");
                    // moren is not in deleteMode
                    toggleDeleteIcon();
                }
            });

            helper.setVisible(R.id.deleteLayout, false);
        }
    }

}
