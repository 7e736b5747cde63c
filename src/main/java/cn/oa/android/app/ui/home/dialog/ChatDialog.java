/*
 * Search dialog over recent chat sessions. onSearchGo asks the session manager for sessions
 * matching the typed text and passes them to the base class with setListData. The adapter from
 * getListAdapter draws each match, and onItemClick opens that session's chat screen. The Activity
 * kept from the constructor is used both to render expressions in rows and to launch the chat.
 */
package cn.oa.android.app.ui.home.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.gridimageview.NineGridImageView;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.im.utils.DateUtil;
import cn.oa.android.app.im.utils.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.manager.IMSessionManager;

public class ChatDialog extends SearchDialogBase {

	private Activity activity ;
	
	public ChatDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public MyListAdapter getListAdapter() {
		// Rows are bound over the base class's list data, and each item is cast to RecentInfo, so
		// the list must hold only RecentInfo objects.
		MyListAdapter adapter = new MyListAdapter(getContext(),
				R.layout.im_fragment_recent_chat_group_item, getListData(),R.drawable.oa_item_selector) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					final BaseInfo baseInfo) {
				RecentInfo item =(RecentInfo)baseInfo;
				NineGridImageView gridImage = helper.getView(R.id.contact_portrait_group);
				TextView nameText = helper.getView(R.id.shop_name);
				TextView messageText = helper.getView(R.id.message_body);
				TextView timeText = helper.getView(R.id.message_time);
				ImageView singleAvatar = helper.getView(cn.oa.android.app.im.R.id.ivSingleHead);
				// The unread badge is hidden in every search row.
				helper.getView(R.id.message_count_notify).setVisibility(View.GONE);
				nameText.setText(item.getName());
				timeText.setText(DateUtil.getSessionTime(item.getUpdateTime()));
				// Both avatar views start hidden, so a recycled row shows only what one branch
				// below turns on. A null avatar list gives an empty single avatar, and exactly one
				// URL loads into the single image. Any other size, including an empty list, goes
				// to the nine-grid.
				gridImage.setVisibility(View.GONE);
				singleAvatar.setVisibility(View.GONE);
				if(item.getAvatar()==null){
					singleAvatar.setImageDrawable(null);
					singleAvatar.setVisibility(View.VISIBLE);
				}else if(item.getAvatar().size()==1){
					singleAvatar.setVisibility(View.VISIBLE);
					String url = item.getAvatar().get(0) ;
					AppContextBase.getInstance().getFinalBitmap().display(singleAvatar,url) ;
				}else{
					gridImage.setVisibility(View.VISIBLE);
					gridImage.setImageUrls(item.getAvatar());
				}
				//消息内容
				String message = item.getLatestMsgData();
				if (!StringUtil.isEmpty(message)) {
					//展示最新聊天消息
					message = Html.fromHtml(message).toString();
					if (message.contains(":")) {
						// Splitting on every colon with limit 0 drops trailing empty strings. For
						// "Tom: xyz", str[1].trim() is "xyz", which is checked against the big
						// expression names. For "a:b:c" only "b" is checked, and "Tom:" yields one
						// element, so the check is skipped.
						String[] str = message.split(":", 0);
						if (str.length > 1 && StringUtils.contains(ExpressionData.bigExpressionNames, str[1].trim()))
							messageText.setText(AppContextBase.getInstance().getString(R.string.im_expression));
						else {
							messageText.setText(ExpressionData.Text2ExpressionIm(activity, message,
									false));
						}
					} else {
						messageText.setText(ExpressionData.Text2ExpressionIm(activity, message,
								false));
					}
				} else {
					messageText.setText("");
				}
			}
		};
		return adapter;
	}


	@Override
	public void onItemClick(View v, int position, BaseInfo baseInfo) {
		RecentInfo item = (RecentInfo) baseInfo;
		UIHelper.pushChatActivity(activity, item);
	}

	@Override
	public void onSearchGo() {
		String searchContent = getSearchEditViewText();
		Group<RecentInfo> group = new Group<RecentInfo>();
		// An empty query returns early and leaves the current results in place.
		if(StringUtil.isEmpty(searchContent)){
			return ;
		}
		group.addAll(IMSessionManager.getInstance().getRecentListInfo(searchContent));
		setListData(group);
	}
}
