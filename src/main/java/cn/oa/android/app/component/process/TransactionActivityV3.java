/*
 * Runs the screen where a user handles one workflow step: approve or reject, pick a step to return
 * to, add a free node, set handlers for the next nodes, and set time limits, branch control,
 * notifications, a handwritten signature and attachments. onPreLoad reads intent extras into
 * fields. onPostLoad then loads the handling parameters, fetching flow info first when submitType
 * is 556. dataCallBack builds each section from the returned NodeMain. User edits go through
 * onClick to chooser activities, and onActivityResult writes the results back into both the views
 * and the model lists. doSubmit validates those models and view tags, serializes them into request
 * params, queues a background post and finishes.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.UDPUtil;
import cn.oa.android.app.component.process.job.PostCasesDataJob;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.process.types.FlowContent.ActionInfo;
import cn.oa.android.app.component.process.types.FlowContent.ActionInfo.AddFreeFlow;
import cn.oa.android.app.component.process.types.FlowContent.ActionInfo.RecordInfo;
import cn.oa.android.app.component.process.types.FlowContent.Pass;
import cn.oa.android.app.component.process.types.FlowContent.ReturnOption;
import cn.oa.android.app.component.process.types.FlowContent.ReturnOption.Step;
import cn.oa.android.app.component.process.types.FlowContent.StepAction;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.app.component.process.types.LimitData;
import cn.oa.android.app.component.process.types.LimitTurnItemInfo;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.NodeMain.EditTag;
import cn.oa.android.app.component.process.types.SwitchListInfo;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.types.ApplicantInfo;
import cn.oa.android.app.component.types.ApplicantInfo.ApplyUser;
import cn.oa.android.app.component.types.ApplicantInfo.ApplyUser.Udp;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.EditTagView;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.user.AppModule.ModuleCode;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.ActionSheet;
import cn.oa.android.support.app.view.ActionSheet.ActionSheetListener;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程办理（同意、拒绝、退回等操作）
 */
public class TransactionActivityV3 extends ActivityBase implements OnClickListener {

    /**
     * Result code set by doSubmit just before finish(). It only means the post was queued, not
     * that the server accepted it.
     */
    public static final int RESULT_SUBMITTED = 886;
    /**
     * Request codes for chooser activities. onActivityResult tests them one after another and
     * returns on the first match, so none may equal another code it handles, including the literal
     * 1801 to 1807 codes.
     */
    public static final int REQUEST_RETURN_STEP = 997;
    public static final int REQUEST_RETURN_TYPE = 995;
    public static final int REQUEST_NOTIFY_WAY = 993;
    public static final int REQUEST_HAND_WRITE = 994;
    public static final int REQUEST_NOTIFY_PERSON = 990;
    public static final int REQUEST_NODE_CONTROL_PARAM = 11111;

    /**
     * Labels for the two ways a returned case can be resubmitted. The chooser pairs them with tags
     * 1 and 2, and initHandleArea picks the first label when the recorded return type is 1.
     */
    public static final String TEXT_RESUBMIT_BY_STEP = "按步骤重新提交";
    public static final String TEXT_SUBMIT_TO_CURRENT_STEP = "直接提交给本步骤";

    /**
     * Decision codes sent as the attitude parameter. Only ATTITUDE_AGREE makes doSubmit build
     * free-node and next-node data.
     */
    public static final int ATTITUDE_AGREE = 1;
    public static final int ATTITUDE_REJECT = 2;

    /**
     * Node-type labels offered with tags 1 and 3. Turning on the add-node switch shows
     * FREE_NODE_TEXT and stores type 3 in addFreeFlow.
     */
    private static final String NORMAL_NODE_TEXT = "常规节点";
    private static final String FREE_NODE_TEXT = "自由节点";
    private static final int REQUEST_NODE_TYPE = 889;
    private static final int REQUEST_STEP_ACTION = 887;
    private static final int REQUEST_PASS = 885;
    private static final int REQUEST_FREE_UNDERTAKER = 883;

    public static final int REQUEST_ADD_ATTACHMENT = 2000;
    public static final int REQUEST_ADD_PHOTO = 2002;
    public static final int REQUEST_ADD_FILE = 2001;

    /**
     * Handling-mode labels. checkSecondArea compares an EditTagView's turn text against the
     * entries at index 2 and 3 and does not require a handler for them, just as checkNextNodeList
     * skips turn codes 2 and 3.
     */
    public static final String[] TURN_OPTION_TEXTS = {"此步骤必须办理", "此步骤保留办理权，后续步骤可先办理", "此步骤及后续串联步骤均不办理", "此步骤不办理，直接办理下一步"};

    /**
     * Its text shows member names and its tag holds the raw alarm-user string that is sent on
     * submit. The tag starts as "" and initAlarmUser clears both on failure.
     */
    private TextView notifyPersonView;
    /**
     * Its tag holds the notification way sent on submit. It starts as "1" in onFindViews and may
     * later be an Integer from a saved record, which String.valueOf handles either way.
     */
    private TextView notifyWayView;
    /**
     * Shown only when there are more than three next nodes, or always with a fixed note when the
     * next step depends on conditions. Inline items are inserted just before it.
     */
    private TextView allNextNodeView;
    private TextView limitTurnIfAllView;
    private TextView allLimitTurnView;
    private TextView preInstallView;
    private TextView allNodeControlView;
    private TextView nodeControlLabelView;

    /**
     * Reject-only options area. It is shown only while the attitude area is visible and the
     * decision switch is off.
     */
    private LinearLayout operationArea;
    private LinearLayout nodeArea;
    private LinearLayout nodeDetailArea;
    /**
     * firstArea and secondArea form a two-page flow. nextStepButton's text tells which page is
     * active, and onClick relies on that text.
     */
    private LinearLayout firstArea;
    private LinearLayout secondArea;
    private LinearLayout notificationArea;
    /**
     * Holds the inline next-node EditTagViews plus their dividers. setEditTagTakers and
     * setEditTagTurn find views here by the node id in each view's tag.
     */
    private LinearLayout nextNodeUserArea;
    private LinearLayout limitTurnArea;
    private LinearLayout limitTurnListArea;
    private LinearLayout limitTurnIfAllArea;
    private LinearLayout nodeControlArea;
    private LinearLayout nodeControlListArea;

    private RelativeLayout switchNotifyArea;
    private RelativeLayout headStepsArea;
    private RelativeLayout changeStepArea;
    private RelativeLayout attitudeArea;
    private RelativeLayout handWritePictureArea;

    private TextView resultView;
    private TextView step1View;
    private TextView step2View;
    /**
     * Its tag holds the node id of the step to return to and is sent on submit. initHandleArea
     * sets the first returnable step as the default.
     */
    private TextView backToStepView;
    /**
     * Its tag holds the resubmission type sent on submit. It starts as "1" (resubmit by steps) and
     * is updated from the REQUEST_RETURN_TYPE chooser.
     */
    private TextView returnStepPropertyView;
    private TextView handWriteView;
    private TextView nodeTypeView;
    private TextView stepActionView;
    private TextView passLimitView;
    private TextView underTakerView;

    private EditText nodeNameEdit;

    private ScrollView scrollView;
    private Button nextStepButton;
    private Button recallButton;

    private ImageView notifyIcon;
    private ImageView handWriteIcon;
    /**
     * Its tag holds either a local signature path (String) or the saved RecordInfo. getAttHashMap
     * and the preview click branch on this type, and "" means no signature.
     */
    private ImageView signPreviewImage;
    private ImageView deleteSignImage;
    /**
     * Title, container and checkbox of the single inline limit-turn row, which always shows item 0
     * of limitData. They stay null when the list is empty, so callers check for null.
     */
    TextView tvLimitTurnTitle;
    private View limitItemView;
    private CheckBox cbLimitItem;
    
    private AttachmentsLay_ver2 attachmentsLay;
    private MaterialEditText opinionEditText;
    /**
     * Time-limit settings parsed from NodeMain. open == 1 enables validation in doSubmit. all == 1
     * means every item is limited and all == 2 means only selected items are. It is serialized
     * as-is on submit.
     */
    LimitData limitData;
    private SwitchButton alwaysTellApproverSwitch;
    private SwitchButton tellNextUnderTakersSwitch;
    private SwitchButton limitTurnSwitch;
    private SwitchButton addNodeSwitch;
    private SwitchButton decisionSwitch;

    /**
     * Model of the next nodes. Handler and turn edits update these entries together with the
     * matching views, and getNextNodeUpLoadParam serializes them. A REQUEST 1805 result replaces
     * its contents in place.
     */
    private ArrayList<NodeMain.EditTag> nextNodeEditTags;
    /**
     * Branch-control entries. Only entry 0 is shown inline, and the whole list is sent as JSON on
     * submit when not empty.
     */
    private ArrayList<SwitchListInfo> switchList;
    private View nodeControlItemView;

    /**
     * 上一个页面的流程详细信息
     */
    private FlowContent flowContent;
    /**
     * Saved handling record of an already handled node. It is also created lazily by the decision
     * switch and the notify-person result. Once it is non-null, doSubmit takes the attitude from
     * it instead of from the decision switch.
     */
    private RecordInfo recordInfo;
    /**
     * 上一个页面中获取到的节点详细信息
     */
    private ActionInfo actionInfo;
    /**
     * Options for a free node's action and pass condition. The add-node switch uses entry 0 of
     * each as its default.
     */
    private List<StepAction> stepActions;
    private List<Pass> passes;
    /**
     * Free node being added, sent as JSON by checkFreeNodeValidate. It is loaded from actionInfo
     * or created by the add-node switch, and the
     * REQUEST_NODE_TYPE/STEP_ACTION/PASS/FREE_UNDERTAKER results fill its fields.
     */
    private AddFreeFlow addFreeFlow;
    private List<ReturnOption> returnOptions;

    /**
     * 获取经过统一接口处理后的流程转交信息
     */
    private NodeMain nodeMain;
    /**
     * Editable follow-up nodes shown in secondArea. Results for codes 1802 and 1804 update both
     * the views there and the matching entries here by node id.
     */
    private List<EditTag> nodeEditTagList;

    private Intent intent;
    private Context context;
    private long formId;
    private long applyUserNo;
    private long applyDepartmentId;

    /**
     * 表单参数
     */
    private AjaxParams ajaxParams;
    /**
     * 提交类型，556 表示新建流程的首次提交
     */
    private int submitType = 556;
    private long objId = 0;
    private long moduleId = 0;
    private long caseId = 0;
    /**
     * Parsed from actionInfo's case node id with a default of 0. It is sent both to load the case
     * parameters and with a resubmission.
     */
    private long caseNodeId;
    private String flowId = "";
    private int requiredFlag;
    private String formName = "";
    private String positionId = "";
    /**
     * For a new submission it comes from NodeMain's first node. Otherwise it is actionInfo's node
     * id. It is sent on submit and passed to the preset-opinion dialog.
     */
    private String nodeId = "";
    private String nodeName = "";
    /**
     * Default opinion from NodeMain's opinion JSON. It fills the opinion field for a new
     * submission or a node not yet handled.
     */
    private String defaultOpinion = "";

    /**
     * Extra attachment groups from the "att" extra, merged into getAttHashMap after the built-in
     * keys. The extra may replace this map with null, which getAttHashMap checks for.
     */
    private HashMap<String, List<String>> attachmentMap = new HashMap<String, List<String>>();

    /**
     * Converts limit-turn date strings between the stored format used in limitData and the format
     * shown on screen.
     */
    SimpleDateFormat inputDateFormat = new SimpleDateFormat(DateUtil.c);
    SimpleDateFormat displayDateFormat = new SimpleDateFormat(DateUtil.f);

    private TypedValue typedValue = new TypedValue();

