/*
 * Builds the header of a message detail form from a JSON field value: the title, the sender with
 * its creation time, the receivers, a read/unread summary, and grids of receiver, copy and
 * blind-copy names. getViewsFromJson parses the field into a PmsInfo. It then calls preLoad to
 * fill the three name lists, and findViews to bind the views, attach the grid adapters and fill
 * the texts through setData and initReadStatues. Last, setListensers wires the expand, collapse
 * and reader-list clicks. The name lists and readerUsers are fields shared by these steps, so the
 * calls must keep this order.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.parsers.json.PmsParser;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.PmsInfo;
import cn.oa.android.app.component.types.ReadStateInfo;
import cn.oa.android.app.component.view.MyGridView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PmsHeadViewFactory extends FormDetailWidgetFactoryBase {
	private PmsInfo pmsInfo;
	private Context context;
	private TextView titleView,receiversView,detailsView,hideDetailsView,checkMoreView,fromView,readStateView;
	private LinearLayout transceiverAreaLayout,receiversLayout,copiersLayout,blindersLayout;
	private MyGridView receiversGrid,copiersGrid,blindersGrid;
	/**
	 * Filled by preLoad and read by the grids, setData and the click listeners; nothing in the
	 * class clears them, so they only grow.
	 */
	private List<String> receiverNames = new ArrayList<String>();
	private List<String> copierNames = new ArrayList<String>();
	private List<String> blinderNames = new ArrayList<String>();
	/**
	 * Holds the read and unread groups passed to the reader activity; preLoad sets it to an empty
	 * list so the click handler never gets null.
	 */
	private ArrayList<ReaderUserInfo> readerUsers;
	//显示的表格的最大值
	private final int maxGridItems = 28;
	@Override
	public List<View> getViewsFromJson(String component, Context context,
			FieldInfo field, CommonListener commonListener) throws Exception {
		this.context = context;
		List<View> viewlist = new ArrayList<View>(1);
		View mView = LayoutInflater.from(context).inflate(R.layout.pms_head,
				null);
		PmsParser pmsParse = new PmsParser();
		// The field value must be a JSON object string; malformed JSON throws here and the
		// exception propagates, so no view is returned.
		pmsInfo = pmsParse.fromJson(new JSONObject(field.getValue()));
		// preLoad must run before findViews, which builds adapters and summary text from the name
		// lists; setListensers must run after findViews, because it attaches to the views found
		// there.
		preLoad();
		findViews(mView);
		setListensers();
		viewlist.add(mView);
		return viewlist;
	}
	/**
	 * 显示标题、发件人、收件人和阅读情况
	 */
	private void setData() {
		// 内容中的标题标记值
		titleView.setText(pmsInfo.getTitle());
		// A non-empty sender name is shown as "name(crtime)"; otherwise the sender is looked up by
		// user id among colleagues, and fromView stays unchanged if no member is found.
		if(!"".equals(pmsInfo.getSendusername())){
			fromView.setText(pmsInfo.getSendusername()+"("+pmsInfo.getCrtime()+")");			
		}else{
			ArrayList<Long> users = new ArrayList<Long>();
			users.add(Long.valueOf(pmsInfo.getUserid()));
			List<MemberInfo> memberInfos = ColleagueModel.getInstance().loadMemberListByUsers(users);
			if(memberInfos !=null && memberInfos.size()>0){
				MemberInfo member = memberInfos.get(0);
				fromView.setText(member.getProfname()+ "("+pmsInfo.getCrtime()+")");		
			}
		}
		
		// 将接收人列表拼接成赋值给接收人显示文本域
		if (receiverNames != null && receiverNames.size() > 2) {
			// With more than two receivers, the summary shows the first three names plus the total
			// count, e.g. five receivers give names 0 to 2 and 5; it counts the whole list, not
			// the 28-name grid cap.
			String receiver=String.format(context.getString(R.string.pms_detail_receivers),receiverNames.get(0),receiverNames.get(1),receiverNames.get(2),receiverNames.size());
			receiversView.setText(receiver);
		} else if (receiverNames.size() == 2) {
			// Two receivers are joined with a comma, one is shown alone, and with none
			// receiversView keeps its layout text.
			receiversView.setText(receiverNames.get(0)+","+receiverNames.get(1));
		}else if(receiverNames.size() == 1){
			receiversView.setText(receiverNames.get(0));
		}
		//初始化阅读情况
		initReadStatues(pmsInfo.getAudiencedata());
	}
	/**
	 * 查找控件
	 */
	public void findViews(View mView) {
		titleView = (TextView) mView.findViewById(R.id.tvTitle);
		receiversView = (TextView) mView.findViewById(R.id.tvReceivers);
		detailsView = (TextView) mView.findViewById(R.id.tvDetails);
		hideDetailsView = (TextView) mView.findViewById(R.id.tvHideDetails);
		checkMoreView = (TextView) mView.findViewById(R.id.tvCheckMore);
		receiversLayout = (LinearLayout) mView.findViewById(R.id.layRecriver);
		copiersLayout = (LinearLayout) mView.findViewById(R.id.layCopiers);
		blindersLayout = (LinearLayout) mView.findViewById(R.id.layBlinders);
		fromView = (TextView) mView.findViewById(R.id.tvFrom);
		transceiverAreaLayout = (LinearLayout) mView
				.findViewById(R.id.layTranscevierArea);
		readStateView = (TextView) mView.findViewById(R.id.tvRead);
		receiversGrid = (MyGridView) mView.findViewById(R.id.gvReceivers);
		copiersGrid = (MyGridView) mView.findViewById(R.id.gvCopiers);
		blindersGrid = (MyGridView) mView.findViewById(R.id.gvBlinders);
		//处理GridView表格数的最大值
		List<String> list1 = receiverNames.size()>maxGridItems?
				receiverNames.subList(0, maxGridItems):receiverNames;
		List<String> list2 = copierNames.size()>maxGridItems?
				copierNames.subList(0, maxGridItems):copierNames;
		List<String> list3 = blinderNames.size()>maxGridItems?
				blinderNames.subList(0, maxGridItems):blinderNames;
		
		// Each grid shows at most maxGridItems names; subList is a view over the first 28 entries,
		// so 30 copiers show 28 cells.
		receiversGrid.setAdapter( new MyGridAdapter(list1));
		copiersGrid.setAdapter(new MyGridAdapter(list2));
		blindersGrid.setAdapter(new MyGridAdapter(list3));
		// setData runs only after every view above is bound, since it writes into titleView,
		// fromView, receiversView and readStateView.
		setData();
	}
	
	/**
	 * 初始化阅读情况数据
	 * @param arg
	 */
	private void initReadStatues(String arg) {
		try {
			ReadStateInfo readerInfo = JSONUtils.fromJson(arg, ReadStateInfo.class);
			if(readerInfo!=null){
				// The first number is the total audience, read plus unread, and the second is the
				// unread count; e.g. 5 read and 3 unread give 8 and 3.
				String readerCondition  = String.format(context.getString(R.string.pms_reader_situation), readerInfo.getReadercount()+readerInfo.getUnreadercount(),readerInfo.getUnreadercount());
				readStateView.setText(readerCondition);	
				initData(readerInfo);
			}else{
				Log.i("PmsHeadView", "解析阅读情况失败");
			}
		} catch (Exception e) {
			// A parse or formatting failure is only printed; readStateView keeps its layout text
			// and readerUsers keeps the list it already held.
			e.printStackTrace();
		}
	}
	/**
	 * Converts the read and unread reader lists into two ReaderUserInfo groups of user ids, always
	 * in the order read ("已阅") then unread ("未阅"), replacing any earlier readerUsers.
	 */
	private void initData(ReadStateInfo readerInfo){
		readerUsers = new ArrayList<ReaderUserInfo>();
		List<ReadStateInfo.Reader> reader = readerInfo.getReaderdata();
		List<ReadStateInfo.Reader> unReader = readerInfo.getUnreaderdata();
		List<Long> yuelist = new ArrayList<Long>();
		List<Long> unYuelist = new ArrayList<Long>();
		for(ReadStateInfo.Reader reader1 : reader){
			yuelist.add(Long.valueOf(reader1.getUserid()));
		}
		for(ReadStateInfo.Reader unReader1: unReader){
			unYuelist.add(Long.valueOf(unReader1.getUserid()));
		}
		ReaderUserInfo reader1 = new ReaderUserInfo();
		reader1.setTitle("已阅");
		reader1.setToUsers(yuelist);
		readerUsers.add(reader1);
		ReaderUserInfo reader2 = new ReaderUserInfo();
		reader2.setTitle("未阅");
		reader2.setToUsers(unYuelist);
		readerUsers.add(reader2);
	}
	//解析收件人、抄送人和暗送人列表
	public void preLoad(){
		readerUsers = new ArrayList<ReaderUserInfo>();
		if (pmsInfo != null) {
			// 将数据中的收件人列表进行解析，分割成多个用户名存储到列表中
			String[] receiverNamesArray = (pmsInfo.getRcptusername()).split(",");
			// Empty segments are dropped, so "a,,b," yields [a, b]; when pmsInfo is null all three
			// lists stay empty.
			for (String s : receiverNamesArray) {
				if (!TextUtils.isEmpty(s)) {
					receiverNames.add(s);
				}
			}
			// 将数据中的抄送人列表进行解析，分割成多个用户名存储到列表中
			String[] copierNamesArray = (pmsInfo.getCcusername()).split(",");
			for (String s : copierNamesArray) {
				if (!TextUtils.isEmpty(s)) {
					copierNames.add(s);
				}
			}
			// 将数据中的暗送人列表进行解析，分割成多个用户名存储到列表中
			String[] blinderNamesArray = (pmsInfo.getBccusername()).split(",");
			for (String s : blinderNamesArray) {
				if (!TextUtils.isEmpty(s)) {
					blinderNames.add(s);
				}
			}
		}
	}
	/**
	 * 添加监听器（查看参与人、查看已读未读人员）
	 */
	public void setListensers(){
		//查看参与人
		detailsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击显示详细参与人信息
				transceiverAreaLayout.setVisibility(View.VISIBLE);
				hideDetailsView.setVisibility(View.VISIBLE);
				// The one-line receiver summary is swapped for the full area; the copy and
				// blind-copy sections are shown only when they have names, otherwise they keep
				// their layout visibility.
				receiversLayout.setVisibility(View.GONE);
				// 若抄送人列表不为空，让抄送布局显示
				if (copierNames != null && copierNames.size() > 0) {
					copiersLayout.setVisibility(View.VISIBLE);
				}
				// 若暗送人列表不为空，让暗送布局显示
				if (blinderNames != null && blinderNames.size() > 0) {
					blindersLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		//收起参与人
		hideDetailsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击收起详细参与人信息
				transceiverAreaLayout.setVisibility(View.GONE);
				// Collapsing hides the full area and the collapse control, and restores the
				// receiver summary row.
				hideDetailsView.setVisibility(View.GONE);
				// 若收起后，收件人布局显示
				receiversLayout.setVisibility(View.VISIBLE);
			}
		});
		//查看已读未读列表
		checkMoreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires the context passed to getViewsFromJson to be an Activity;
				// another Context type throws ClassCastException on click.
				UIHelper.goReaderUserActivity((Activity)context, context.getString(R.string.reader),"", readerUsers);
			}
		});
	}
	// 用以显示收件人、抄送人和暗送人用户名的表格视图
	class MyGridAdapter extends BaseAdapter {
		/**
		 * May be a subList view of a name list, so it reflects that list's first entries rather
		 * than a separate copy.
		 */
		List<String> userNames;

		public MyGridAdapter(List<String> userNames) {
			this.userNames = userNames;
		}

		@Override
		public int getCount() {
			// A null list yields an empty grid instead of failing.
			return userNames != null ? userNames.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return userNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused, and only its name text is replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pms_user_gridview_item, null);
			}
			TextView userNameView = (TextView) convertView
					.findViewById(R.id.tvUserName);
			userNameView.setText(userNames.get(position));
			return convertView;
		}
	}
}
