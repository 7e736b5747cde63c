/*
 * Extends the recent chat list with fixed entries at the top: a system-message row always, and a
 * row for the enterprise module with id 2028 when that module is found. Each fixed row is tagged
 * by its latest message type, and clicks on those types open the matching screen and update the
 * system notice state, while every other row uses the parent's handling.
 */
package cn.oa.android.app.ui.home;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.util.NotifyUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.app.im.ui.fragment.RecentChatFragment;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.model.ModuleModel;

import java.util.List;

/**
 * 消息模块
 * 
 */
public class MsgFragment extends RecentChatFragment {
    /**
     * 点击了最近联系人中的某一项
     */
    @Override
    protected void onItemClick(RecentInfo recentInfo) {
	// The fixed rows are told apart by the message type set in onLoadOtherData, not by name.
	if (recentInfo.getLatestMsgType() == AppData.withdrawPositionCode) {
	    // 系统消息
	    NotifyUtils.updateSysPms(getActivity(), AppData.withdrawPositionCode);
	    UIHelper.pushSystemMessageActivity(getActivity());
	} else if (recentInfo.getLatestMsgType() == AppData.removePositionCode) {
	    NotifyUtils.updateSysPms(getActivity(), AppData.removePositionCode);
	    UIHelper.pushPMSActivity(getActivity());
	} else {
	    super.onItemClick(recentInfo);
	}
    }

    @Override
    protected void onLoadOtherData(List<RecentInfo> datas) {
	// 增加系统消息
	RecentInfo sysmessage = new RecentInfo();
	sysmessage.setName(getString(R.string.sysmessage));
	sysmessage.setLatestMsgData("");
	sysmessage.setLatestMsgType(AppData.withdrawPositionCode);
	sysmessage.setSessionType(SysConstant.SessionType.SINGLE.value());
	sysmessage.setTop(true);
	// Inserted at index 0 and pinned, so the system row leads the list even when the list was
	// empty.
	datas.add(0, sysmessage);

	// Looks up module 2028 for the current enterprise; if it is not found, no second row is added.
	ModuleInfo info = ModuleModel.getInstance().loadModuleInfo(AppContextBase.getInstance().getEnterpriseNo(),
		2028L);
	if (info != null) {
	    RecentInfo message = new RecentInfo();
	    message.setName(info.getMname());
	    message.setLatestMsgData("");
	    message.setLatestMsgType(AppData.removePositionCode);
	    message.setSessionType(SysConstant.SessionType.SINGLE.value());
	    message.setTop(true);
	    // Index 1 depends on the system row having just been inserted at index 0.
	    datas.add(1, message);
	}
    }
}
