/*
 * Collects the settings for a node inserted into a process flow and returns them to the caller as
 * an AddFreeFlow object. onPreLoad creates an empty AddFreeFlow and replaces it with one passed
 * under "key_free_node" if present. It also parses the step-action and pass option lists from JSON
 * extras. onPostLoad fills the views from that object, and each field view opens a chooser whose
 * result onActivityResult writes to both the view and freeFlow. The confirm button runs
 * checkAndFinish, which checks each field before returning the object with result code
 * RESULT_FREE_NODE.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @className: AddNodeActivity
 * @description: 增插步骤
 */
public class AddNodeActivity extends ActivityBase {

	/** 节点类型 */
	private TextView nodeTypeView;

	/** 新增的节点名称 */
	private EditText nodeNameEdit;

	/** 新增节点的操作类型 */
	private TextView stepActionView;

	/** 新增节点的流转条件 */
	private TextView passView;

	/** 下一步承办人员 */
	private TextView undertakerView;

	/** 添加到表单上 */
	private FlowContent.ActionInfo.AddFreeFlow freeFlow;

	/**
	 * Set to this activity in onPreLoad; the click listeners cast it to Activity to launch the
	 * choosers.
	 */
	private Context context;

	/** 自定义跳转常量 */
	public static final int RESULT_FREE_NODE = 880;

	/** 共享的操作类型  */
	private List<FlowContent.StepAction> stepActions;
    /** 流转条件 */
	private List<FlowContent.Pass> passes;

	/**
	 * Labels shown for node types. The chooser in onSetListensers pairs them with tags 1 and 3,
	 * and onPostLoad shows the normal label for type 1 and the free label for any other value.
	 */
	public static final String NODE_TYPE_NORMAL = "常规节点";
	public static final String NODE_TYPE_FREE = "自由节点";
	
	// 选择请求码
	private static final int REQUEST_NODE_TYPE = 889;
	/**
	 * Each chooser uses its own code so onActivityResult can tell which view and which freeFlow
	 * field the returned key and tag belong to.
	 */
	private static final int REQUEST_STEP_ACTION = 887;
	private static final int REQUEST_PASS = 885;
	private static final int REQUEST_UNDERTAKER = 883;
	
