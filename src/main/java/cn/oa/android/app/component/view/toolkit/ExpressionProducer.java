/*
 * Builds an expression picker inside a LinearLayout supplied by the caller, and uses it to edit
 * the text of an attached EditText. The constructor loads eight recent names from
 * SharedPreferences. It then fills a recent grid and two paged ViewFlows, one for small
 * expressions and one for big ones, and links their tab buttons through a TabController. Tapping a
 * small-panel cell inserts that name at the cursor, or removes the previous character or whole
 * expression for the delete cell; the text is then re-rendered through
 * ExpressionData.Text2Expression and the name moves to the end of the saved recent list. Tapping a
 * big-expression cell only hands its name to the SentListener. Every view id used here must
 * already be in the layout before construction, and setContentEdit must be called before
 * small-cell taps can change any text.
 */
package cn.oa.android.app.component.view.toolkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.event.ZoneEvent;
import cn.oa.android.app.component.view.ChatBottomLay;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.view.taptwo.CircleFlowIndicator;
import cn.oa.android.support.app.view.taptwo.TabController;
import cn.oa.android.support.app.view.taptwo.ViewFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class ExpressionProducer {

	private static String[] smallExpressionNames = ExpressionData.smallExpressionNames;
	private static String[] bigExpressionNames = ExpressionData.bigExpressionNames;
	
	/**
	 * ExpressionAdapter indexes each names array by the icon positions of its paired icon array,
	 * so each icon array and its names array must have the same length and order.
	 */
	private Integer[] smallExpressionIcons = ExpressionData.smallExpressionIcons;
	private Integer[] bigExpressionIcons = ExpressionData.bigExpressionIcons;
	
	private Context context;
	private LinearLayout layout;
	
	private GridView recentExpressionGridView;
	private LinearLayout expressionLayout;
	private EditText contentEdit;

	/**
	 * Serves both as the SharedPreferences file name and as the key inside it. The stored value is
	 * the recent names, each followed by NAME_SEPARATOR.
	 */
	private static final String RECENT_EXPRESSION_KEY = "key_recent_expression";
	private static final String NAME_SEPARATOR = ";;;"; 
	/**
	 * recentExpressionNames always holds exactly this many entries: loading adds eight, and
	 * updateRecentExpression always removes one before adding one.
	 */
	private static final int RECENT_EXPRESSION_COUNT = 8;
	
	/**
	 * Name of the delete cell appended to each small-expression page. onItemClick compares the
	 * tapped name against it to choose deletion over insertion.
	 */
	public static final String ICON_DELETE_NAME = "icon for delete";
	
	private List<String> recentExpressionNames = new ArrayList<String>();	
	private boolean showSmallExpressionOnly = false;
	
	/**
	 * When true, each small-panel tap also posts a ZoneEvent on the app event bus, even if no
	 * EditText is attached.
	 */
	private boolean needPostInputData = false;
	private List<Map<String, String>> listItems;
	
	/**
	 * Receives the name of each tapped big expression; nothing is inserted into the EditText for
	 * those.
	 */
	private ChatBottomLay.SentListener sentListener;
	public ExpressionProducer(Context activity, LinearLayout layout) {
		this(activity, layout, false);
	}
	/**
	 * Both constructors run init() at once, so every view id looked up there must already be
	 * inside layout.
	 */
	public ExpressionProducer(Context activity, LinearLayout layout, boolean isShowSmallExpressionOnly) {
		this.context = activity;
		this.layout = layout;
		this.showSmallExpressionOnly = isShowSmallExpressionOnly;
		init();
	}
	/**
	 * 当退格时，如果前一个字符是一个表情，则删除这整个表情
	 * @param sb 原 StringBuffer
	 * @param position 当前指针位置
	 * @return 被删除的内容的长度
	 */
	public static int deletePreviousCharOrExpression(StringBuffer sb, int position){
		// Precondition: 1 <= position <= sb.length(), because charAt is read before any range
		// check. Example: sb "ab[x]", cursor 5, and "[x]" is one of the names. The index becomes
		// 4, whose reverse index is 0. The reversed text "]x[ba" has '[' at 2, which maps back to
		// 2. So substring(2,5) = "[x]" is deleted and 3 is returned.
		int deletedLength = 1;
		//当点击退格后，要删除指针位置的前一个字符，因此指针位置向后退一位。
		position -= 1;
		int length = sb.length();
		//在原字符串中的位置（计算倒序位置是为了做strReverse后找到相同位置）
		int positionInOriginalStr = position;
		//目前反转后的指针位置
		position = getReverseIndex(length, position);
		//如果退格的字符是一个表情的结束符
		if(sb.charAt(positionInOriginalStr) == ']'){
			//字符反转
			sb.reverse();
			//从反转后的位置（即原字符串的位置）开始找表情的起始符
			int startOfExpression = sb.indexOf("[", position);
			//找到后再次反转回来，字符顺序即恢复
			sb.reverse();
			//但此时的位置是sb反转后的位置（即原字符串的位置），因此不能直接使用此位置，先重新按之前方法计算
			int startOfExpressionInOriginalStr = getReverseIndex(length, startOfExpression);
			//取出表情名字的字符串（原字符串的指针位置要+1，因为要取到原指针位置）；没有起始符时不是表情
			String s = startOfExpression >= 0 ? sb.substring(startOfExpressionInOriginalStr, positionInOriginalStr + 1) : "";
			//判断是否是表情的名称字符串，是则删除之
			if(isExpressionName(s)){
				//表情名称字符串被删除
				sb.delete(startOfExpressionInOriginalStr, positionInOriginalStr + 1);
				// Returning the whole length lets the caller move the cursor back past the entire
				// expression, not one character.
				deletedLength = s.length();
			}else{
				// Reached when the text from the nearest preceding '[' to the ']' is not one of
				// the names; then only the ']' itself is removed.
				if(positionInOriginalStr >= 0 && positionInOriginalStr < sb.length()){
					//在原字符串位置上删除一个字符
					sb.deleteCharAt(positionInOriginalStr);
				}else{
					deletedLength = 0;
				}
			}
		}else if(positionInOriginalStr >= 0 && positionInOriginalStr < sb.length()){
			//在原字符串位置上删除一个字符
			sb.deleteCharAt(positionInOriginalStr);
		}else{
			deletedLength = 0;
		}
		// 1 for a single character, the full name length for an expression, or 0 when nothing was
		// removed.
		return deletedLength;
	}
	// 地址转换，原标位置转换为反转后字符串的位置
	private static int getReverseIndex(int length, int position) {
		//原标位置转换为反转后字符串的位置
		position = length - position - 1;
		// The mapping is its own inverse. Example: with length 5, index 4 maps to 0 and 0 maps to
		// 4, and a failed search result of -1 maps to 5.
		return position;
	}
	   /** 
     * 点击退格按钮事件
     * @param context
     * @param sb
     * @param builder
     * @param curPos 当前光标位置
     * @return 已删除的文本长度的相反数
     */
	public int deleteIconEvent(Context context, StringBuffer sb, SpannableStringBuilder builder, int curPos){
		// sb and builder must hold the same text on entry. deletePreviousCharOrExpression edits
		// sb, while builder is rebuilt here from the parts on either side of the removed range.
		if(curPos==0){//光标在0位置不能删除
			return 0;
		}
		//删除光标前的字符或表情，取其长度的相反数
		int length = -deletePreviousCharOrExpression(sb, curPos);
		
		// curPos + length is where the removed range began. Example: curPos 5 and a 3-character
		// expression give length -3, so before is builder[0,2) and after is builder[5,end).
		String before = builder.subSequence(0, curPos + length).toString();
		String after = builder.subSequence(curPos, builder.length()).toString();
		
		// Each half is converted again by Text2Expression, flagged by whether it matches a big
		// name, and the two results replace builder's contents.
		SpannableStringBuilder beforeBuilder = ExpressionData.Text2Expression(context, before, ExpressionData.isBigExpressionName(before));
		SpannableStringBuilder afterBuilder = ExpressionData.Text2Expression(context, after, ExpressionData.isBigExpressionName(after));
		builder.clear();
		builder.append(beforeBuilder).append(afterBuilder);
		// The result is negative so the caller can add it to the cursor position; it is 0 when
		// curPos is 0.
		return length;
	}
	/**
	 * 判断字符串是否是定义的表情名称
	 * @param s 要判断的字符串
	 * @return true 是定义的表情 false 不是定义的表情
	 */
	private static boolean isExpressionName(String s) {
		// Requires an exact match against one of the small names, then one of the big names.
		for(String name:smallExpressionNames){
			if(name.equals(s)){
				return true;
			}
		}
		for(String name:bigExpressionNames){
			if(name.equals(s)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * initRecentExpressionNames must run first, because getRecentExpression reads eight entries
	 * from the list it fills.
	 */
	private void init(){
		initRecentExpressionNames();
		expressionLayout = (LinearLayout) findViewById(R.id.expression_layout);
		recentExpressionGridView = (GridView) findViewById(R.id.expression_recent_grid_view);
		recentExpressionGridView.setAdapter(new BigExpressionAdapter(getRecentExpression(), true));
		initExpressionTabs();
	}
	
	/**
	 * Each tab button is paired with the content view it shows. In small-only mode, the recent and
	 * big tabs and their content are removed and the tab bar is made invisible while still taking
	 * space. The small tab is selected in every mode.
	 */
	private void initExpressionTabs(){
		initRecentExpression();
		initViewFlow();
		
		TabController tabController = new TabController(context, 
				(FrameLayout) findViewById(R.id.tab_content), (LinearLayout) findViewById(R.id.tabs_layout));
		tabController.addTabAndView(R.id.tab_button_recent_expression, R.id.expression_recent_grid_view);
		tabController.addTabAndView(R.id.tab_button_small_expression, R.id.view_flow_layout);
		tabController.addTabAndView(R.id.tab_button_big_expression, R.id.big_expression_view_flow_layout);
		
		if(showSmallExpressionOnly){
			setVisibility(R.id.tab_button_recent_expression, View.GONE);
			setVisibility(R.id.expression_recent_grid_view, View.GONE);
			setVisibility(R.id.tab_button_big_expression, View.GONE);
			setVisibility(R.id.big_expression_view_flow_layout, View.GONE);
			setVisibility(R.id.tabs_layout, View.INVISIBLE);
		}
		
		tabController.setCurrentTab(R.id.tab_button_small_expression);
	}
	
	/**
	 * Small pages hold 20 icons plus a delete cell in 7 columns; big pages hold 8 icons in 4
	 * columns with no delete cell. Each ViewFlow is tied to its own circle indicator.
	 */
	private void initViewFlow(){
		ExpressionAdapter viewFlowAdapter = new ExpressionAdapter(smallExpressionIcons, smallExpressionNames, true);
		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		viewFlow.setAdapter(viewFlowAdapter);
		viewFlow.setFlowIndicator((CircleFlowIndicator)findViewById(R.id.viewflowindic));
		
		viewFlowAdapter = new ExpressionAdapter(bigExpressionIcons, bigExpressionNames, false);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow_big);
		viewFlow.setAdapter(viewFlowAdapter);
		viewFlow.setFlowIndicator((CircleFlowIndicator)findViewById(R.id.viewflowindic_big));
	}
	
	/**
	 * Rebuilt after every recent-list change so the grid and its name array follow the new order.
	 * Its listener does not update the recent list, so tapping a recent cell inserts text without
	 * reordering the list.
	 */
	private void initRecentExpression(){
		recentExpressionGridView.setAdapter(new BigExpressionAdapter(getRecentExpression(), true));
		String[] names = getRecentExpressionStrings();
		ExpressionItemClickListener listener = new ExpressionItemClickListener(names);
		listener.setUpdateRecentExpression(false);
		recentExpressionGridView.setOnItemClickListener(listener);
	}
	
	/**
	 * With nothing saved, the first eight small names seed the list, which needs at least eight
	 * small names. Otherwise the saved string is split on the separator; String.split drops the
	 * trailing empty piece left by the final separator, so eight saved names yield eight entries,
	 * and fewer would throw ArrayIndexOutOfBoundsException.
	 */
	private void initRecentExpressionNames(){
		SharedPreferences sharedpreferences = context.getSharedPreferences(RECENT_EXPRESSION_KEY, Context.MODE_PRIVATE);
		String names = sharedpreferences.getString(RECENT_EXPRESSION_KEY, "");
		if(names == null || names.equals("")){
			for (int i = 0; i < RECENT_EXPRESSION_COUNT; i++) {
				recentExpressionNames.add(smallExpressionNames[i]);
			}
		}else{
			String[] namesArray = names.split(NAME_SEPARATOR);
			for (int i = 0; i < RECENT_EXPRESSION_COUNT; i++) {
				recentExpressionNames.add(namesArray[i]);
			}
		}
	}
	
	/**
	 * Writes the names oldest first, each followed by the separator, e.g. "a;;;b;;;". commit()
	 * writes synchronously before returning.
	 */
	private void saveRecentExpressionNames(){
		SharedPreferences sharedpreferences = context.getSharedPreferences(RECENT_EXPRESSION_KEY, Context.MODE_PRIVATE);
		StringBuffer nameStringBuffer = new StringBuffer();
		for( String name:recentExpressionNames){
			nameStringBuffer.append(name).append(NAME_SEPARATOR);
		}
		sharedpreferences.edit().putString(RECENT_EXPRESSION_KEY, nameStringBuffer.toString()).commit();
	}
	
	public EditText getContentEdit() {
		return contentEdit;
	}

	/**
	 * Needs setContentEdit to have been called first, since contentEdit starts null.
	 */
	public String getText(){
		return contentEdit.getText().toString();
	}
	
	public void setContentEdit(EditText contentEdit) {
		this.contentEdit = contentEdit;
	}

	/**
	 * Searches only inside the layout passed to the constructor, not the whole window.
	 */
	private View findViewById(int id){
		return layout.findViewById(id);
	}
	
	/**
	 * Builds one ViewFlow page. icons and names must match by position, because the listener maps
	 * a tapped cell index straight into names. Horizontal padding is added only to small pages.
	 */
	private GridView generateExpressionGridView(Integer[] icons, String[] names, int colums, boolean isBigExpression){
		GridView gridView = new GridView(context);
		gridView.setNumColumns(colums);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalSpacing(ViewUtil.dip2px(context, 3.33F));
		if(!isBigExpression){
			gridView.setPadding(ViewUtil.dip2px(context, 10), 0, ViewUtil.dip2px(context, 10), 0);
		}
		BigExpressionAdapter smallExpressionAdapter = new BigExpressionAdapter(icons, isBigExpression);
		gridView.setAdapter(smallExpressionAdapter);
		ExpressionItemClickListener expressionItemClickListener = new ExpressionItemClickListener(names);
		gridView.setOnItemClickListener(expressionItemClickListener);
		return gridView;
	}
	
	/**
	 * Maps each recent name to its drawable id through ExpressionData, keeping the list's
	 * oldest-first order.
	 */
	private Integer[] getRecentExpression(){
		Integer[] icons = new Integer[RECENT_EXPRESSION_COUNT];
		for (int i = 0; i < RECENT_EXPRESSION_COUNT; i++) {
			icons[i] = ExpressionData.getIconIDByNames(recentExpressionNames.get(i));
		}
		return icons;
	}
	
	private String[] getRecentExpressionStrings(){
		String[] strings = new String[RECENT_EXPRESSION_COUNT];
		for (int i = 0; i < RECENT_EXPRESSION_COUNT; i++) {
			strings[i] = recentExpressionNames.get(i);
		}
		return strings;
	}
	
	/**
	 * Moves name to the end of the list. Example: with [a,b,c,d,e,f,g,h], tapping c gives
	 * [a,b,d,e,f,g,h,c]. Tapping a new z drops the oldest, a, and gives [b,c,d,e,f,g,h,z]. The
	 * size stays eight, and the result is saved and the grid rebuilt.
	 */
	private void updateRecentExpression(String name){
		if(recentExpressionNames.contains(name)){
			recentExpressionNames.remove(name);
		}else{
			recentExpressionNames.remove(0);
		}
		recentExpressionNames.add(name);
		saveRecentExpressionNames();
		initRecentExpression();
	}
	
	public void setListItem(List<Map<String, String>> listItems){
		this.listItems = listItems;
	}
	
	public void setNeedPostInputData(boolean needPostInputData) {
		this.needPostInputData = needPostInputData;
	}
	public void setText(CharSequence text){
		this.contentEdit.setText(text);
	}
	public void setVisibility(int visibility){
		this.layout.setVisibility(visibility);
	}
	
	public void setVisibility(int id, int visibility){
		findViewById(id).setVisibility(visibility);
	}

	public void setSentlistener(ChatBottomLay.SentListener sentlistener) {
		this.sentListener = sentlistener;
	}
	/**
	 * Hides the recent and big tabs the same way initExpressionTabs does. Passing false only
	 * records the flag and does not show those views again.
	 */
	public void setShowSmallExpressionOnly(boolean isShowSmallExpressionOnly) {
		this.showSmallExpressionOnly = isShowSmallExpressionOnly;
		if(isShowSmallExpressionOnly){
			setVisibility(R.id.tab_button_recent_expression, View.GONE);
			setVisibility(R.id.expression_recent_grid_view, View.GONE);
			setVisibility(R.id.tab_button_big_expression, View.GONE);
			setVisibility(R.id.big_expression_view_flow_layout, View.GONE);
			setVisibility(R.id.tabs_layout, View.INVISIBLE);
		}
	}

	/**
	 * Maps a tapped cell index to a name through the array given at construction, so that array
	 * must line up with the adapter's cells.
	 */
	private class ExpressionItemClickListener implements AdapterView.OnItemClickListener{

		private String[] names;
		private boolean updateRecentExpression = true;
		public ExpressionItemClickListener(String[] names) {
			this.names = names;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// A name counts as big when any big name occurs anywhere inside it, not only on an
			// exact match.
			String name = names[arg2];
			boolean isBigEmotion = false;
			for (String string : bigExpressionNames) {
				if(name.indexOf(string)>=0){
					isBigEmotion=true;
				}
			}
			if(!isBigEmotion){
				if (needPostInputData) {
					ZoneEvent zoneEvent = new ZoneEvent(10, name);
					AppContextBase.getInstance().getEventBus().post(zoneEvent);
				}
				// The event was posted before this check, so it goes out even without an EditText.
				if(contentEdit == null){
					Logger.getLogger().w("contentEdit is null," +
							(needPostInputData ? "but posted event" : "and event didn't post"));
					return;
				}
				int deleneed = 0;
				int length = contentEdit.getText().toString().length();
				int position = contentEdit.getSelectionStart();
				// A tap is ignored when the current text length plus the name's length would
				// exceed 250. The check runs for the delete cell too, using its name's length.
				if((name.length() + length) > 250){
					return;
				}
				String contentString = contentEdit.getText().toString();
				StringBuffer sb = new StringBuffer(contentString);
				
				// sb and builder both start as the plain current text; the delete path edits sb
				// and rebuilds builder.
				SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
				if (name.equals(ICON_DELETE_NAME)){
					// At cursor 0, nothing is deleted and deleneed stays 0.
					if(position != 0){
						deleneed = deleteIconEvent(context, sb, builder, position);
					}
				}else{
					// Splits at the cursor, converts each part and the name, and joins them.
					// Example: text "ab", cursor 1, and a 3-character name give before "a" and
					// after "b", and the cursor then moves to 4.
					String before = builder.subSequence(0, position).toString();
					String after = builder.subSequence(position, builder.length()).toString();
					SpannableStringBuilder beforeBuilder = ExpressionData.Text2Expression(context, contentEdit, before);
					SpannableStringBuilder afterBuilder = ExpressionData.Text2Expression(context, contentEdit, after);
					builder.clear();
					builder.append(beforeBuilder).append(ExpressionData.Text2Expression(context, contentEdit, name)).append(afterBuilder);
					deleneed = name.length();
					if(updateRecentExpression){
						updateRecentExpression(name);
					}
				}
				// The cursor moves forward by the inserted name's length, or back by the deleted
				// length, since deleneed is negative after a deletion.
				contentEdit.setText(builder);
				contentEdit.setSelection(position + deleneed);
			}else{
				if(sentListener != null){
					sentListener.sent(names[arg2]);
				}
			}
		}

		public void setUpdateRecentExpression(boolean updateRecentExpression) {
			this.updateRecentExpression = updateRecentExpression;
		}
	}

	/**
	 * Grid adapter showing one GifImageView per icon. Its size comes from a dimen resource chosen
	 * by isBigExpression. It is used for the recent grid and for every ViewFlow page.
	 */
	private class BigExpressionAdapter extends BaseAdapter {

		private boolean isBigExpression=false;
		private Integer[] icons;
		private int itemWidth;
		public BigExpressionAdapter(Integer[] icons, boolean isBigExpression) {
			this.icons = icons;
			this.isBigExpression = isBigExpression;
			if(isBigExpression){
				itemWidth = context.getResources().getDimensionPixelSize(R.dimen.big_expression_width);
			}else{
				itemWidth = context.getResources().getDimensionPixelSize(R.dimen.expression_width);
			}
		}

		@Override
		public int getCount() {
			return icons.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			// New cells get a horizontally centred square image of itemWidth; small cells also get
			// 10dp bottom padding plus side and top margins. Recycled cells keep their layout and
			// only have the image replaced below.
			if (convertView == null) {
				RelativeLayout rlt = new RelativeLayout(context);
				convertView = rlt;
				AbsListView.LayoutParams  fullParams = new  AbsListView.LayoutParams ( AbsListView.LayoutParams.MATCH_PARENT , AbsListView.LayoutParams.MATCH_PARENT );
				rlt.setLayoutParams(fullParams);
				GifImageView imageView = new GifImageView(context);
				RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(itemWidth,itemWidth);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				if(!isBigExpression){
					int topPadding = ViewUtil.dip2px(context, 10);
					int leftPadding = ViewUtil.dip2px(context, 10.83F);
					rlt.setPadding(0, 0, 0, topPadding);
					params.setMargins(leftPadding,topPadding,leftPadding,0 );
				}
				imageView.setLayoutParams(params);
				imageView.setImageResource(icons[arg0]);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				rlt.addView(imageView);
			}
			((GifImageView) ((RelativeLayout) convertView).getChildAt(0)).setImageResource(icons[arg0]);
			return convertView;
		}

	}

	/**
	 * Pages a full icon list for a ViewFlow. Each page is a GridView built by
	 * generateExpressionGridView from that page's slice of icons and names.
	 */
	class ExpressionAdapter extends BaseAdapter {
		private static final int SMALL_PAGE_SIZE = 20;
		private static final int BIG_PAGE_SIZE = 8;
		private static final int SMALL_COLUMNS = 7;
		private static final int BIG_COLUMNS = 4;
		private int pageSize = 8;
		private int columns = 4;
		private Integer[] icons;
		private String[] names;
		private boolean smallExpression = false;
		/**
		 * 1 for small panels, meaning one delete cell is appended to each page.
		 */
		private int deleteSlots = 0;
		public ExpressionAdapter(Integer[] icons,String[] names, boolean smallExpression) {
			super();
			this.icons = icons;
			this.names = names;
			this.smallExpression = smallExpression;
			if(smallExpression){
				pageSize = SMALL_PAGE_SIZE;
				columns = SMALL_COLUMNS;
				deleteSlots = 1;
			}else{
				pageSize = BIG_PAGE_SIZE;
				columns = BIG_COLUMNS;
			}
		}
		
		/**
		 * Every page but the last holds pageSize icons; the last holds the rest. Example: 45 small
		 * icons give pages of 20, 20 and 45 - 40 = 5, while 40 icons give a last page of 40 - 20 =
		 * 20.
		 */
		private int getExpressionCountOfTheView(int arg0){
			int result;
			if(arg0==this.getCount()-1){
				result = this.icons.length - pageSize * arg0;
			}else{
				result = pageSize;
			}
			return result;
		}
		
		/**
		 * Appends ICON_DELETE_NAME for small panels, in the same slot where getIconsOfTheView
		 * appends the delete drawable, so names and icons stay aligned.
		 */
		private String[] getIconNamesOfTheView(int arg0){
			List<String> imageNames = new ArrayList<String>();
			int size = pageSize * arg0;
			int expressionCountOfTheView = getExpressionCountOfTheView(arg0);
			for (int i = 0; i < expressionCountOfTheView; i++) {
				imageNames.add(names[size + i]);
			}
			if(deleteSlots!=0)imageNames.add(ICON_DELETE_NAME);
			return imageNames.toArray(new String[imageNames.size()]);
		}
		
		private Integer[] getIconsOfTheView(int arg0) {
			List<Integer> imageIds = new ArrayList<Integer>();
			int size = pageSize * arg0;
			int expressionCountOfTheView = getExpressionCountOfTheView(arg0);
			for (int i = 0; i < expressionCountOfTheView; i++) {
				imageIds.add(icons[size + i]);
			}
			if(deleteSlots!=0)imageIds.add(R.drawable.expression_delete_icon);
			return imageIds.toArray(new Integer[imageIds.size()]); 
		}

		/**
		 * Ceiling of icons.length / pageSize, which is 0 for an empty array.
		 */
		@Override
		public int getCount() {
			if (icons.length % pageSize == 0) {
				return icons.length / pageSize;
			}
			return icons.length / pageSize + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			// A recycled page keeps its GridView settings and only gets a new cell adapter and
			// listener for this page's slice.
			if(convertView ==null){
				convertView = generateExpressionGridView(getIconsOfTheView(arg0), getIconNamesOfTheView(arg0), columns, !smallExpression);
			}else{
				GridView gridView = (GridView) convertView;
				gridView.setAdapter(new BigExpressionAdapter(getIconsOfTheView(arg0), !smallExpression));
				gridView.setOnItemClickListener(new ExpressionItemClickListener(getIconNamesOfTheView(arg0)));
			}
			return convertView;
		}
		
	}
}
