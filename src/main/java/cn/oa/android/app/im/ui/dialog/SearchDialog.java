/*
 * Searches one chat session's message history and lists the text hits in a dialog built on
 * SearchDialogBase. onSearchGo fetches history for the typed query and sessionKey from IMModel,
 * filters it and hands the result to setListData. getListAdapter renders each MessageBase as a
 * recent-chat row, and onItemClick opens the chat screen for the tapped message. The context given
 * to the constructor is kept for that navigation and cast to Activity there, so the dialog has to
 * be created with an Activity context.
 */
package cn.oa.android.app.im.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.gridimageview.NineGridImageView;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.utils.DateUtil;
import cn.oa.android.app.im.utils.UIHelper;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog extends SearchDialogBase {
	private Context context;
	/**
	 * Session the history search is restricted to; it is passed unchanged to getHistoryMsg.
	 */
	private String sessionKey;

	public SearchDialog(Context context, String sessionKey) {
		super(context);
		this.context = context;
		this.sessionKey = sessionKey;
	}

	@Override
	public void onItemClick(View view, int position, BaseInfo info) {
		// Items only come from onSearchGo, which stores nothing but MessageBase entries, so the
		// cast holds; the session key and the message id are both handed to the chat screen.
		IMMessageInfo imMessage = (MessageBase) info;
		UIHelper.pushChatActivity((Activity) this.context,
				imMessage.getSessionkey(),
				imMessage.getMsgid());
	}

	@Override
	public MyListAdapter getListAdapter() {
		return new MyListAdapter(getContext(), R.layout.im_fragment_recent_chat_item, getListData(), R.drawable.oa_item_selector) {

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				IMMessageInfo imMessage = (MessageBase) item;
				NineGridImageView portrait = (NineGridImageView) helper
						.getView(R.id.contact_portrait);
				TextView username = (TextView) helper.getView(R.id.shop_name);
				TextView content = (TextView) helper.getView(R.id.message_body);
				TextView datatime = (TextView) helper.getView(R.id.message_time);
				// The row shows the sender, not the session: the name and the portrait both come
				// from the colleague record looked up by the message's fromid.
				MemberInfo me = ColleagueModel.getInstance().loadInfo(
						imMessage.getFromid());

				username.setText(me.getProfname());

				content.setText(imMessage.getContent());
				datatime.setText(DateUtil.getSessionTime(imMessage.getCrtime()));

				ArrayList<String> images = new ArrayList<String>();
				// NineGridImageView takes a list of URLs; a one-element list shows the sender's
				// single logo.
				images.add(me.getLogo());
				portrait.setImageUrls(images);
			}
		};
	}

	@Override
	public void onSearchGo() {
		// The query text, the session key and the flag true are forwarded as they are; the only
		// extra narrowing this dialog does is the display-type and expression filter below.
		List<MessageBase> messages = IMModel.getInstance().getHistoryMsg(getSearchEditViewText(), this.sessionKey, true);
		Group<MessageBase> list = new Group<MessageBase>();
		for (MessageBase base : messages) {
			// Keeps only messages shown as original text whose content matches neither
			// ExpressionData.bigExpressionNames nor ExpressionData.smallExpressionNames. Other display
			// types are never listed, even when their content matches the query.
			if (((IMMessageInfo) base).getDisplaytype() == SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value() &&
					!(StringUtils.contains(ExpressionData.bigExpressionNames, ((IMMessageInfo) base).getContent()) ||
                            StringUtils.contains(ExpressionData.smallExpressionNames, ((IMMessageInfo) base).getContent()))
				) {
				list.add(base);
			}
		}
		// Replaces the displayed list; when nothing passes the filter the list is shown empty.
		setListData(list);

	}
}