    /*
     * 表单办理参数获取
     */
    HttpCallBack dataCallBack = new HttpCallBack() {

        @Override
        public void onFailure(Throwable arg0) {
            removeProgressDialog();
            arg0.printStackTrace();
            showToast("获取提交审批相关参数数据失败");
        }

        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onSuccess(Object arg0) {
            removeProgressDialog();
            try {
                // A null result or a closing activity stops here before any field is touched.
                if (arg0 == null || isFinishing()) {
                    showToast("数据解析失败");
                    return;
                }
                nodeMain = (NodeMain) arg0;

                // The preset-opinion entry stays hidden unless the opinion JSON has display == 1.
                // Without an opinion JSON, display stays 0 and defaultOpinion stays "".
                int display = 0;
                if (!TextUtils.isEmpty(nodeMain.getOpinion())) {
                    display = JSONUtils.getInt(nodeMain.getOpinion(), "display", 0);
                    defaultOpinion = JSONUtils.getString(nodeMain.getOpinion(), "default", "");
                }
                findViewById(R.id.tvPreInstall).setVisibility(display == 1 ? View.VISIBLE : View.GONE);

                // The editable follow-up list decides the page flow. A non-empty list enables the
                // two-page "next step" flow, while null or empty puts a direct-submit button in
                // the title bar.
                String canEdit = nodeMain.getCanEditList();
                Type type1 = new TypeToken<ArrayList<EditTag>>() {
                }.getType();
                nodeEditTagList = JSONUtils.fromJson(canEdit, type1);
                initFollowUpNodes(nodeEditTagList);

                //不论是否选择并发，都显示下一节点信息
                if (!TextUtils.isEmpty(nodeMain.getNextnodeuserlist())) {
                    // The next-node list is shown whatever the concurrency choice. Inline items
                    // are built only when the list has at least one entry.
                    nextNodeEditTags = (ArrayList<NodeMain.EditTag>) JSONUtils.fromJson(
                            nodeMain.getNextnodeuserlist(), new TypeToken<ArrayList<NodeMain.EditTag>>() {
                            }.getType());
                    if (nextNodeEditTags != null && nextNodeEditTags.size() > 0) {
                        initNextNodeUserItems();
                    }
                }
                // Runs even when nextNodeEditTags stays null, so the condition-flag text and
                // visibility are always set.
                initNextNode(nodeMain.getCondition_flag(), nextNodeEditTags);
                // New-submission path: recall and decision are hidden. Adding a free node is
                // allowed only when the first node's type is 3, and the add-node switch starts on
                // when there are no next nodes.
                if (submitType == 556) {
                    recallButton.setVisibility(View.GONE);
                    attitudeArea.setVisibility(View.GONE);
                    NodeMain.Node firstNode = JSONUtils.fromJson(
                            nodeMain.getFirstNode(), NodeMain.Node.class);
                    initAlarmUser(firstNode.getAlarmUser());
                    addNodeAllowed = firstNode.getNodeType() == 3;
                    initAddNodeArea(addNodeAllowed, nextNodeEditTags != null && nextNodeEditTags.size() > 0);
                    opinionEditText.setText(defaultOpinion);
                    nodeId = firstNode.getNodeID() + "";
                } else {
                    // Handling path. A missing return_option becomes an empty list, so
                    // getCanChooseReturnStep still returns an option. The return section is built
                    // only when flowContent is present.
                    if (actionInfo != null) {
                        initAlarmUser(actionInfo.getAlarmusers());

                        if (null != flowContent) {
                            String returnOption = flowContent.getReturn_option();
                            if (!TextUtils.isEmpty(returnOption)) {
                                returnOptions = JSONUtils.fromJson(returnOption,
                                        new TypeToken<ArrayList<ReturnOption>>() {
                                        }.getType());
                            } else
                                returnOptions = new ArrayList<ReturnOption>();
                            initHandleArea(getCanChooseReturnStep(returnOptions, actionInfo.getNodeid()));
                        }

                        // Adding a free node here is governed by actionInfo's canaddfree flag
                        // rather than by the first node type.
                        addNodeAllowed = actionInfo.getCanaddfree() == 1;
                        initAddNodeArea(addNodeAllowed, nextNodeEditTags != null && nextNodeEditTags.size() > 0);
                    }
                }

                // refreshBottomLayVisibility comes last because it reads the next-step and recall
                // button visibility set by the calls above.
                initLimitTurn(nodeMain.getLimitdata());
                initNodeControl(nodeMain.getSwitchlist());
                refreshBottomLayVisibility();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取最大可退回节点
     *
     * @param itemNodeId 退回节点Id
     * @param list       可退回节点集合
     * @return 节点对象
     */
    private ReturnOption getCanChooseReturnStep(List<ReturnOption> list, String itemNodeId) {
        // Starts from an empty option, so callers never get null. The loop keeps the last match.
        // For example, with options for nodes "5" and "7", itemNodeId "7" gives the second one, ""
        // matches every entry and also gives the second, and "9" returns the empty option.
        ReturnOption returnOption = new FlowContent().new ReturnOption();
        if (list != null && itemNodeId != null) {
            for (ReturnOption ro : list) {
                if ("".equals(itemNodeId) || itemNodeId.equals(ro.getNodeid())) {
                    returnOption = ro;
                }
            }
        }
        return returnOption;
    }

    /**
     * 提交
     */
    private void doSubmit() throws Exception {
        // The current user's ids become the handler JSON built by getUserIds for both submission
        // paths.
        MemberInfo member = AppContextBase.getInstance().getCurrUserInfo();
        String addFreeFlowJson = "";
        String nextParams = "";
        // A saved or lazily created record decides the attitude. Only without one is the decision
        // switch read.
        int attitude = recordInfo != null ? recordInfo.getAttitude() : decisionSwitch.isChecked() ? ATTITUDE_AGREE : ATTITUDE_REJECT;
        // A rejection skips free-node and next-node data, so both are sent as empty strings.
        if (attitude == ATTITUDE_AGREE) {
            addFreeFlowJson = checkFreeNodeValidate();
            // null means a required free-node field is missing. The toast and scroll have already
            // happened, so nothing is sent.
            if (addFreeFlowJson == null) {
                return;
            }

            // When a free node is being added, the next-node selections are not sent, because the
            // free node takes their place.
            if (addNodeAllowed)
                nextParams = addNodeSwitch.isChecked() ? "" : getNextNodeUpLoadParam();
            else
                nextParams = getNextNodeUpLoadParam();
        }

        // Limit checks run only when limiting is enabled. Mode 1 checks every item. Mode 2 checks
        // only selected items and needs at least one selected. Any item where
        // DateUtils.compareDate returns false for deadline versus reminder stops the submit with a
        // toast naming that item.
        if (limitData != null && limitData.getOpen() == 1) {
            if (limitData.getAll() == 1) {
                for (LimitTurnItemInfo info : limitData.getList()) {
                    if (!DateUtils.compareDate(info.getDeadlinelimit(), info.getRemindtimelimit(), inputDateFormat)) {
                        showToast("[" + info.getName() + "]定时提醒时间不能大于办理截止时间");
                        return;
                    }
                }
            } else if (limitData.getAll() == 2) {
                boolean hasCheck = false;
                for (LimitTurnItemInfo info : limitData.getList()) {
                    if (info.getSelect() == 1) {
                        if (!DateUtils.compareDate(info.getDeadlinelimit(), info.getRemindtimelimit(), inputDateFormat)) {
                            showToast("[" + info.getName() + "]定时提醒时间不能大于办理截止时间");
                            return;
                        } else {
                            hasCheck = true;
                        }
                    }
                }
                if (!hasCheck) {
                    showToast(R.string.limit_turn_at_least_tips);
                    return;
                }
            }
        }

        String limitTurnParam = JSONUtils.toJson(limitData);
        String switchListParam = "";
        if (switchList != null && switchList.size() > 0) {
            switchListParam = JSONUtils.toJson(switchList);
        }

        // A new submission posts through PostDataModel under a fresh id. Handling an existing case
        // queues a PostCasesDataJob instead. Both carry the attachment and signature map.
        if (submitType == 556) {
            AjaxParams ajaxParams2 = ApiClient.getInstance().combineAddApproveCaseParams(ajaxParams, objId, formId, moduleId, caseId, "0", "", "-1", "0", String.valueOf(notifyPersonView.getTag()), String.valueOf(notifyWayView.getTag()), isCheckAlertApprover(), isCheckAlertUnderTaker(),
                    StringUtils.getApplicantDataStr(applyUserNo, applyDepartmentId, positionId), getUserIds(member.getUserid(), member.getDeptid(), member.getPosnid()),
                    "", "", opinionEditText.getText().toString(), "1", "", "", flowId, getNodeSelectTurn(), nodeId, nodeName, addFreeFlowJson, nextParams, limitTurnParam, switchListParam);
            PostDataModel.getInstance().postAppDataJob(StringUtil.getLongUUID(), moduleId, "[审批]正在提交..." + "[" + formName + "]", ajaxParams2, getAttHashMap());
        } else {
            AjaxParams params = ApiClient.getInstance().getApproveParams(objId, formId, moduleId, caseId + "", caseNodeId + "", actionInfo.getCaseuserid(), "1", actionInfo.getType() + "", String.valueOf(notifyPersonView.getTag()), String.valueOf(notifyWayView.getTag()),
                    this.alwaysTellApproverSwitch.isChecked() ? "1" : "0", tellNextUnderTakersSwitch.isChecked() ? "1" : "0",
                    StringUtils.getApplicantDataStr(applyUserNo, applyDepartmentId, positionId), getUserIds(member.getUserid(), member.getDeptid(), member.getPosnid()),
                    "", "", opinionEditText.getText().toString(), attitude + "", String.valueOf(backToStepView.getTag()),
                    String.valueOf(returnStepPropertyView.getTag()), flowId, getNodeSelectTurn(), nodeId, nodeName, addFreeFlowJson, nextParams, limitTurnParam, switchListParam);
            AppContextBase.getInstance().getJobManager().addJobInBackground(
                    new PostCasesDataJob(objId, moduleId, "[审批]正在提交..." + "[" + formName + "]", params, getAttHashMap()));
        }
        setResult(RESULT_SUBMITTED);
        finish();
    }

    /**
     * 收集附件与手写签名路径
     */
    private HashMap<String, List<String>> getAttHashMap() {

        // Builds the upload map. "attid" lists a file path for each attachment whose id is 0 and
        // the id string for all others. "signpath" holds at most one entry: a local signature
        // path, or the saved record's sign path.
        HashMap<String, List<String>> attHashMap = new HashMap<String, List<String>>();
        List<String> attList = new ArrayList<String>();
        List<String> signList = new ArrayList<String>();
        if (attachmentsLay != null && attachmentsLay.getAllAttachments() != null
                && attachmentsLay.getAllAttachments().size() > 0) {
            for (AttachmentInfo attachmentInfo : attachmentsLay.getAllAttachments()) {
                if (attachmentInfo.getAttachmentid() == 0) {
                    attList.add(attachmentInfo.getFilepath());
                } else {
                    attList.add(attachmentInfo.getAttachmentid() + "");
                }
            }
        }
        if (signPreviewImage != null) {

            // A String tag is a newly drawn signature and "" means it was deleted. A RecordInfo
            // tag means the previously saved signature is kept.
            if (signPreviewImage.getTag() instanceof String) {
                if (!TextUtils.isEmpty(String.valueOf(signPreviewImage.getTag()))) {
                    signList.add(String.valueOf(signPreviewImage.getTag()));
                }
            } else if (signPreviewImage.getTag() instanceof RecordInfo) {
                signList.add(((RecordInfo) signPreviewImage.getTag()).getSignpath());

            }

        }
        attHashMap.put("attid", attList);
        attHashMap.put("signpath", signList);

        // Merged last, so entries from the intent with the key "attid" or "signpath" replace the
        // lists built above.
        if (attachmentMap != null && attachmentMap.size() > 0) {
            attHashMap.putAll(attachmentMap);
        }
        return attHashMap;
    }

    /**
     * 校验自由节点必填信息
     */
    private String checkFreeNodeValidate() {
        // Validates only when the free-node area is shown and its switch is on, and otherwise
        // returns "". Fields are checked in order: name, type, action, pass condition, handler.
        // Only the first empty one is reported, after scrolling to the node area, and null is
        // returned.
        if (nodeArea != null && nodeArea.getVisibility() == View.VISIBLE && addNodeSwitch != null && addNodeSwitch.isChecked()) {
            boolean checkFee = true;
            StringBuilder checkText = new StringBuilder();
            checkText.append("请输入");
            // 只提示第一个未填写的项
            if (nodeNameEdit == null || TextUtils.isEmpty(nodeNameEdit.getText().toString())) {
                checkFee = false;
                checkText.append(getResources().getString(R.string.node_name));
            } else if (nodeTypeView == null || TextUtils.isEmpty(nodeTypeView.getText().toString())) {
                checkText.append(getResources().getString(R.string.node_type));
                checkFee = false;
            } else if (stepActionView == null || TextUtils.isEmpty(stepActionView.getText().toString())) {
                checkFee = false;
                checkText.append(getResources().getString(R.string.node_action));
            } else if (passLimitView == null || TextUtils.isEmpty(passLimitView.getText().toString())) {
                checkFee = false;
                checkText.append(getResources().getString(R.string.node_limit));
            } else if (underTakerView == null || TextUtils.isEmpty(underTakerView.getText().toString())) {
                checkFee = false;
                checkText.append("下一步" + getResources().getString(R.string.node_undertaker));
            }
            if (checkFee)
                return addFreeFlow != null ? JSONUtils.toJson(addFreeFlow) : "";
            else {
                scrollView.scrollTo(0, (int) nodeArea.getY());
                showToast(checkText.toString());
                return null;
            }
        }
        return "";
    }

    /**
     * 获取表单参数
     */
    private void getCasesParams() {
        // Both flows end here, and the result arrives in dataCallBack. For a new submission
        // caseNodeId is still 0 because no actionInfo was passed.
        ApiClient.getInstance().getCasesParams(moduleId, formId, caseId, caseNodeId, flowId, requiredFlag, applyUserNo, applyDepartmentId, positionId, dataCallBack);
    }

    private void getDataFromIntent() {
        // Missing extras fall back to 0, "" or the defaults given here. submitType defaults to
        // 556, the first submission of a new process.
        intent = getIntent();
        ajaxParams = (AjaxParams) intent.getSerializableExtra("cases_form_data");
        flowId = intent.getStringExtra("flowID");
        formId = intent.getLongExtra("formID", 0);
        formName = intent.getStringExtra("formName");
        requiredFlag = intent.getIntExtra("required", 0);
        applyUserNo = intent.getLongExtra("applyUserNo", 0);
        applyDepartmentId = intent.getLongExtra("applyDepartmentID", 0);
        positionId = String.valueOf(intent.getLongExtra("applyPositionID", 0));
        submitType = intent.getIntExtra("submitType", 556);
        caseId = intent.getLongExtra("caseID", caseId);
        objId = intent.getLongExtra("objId", 0);
        moduleId = intent.getLongExtra("moduleid", ModuleCode.CASES.value());
        // Any module other than the two supported ones is forced to the cases module, so request
        // params always carry one of those two ids.
        if (moduleId != ModuleCode.CASES.value() && moduleId != ModuleCode.OFFICIAL_DOCUMENT.value())
            moduleId = ModuleCode.CASES.value();
        attachmentMap = (HashMap<String, List<String>>) intent.getSerializableExtra("att");

        // Parse failures are printed and swallowed, leaving flowContent, stepActions, passes or
        // actionInfo null for later null checks.
        try {
            String buttonDetail = intent.getStringExtra("buttonDetail");
            if (!TextUtils.isEmpty(buttonDetail)) {
                flowContent = JSONUtils.fromJson(buttonDetail, FlowContent.class);
                stepActions = JSONUtils.fromJson(flowContent.getStepaction(), new TypeToken<ArrayList<StepAction>>() {
                }.getType());
                passes = JSONUtils.fromJson(flowContent.getPass(), new TypeToken<ArrayList<Pass>>() {
                }.getType());
            }

            String actionInfoStr = intent.getStringExtra("actionInfo");
            if (!TextUtils.isEmpty(actionInfoStr))
                actionInfo = JSONUtils.fromJson(actionInfoStr, ActionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (actionInfo != null) {
            caseNodeId = StringUtil.getLong(actionInfo.getCasenodeid(), 0l);
            actionInfo.getRecordinfo();
            nodeId = actionInfo.getNodeid();
            nodeName = actionInfo.getName();
        }

        // Missing applicant ids fall back to the signed-in user. The position check also catches
        // "0", which is what a missing long extra turns into.
        if (applyUserNo == 0)
            applyUserNo = AppContextBase.getInstance().getUserNo();

        if (applyDepartmentId == 0)
            applyDepartmentId = AppContextBase.getInstance().getUserInfo().getDepartmentId();

        if (TextUtils.isEmpty(positionId) || "0".equals(positionId))
            positionId = AppContextBase.getInstance().getUserInfo().getPositionId() + "";
    }

    /**
     * 获取流程办理按钮数据和流程基本信息
     */
    private void getFlowDetailInfo() {

        // Used only for a new submission. The case-params request starts only after flow info
        // arrives, so dataCallBack sees flowContent set.
        ApiClient.getInstance().getFlowInfo(formId, caseId, moduleId, objId, new HttpCallBack() {

            @Override
            public void onStart() {
                showLoadDialog(0);
            }

            @Override
            public void onFailure(Throwable arg0) {
                dismissLoadDialog();
                showToast("获取流程详细信息失败");
                arg0.printStackTrace();
            }

            @Override
            public void onSuccess(Object arg0) {

                dismissLoadDialog();
                flowContent = (FlowContent) arg0;
                getCasesParams();
                try {
                    stepActions = JSONUtils.fromJson(flowContent.getStepaction(),
                            new TypeToken<ArrayList<StepAction>>() {
                            }.getType());
                    passes = JSONUtils.fromJson(flowContent.getPass(), new TypeToken<ArrayList<Pass>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取选择步骤或者自由节点的提交参数
     */
    private String getNextNodeUpLoadParam() {
        // Builds one entry per non-null next node with its id, name and turn. Candidates are
        // filled only for nodes whose select_tag is 1. An empty or null list serializes an empty
        // list.
        List<NodeSelectTurn> list = new ArrayList<NodeSelectTurn>();
        if (nextNodeEditTags != null && nextNodeEditTags.size() > 0) {
            for (EditTag editTag : nextNodeEditTags) {
                if (editTag != null) {
                    NodeSelectTurn nst = new NodeSelectTurn();
                    nst.setNodeid(editTag.getNodeid());
                    nst.setName(editTag.getName());
                    nst.setTurn(editTag.getTurn() + "");
                    nst.setCandidates(getUnderTakerUDPs(editTag.getUndertakers(), editTag.getSelect_tag() == 1));
                    list.add(nst);
                }
            }
        }

        return JSONUtils.toJson(list);
    }

    /**
     * 获取后续节点区域中选择的办理人
     */
    private String getNodeSelectTurn() {
        // Reads the follow-up nodes from the views' tags rather than from nodeEditTagList. Divider
        // children are skipped by the type check.
        List<NodeSelectTurn> list = new ArrayList<NodeSelectTurn>();
        for (int i = 0; i < secondArea.getChildCount(); i++) {
            if (secondArea.getChildAt(i) instanceof EditTagView) {
                EditTagView editTagView = (EditTagView) secondArea.getChildAt(i);
                EditTag editTag = (EditTag) editTagView.getTag();
                if (editTag != null) {
                    NodeSelectTurn nst = new NodeSelectTurn();
                    nst.setNodeid(editTag.getNodeid());
                    nst.setName(editTag.getName());
                    nst.setTurn(editTag.getTurn() + "");
                    nst.setCandidates(getUnderTakerUDPs(editTag.getUndertakers(), editTag.getSelect_tag() == 1));
                    list.add(nst);
                }
            }
        }

        return JSONUtils.toJson(list);
    }

    /**
     * 获取传送给服务器包括用户标识的udp字符串
     */
    private String getUnderTakerUDPs(String undertakersStr, boolean isSelectable) {

        // Returns "" when there are no undertakers, when the node is not selectable, or when
        // parsing fails. Otherwise it joins the udp of each selected undertaker with commas. For
        // example, select flags 1, 0, 1 on udps a, b, c give "a,c".
        String udpString = "";
        if (TextUtils.isEmpty(undertakersStr))
            return udpString;
        if (!isSelectable)
            return udpString;
        try {
            List<UnderTaker> list = JSONUtils.fromJson(undertakersStr,
                    new TypeToken<ArrayList<UnderTaker>>() {
                    }.getType());
            List<String> udps = new ArrayList<String>();
            for (UnderTaker ut : list) {
                if (ut.getSelect() == 1)
                    udps.add(ut.getUdp());
            }
            udpString = StringUtil.join(udps, ',');
        } catch (Exception e) {
            e.printStackTrace();
        }

        return udpString;
    }

    /**
     * Looks up the return option of actionInfo's node, then the step with the given id, and
     * returns its name. It returns "" when nothing matches or parsing fails, and it needs
     * actionInfo to be non-null.
     */
    private String getReturnStepName(String returnStepId, FlowContent flowContent) {

        if (flowContent == null || returnStepId == null)
            return "";
        String returnStepName = "";
        try {
            List<ReturnOption> returnOptions;
            returnOptions = JSONUtils.fromJson(flowContent.getReturn_option(),
                    new TypeToken<ArrayList<ReturnOption>>() {
                    }.getType());
            for (ReturnOption returnOption : returnOptions) {
                if (returnOption.getNodeid().equals(actionInfo.getNodeid())) {
                    ArrayList<Step> steps = JSONUtils.fromJson(returnOption.getStep(),
                            new TypeToken<ArrayList<Step>>() {
                            }.getType());

                    for (Step step : steps) {
                        if (step.getNodeid().equals(returnStepId)) {
                            returnStepName = step.getName();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnStepName;
    }

    /**
     * 根据办理人信息生成用户udp的JSON
     */
    private String getUserIds(long userId, long entId, long postId) {

        // Wraps the three ids in one Udp entry inside an ApplyUser and returns that as JSON for
        // the handler parameter.
        ApplicantInfo applicantInfo = new ApplicantInfo();
        ApplyUser applyUser = applicantInfo.new ApplyUser();
        List<Udp> udpList = new ArrayList<Udp>();
        Udp udp = applyUser.new Udp();
        udp.setU(userId + "");
        udp.setD(entId + "");
        udp.setP(postId + "");
        udpList.add(udp);
        applyUser.setUser(udpList);

        return JSONUtils.toJson(applyUser);
    }

    /**
     * 进入第二个界面
     */
    private void goToSecondArea() {
        // Switches to page two and relabels the button to OK, which makes the next press submit.
        // The title logo is rewired to return to page one, and reSetBackListener then restores
        // plain finish().
        firstArea.setVisibility(View.GONE);
        secondArea.setVisibility(View.VISIBLE);
        step1View.setBackgroundResource(R.drawable.transaction_gray_bg);
        step2View.setBackgroundResource(R.drawable.transaction_green_black_bg);
        nextStepButton.setText(getString(R.string.ok));
        getTitleBar().getLogoView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                firstArea.setVisibility(View.VISIBLE);
                secondArea.setVisibility(View.GONE);
                nextStepButton.setText(getString(R.string.next_step));
                step1View.setBackgroundResource(R.drawable.transaction_green_black_bg);
                step2View.setBackgroundResource(R.drawable.transaction_gray_bg);
                reSetBackListener();
            }
        });
    }

    /**
     * 是否允许增加自由节点
     */
    private boolean addNodeAllowed;

    /**
     * 处理移动端自由节点（增加节点）
     */
    private void initAddNodeArea(boolean addNodeAllowed, boolean hasNextNode) throws Exception {
        // When adding is allowed, an existing free node from actionInfo is loaded unless it is
        // empty or "{}". The switch starts on only when there is no next node to choose.
        if (addNodeAllowed) {
            nodeArea.setVisibility(View.VISIBLE);
            if (actionInfo != null && !TextUtils.isEmpty(actionInfo.getAddfreeflow())) {
                String addfreeflow = actionInfo.getAddfreeflow();
                if (!TextUtils.isEmpty(addfreeflow) && !addfreeflow.equals("{}"))
                    addFreeFlow = JSONUtils.fromJson(actionInfo.getAddfreeflow(), AddFreeFlow.class);
            }

            addNodeSwitch.setChecked(!hasNextNode);
        } else
            nodeArea.setVisibility(View.GONE);
    }

    private void initAlarmUser(String alarmUsers) {

        // The raw alarm-user string is kept as the tag so it can be resent and used as the
        // chooser's preselection. The text shows resolved member names, and empty input or a parse
        // failure clears both.
        if (TextUtils.isEmpty(alarmUsers)) {
            notifyPersonView.setText("");
            notifyPersonView.setTag("");
            return;
        }
        try {
            List<Long> toUserIdList = cn.oa.android.app.component.util.JSONUtils.parserUsers(alarmUsers);
            List<MemberInfo> toPersonList = ColleagueModel.getInstance().loadMemberListByUsers(toUserIdList);
            String names = StringUtils.selectMemberNames(toPersonList);
            notifyPersonView.setText(names);
            notifyPersonView.setTag(alarmUsers);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyPersonView.setText("");
            notifyPersonView.setTag("");
        }
    }

    /**
     * 初始化流程节点下接办理人标签(正在编辑或选择并发后修改)
     */
    private void initFollowUpNodes(final List<EditTag> nodeEditTags) throws JSONException {

        /**
         * 根据可编辑标签初始化后续节点
         */
        if (nodeEditTags != null && nodeEditTags.size() > 0) {
            // Page two gets the editable follow-up nodes, and the header and next button appear.
            initSecondArea(nodeEditTags);
            headStepsArea.setVisibility(View.VISIBLE);
            nextStepButton.setVisibility(View.VISIBLE);
        } else {
            // No editable follow-ups: the title-bar button submits directly and reads "修改" when
            // actionInfo's type is 1. A rejection submits at once. An approval submits when the
            // add-node switch is on or when checkNextNodeList finds no node lacking a handler, and
            // otherwise a dialog scrolls to the next-node list.
            nextStepButton.setVisibility(View.GONE);
            headStepsArea.setVisibility(View.GONE);
            setRightViewForNewButton(actionInfo != null && actionInfo.getType() == 1 ? "修改" : "确定", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!decisionSwitch.isChecked())
                            doSubmit();
                        else {
                            if (nodeEditTags != null && nodeEditTags.size() != 0) {
                                doSubmit();
                                return;
                            }
                            if (addNodeSwitch.isChecked())
                                doSubmit();
                            else {
                                int position = checkNextNodeList();
                                if (position < 0) {
                                    doSubmit();
                                    return;
                                }
                                showDialogOnlyConfirm("", getString(R.string.step_handler_can_not_be_empty_tip), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        scrollView.scrollTo(0, (int) nextNodeUserArea.getY());
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 初始化流程后续节点
     */
    private void initSecondArea(List<EditTag> nodeEditTags) {

        // Each view gets request codes 1804 for turn and 1802 for handlers, with dividers between
        // views and a 40dp spacer after them. Three tags therefore give six children, and
        // checkSecondArea returns child indexes from that combined list.
        int size = nodeEditTags.size();

        for (int i = 0; i < size; i++) {

            EditTagView editTagView = new EditTagView(context, nodeEditTags.get(i), 1804, 1802);
            secondArea.addView(editTagView);

            if (i < size - 1) {
                View divider = ViewUtils.getDivider(this, 0, 0, 0, 0, ViewUtil.dip2px(this, 20), R.color.bg_main2);
                secondArea.addView(divider);
            }
        }
        secondArea.addView(ViewUtils.getDivider(this, 0, 0, 0, 0, ViewUtil.dip2px(this, 40), R.color.bg_main2));
    }

    /**
     * 处理回退相关项
     */
    private void initHandleArea(final ReturnOption canReturnStep) throws Exception {

        // 回退
        if (canReturnStep != null && !TextUtils.isEmpty(canReturnStep.getStep())) {
            // The first returnable step is shown and its node id tagged as the default. The click
            // opens a chooser over all steps, with its result coming back under
            // REQUEST_RETURN_STEP.
            final ArrayList<Step> canBeReturnedSteps = JSONUtils.fromJson(canReturnStep.getStep(),
                    new TypeToken<ArrayList<Step>>() {
                    }.getType());
            if (canBeReturnedSteps != null && canBeReturnedSteps.size() > 0) {
                backToStepView.setText("回退至" + canBeReturnedSteps.get(0).getName());
                backToStepView.setTag(canBeReturnedSteps.get(0).getNodeid());
                backToStepView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (canBeReturnedSteps.size() == 0) {
                            showToast("无其他步骤");
                            return;
                        }

                        List<KeyAndTag> list = new ArrayList<KeyAndTag>();
                        for (Step step : canBeReturnedSteps) {
                            list.add(new KeyAndTag("退回至" + step.getName(), step.getNodeid()));
                        }

                        UIHelper.goCaseChooseDataActivity(TransactionActivityV3.this, list, "请选择退回到哪个步骤：",
                                REQUEST_RETURN_STEP);
                    }
                });
            }
        } else {
            backToStepView.setText("无后退步骤");
        }
        // 重新提交
        returnStepPropertyView.setText(TEXT_RESUBMIT_BY_STEP);
        // The return type defaults to resubmitting by steps, matching the tag 1 used by the
        // chooser.
        returnStepPropertyView.setTag("1");

        // 已办理过的节点，显示以前的审批结果
        if (actionInfo != null && actionInfo.getType() == 1) {

            recallButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(actionInfo.getRecordinfo())) {

                recordInfo = JSONUtils.fromJson(actionInfo.getRecordinfo(), RecordInfo.class);
                if (recordInfo != null) {
                    opinionEditText.setText(recordInfo.getRemark() == null ? "" : recordInfo.getRemark());
                    decisionSwitch.setChecked(recordInfo.getAttitude() == ATTITUDE_AGREE);
                    backToStepView.setText(getReturnStepName(recordInfo.getReturnstep(), flowContent));
                    backToStepView.setTag(recordInfo.getReturnstep());
                    returnStepPropertyView.setText(recordInfo.getReturntype() == 1 ? TEXT_RESUBMIT_BY_STEP
                            : TEXT_SUBMIT_TO_CURRENT_STEP);

                    if (!TextUtils.isEmpty(recordInfo.getSignimg())) {
                        signPreviewImage.setTag(recordInfo);
                        AppContextBase.getInstance().getFinalBitmap()
                                .display(signPreviewImage, recordInfo.getSignimg(), signPreviewImage.getMeasuredWidth(), ViewUtil.dip2px(context, 200));
                        signPreviewImage.setOnClickListener(this);
                        deleteSignImage.setOnClickListener(this);
                        handWritePictureArea.setVisibility(View.VISIBLE);

                    }
                    if (!TextUtils.isEmpty(recordInfo.getAtt())) {
                        List<AttachmentInfo> attachments = JSONUtils.fromJson(recordInfo.getAtt(),
                                new TypeToken<ArrayList<AttachmentInfo>>() {
                                }.getType());

                        attachmentsLay.setAllAttachments(attachments);
                        attachmentsLay.setVisibility(View.VISIBLE);
                    }
                    // Only way 1 is kept as system message, and any other value is shown as none
                    // with tag 0.
                    if (recordInfo.getAlarmway() == 1) {
                        notifyWayView.setText("系统消息");
                        notifyWayView.setTag(recordInfo.getAlarmway());
                    } else {
                        notifyWayView.setText("无");
                        notifyWayView.setTag(0);
                    }

                    if (!TextUtils.isEmpty(recordInfo.getAlarmusers())) {
                        List<Long> toUserIdList = cn.oa.android.app.component.util.JSONUtils.parserUsers(recordInfo.getAlarmusers());
                        List<MemberInfo> toPersonList = ColleagueModel.getInstance().loadMemberListByUsers(toUserIdList);
                        String names = StringUtils.selectMemberNames(toPersonList);
                        notifyPersonView.setText(names);
                    }
                }
            }
        } else {
            opinionEditText.setText(defaultOpinion);
            recallButton.setVisibility(View.GONE);
        }
        refreshBottomLayVisibility();
        // The decision is offered only when canback is 1. The reject options show only when the
        // decision is visible and set to reject. This reads actionInfo, which the caller has
        // already checked is present.
        attitudeArea.setVisibility(actionInfo.getCanback() == 1 ? View.VISIBLE : View.GONE);
        operationArea.setVisibility(attitudeArea.getVisibility() == View.VISIBLE && !decisionSwitch.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void initLimitTurn(String limitTurnData) {
        // Missing or unparsable data hides the whole limit section. A date parse failure in the
        // list still shows the section, but without the item row.
        if (!TextUtils.isEmpty(limitTurnData)) {
            try {
                limitData = JSONUtils.fromJson(limitTurnData, LimitData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (limitData != null) {
                initLimitTurnHead();
                try {
                    initLimitTurnList();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                limitTurnArea.setVisibility(View.VISIBLE);
            } else
                limitTurnArea.setVisibility(View.GONE);
        } else
            limitTurnArea.setVisibility(View.GONE);
    }

    /**
     * The header switch toggles the open flag that doSubmit checks. The mode sheet's first choice
     * sets all = 1 and marks every item selected. The second sets all = 2 and keeps the current
     * selections. The item checkbox is shown only in mode 2, and the title gets a 15dp left margin
     * in mode 1 and 0 in mode 2.
     */
    private void initLimitTurnHead() {
        View view = limitTurnArea.findViewById(R.id.limitTurnHead);
        ((TextView) view.findViewById(R.id.tvContent)).setText("启用限时办理");
        limitTurnSwitch = (SwitchButton) view.findViewById(R.id.sb);
        limitTurnSwitch.setChecked(limitData.getOpen() == 1);
        limitTurnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                limitTurnListArea.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                limitData.setOpen(isChecked ? 1 : 0);
            }
        });

        limitTurnListArea.setVisibility(limitData.getOpen() == 1 ? View.VISIBLE : View.GONE);

        limitTurnIfAllView = (TextView) findViewById(R.id.tvLimitTurnIfAll);
        limitTurnIfAllView.setText(getString(limitData.getAll() == 1 ? R.string.limit_turn_all_on : R.string.limit_turn_part_on));
        findViewById(R.id.layLimitTurnIfAll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = new String[]{getString(R.string.limit_turn_all_on), getString(R.string.limit_turn_part_on)};
                showSheetActionDialog(items, new ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                        if (limitData == null) return;
                        if (index == 0) {
                            limitData.setAll(1);
                            for (LimitTurnItemInfo item : limitData.getList()) {
                                item.setSelect(1);
                            }
                            if (cbLimitItem != null)
                                cbLimitItem.setChecked(true);
                        } else if (index == 1) {
                            limitData.setAll(2);
                        }
                        if (cbLimitItem != null)
                            cbLimitItem.setVisibility(limitData.getAll() == 1 ? View.GONE : View.VISIBLE);

                        if (tvLimitTurnTitle != null) {
                            MarginLayoutParams mlp = (MarginLayoutParams) tvLimitTurnTitle.getLayoutParams();
                            mlp.leftMargin = ViewUtil.dip2px(TransactionActivityV3.this, limitData.getAll() == 1 ? 15 : 0);
                        }
                        limitTurnIfAllView.setText(getString(limitData.getAll() == 1 ? R.string.limit_turn_all_on : R.string.limit_turn_part_on));
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

                    }
                });
            }
        });

    }

    /**
     * Writes only item 0, the one inline row. The other items are edited in the list activity
     * under code 1806.
     */
    OnCheckedChangeListener limitTurnCheckListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            limitData.getList().get(0).setSelect(isChecked ? 1 : 0);
        }
    };

    /**
     * Only item 0 is shown inline. Parsing its dates throws ParseException if a string does not
     * match the input format. Tapping the header toggles selection only in mode 2, and the "all"
     * link opens the full list under 1806 when there is more than one item.
     */
    private void initLimitTurnList() throws ParseException {
        if (limitData.getList() != null && limitData.getList().size() > 0) {
            limitItemView = LayoutInflater.from(this).inflate(R.layout.limit_turn_item, null);
            tvLimitTurnTitle = (TextView) limitItemView.findViewById(R.id.tvEditTagName);
            tvLimitTurnTitle.setText("[" + limitData.getList().get(0).getName() + "]");
            cbLimitItem = (CheckBox) limitItemView.findViewById(R.id.cbTurn);
            cbLimitItem.setChecked(limitData.getList().get(0).getSelect() == 1);
            cbLimitItem.setOnCheckedChangeListener(limitTurnCheckListener);
            cbLimitItem.setVisibility(limitData.getAll() == 1 ? View.GONE : View.VISIBLE);
            limitItemView.findViewById(R.id.layTurnHead).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (limitData.getAll() != 1)
                        cbLimitItem.setChecked(!cbLimitItem.isChecked());
                }
            });
            MarginLayoutParams mlp = (MarginLayoutParams) tvLimitTurnTitle.getLayoutParams();
            mlp.leftMargin = ViewUtil.dip2px(this, limitData.getAll() == 1 ? 15 : 0);

            // The parsed Date objects are captured by the picker listeners, and pickLimitTime
            // updates them in place, so the next picker opens at the last chosen time.
            final TextView tvDeadLineTime = (TextView) limitItemView.findViewById(R.id.tvDeadLineTime);
            final Date deadLineTime = inputDateFormat.parse(limitData.getList().get(0).getDeadlinelimit());
            tvDeadLineTime.setText(displayDateFormat.format(deadLineTime));

            final TextView tvRemindTime = (TextView) limitItemView.findViewById(R.id.tvRemindTime);
            final Date remindTime = inputDateFormat.parse(limitData.getList().get(0).getRemindtimelimit());
            tvRemindTime.setText(displayDateFormat.format(remindTime));

            limitItemView.findViewById(R.id.layDeadLine).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickLimitTime(tvDeadLineTime, deadLineTime, true);
                }
            });

            limitItemView.findViewById(R.id.layRemind).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickLimitTime(tvRemindTime, remindTime, false);
                }
            });

            // Adding the row at the index of the "all" link and then adding the divider at that
            // link's new index puts the divider between the row and the link. For example,
            // [header, all] becomes [header, row, divider, all].
            if (limitTurnListArea != null) {
                limitTurnListArea.addView(limitItemView, limitTurnListArea.indexOfChild(allLimitTurnView));
                limitTurnListArea.addView(ViewUtils.getDivider(this, 0, 0, 0, 0), limitTurnListArea.indexOfChild(allLimitTurnView));

                if (limitData.getList().size() > 1) {
                    final TextView tvAllLimit = (TextView) findViewById(R.id.tvAllLimitTurn);
                    tvAllLimit.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.goLimitTurnListActivity(TransactionActivityV3.this, limitData.getList(), limitData.getAll(), 1806);
                        }
                    });
                    tvAllLimit.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * 选择限时办理时间，并写回第一条限时办理项
     */
    private void pickLimitTime(final TextView timeView, final Date currentTime, final boolean isDeadLine) {
        // Opens a date picker and then a 24-hour time picker starting at the current value, or at
        // now when it is null. The final choice updates the text, the captured Date, and item 0's
        // deadline or reminder string in the input format.
        final Calendar calendar = Calendar.getInstance();
        if (currentTime != null)
            calendar.setTime(currentTime);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(TransactionActivityV3.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        if (currentTime != null)
                            currentTime.setTime(calendar.getTimeInMillis());
                        timeView.setText(displayDateFormat.format(calendar.getTime()));
                        LimitTurnItemInfo item = limitData.getList().get(0);
                        if (isDeadLine)
                            item.setDeadlinelimit(inputDateFormat.format(calendar.getTime()));
                        else
                            item.setRemindtimelimit(inputDateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * isSelect is NodeMain's condition flag. With 0 the list shows only when there are next nodes,
     * and "view all" opens the full list under 1805. Any other value always shows the area with a
     * note that the next step follows conditions and is unknown, and the clicks are removed.
     */
    private void initNextNode(int isSelect, final ArrayList<EditTag> nextNodeEditTags) {

        View allNextNodeLay = nextNodeUserArea.findViewById(R.id.divider2);
        TextView tvTitle = (TextView) nextNodeUserArea.findViewById(R.id.divider2).findViewById(R.id.etText);
        tvTitle.setText(getString(R.string.next_handle_personnel));
        tvTitle.setTextColor(getResources().getColor(R.color.text_1));
        tvTitle.setTextSize(17f);
        allNextNodeLay.setBackgroundResource(R.color.color_1);


        if (isSelect == 0) {
            nextNodeUserArea.setVisibility(nextNodeEditTags == null || nextNodeEditTags.size() <= 0 ? View.GONE : View.VISIBLE);

            allNextNodeView.setText("查看全部");
            allNextNodeLay.setBackgroundResource(R.drawable.oa_item_black_selector);

            View.OnClickListener lsr = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.goNextNodeListActivity(TransactionActivityV3.this, nextNodeEditTags, 1805);
                }
            };

            allNextNodeView.setOnClickListener(lsr);
            allNextNodeLay.setOnClickListener(lsr);
        } else {
            nextNodeUserArea.setVisibility(View.VISIBLE);
            allNextNodeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            allNextNodeView.setPadding(ViewUtil.dip2px(this, 15), 0, 0, 0);
            allNextNodeView.setBackgroundResource(R.color.color_1);
            allNextNodeView.setText("根据条件流转，转交的下一步骤未知");
            allNextNodeView.setVisibility(View.VISIBLE);
            allNextNodeView.setOnClickListener(null);
            allNextNodeLay.setOnClickListener(null);
        }
    }

    /**
     * 初始化并发设置列表
     */
    private void initNextNodeUserItems() {

        if (nextNodeUserArea == null) return;

        // At most three next nodes are shown inline, and the "view all" link appears only beyond
        // three. For example, five nodes show three rows plus the link.
        boolean isMoreThanThree = nextNodeEditTags.size() > 3;
        int listSize = isMoreThanThree ? 3 : nextNodeEditTags.size();

        if (allNextNodeView != null)
            allNextNodeView.setVisibility(isMoreThanThree ? View.VISIBLE : View.GONE);

        for (int i = 0; i < listSize; i++) {
            // Inline items use request codes 1803 for turn and 1801 for handlers, and hide their
            // turn row. A single item also hides its name and divider.
            EditTagView editTagView = new EditTagView(this, nextNodeEditTags.get(i), 1803, 1801);
            editTagView.findViewById(R.id.layTurn).setVisibility(View.GONE);
            if (listSize == 1) {
                editTagView.findViewById(R.id.tvEditTagName).setVisibility(View.GONE);
                editTagView.findViewById(R.id.divider2).setVisibility(View.GONE);
            }

            nextNodeUserArea.addView(editTagView, nextNodeUserArea.indexOfChild(allNextNodeView));
            nextNodeUserArea.addView(ViewUtils.getDivider(this, 0, 0, 0, 0), nextNodeUserArea.indexOfChild(allNextNodeView));
        }
    }

    private void initNodeControl(String nodeControlStr) {
        try {
            // A parse failure leaves switchList unchanged and prints the error. A null or empty
            // list hides the section, so the later null check in doSubmit sends "".
            switchList = JSONUtils.fromJson(nodeControlStr, new TypeToken<ArrayList<SwitchListInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (switchList == null || switchList.size() == 0) {
            nodeControlArea.setVisibility(View.GONE);
            return;
        }
        initNodeControlList();
        nodeControlArea.setVisibility(View.VISIBLE);
    }

    private void initNodeControlList() {
        if (switchList != null && switchList.size() > 0) {
            nodeControlItemView = LayoutInflater.from(this).inflate(R.layout.node_control_item, null);
            ((TextView) nodeControlItemView.findViewById(R.id.tvFollowName)).setText(switchList.get(0).getName());
            TextView tvSelected = (TextView) nodeControlItemView.findViewById(R.id.tvSelected);
            // The summary joins up to the first three node names of entry 0 with "、", whatever
            // their selection, and adds "等" once three are reached. For example, A,B,C,D gives
            // "A、B、C等" and A,B gives "A、B".
            String selectedNames = "";
            int count = 0;
            for (SwitchListInfo.SwitchListItem item : switchList.get(0).getNodelist()) {
                selectedNames = selectedNames + item.getName() + "、";
                if (++count == 3) break;
            }
            if (count > 0)
                selectedNames = selectedNames.substring(0, selectedNames.length() - 1);
            selectedNames = count >= 3 ? selectedNames + "等" : selectedNames;
            tvSelected.setText(selectedNames);
            nodeControlItemView.findViewById(R.id.layFollow).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All nodes of entry 0 are offered, and the selected ones are preselected as a
                    // comma-joined id list. The result comes back under
                    // REQUEST_NODE_CONTROL_PARAM.
                    ArrayList<ParamInfo> paramInfos = new ArrayList<ParamInfo>();
                    for (SwitchListInfo.SwitchListItem item : switchList.get(0).getNodelist()) {
                        ParamInfo paramInfo = new ParamInfo();
                        paramInfo.setName(item.getName());
                        paramInfo.setParamid(item.getNodeid());
                        paramInfos.add(paramInfo);
                    }
                    String defaultIds = "";
                    for (SwitchListInfo.SwitchListItem item : switchList.get(0).getNodelist()) {
                        if (item.getSelect() == 1)
                            defaultIds += item.getNodeid() + ",";
                    }
                    if (defaultIds.endsWith(","))
                        defaultIds = defaultIds.substring(0, defaultIds.length() - 1);
                    UIHelper.startSelectCategoryActivity(TransactionActivityV3.this, "", 500, ModuleCode.CASES.value(), 0, "0", defaultIds, true, paramInfos, false, 0, false, REQUEST_NODE_CONTROL_PARAM);
                }
            });
            if (nodeControlListArea != null) {
                nodeControlListArea.addView(nodeControlItemView, nodeControlListArea.indexOfChild(allNodeControlView));
                nodeControlListArea.addView(ViewUtils.getDivider(this, 0, 0, 0, 0), nodeControlListArea.indexOfChild(allNodeControlView));
                // The "all" link opens the full list under 1807 only when there is more than one
                // branch-control entry.
                allNodeControlView.setVisibility(switchList.size() > 1 ? View.VISIBLE : View.GONE);
                if (switchList.size() > 1) {
                    final TextView tvAllLimit = (TextView) findViewById(R.id.tvAllNodeControl);
                    tvAllLimit.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.goNodeControlListActivity(TransactionActivityV3.this, switchList, 1807);
                        }
                    });
                    tvAllLimit.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 校验后续节点（判断办理角色是否都选择）
     */
    private int checkNextNodeList() {
        // Returns the index of the first next node that is selectable, is not in turn mode 2 or 3,
        // and has no selected undertaker, or -1. A null list or a parse failure also gives -1,
        // which callers treat as valid.
        int hasEmptyNodeAt = -1;
        if (nextNodeEditTags == null)
            return hasEmptyNodeAt;
        try {
            for (EditTag editTag : nextNodeEditTags)
                if (editTag.getSelect_tag() == 1 && editTag.getTurn() != 2 && editTag.getTurn() != 3) {
                    List<UnderTaker> underTakers = JSONUtils.fromJson(
                            editTag.getUndertakers(), new TypeToken<List<UnderTaker>>() {
                            }.getType());
                    if (!checkSelectedUnderTaker(underTakers)) {
                        hasEmptyNodeAt = nextNodeEditTags.indexOf(editTag);
                        break;
                    }
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasEmptyNodeAt;
    }

    /**
     * Returns the child index of the first follow-up view whose turn text is not option 2 or 3 and
     * whose handler text is empty, and marks that view with errorIcon. The index counts dividers,
     * so callers scroll with getChildAt on secondArea.
     */
    private int checkSecondArea() {
        for (int i = 0; i < secondArea.getChildCount(); i++) {
            if (secondArea.getChildAt(i) instanceof EditTagView) {
                EditTagView editTagView = (EditTagView) secondArea.getChildAt(i);
                if (editTagView != null) {
                    String turnVaule = editTagView.getTurnVaule();
                    if (!turnVaule.equals(TURN_OPTION_TEXTS[2])
                            && !turnVaule.equals(TURN_OPTION_TEXTS[3])
                            && TextUtils.isEmpty(editTagView.getTvTaker().getText().toString())) {
                        editTagView.getTvTaker().setError("", errorIcon);
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * An empty or missing undertaker list counts as satisfied. Otherwise at least one undertaker
     * must be selected.
     */
    private boolean checkSelectedUnderTaker(List<UnderTaker> underTakers) {
        if (underTakers == null || underTakers.size() == 0)
            return true;
        for (UnderTaker ut : underTakers) {
            if (ut.getSelect() == 1)
                return true;
        }
        return false;
    }

    /**
     * Error mark for empty handler fields, sized to 17dp square in onPreLoad.
     */
    private Drawable errorIcon;
    private String isCheckAlertApprover() {
        return alwaysTellApproverSwitch.isChecked() ? "1" : "0";
    }

    private String isCheckAlertUnderTaker() {
        return tellNextUnderTakersSwitch.isChecked() ? "1" : "0";
    }

    private void reSetBackListener() {
        getTitleBar().getLogoView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 刷新底部按钮布局可见性
     */
    private void refreshBottomLayVisibility() {

        Logger.getLogger().e("btnChangeStep.getVisibility() != View.VISIBLE: " + (nextStepButton.getVisibility() != View.VISIBLE));
        Logger.getLogger().e("btnRecall.getVisibility() != View.VISIBLE: " + (recallButton.getVisibility() != View.VISIBLE));

        // The bottom bar hides only when both the next-step and recall buttons are hidden.
        if (nextStepButton.getVisibility() != View.VISIBLE && recallButton.getVisibility() != View.VISIBLE)
            changeStepArea.setVisibility(View.GONE);
        else
            changeStepArea.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // File attachments are handled before the null-data check, and only with RESULT_OK.
        if (requestCode == REQUEST_ADD_FILE && resultCode == Activity.RESULT_OK) {
            attachmentsLay.addAttachment(data, 3);
            return;
        }
        if (data == null)
            return;
        String choosedKey = data.getStringExtra("choosed_key");
        String choosedParam = data.getStringExtra("choosed_tag");
        if (requestCode == REQUEST_RETURN_STEP && resultCode == Activity.RESULT_OK) {// 后退到
            backToStepView.setText(choosedKey);
            backToStepView.setTag(choosedParam);
            return;
        }
        if (requestCode == REQUEST_RETURN_TYPE && resultCode == Activity.RESULT_OK) {// 选择重新否决方式
            returnStepPropertyView.setText(choosedKey);
            returnStepPropertyView.setTag(choosedParam);
            return;
        }
        if (requestCode == REQUEST_NOTIFY_WAY && resultCode == Activity.RESULT_OK) { // 通知方式
            notifyWayView.setText(choosedKey);
            notifyWayView.setTag(choosedParam);
            return;
        }
        // A notify-person result is read from the chooser's stored selection, which is cleared
        // afterwards. It sets the names and raw tag, and records the alarm users on recordInfo,
        // creating one with agree as its attitude if needed. Any result code ends here.
        if (requestCode == REQUEST_NOTIFY_PERSON) { // 通知人
            if (resultCode == Activity.RESULT_OK) {
                String choosePermission = data.getStringExtra("choose_permission");
                int sprtInd = data.getIntExtra("sprtind", 0);
                int userModoel = data.getIntExtra("cn.oa.android.app.component.choose.ui.Home", 0);
                String key = data.getStringExtra("database_key");
                key = TextUtils.isEmpty(key) ? "" : key;
                CreateFormResultInfo resultInfo = UDPUtil.getMemberResultInfo(userModoel, sprtInd, key, choosePermission);
                notifyPersonView.setText(resultInfo.formUrl);
                notifyPersonView.setTag(resultInfo.formMessage);
                if (recordInfo == null) {
                    recordInfo = new FlowContent().new ActionInfo().new RecordInfo();
                    recordInfo.setAttitude(ATTITUDE_AGREE);
                }
                recordInfo.setAlarmusers(resultInfo.formMessage);
                AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().deleteAll();
            }

            return;
        }
        // 修改步骤办理方式
        if ((requestCode == 1803 || requestCode == 1804)) {
            String id = data.getStringExtra("id");
            setEditTagTurn(id, choosedKey, choosedParam, requestCode);
            return;
        }
        // 修改步骤办理人
        if ((requestCode == 1801 || requestCode == 1802)) {
            if (resultCode == Activity.RESULT_OK) {
                String id = data.getStringExtra("id");
                setEditTagTakers((List<UnderTaker>) data.getSerializableExtra("key_under_taker_all"), id, requestCode);
            }
            return;
        }
        // 后续步骤分支选择
        if (requestCode == REQUEST_NODE_CONTROL_PARAM && resultCode == Activity.RESULT_OK) {
            ArrayList<ParamInfo> paramInfos = (ArrayList<ParamInfo>) data.getSerializableExtra("paramInfos");
            List<String> items = new ArrayList<String>();
            for (ParamInfo pi : paramInfos) {
                items.add(pi.getParamid());
            }
            for (SwitchListInfo.SwitchListItem item : switchList.get(0).getNodelist()) {
                item.setSelect(items.contains(item.getNodeid()) ? 1 : 0);
            }
            String selectedNames = "";
            int count = 0;
            for (SwitchListInfo.SwitchListItem item : switchList.get(0).getNodelist()) {
                if (item.getSelect() == 1) {
                    selectedNames = selectedNames + item.getName() + "、";
                    if (++count == 3) break;
                }
            }
            if (selectedNames.endsWith("、"))
                selectedNames = selectedNames.substring(0, selectedNames.length() - 1);
            selectedNames = count >= 3 ? selectedNames + "等" : selectedNames;
            ((TextView) nodeControlItemView.findViewById(R.id.tvSelected)).setText(selectedNames);
            return;
        }
        // Replaces the list contents in place. The inline summary is refreshed only when its row
        // exists and is visible.
        if (requestCode == 1807 && resultCode == Activity.RESULT_OK) {
            ArrayList<SwitchListInfo> arrayList = (ArrayList<SwitchListInfo>) data.getSerializableExtra("node_control_list");
            switchList.clear();
            switchList.addAll(arrayList);
            if (switchList != null && switchList.size() > 0) {
                if (nodeControlItemView != null && nodeControlItemView.getVisibility() == View.VISIBLE) {
                    String selectedNames = "";
                    int count = 0;
                    for (SwitchListInfo.SwitchListItem item : switchList.get(0).getNodelist()) {
                        if (item.getSelect() == 1) {
                            selectedNames = selectedNames + item.getName() + "、";
                            if (++count == 3) break;
                        }
                    }
                    if (selectedNames.endsWith("、"))
                        selectedNames = selectedNames.substring(0, selectedNames.length() - 1);
                    selectedNames = count >= 3 ? selectedNames + "等" : selectedNames;
                    ((TextView) nodeControlItemView.findViewById(R.id.tvSelected)).setText(selectedNames);
                    return;
                }
            }
        }
        // Replaces the limit items in place and rebinds row 0. The checkbox listener is detached
        // while its state is set, so limitTurnCheckListener does not run for this update.
        if (requestCode == 1806 && resultCode == Activity.RESULT_OK) {
            try {
                ArrayList<LimitTurnItemInfo> arrayList = (ArrayList<LimitTurnItemInfo>) data.getSerializableExtra("limit_turn_list");
                limitData.getList().clear();
                limitData.getList().addAll(arrayList);
                if (limitData.getList() != null && limitData.getList().size() > 0) {
                    if (limitItemView != null && limitItemView.getVisibility() == View.VISIBLE) {
                        LimitTurnItemInfo info = limitData.getList().get(0);

                        tvLimitTurnTitle = (TextView) limitItemView.findViewById(R.id.tvEditTagName);
                        tvLimitTurnTitle.setText("[" + info.getName() + "]");
                        if (cbLimitItem != null) {
                            cbLimitItem.setOnCheckedChangeListener(null);
                            cbLimitItem.setChecked(info.getSelect() == 1);
                            cbLimitItem.setOnCheckedChangeListener(limitTurnCheckListener);
                        }

                        TextView tvDeadLineTime = (TextView) limitItemView.findViewById(R.id.tvDeadLineTime);
                        Date deadLineTime = inputDateFormat.parse(info.getDeadlinelimit());
                        tvDeadLineTime.setText(displayDateFormat.format(deadLineTime));

                        TextView tvRemindTime = (TextView) limitItemView.findViewById(R.id.tvRemindTime);
                        Date remindTime = inputDateFormat.parse(info.getRemindtimelimit());
                        tvRemindTime.setText(displayDateFormat.format(remindTime));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        // 下一步骤列表
        if (requestCode == 1805 && resultCode == Activity.RESULT_OK) {
            ArrayList<EditTag> arrayList = (ArrayList<EditTag>) data.getSerializableExtra("node_list");
            nextNodeEditTags.clear();
            nextNodeEditTags.addAll(arrayList);

            if (nextNodeUserArea == null) return;

            for (int i = 0; i < nextNodeUserArea.getChildCount(); i++) {
                if (nextNodeUserArea.getChildAt(i) instanceof EditTagView) {
                    EditTagView editTagView = (EditTagView) nextNodeUserArea.getChildAt(i);
                    EditTag originTag = (EditTag) nextNodeUserArea.getChildAt(i).getTag();
                    if (originTag != null)
                        for (EditTag et : nextNodeEditTags) {
                            if (et.getNodeid().equals(originTag.getNodeid())) {
                                editTagView.setData(et);
                                break;
                            }
                        }
                }
            }
            return;
        }
        // A new signature is shown and tagged with its local path, so getAttHashMap uploads the
        // file.
        if (requestCode == REQUEST_HAND_WRITE && resultCode == Activity.RESULT_OK) {
            String signPath = data.getStringExtra("sign_path");
            handWritePictureArea.setVisibility(View.VISIBLE);
            setSignViewBitmap(signPath);
            signPreviewImage.setTag(signPath);
            signPreviewImage.setOnClickListener(this);
            deleteSignImage.setOnClickListener(this);
            return;
        }

        // Attachment types passed on: 1 for attachments, 2 for photos and 3 for files.
        if (requestCode == REQUEST_ADD_ATTACHMENT && resultCode == Activity.RESULT_OK)
            attachmentsLay.addAttachment(data, 1);
        else if (requestCode == REQUEST_ADD_PHOTO && resultCode == Activity.RESULT_OK)
            attachmentsLay.addAttachment(data, 2);
        else if (requestCode == REQUEST_NODE_TYPE && resultCode == Activity.RESULT_OK) {
            nodeTypeView.setText(choosedKey);
            addFreeFlow.setFree_nodetype(Integer.valueOf(choosedParam));
        } else if (requestCode == REQUEST_STEP_ACTION && resultCode == Activity.RESULT_OK) {
            stepActionView.setText(choosedKey);
            addFreeFlow.setFree_stepactionid(String.valueOf(choosedParam));
        } else if (requestCode == REQUEST_PASS && resultCode == Activity.RESULT_OK) {
            passLimitView.setText(choosedKey);
            addFreeFlow.setFree_pass(Integer.valueOf(choosedParam));
        } else if (requestCode == REQUEST_FREE_UNDERTAKER && resultCode == Activity.RESULT_OK) {

            String choosePermission = data.getStringExtra("choose_permission");
            int sprtInd = data.getIntExtra("sprtind", 0);
            int userModoel = data.getIntExtra("cn.oa.android.app.component.choose.ui.Home", 0);
            String key = data.getStringExtra("database_key");
            key = TextUtils.isEmpty(key) ? "" : key;

            String uname = "";
            // For these two model values the number itself becomes the undertaker string.
            // Otherwise the selected members are read from the chooser store and built into
            // {"user":[{"u":ids}]}, so users 12 and 34 give {"user":[{"u":"12,34"}]}. The store is
            // then cleared and the names shown.
            switch (userModoel) {
                case 20381007:
                case 20381008:
                    uname = "" + userModoel;
                    break;
                default:
                    List<String> underTakerNameList = new ArrayList<String>();
                    List<Long> underTakerUserIdList = new ArrayList<Long>();
                    JSONArray memberJsonArr = new JSONArray();
                    try {
                        long sTime = System.currentTimeMillis();
                        JSONObject memberObj = new JSONObject();
                        List<MemberInfo> selectedMemberList = ChooseMemberModel.getInstance().loadMemberListByCondition(0, 0, Integer.MAX_VALUE, 5, false, sprtInd != 1, key);
                        if (selectedMemberList != null && selectedMemberList.size() > 0) {
                            for (MemberInfo member : selectedMemberList) {
                                underTakerUserIdList.add(member.getUserid());
                                underTakerNameList.add(member.getProfname());
                            }
                            memberObj.put("u", StringUtil.join(underTakerUserIdList, ','));
                            memberJsonArr.put(memberObj);
                            JSONObject obj = new JSONObject();
                            obj.put("user", memberJsonArr);
                            uname = obj.toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    choosePermission = StringUtils.selectMemberName(underTakerNameList, choosePermission);
                    AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().deleteAll();
                    underTakerView.setText(choosePermission);
                    addFreeFlow.setMobi_free_undertaker(uname);
                    break;
            }
        }
    }

    /**
     * 更新指定节点的办理人
     *
     * @param requestCode 1801：下一步骤列表，1802：后续节点区域
     */
    private void setEditTagTakers(List<UnderTaker> newTakers, String keySource, int requestCode) {

        // Each case updates the matching view's text, its undertakers and its tag's JSON, then
        // every model entry with that node id. This keeps the views and the lists that are
        // serialized on submit in step.
        switch (requestCode) {
            case 1801:
                for (int i = 0; i < nextNodeUserArea.getChildCount(); i++) {
                    if (nextNodeUserArea.getChildAt(i) instanceof EditTagView) {
                        EditTagView editTagView = (EditTagView) nextNodeUserArea.getChildAt(i);
                        EditTag originTag = (EditTag) nextNodeUserArea.getChildAt(i).getTag();
                        if (originTag != null && keySource.equals(originTag.getNodeid())) {
                            editTagView.setTakersText(StringUtils.getUnderTakerText(newTakers));
                            editTagView.setUnderTakers(newTakers);
                            originTag.setUndertakers(JSONUtils.toJson(newTakers));
                            break;
                        }
                    }
                }

                for (int i = 0; i < nextNodeEditTags.size(); i++) {
                    if (keySource.equals(nextNodeEditTags.get(i).getNodeid())) {
                        nextNodeEditTags.get(i).setUndertakers(JSONUtils.toJson(newTakers));
                    }
                }
                break;
            case 1802:
                for (int i = 0; i < secondArea.getChildCount(); i++) {
                    if (secondArea.getChildAt(i) instanceof EditTagView) {
                        EditTagView editTagView = (EditTagView) secondArea.getChildAt(i);
                        EditTag originTag = (EditTag) secondArea.getChildAt(i).getTag();
                        if (originTag != null && keySource.equals(originTag.getNodeid())) {
                            editTagView.setTakersText(StringUtils.getUnderTakerText(newTakers));
                            editTagView.setUnderTakers(newTakers);
                            originTag.setUndertakers(JSONUtils.toJson(newTakers));
                            break;
                        }
                    }
                }

                for (int i = 0; i < nodeEditTagList.size(); i++) {
                    if (keySource.equals(nodeEditTagList.get(i).getNodeid())) {
                        nodeEditTagList.get(i).setUndertakers(JSONUtils.toJson(newTakers));
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 把选择的办理方式更新到相应的节点上
     *
     * @param requestCode 1803：下一步骤列表，1804：后续节点区域
     */
    private void setEditTagTurn(String keySource, String choosedKey, String choosedParam, int requestCode) {


        // Sets the turn label and handler-row state on matching views, then stores the numeric
        // turn on the matching model entries. A non-numeric choosedParam throws
        // NumberFormatException from parseInt.
        switch (requestCode) {
            case 1803:
                if (nextNodeUserArea != null) {

                    for (int i = 0; i < nextNodeUserArea.getChildCount(); i++) {
                        if (nextNodeUserArea.getChildAt(i) instanceof EditTagView) {
                            EditTagView editTagView = (EditTagView) nextNodeUserArea.getChildAt(i);
                            EditTag originTag = (EditTag) nextNodeUserArea.getChildAt(i).getTag();
                            if (originTag != null && keySource.equals(originTag.getNodeid())) {
                                editTagView.setTurnValue(choosedKey);
                                editTagView.setTakerLayState(choosedKey);
                            }

                        }
                    }

                    for (int i = 0; i < nextNodeEditTags.size(); i++) {
                        if (keySource.equals(nextNodeEditTags.get(i).getNodeid())) {
                            nextNodeEditTags.get(i).setTurn(Integer.parseInt(choosedParam));
                        }
                    }
                }
                break;
            case 1804:

                if (secondArea != null) {

                    for (int i = 0; i < secondArea.getChildCount(); i++) {
                        if (secondArea.getChildAt(i) instanceof EditTagView) {
                            EditTagView editTagView = (EditTagView) secondArea.getChildAt(i);
                            EditTag originTag = (EditTag) secondArea.getChildAt(i).getTag();
                            if (originTag != null && keySource.equals(originTag.getNodeid())) {
                                editTagView.setTurnValue(choosedKey);
                                editTagView.setTakerLayState(choosedKey);
                            }

                        }
                    }

                    for (int i = 0; i < nodeEditTagList.size(); i++) {
                        if (keySource.equals(nodeEditTagList.get(i).getNodeid())) {
                            nodeEditTagList.get(i).setTurn(Integer.parseInt(choosedParam));
                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    // 设置手写签名
    private void setSignViewBitmap(String signPath) {
        // Decoded only to read its size. A portrait signature is scaled to height 250 on a pad or
        // 198 otherwise, keeping its proportions, so 300x396 on a phone gives ratio 2.0 and
        // 150x198. A landscape one keeps its own size.
        Bitmap bitmap = BitmapFactory.decodeFile(signPath);
        LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) handWritePictureArea.getLayoutParams();
        if (bitmap.getHeight() > bitmap.getWidth()) {
            int viewHeight = 0;
            if (PhoneTools.isPad(this))
                viewHeight = 250;
            else
                viewHeight = 198;
            float bitmapRatioWH = (float) bitmap.getHeight() / viewHeight;
            int w = (int) (bitmap.getWidth() / bitmapRatioWH);

            AppContextBase.getInstance().getFinalBitmap().display(signPreviewImage, signPath, w, viewHeight);

        } else {
            AppContextBase.getInstance().getFinalBitmap().display(signPreviewImage, signPath, bitmap.getWidth(), bitmap.getHeight());
        }
        bitmap.recycle();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onClick(View v) {


        // 通知设置展开/收起
        if (v.getId() == R.id.laySwitchNotify) {

            if (notificationArea.getVisibility() == View.VISIBLE) {
                notificationArea.setVisibility(View.GONE);
                notifyIcon.setImageResource(R.drawable.transaction_down_icon);
            } else {

                notificationArea.setVisibility(View.VISIBLE);
                notifyIcon.setImageResource(R.drawable.transaction_up_icon);
            }
            return;
        }

        // The button's text decides the action: "next step" validates and moves to page two, and
        // anything else submits.
        if (v.getId() == R.id.btnChangeStep) {// 下一步

            if (getString(R.string.next_step).equals(nextStepButton.getText())) {

                // With a free node being added, the next-node handler check is skipped.
                if (addNodeSwitch.isChecked())
                    goToSecondArea();
                else {
                    final int position = checkNextNodeList();
                    if (position >= 0) {
                        showDialogOnlyConfirm("", getString(R.string.step_handler_can_not_be_empty_tip),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        scrollView.scrollTo(0, (int) nextNodeUserArea.getY());
                                    }
                                });
                    } else
                        goToSecondArea();
                }
                return;
            }

            // 直接提交
            try {
                // A rejection submits without checking handlers. An approval needs every follow-up
                // node that requires a handler to have one, and otherwise scrolls to the offending
                // child.
                if (!decisionSwitch.isChecked())
                    doSubmit();
                else {
                    final int position = checkSecondArea();
                    if (position >= 0) {
                        showDialogOnlyConfirm("", getString(R.string.step_handler_can_not_be_empty_tip),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        scrollView.scrollTo(0, (int) secondArea.getChildAt(position).getY());
                                    }
                                });
                    } else
                        doSubmit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("表单办理出现异常:" + e.getMessage());
            }
            return;
        }

        if (v.getId() == R.id.btnRecall) {// 召回
            // Asks the server to recall this step using actionInfo's case node and case user ids.
            // On success the message is shown, RESULT_OK is set and the screen closes.
            ApiClient.getInstance().recallStep(caseId + "", actionInfo.getCasenodeid(), actionInfo.getCaseuserid(),
                    new HttpCallBack() {

                        @Override
                        public void onFailure(Throwable arg0) {
                            dismissLoadDialog();
                            showToast("操作失败");
                            arg0.printStackTrace();
                        }

                        @Override
                        public void onStart() {
                            showLoadDialog(0);
                        }

                        @Override
                        public void onSuccess(Object arg0) {

                            dismissLoadDialog();
                            if (arg0 == null || isFinishing()) {
                                showToast("数据解析失败");
                                return;
                            }
                            ResultInfo resultInfo = (ResultInfo) arg0;
                            if (resultInfo.isSuccess()) {
                                showToast(resultInfo.getMessage());
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(resultInfo.getMessage());
                            }
                        }
                    });

            return;
        }

        // 重办类型
        if (v.getId() == R.id.tvReturnStepProperty) {
            // Tags 1 and 2 pair with the two resubmission labels, and the result sets
            // returnStepPropertyView under REQUEST_RETURN_TYPE.
            List<KeyAndTag> list = new ArrayList<KeyAndTag>();
            list.add(new KeyAndTag(TEXT_RESUBMIT_BY_STEP, 1));
            list.add(new KeyAndTag(TEXT_SUBMIT_TO_CURRENT_STEP, 2));
            UIHelper.goCaseChooseDataActivity(this, list, "对方重新提交后：", REQUEST_RETURN_TYPE);
            return;
        }

        if (v.getId() == R.id.tvHandWrite) {// 手写签字
            UIHelper.goSignActivity(this, handWriteView.getText().toString(), REQUEST_HAND_WRITE);
            return;
        }

        if (v.getId() == R.id.ivDelSign) {// 删除手写签字
            // Clearing the tag to "" means getAttHashMap adds no signature path.
            handWritePictureArea.setVisibility(View.GONE);
            signPreviewImage.setTag("");
            signPreviewImage.setOnClickListener(null);

            return;
        }

        if (v.getId() == R.id.ivSignPreView) {// 签字预览

            try {
                ArrayList<String> list = new ArrayList<String>();
                Object tag = signPreviewImage.getTag();
                String picUrl = "";
                if (tag instanceof String) {
                    picUrl = String.valueOf(signPreviewImage.getTag());
                } else if (tag instanceof RecordInfo) {

                    picUrl = ((RecordInfo) tag).getSignimg();
                }

                if (TextUtils.isEmpty(picUrl)) return;
                list.add(picUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // 通知方式
        if (v.getId() == R.id.tvNotifyWay) {
            // System message, tag 1, is the only way offered.
            List<KeyAndTag> list = new ArrayList<KeyAndTag>();
            list.add(new KeyAndTag("系统消息", 1));
            UIHelper.goCaseChooseDataActivity(this, list, "请选择通知方式", REQUEST_NOTIFY_WAY);
            return;
        }
        // 通知人
        if (v.getId() == R.id.tvNotifyPerson) {

            // The current raw tag is passed as the preselection, so earlier picks stay checked.
            String temp = "";

            String saveUser = "";
            if (!TextUtils.isEmpty((String) notifyPersonView.getTag()))
                saveUser = (String) notifyPersonView.getTag();
            UIHelper.startSelectedMemberActivity(this, "p_member", temp, 500, saveUser, true, 0, 0, 0, 0, 0, false, null, REQUEST_NOTIFY_PERSON);
            return;
        }

        if (v.getId() == R.id.tvNodeType) {
            List<KeyAndTag> list = new ArrayList<KeyAndTag>();
            list.add(new KeyAndTag(NORMAL_NODE_TEXT, 1));
            list.add(new KeyAndTag(FREE_NODE_TEXT, 3));
            UIHelper.goCaseChooseDataActivity(this, list, "选择节点类型", REQUEST_NODE_TYPE);
            return;
        }

        if (v.getId() == R.id.tvStepAction) {
            List<KeyAndTag> list = new ArrayList<KeyAndTag>();
            // Needs stepActions, which is filled from the flow info or the intent's button
            // details.
            for (StepAction action : stepActions) {
                list.add(new KeyAndTag(action.getName(), action.getStepactionid()));
            }
            UIHelper.goCaseChooseDataActivity(this, list, "选择操作类型", REQUEST_STEP_ACTION);
            return;
        }

        if (v.getId() == R.id.tvPassLimit) {
            List<KeyAndTag> list = new ArrayList<KeyAndTag>();
            for (Pass pass : passes) {
                list.add(new KeyAndTag(pass.getName(), pass.getPass()));
            }
            UIHelper.goCaseChooseDataActivity(this, list, "选择流转条件", REQUEST_PASS);
            return;
        }

        if (v.getId() == R.id.tvUnderTaker) {
            // The selection result arrives under REQUEST_FREE_UNDERTAKER and fills addFreeFlow's
            // undertaker.
            UIHelper.startSelectedMemberActivity(this, "p_member", "", 500, "", true, 0, 0, 0, 0, false, REQUEST_FREE_UNDERTAKER);
            return;
        }

        if (v.getId() == R.id.tvPreInstall) {
            // The current opinion is handed to the dialog, and it is replaced only when the dialog
            // ends with non-empty content.
            final PreInstallOpinionDialog opinionDialog = new PreInstallOpinionDialog(this, nodeId, opinionEditText.getText().toString());
            opinionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!TextUtils.isEmpty(opinionDialog.getContent()))
                        opinionEditText.setText(opinionDialog.getContent());
                }
            });
            opinionDialog.show();
            return;
        }
    }

    @Override
    public void onFindViews() {
        resultView = (TextView) findViewById(R.id.tvResult);
        // Starts in the agree state. Notification defaults are way "1", tell next undertakers on
        // and always tell approver off.
        resultView.setText(getString(R.string.agree));
        decisionSwitch = (SwitchButton) findViewById(R.id.sbDecision);
        decisionSwitch.setChecked(true);
        operationArea = (LinearLayout) findViewById(R.id.layOperationArea);

        /*
         * 通知
		 */
        switchNotifyArea = (RelativeLayout) this.findViewById(R.id.laySwitchNotify);
        notifyIcon = (ImageView) findViewById(R.id.ivNotifyIcon);
        notificationArea = (LinearLayout) this.findViewById(R.id.layNotificationArea);
        /*
         * 提交下一步骤相关
		 */
        firstArea = (LinearLayout) findViewById(R.id.layFirstArea);
        secondArea = (LinearLayout) findViewById(R.id.laySecondArea);
        nextStepButton = (Button) findViewById(R.id.btnChangeStep);
        recallButton = (Button) findViewById(R.id.btnRecall);
        step1View = (TextView) findViewById(R.id.tvStep1);
        step2View = (TextView) findViewById(R.id.tvStep2);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        backToStepView = (TextView) findViewById(R.id.tvBackToWhichStep);
        returnStepPropertyView = (TextView) findViewById(R.id.tvReturnStepProperty);

        /*
         * 办理
		 */
        opinionEditText = (MaterialEditText) findViewById(R.id.etText);
        handWriteView = (TextView) findViewById(R.id.tvHandWrite);
        handWriteIcon = (ImageView) findViewById(R.id.ivHandWrite);
        handWritePictureArea = (RelativeLayout) findViewById(R.id.layHandWritePicture);
        signPreviewImage = (ImageView) findViewById(R.id.ivSignPreView);
        deleteSignImage = (ImageView) findViewById(R.id.ivDelSign);

        nodeArea = (LinearLayout) findViewById(R.id.layNodeArea);
        headStepsArea = (RelativeLayout) findViewById(R.id.layHeadStepsArea);
        changeStepArea = (RelativeLayout) findViewById(R.id.layChangeStep);
        attachmentsLay = (AttachmentsLay_ver2) findViewById(R.id.attLay);
        notifyPersonView = (TextView) findViewById(R.id.tvNotifyPerson);
        notifyWayView = (TextView) findViewById(R.id.tvNotifyWay);
        attitudeArea = (RelativeLayout) findViewById(R.id.layAttitude);
        tellNextUnderTakersSwitch = (SwitchButton) findViewById(R.id.sbTellNextUnderTakers);
        alwaysTellApproverSwitch = (SwitchButton) findViewById(R.id.sbAlwaysTellApprover);
        notifyPersonView.setTag("");
        notifyWayView.setTag("1");
        tellNextUnderTakersSwitch.setChecked(true);
        alwaysTellApproverSwitch.setChecked(false);

        // A pad gets a 250dp signature area, the same height setSignViewBitmap uses for portrait
        // images on a pad.
        if (PhoneTools.isPad(this))
            handWritePictureArea.getLayoutParams().height = ViewUtil.dip2px(this, 250);

        attachmentsLay.setTvLabel("附件");
        nextNodeUserArea = (LinearLayout) findViewById(R.id.layNextNodeUserList);
        allNextNodeView = (TextView) findViewById(R.id.tvAllNextNode);

        limitTurnArea = (LinearLayout) findViewById(R.id.layLimitTurn);
        limitTurnListArea = (LinearLayout) findViewById(R.id.layLimitTurnList);
        limitTurnIfAllArea = (LinearLayout) findViewById(R.id.layLimitTurnIfAll);
        allLimitTurnView = (TextView) findViewById(R.id.tvAllLimitTurn);
        preInstallView = (TextView) findViewById(R.id.tvPreInstall);

        addNodeSwitch = (SwitchButton) findViewById(R.id.sbAddNode);
        nodeDetailArea = (LinearLayout) findViewById(R.id.layNodeDetail);
        nodeTypeView = (TextView) findViewById(R.id.tvNodeType);
        stepActionView = (TextView) findViewById(R.id.tvStepAction);
        passLimitView = (TextView) findViewById(R.id.tvPassLimit);
        underTakerView = (TextView) findViewById(R.id.tvUnderTaker);
        nodeNameEdit = (EditText) findViewById(R.id.etNodeName);

        // The branch-control label lives inside layNodeControl, so it is looked up from that
        // container.
        nodeControlLabelView = (TextView) ((LinearLayout) findViewById(R.id.layNodeControl)).findViewById(R.id.tvLabel);
        nodeControlLabelView.setText("后续步骤分支控制");
        nodeControlArea = (LinearLayout) findViewById(R.id.layNodeControl);
        allNodeControlView = (TextView) findViewById(R.id.tvAllNodeControl);
        nodeControlListArea = (LinearLayout) findViewById(R.id.layNodeControlList);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.transaction_activity3);
    }

    @Override
    public void onPreLoad() {
        // Intent data must be read here because onPostLoad branches on submitType.
        getTitleBar().setTitleText("办理");
        context = this;
        errorIcon = getResources().getDrawable(R.drawable.create_error_icon);
        errorIcon.setBounds(new Rect(0, 0, ViewUtil.dip2px(this, 17), ViewUtil.dip2px(this, 17)));
        getDataFromIntent();
        getTheme().resolveAttribute(R.attr.singleButtonBg, this.typedValue, true);
    }

    @Override
    public void onSetListensers() {

        // Creates recordInfo on any change. The label, reject options, stored attitude and button
        // text change only while the decision area is visible.
        decisionSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (recordInfo == null) {
                    recordInfo = new FlowContent().new ActionInfo().new RecordInfo();
                }
                if (attitudeArea.getVisibility() == View.VISIBLE) {
                    if (isChecked) {
                        resultView.setText(getString(R.string.agree));
                        operationArea.setVisibility(View.GONE);
                        recordInfo.setAttitude(ATTITUDE_AGREE);
                        nextStepButton.setText(getString(R.string.next_step));
                    } else {
                        resultView.setText(getString(R.string.reject));
                        operationArea.setVisibility(View.VISIBLE);
                        recordInfo.setAttitude(ATTITUDE_REJECT);
                        nextStepButton.setText(getString(R.string.ok));
                    }
                }
            }
        });

        // The first time it is toggled it creates the free node with type 3, the first action and
        // pass option, and the current name. Later toggles only reset the labels to the first
        // options.
        addNodeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nodeDetailArea.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                nodeTypeView.setText(FREE_NODE_TEXT);
                if (addFreeFlow == null) {
                    addFreeFlow = new FlowContent().new ActionInfo().new AddFreeFlow();
                    addFreeFlow.setFree_nodetype(3);
                    if (stepActions != null && stepActions.size() > 0) {
                        stepActionView.setText(stepActions.get(0).getName());
                        addFreeFlow.setFree_stepactionid(String.valueOf(stepActions.get(0).getStepactionid()));
                    }
                    if (passes != null && passes.size() > 0) {
                        passLimitView.setText(passes.get(0).getName());
                        addFreeFlow.setFree_pass(Integer.valueOf(passes.get(0).getPass()));
                    }
                    addFreeFlow.setFree_name(TextUtils.isEmpty(nodeNameEdit.getText().toString()) ? "" : nodeNameEdit.getText().toString());
                } else {
                    if (stepActions != null && stepActions.size() > 0) {
                        stepActionView.setText(stepActions.get(0).getName());
                    }
                    if (passes != null && passes.size() > 0) {
                        passLimitView.setText(passes.get(0).getName());
                    }
                }
            }
        });

        switchNotifyArea.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        recallButton.setOnClickListener(this);
        returnStepPropertyView.setOnClickListener(this);
        handWriteView.setOnClickListener(this);
        handWriteIcon.setOnClickListener(this);
        notifyWayView.setOnClickListener(this);
        notifyPersonView.setOnClickListener(this);
        nodeTypeView.setOnClickListener(this);
        stepActionView.setOnClickListener(this);
        passLimitView.setOnClickListener(this);
        underTakerView.setOnClickListener(this);
        preInstallView.setOnClickListener(this);

        // Keeps the free node's name in step with the field once the free node exists.
        nodeNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (addFreeFlow != null)
                    addFreeFlow.setFree_name(s.toString());
            }
        });

        // Back clears the opinion field's focus and consumes the key.
        opinionEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (android.view.KeyEvent.KEYCODE_BACK == i) {
                    opinionEditText.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPostLoad() {
        // A new submission loads flow info first, which then loads the case parameters. Handling
        // an existing case loads the case parameters directly.
        if (submitType == 556)
            getFlowDetailInfo();
        else
            getCasesParams();
    }

    /*
     * 处理返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back on page two returns to page one and restores the title logo's finish action instead
        // of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && secondArea.getVisibility() == View.VISIBLE) {// 处理返回键事件
            firstArea.setVisibility(View.VISIBLE);
            secondArea.setVisibility(View.GONE);
            nextStepButton.setText("下一步");
            step1View.setBackgroundResource(R.drawable.transaction_green_black_bg);
            step2View.setBackgroundResource(R.drawable.transaction_gray_bg);
            reSetBackListener();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * One node's choice in the JSON lists built by getNextNodeUpLoadParam and getNodeSelectTurn.
     * turn holds the numeric mode as a string, and candidates holds comma-joined udps or "".
     */
    @SuppressWarnings("serial")
    public class NodeSelectTurn extends BaseInfo {

        private String nodeid;
        private String name;
        private String turn;
        private String candidates;

        public String getCandidates() {
            return candidates;
        }

        public String getName() {
            return name;
        }

        public String getNodeid() {
            return nodeid;
        }

        public String getTurn() {
            return turn;
        }

        public void setCandidates(String candidates) {
            this.candidates = candidates;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNodeid(String nodeid) {
            this.nodeid = nodeid;
        }

        public void setTurn(String turn) {
            this.turn = turn;
        }

    }
}