	/**
	 * Checks run in the order name, node type, pass, step action, undertaker; the first empty one
	 * shows its toast and returns, so only one message appears per tap. The checks read the view
	 * text, not freeFlow, so values restored in onPostLoad count as filled.
	 */
	private void checkAndFinish() {
		if (nodeNameEdit != null
				&& !TextUtils.isEmpty(nodeNameEdit.getText().toString())) {
			if (TextUtils.isEmpty(nodeTypeView.getText().toString())) {
				showToast("请选择节点类型");
				return;
			}

			if (TextUtils.isEmpty(passView.getText().toString())) {
				showToast("请选择流转条件");
				return;
			}

			if (TextUtils.isEmpty(stepActionView.getText().toString())) {
				showToast("请选择操作类型");
				return;
			}

			if (TextUtils.isEmpty(undertakerView.getText().toString())) {
				showToast("请选择下一步承办人员");
				return;
			}
			Intent intent = new Intent();
			// The name is copied into freeFlow only here, at confirm time, because nothing else
			// updates it from the EditText.
			if (nodeNameEdit != null && freeFlow != null) {
				freeFlow.setFree_name(nodeNameEdit.getText().toString());
			}
			// The result uses the same "key_free_node" key that onPreLoad reads, so a returned
			// object can be passed back in to edit it.
			intent.putExtra("key_free_node", freeFlow);
			// The result code is RESULT_FREE_NODE (880), not RESULT_OK, so the caller has to test
			// for that value.
			setResult(RESULT_FREE_NODE, intent);
			finish();
		
		} else {

			showToast("请输入步骤名称");

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chooser closed without a choice gives null data, which leaves the views and freeFlow
		// unchanged.
		if (null != data)
		{
			// 被选择的项的key
			String key = data.getStringExtra("choosed_key");

			// 被选择的项的tag
			String tag = data.getStringExtra("choosed_tag");
			if (requestCode == REQUEST_NODE_TYPE) // 节点类型
			{
				nodeTypeView.setText(key);
				nodeTypeView.setTag(tag);
				// Integer.valueOf throws NumberFormatException if the tag is not numeric; for node
				// type the tag is 1 or 3, as set in onSetListensers.
				freeFlow.setFree_nodetype(Integer.valueOf(tag));
			}
			else if (requestCode == REQUEST_STEP_ACTION) // 操作类型
			{
				stepActionView.setText(key);
				stepActionView.setTag(tag);
				// The step-action id is kept as a string, unlike the node type and pass, which are
				// parsed to numbers.
				freeFlow.setFree_stepactionid(String.valueOf(tag));
			}
			else if (requestCode == REQUEST_PASS) // 流转条件
			{
				passView.setText(key);
				passView.setTag(tag);
				freeFlow.setFree_pass(Integer.valueOf(tag));
			}
			else if (requestCode == REQUEST_UNDERTAKER) // 下一步承办人
			{
				// The string returned by the helper becomes the undertaker value that onPostLoad
				// later parses as a user list.
				String userIds = StringUtils.setValueUDPs(data, undertakerView);
				freeFlow.setMobi_free_undertaker(userIds);
			}
		}
		
		
	}

	@Override
	public void onFindViews() {
		nodeNameEdit = (EditText) findViewById(R.id.etNodeName);
		nodeTypeView = (TextView) findViewById(R.id.tvNodeType);
		stepActionView = (TextView) findViewById(R.id.tvStepAction);
		passView = (TextView) findViewById(R.id.tvPassLimit);
		undertakerView = (TextView) findViewById(R.id.tvUnderTaker);
	}

	/**
	 * 显示默认值
	 */
	@Override
	public void onPostLoad() {
		// Restores each view from freeFlow, so reopening with an existing node shows its saved
		// choices.
		if (freeFlow != null) {
			nodeNameEdit.setText(freeFlow.getFree_name());

			// 节点类型
			String freeNodeType = freeFlow.getFree_nodetype() == 1 ? NODE_TYPE_NORMAL
					: NODE_TYPE_FREE;
			nodeTypeView.setText(freeNodeType);
			nodeTypeView.setTag(freeFlow.getFree_nodetype());

			// 操作类型
			for (FlowContent.StepAction obj : stepActions) {
				if (freeFlow.getFree_stepactionid()!=null && freeFlow.getFree_stepactionid().equals(obj.getStepactionid())) {
					stepActionView.setText(obj.getName());
					stepActionView.setTag(freeFlow.getFree_stepactionid());
				}
			}

			// 流转条件
			for (FlowContent.Pass pass : passes) {
					// Pass codes are strings compared as numbers; Integer.parseInt throws on a
					// non-numeric code.
					if (freeFlow.getFree_pass() == Integer.parseInt(pass.getPass())) {
					passView.setText(pass.getName());
					passView.setTag(pass.getPass());
				}
			}

			// 承办人
			List<Long> undertakerIds = null;
			// Only JSONException is caught; in that case the undertaker text is left as it was.
			try {
				undertakerIds = JSONUtils
				.parserUsers(freeFlow.getMobi_free_undertaker());
				List<MemberInfo> listPerson = ColleagueModel.getInstance()
						.loadMemberListByUsers(undertakerIds);
				undertakerView.setText(StringUtils.selectMemberNames(listPerson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPreLoad() {
		getTitleBar().setTitleText("加插步骤");
		//添加到表单上的自由节点
		freeFlow = new FlowContent().new ActionInfo().new AddFreeFlow();

		context = AddNodeActivity.this;

		setRightViewForNewButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAndFinish();
			}
		});
		// freeFlow is created before the extras are read, so it exists even when no
		// "key_free_node" extra is passed.
		if (null != getIntent()){
			// One try covers all three extras, so an exception on the first skips the later ones.
			// A missing or empty list extra leaves stepActions or passes unset.
			try {
				if (!TextUtils.isEmpty(getIntent().getStringExtra("key_stepaction")))
				{
					String jsonData = getIntent().getStringExtra(
							"key_stepaction");
					Type type = new TypeToken<ArrayList<FlowContent.StepAction>>() {
					}.getType();
					stepActions = (List<FlowContent.StepAction>) cn.oa.android.lib.util.JSONUtils
							.fromJson(jsonData, type);
				}
				if (!TextUtils.isEmpty(getIntent().getStringExtra("key_pass"))) {
					String jsonData = getIntent().getStringExtra("key_pass");
					Type type = new TypeToken<ArrayList<FlowContent.Pass>>() {
					}.getType();
					passes = (List<FlowContent.Pass>) cn.oa.android.lib.util.JSONUtils.fromJson(jsonData, type);
				}
				if(null != getIntent().getSerializableExtra("key_free_node")) {
					freeFlow = (FlowContent.ActionInfo.AddFreeFlow) getIntent().getSerializableExtra("key_free_node");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.add_node);
	}

	@Override
	public void onSetListensers() {

		// 节点类型选择
		nodeTypeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tags 1 and 3 are the values later written to free_nodetype. The first label is
				// the same literal that NODE_TYPE_NORMAL holds.
				List<KeyAndTag> listNodeType = new ArrayList<KeyAndTag>();
				listNodeType.add(new KeyAndTag("常规节点", 1));
				listNodeType.add(new KeyAndTag(NODE_TYPE_FREE, 3));
				UIHelper.goCaseChooseDataActivity((Activity) context,
						listNodeType, "选择节点类型", REQUEST_NODE_TYPE);
			}
		});

		// 操作类型选择
		stepActionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<KeyAndTag> listStepaction = new ArrayList<KeyAndTag>();
				// Builds the chooser from the stepActions loaded in onPreLoad, with the name as
				// key and stepactionid as tag.
				for (FlowContent.StepAction obj : stepActions) {
					KeyAndTag keyAndTag = new KeyAndTag(obj.getName(),
							obj.getStepactionid());
					listStepaction.add(keyAndTag);
				}
				UIHelper.goCaseChooseDataActivity((Activity) context,
						listStepaction, "选择操作类型", REQUEST_STEP_ACTION);
			}
		});

		// 流转条件选择
		passView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<KeyAndTag> listPass = new ArrayList<KeyAndTag>();
				// Builds the chooser from the passes loaded in onPreLoad, with the name as key and
				// the pass code as tag.
				for (FlowContent.Pass obj : passes) {
					KeyAndTag keyAndTag = new KeyAndTag(obj.getName(),
							obj.getPass());
					listPass.add(keyAndTag);
				}
				UIHelper.goCaseChooseDataActivity((Activity) context,
						listPass, "选择流转条件",REQUEST_PASS);
			}
		});

		// 承办人员选择
		undertakerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen people return to onActivityResult under REQUEST_UNDERTAKER.
				UIHelper.startChoosePeopleActivity((Activity) context,
						"p_member", "", 1000,
						"", true, REQUEST_UNDERTAKER);
			}
		});
	}

}
