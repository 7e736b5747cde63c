/*
 * Runs the handling step of a workflow case. It reads form data and case ids from its Intent, asks
 * the server for the case parameters, and lets the user write an opinion, choose reminders and,
 * for follow-up steps, choose how each step is handled and by whom. onPreLoad must run before
 * onPostLoad, because onPostLoad hands the httpCallBack built in onPreLoad to the parameter
 * request, and onFindViews must bind the views before any init method touches them. The callback
 * parses the editable step list and sets hasFollowUpNodes, which initButtons reads to decide
 * whether a second page of step cards exists. NextStepLayoutHelper, its FollowUpNodeLayoutHelper
 * subclass and PeopleSelectHolder build the step cards and their pick-people dialogs, while
 * submitting queues a background post, returns RESULT_SUBMITTED and closes the screen.
 */
package cn.oa.android.app.component.process;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.dialog.GeneratorForView;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.NodeMain.EditTag;
import cn.oa.android.app.component.process.types.NodeMain.People;
import cn.oa.android.app.component.process.types.NodeTurn;
import cn.oa.android.app.component.process.types.NodeUndertaker;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.process.util.ChoiceHolder;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.PostDataModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

@SuppressLint("NewApi")
public class TransactionActivity extends ActivityBase {
    /**
     * Request code for the member chooser opened from the alert-other-people row; onActivityResult
     * matches it to show the picked names.
     */
    public static final int REQUEST_SELECT_MEMBER = 376;
    /**
     * Joins names in the display strings built here, and trailing-separator trimming subtracts its
     * length, so "A、B、" becomes "A、B".
     */
    public static final String SEPARATOR = "、";//分隔符
    /**
     * Set by doSubmit just before finish so the caller can tell the case was queued for posting.
     */
    public static final int RESULT_SUBMITTED = 886;
    public static final int SUBMIT_TYPE_ALT = 555;

    public static final int SUBMIT_TYPE_DEFAULT = 556;
    /**
     * Opinion mode: doSubmit does nothing, the applicant chooser is hidden, the opinion field is
     * relabelled and onPostLoad uses the case-id based parameter request; every other submit type
     * behaves like the default.
     */
    public static final int SUBMIT_TYPE_OPINION = 557;
    private static final int REQUEST_CODE_11 = 11;

    public static final String EXTRA_CASES_FORM_DATA = "cases_form_data";
    public static final String EXTRA_MODULE_ID = "moduleid";
    public static final String EXTRA_FLOW_ID = "flowID";
    public static final String EXTRA_FLOW_NAME = "flowName";
    public static final String EXTRA_FORM_ID = "formID";
    public static final String EXTRA_FORM_NAME = "formName";
    public static final String EXTRA_ABSTRACT_TEXT = "abstractText";
    public static final String EXTRA_REQUIRED = "required";
    public static final String EXTRA_APPLY_USER_NO = "applyUserNo";
    public static final String EXTRA_APPLY_DEPARTMENT_ID = "applyDepartmentID";
    public static final String EXTRA_APPLY_POSITION_ID = "applyPositionID";
    public static final String EXTRA_CASE_ID = "caseID";
    public static final String EXTRA_CASE_NODE_ID = "caseNodeID";
    public static final String EXTRA_ACTION_INFO = "actionInfo";
    public static final String EXTRA_BUTTON_DETAIL = "buttonDetail";
    public static final String EXTRA_SUBMIT_TYPE = "submitType";
    public static final String EXTRA_OBJ_TYPE = "objtype";

    public static final String EXTRA_BACK_TASK_TITLE = "backTaskTitle";

    private static final int ACTION_NONE = 0;
    private static final int ACTION_SIGN_FLAG = 1;
    private static final int REQUEST_SIGN = 10;
    /**
     * Indexed by a step's turn value, so a turn outside 0..3 throws in addChoiceLine and in the
     * checkbox listener; the step-choice picker offers the same four texts with tags 0..3.
     */
    private static final String[] STEP_HINTS =
            {"此步骤必须办理", "此步骤保留办理权，后续步骤可先办理", "此步骤及后续串联步骤均不办理", "此步骤不办理，直接办理下一步"};
    private TextView applicantNameView;
    private LinearLayout applicantLayout;
    private LinearLayout addNodeMainLayout;
    private LinearLayout addNodeInCurrentPageLayout;
    private LinearLayout addNodeButtonLayout;
    private Button bottomButton;
    private LinearLayout bottomLayout;
    private ScrollView transactionScrollView;
    private ScrollView nodesScrollView;
    private LinearLayout handleResultLayout;
    private RadioGroup agreeGroup;
    private RadioButton agreeButton;
    private RadioButton disagreeButton;
    private LinearLayout disagreeLayout;
    private EditText opinionEdit;
    private TextView opinionTitle;
    private ImageButton handWriteButton;
    private ImageButton attachmentButton;
    private RelativeLayout moreSelectionLayout;
    private LinearLayout selectionsLayout;
    private ImageView moreSelectionIcon;
    private LinearLayout alertNextUndertakerLayout;
    private CheckBox alertNextUndertakerCheckBox;
    private LinearLayout alertMeLayout;
    private CheckBox alertMeCheckBox;
    private LinearLayout alertOtherPeopleLayout;
    private TextView alertOtherPeopleText;
    private Context context = this;
    private LinearLayout nodesLayout;
    private LinearLayout frameNamesLayout;
    private List<AttachmentInfo> attachments = new ArrayList<AttachmentInfo>();
    /**
     * Set by initFollowUpNodes from the server response; initButtons uses it to choose between a
     * two-page layout and a single page with submit available at once.
     */
    private boolean hasFollowUpNodes = false;
    /**
     * Loaded in onPreLoad and used as the height of every generated row, so no card or dialog row
     * should be built before onPreLoad.
     */
    private int rowHeight;
    private LayoutInflater inflater;
    private FlowContent buttonDetail;
    private FlowContent.ActionInfo actionInfo;

    /**
     * Sent as the module id with both the parameter request and the submit job.
     */
    private long processModuleId = 2002;
    private String flowId;
    private String flowName;
    private long formId;
    private String formName;
    private String abstractText;
    private int required;
    private long applyUserNo;
    private long applyDepartmentId;
    private String applyPositionId;
    /**
     * Stays 0 unless the Intent carries EXTRA_CASE_ID.
     */
    private long caseId = 0;
    private long caseNodeId;
    private int submitType = SUBMIT_TYPE_DEFAULT;
    /**
     * Form fields passed in serialized through the Intent and handed to ApiClient when the submit
     * parameters are built.
     */
    private AjaxParams formData;
    private String backTaskTitle;

    private Handler handler = new Handler();

    /**
     * A non-empty value makes initMoreSelection open the extra options panel at start.
     */
    private String alertUserNos = "";

    /**
     * Built in onPreLoad and used by both getCaseParam overloads, so it is null if a request is
     * made earlier.
     */
    private HttpCallBack httpCallBack;

    private Intent intent;

    public TransactionActivity() {
        super();

    }

    /**
     * 调整选人的用户名显示样式,显示前4个用户,其他用等做处理
     *
     * @param memberInfos
     * @return String
     */
    private String adjustUserNames(List<MemberInfo> memberInfos) {
        // Appends each profile name plus a comma; once the fourth name (index 3) is in, it drops
        // the trailing comma and adds the total, so A, B, C, D, E gives "A,B,C,D等5人" and exactly
        // four gives "A,B,C,D等4人". A null or empty list gives "".
        StringBuilder temp = new StringBuilder();
        if (memberInfos == null || memberInfos.size() < 1) {
            return "";
        }
        MemberInfo user = new MemberInfo();
        for (int i = 0; i < memberInfos.size(); i++) {
            user = memberInfos.get(i);
            temp.append(user.getProfname() + ",");
            // i > 2 is reached right after the fourth name, so at most four names are ever shown.
            if (i > 2) {
                temp.deleteCharAt(temp.length() - 1);
                return new String(temp.append("等" + memberInfos.size() + "人"));
            }
        }
        // Only lists of one to three names get here, e.g. "A,B,C," is trimmed to "A,B,C".
        temp.deleteCharAt(temp.length() - 1);
        return new String(temp);
    }

    /**
     * Returns false, so the agree/disagree section stays hidden and the success callback never
     * takes its step-return branch.
     */
    private boolean isShowAgreeLayout() {
        return false;
    }

    /**
     * Has an empty body; getDataFromIntent calls it when the action info carries a record, and
     * alertUserNos is left unchanged.
     */
    private void setupAlertInfo(String alertUserNos) {}

    /**
     * 连接名称字符串
     *
     * @param strings
     * @return
     */
    private String concatNames(List<String> strings) {
        // Appends every name followed by SEPARATOR and then cuts the last separator, e.g. ["A",
        // "B"] gives "A、B"; an empty list gives "".
        StringBuffer buffer = new StringBuffer();
        for (String string : strings) {
            buffer.append(string);
            buffer.append(SEPARATOR);
        }
        if (buffer.length() > 0) {
            return buffer.substring(0, buffer.length() - SEPARATOR.length());
        } else {
            return buffer.toString();
        }
    }

    private void doSubmit() {
        // In opinion mode this method does nothing, so the submit button has no effect there.
        if (submitType != SUBMIT_TYPE_OPINION) {
            // Combines the form data, case and applicant ids, the creator string, the two reminder
            // flags as 1/0 and the typed opinion; the other positional arguments are fixed values.
            AjaxParams params = ApiClient.getInstance()
                    .combineAddApproveCaseParams(formData, formId, processModuleId, caseId, caseNodeId, 0, 0, flowId, required, applyUserNo, applyDepartmentId, applyPositionId, getCreatorUpd(), isCheckAlertMe(), isCheckAlertUnderTaker(), -1, formName, "", flowName, "", "0", 0, 1, abstractText, "", "", "", opinionEdit.getText().toString(), 0, "", "", "", "", "", "", "", "", "");
            HashMap files = new HashMap<>();
            logger.i("chx", "提交参数" + params.toString());
            // The post runs as a queued job labelled with the form name and an empty file map, so
            // the screen can close without waiting for the server.
            PostDataModel.getInstance().postAppDataJob(0, processModuleId, "正在提交...[" + formName + "]", params, files);
            // The result is set before finish so the caller receives RESULT_SUBMITTED.
            setResult(RESULT_SUBMITTED);
            finish();
        }
    }

    /**
     * 获取表单参数
     */
    private void getCaseParam(String flowId, long formId, int required, long applyUserNo, long applyDepartmentId, String applyPositionId, HttpCallBack httpCallBack) {
        // Overload used outside opinion mode; the ids come in as arguments but caseId and
        // caseNodeId are still read from fields.
        ApiClient.getInstance().getCasesParams(processModuleId, formId, caseId, caseNodeId, flowId, required, applyUserNo, applyDepartmentId, applyPositionId, httpCallBack);
    }

    private void getCaseParam(long caseId, long caseNodeId,
                              long applyUserNo, long applyDepartmentId, String applyPositionId) {
        // Opinion-mode overload: flow id, form id and required flag come from fields and the
        // callback is always the field httpCallBack.
        ApiClient.getInstance().getCasesParams(processModuleId, formId, caseId, caseNodeId, flowId, required, applyUserNo, applyDepartmentId, applyPositionId, httpCallBack);
    }

    /**
     * @return String
     */
    private String getCreatorUpd() {
        // Builds "userNo*departmentId*positionId" for the logged-in user, e.g. user 12 in
        // department 3 with position 7 gives "12*3*7".
        return AppContextBase.getInstance().getUserNo() + "*" + AppContextBase.getInstance().getUserInfo().getDepartmentId() + "*" + AppContextBase.getInstance().getUserInfo().getPositionId();
    }

    private void getDataFromIntent() {
        // Reads every launch extra; missing numeric extras become 0 and some of them are later
        // replaced with the current user's values.
        intent = getIntent();
        formData = (AjaxParams) intent.getSerializableExtra(EXTRA_CASES_FORM_DATA);
        flowId = intent.getStringExtra(EXTRA_FLOW_ID);
        flowName = intent.getStringExtra(EXTRA_FLOW_NAME);
        formId = intent.getLongExtra(EXTRA_FORM_ID, 0);
        formName = intent.getStringExtra(EXTRA_FORM_NAME);
        abstractText = intent.getStringExtra(EXTRA_ABSTRACT_TEXT);
        required = intent.getIntExtra(EXTRA_REQUIRED, 0);
        applyUserNo = intent.getLongExtra(EXTRA_APPLY_USER_NO, 0);
        applyDepartmentId = intent.getLongExtra(EXTRA_APPLY_DEPARTMENT_ID, 0);
        applyPositionId = intent.getStringExtra(EXTRA_APPLY_POSITION_ID);
        submitType = intent.getIntExtra(TransactionActivity.EXTRA_SUBMIT_TYPE, SUBMIT_TYPE_DEFAULT);
        caseId = intent.getLongExtra(EXTRA_CASE_ID, caseId);

        backTaskTitle = intent.getStringExtra(EXTRA_BACK_TASK_TITLE);

        // If parsing throws, the stack trace is printed and any object not yet assigned stays
        // null; without actionInfo, caseNodeId keeps 0.
        try {
            buttonDetail = JSONUtils.fromJson(intent.getStringExtra(EXTRA_BUTTON_DETAIL), FlowContent.class);
            actionInfo = JSONUtils.fromJson(intent.getStringExtra(EXTRA_ACTION_INFO), FlowContent.ActionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        caseId = intent.getLongExtra(EXTRA_CASE_ID, caseId);
        if (actionInfo != null) {
            // caseNodeId comes only from the action info, never from EXTRA_CASE_NODE_ID.
            caseNodeId = Long.valueOf(actionInfo.getCasenodeid());
            if (actionInfo.getRecordinfo() != null) {
                setupAlertInfo(alertUserNos);
            }
        }
        // A zero user number or department counts as not given and falls back to the logged-in
        // user's values.
        if (applyUserNo == 0) {
            applyUserNo = AppContextBase.getInstance().getUserNo();
        }
        if (applyDepartmentId == 0) {
            applyDepartmentId = AppContextBase.getInstance()
                    .getUserInfo().getDepartmentId();
        }
        // An empty or "0" position id falls back to the user's position, turned into text; a null
        // one is left as is.
        if ("".equals(applyPositionId) || "0".equals(applyPositionId)) {
            applyPositionId = AppContextBase.getInstance().getUserInfo()
                    .getPositionId() + "";
        }
    }

    private View getLine() {
        return GeneratorForView.getLine(context);
    }

    private View getLine(int[] margins) {
        return GeneratorForView.getLine(context, margins);
    }

    /**
     * @param type
     */
    private void initAddNodeLayout(int type) {
        // Both add-node sections are hidden first, so only type 3 ends with one visible; types 1,
        // 2 and any other value leave both hidden.
        addNodeMainLayout.setVisibility(View.GONE);
        addNodeInCurrentPageLayout.setVisibility(View.GONE);
        switch (type) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                addNodeMainLayout.setVisibility(View.VISIBLE);
                // Tapping the add-node row only shows a toast.
                addNodeButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("貌似统一跳转页面添加节点");
                    }
                });
                break;
            default:
                break;
        }
    }

    private void initAgreeRadioGroup() {
        // Agree hides the disagree section and turns the group green; disagree shows it and turns
        // it red.
        agreeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                disagreeLayout.setVisibility(View.GONE);
                agreeGroup.setBackgroundResource(R.drawable.circle_button_green);
            }
        });
        disagreeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                disagreeLayout.setVisibility(View.VISIBLE);
                agreeGroup.setBackgroundResource(R.drawable.circle_button_red);
            }
        });
    }

    private void initAgreeResultLayout() {
        // Because isShowAgreeLayout returns false, this hides the result section and never wires
        // the radio buttons.
        if (isShowAgreeLayout()) {
            handleResultLayout.setVisibility(View.VISIBLE);
            initAgreeRadioGroup();
        } else {
            handleResultLayout.setVisibility(View.GONE);
        }
    }

    private void initAlertMe() {
        // A tap anywhere on the row flips the checkbox; isCheckAlertMe reads its state at submit
        // time.
        alertMeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertMeCheckBox.setChecked(!alertMeCheckBox.isChecked());
            }
        });
    }

    private void initAlertNextUndertaker() {
        // Same row-toggles-checkbox pattern; isCheckAlertUnderTaker reads the result at submit
        // time.
        alertNextUndertakerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertNextUndertakerCheckBox.setChecked(!alertNextUndertakerCheckBox.isChecked());
            }
        });
    }

    private void initAlertOtherPeople() {
        alertOtherPeopleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast works because context is this activity; the chooser answers with
                // REQUEST_SELECT_MEMBER and onActivityResult writes the names into
                // alertOtherPeopleText.
                UIHelper.startChoosePeopleActivity((Activity) context, "p_member", "tag", 0, null, null, null, true, 0, 0, 0, 0, REQUEST_SELECT_MEMBER);
            }
        });
    }

    /**
     * @param applicants
     */
    private void initApplicant(List<People> applicants) {
        // The chooser is hidden when the form is required, when there is at most one candidate, or
        // in opinion mode; applicants must be non-null because size() is called first.
        if (required == 1 || applicants.size() <= 1 || submitType == SUBMIT_TYPE_OPINION) {
            applicantLayout.setVisibility(View.GONE);
        } else {
            List<String> applicantNames = new ArrayList<String>();
            for (People applicant : applicants) {
                applicantNames.add(applicant.getUserName());
            }
            // ChoiceHolder lists the candidate names; the listener writes "userNo - name" into the
            // view, e.g. "12 - A".
            ChoiceHolder choiceHolder = new ChoiceHolder(context, applicantNameView, "选择职位", applicantNames);
            choiceHolder.setChoiceSetListener(new ChoiceHolder.ChoiceSetListener() {
                @Override
                public void setChoice(TextView choiceText, View viewNeedSetContent, String hint) {
                    ((TextView) viewNeedSetContent).setText(AppContextBase.getInstance().getUserNo() + " - " + choiceText.getText());
                }
            });
        }
    }

    private void initButtons() {
        // With follow-up nodes the screen has two pages: the bottom button swaps the transaction
        // page and the nodes page, and submit is offered only on the nodes page.
        if (hasFollowUpNodes) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (transactionScrollView.getVisibility() == View.VISIBLE) {
                        nodesScrollView.setVisibility(View.VISIBLE);
                        transactionScrollView.setVisibility(View.GONE);
                        bottomButton.setText("上一步");
                        // Showing the nodes page restores the submit button; going back calls
                        // initHeader(false), which removes it.
                        initHeader(true);
                    } else {
                        nodesScrollView.setVisibility(View.GONE);
                        transactionScrollView.setVisibility(View.VISIBLE);
                        bottomButton.setText("下一步");
                        initHeader(false);
                    }

                }
            });
        } else {
            bottomLayout.setVisibility(View.GONE);
            // Single page: submit is available at once.
            initHeader(true);
        }
    }

    /**
     * @param editTags
     */
    private void initFollowUpNodes(List<EditTag> editTags) {
        // Adds a divider before every tag except the first, so three tags give two dividers; a
        // null or empty list hides the frame-names section and clears hasFollowUpNodes.
        if (editTags != null && editTags.size() > 0) {
            for (EditTag editTag : editTags) {
                if (editTags.indexOf(editTag) != 0) {
                    nodesLayout.addView(getLine());
                }
            }
            hasFollowUpNodes = true;
            frameNamesLayout.setVisibility(View.VISIBLE);
        } else {
            hasFollowUpNodes = false;
            frameNamesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param isGoNode
     */
    private void initHeader(boolean isGoNode) {
        getTitleBar().setTitleText("办理");
        // true puts a submit button in the title bar that calls doSubmit; false replaces it with
        // empty text and no listener.
        if (isGoNode) {
            setRightViewForNewButton("提交", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSubmit();
                }
            });
        } else {
            setRightViewForNewButton("", null);
        }
    }

    private void initHttpCallBack() {
        // onStart shows the loading dialog and both failure and success dismiss it; a failure is
        // only logged.
        httpCallBack = new HttpCallBack() {
            @Override
            public void onFailure(Throwable t) {
                dismissLoadDialog();
                logger.i("chx", "表单提交参数onFailure()" + t.getMessage());
            }

            @Override
            public void onStart() {
                showLoadDialog(0);
            }

            @Override
            public void onSuccess(Object t) {
                dismissLoadDialog();
                try {
                    // A null result or an activity that is already finishing only shows a
                    // parse-failure toast and stops before the follow-up steps are read.
                    if (t == null || isFinishing()) {
                        showToast("数据解析失败");
                        return;
                    } else {
                        // The result must be a NodeMain; its canEditList is JSON text parsed into
                        // the list of editable follow-up steps.
                        NodeMain nodeMain = (NodeMain) t;
                        List<EditTag> editTagList = JSONUtils.fromJson(nodeMain.getCanEditList(), new TypeToken<ArrayList<EditTag>>() {
                        }.getType());
                        initFollowUpNodes(editTagList);
                    }
                } catch (JSONException e) {
                    // A malformed step list is printed and the follow-up state stays as it was.
                    e.printStackTrace();
                }

                // isShowAgreeLayout returns false, so this just dismisses the loading dialog
                // again.
                if (isShowAgreeLayout()) {
                    showToast("获取退回步骤");
                } else {
                    dismissLoadDialog();
                }
            }
        };
    }


    private void initMoreSelection() {
        // Tag 1 means collapsed and 0 expanded; each click flips the tag, the panel and the arrow
        // icon.
        moreSelectionLayout.setTag(1);
        moreSelectionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == (Integer) v.getTag()) {
                    selectionsLayout.setVisibility(View.VISIBLE);
                    v.setTag(0);
                    moreSelectionIcon.setImageResource(R.drawable.login_count_up);
                    // Posted so the scroll runs after the newly shown options are laid out;
                    // scrolling at once would stop short of them.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            transactionScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    selectionsLayout.setVisibility(View.GONE);
                    v.setTag(1);
                    moreSelectionIcon.setImageResource(R.drawable.login_count_down);
                }
            }
        });
        // Existing alert recipients open the panel at start, with tag 0 so the first click
        // collapses it.
        if (!TextUtils.isEmpty(alertUserNos)) {
            selectionsLayout.setVisibility(View.VISIBLE);
            moreSelectionLayout.setTag(0);
            moreSelectionIcon.setImageResource(R.drawable.login_count_up);
        }
    }

    private void initOpinionLayout() {
        // Opinion mode relabels the field as a handling note; doSubmit sends the same opinionEdit
        // text.
        if (submitType == SUBMIT_TYPE_OPINION) {
            opinionTitle.setText("办理说明:");
            opinionEdit.setHint("在此输入办理意见");

        }

        // The attachment button only shows a toast.
        attachmentButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showToast("附件弹窗");
            }
        });
    }

    /**
     * @return int
     */
    private int isCheckAlertMe() {
        // Returned as 1 or 0 because the submit parameters take integer flags.
        if (alertMeCheckBox.isChecked()) return 1;
        else return 0;
    }

    /**
     * @return int
     */
    private int isCheckAlertUnderTaker() {
        if (alertNextUndertakerCheckBox.isChecked()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * @param editTag
     * @param nextStepLayoutHelper
     * @return NextStepLayoutHelper
     */
    private NextStepLayoutHelper setupNextStepLayoutHelper(EditTag editTag, NextStepLayoutHelper nextStepLayoutHelper) throws JSONException {
        // Builds a step card in order: the title "【name】", the handling-mode line (changeable when
        // change_tag is 1), then the approver line; turn must parse to 0..3 to index STEP_HINTS.
        nextStepLayoutHelper.addStepName("【" + editTag.getName() + "】", Long.valueOf(editTag.getNodeid()), Integer.valueOf(editTag.getTurn()));
        nextStepLayoutHelper.addChoiceLine(Integer.valueOf(editTag.getTurn()), editTag.getChange_tag() == 1);
        List<UnderTaker> underTakers = JSONUtils.fromJson(editTag.getUndertakers(), new TypeToken<ArrayList<UnderTaker>>() {
        }.getType());
        // select_tag 1 means approvers are picked in a dialog; undertakers with select != 0 are
        // shown as the current choice and counted.
        if (editTag.getSelect_tag() == 1) {
            int count = 0;
            String temp = "";
            for (UnderTaker underTaker : underTakers) {
                if (underTaker.getSelect() != 0) {
                    count++;
                    temp += (underTaker.getUname() + SEPARATOR);
                }
            }
            // Removes the trailing separator: A and B selected give "A、B、", then "A、B", and since
            // count is 2 the line reads "A、B共同审核".
            if (temp.length() > 1)
                temp = temp.substring(0, temp.length() - SEPARATOR.length());
            if (temp.equals("")) {
                // With nobody selected the text is empty and the hint asks for a choice; choicenum
                // != 1 turns the dialog into multi-select checkboxes.
                nextStepLayoutHelper.addApproveBy(null, "请选择承办人员", underTakers, editTag.getChoicenum() != 1);
            } else {
                nextStepLayoutHelper.addApproveBy(temp + (count > 1 ? "共同" : "") + "审核", null, underTakers, editTag.getChoicenum() != 1);
            }
        } else {
            // Otherwise the approvers are fixed: their names are joined as plain text, and passing
            // null people gives a gray row with no arrow and no dialog.
            nextStepLayoutHelper.addApproveBy(concatNames(StringUtils.getUnderTakerNames(underTakers)) + "审核", null, null, false);
        }
        return nextStepLayoutHelper;
    }

    /**
     * @param shouldSetNextTurn
     * @return LinearLayout
     */
    private LinearLayout wrapWithCheckBox(View linearLayout, boolean shouldSetNextTurn) {
        // Builds a row with a checkbox at the left and the given view beside it.
        LinearLayout wrapLayout = GeneratorForView.generateLinearLayout(context);
        wrapLayout.setGravity(Gravity.TOP);
        int left = ViewUtil.dip2px(context, 13), bottom = ViewUtil.dip2px(context, 9);
        final CheckBox checkBox = GeneratorForView.generateCheckBox(context, left, rowHeight, new int[]{0, 0, bottom, 0});
        checkBox.setBackground(new ColorDrawable(Color.TRANSPARENT));
        checkBox.setButtonDrawable(R.drawable.checkbox_background_selector);
        // Checkable rows flip their checkbox on any tap and get a clickable background.
        if (shouldSetNextTurn) {
            wrapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            wrapLayout.setBackgroundResource(R.drawable.application_item_click);
        } else {
            // Non-checkable rows get a ticked, unclickable gray box; it is ticked before
            // generateTopText attaches its listener, so no recolouring happens.
            checkBox.setChecked(true);
            checkBox.setClickable(false);
            checkBox.setButtonDrawable(R.drawable.checkbox_background_checked_gray);
        }
        wrapLayout.addView(checkBox);
        wrapLayout.addView(linearLayout);
        return wrapLayout;
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, which covers a cancelled chooser.
        if (data != null) {
            if (requestCode == REQUEST_SELECT_MEMBER && resultCode == Activity.RESULT_OK) {
                List<MemberInfo> memberInfos = (ArrayList<MemberInfo>) data.getSerializableExtra("select_member");
                // An empty selection leaves the previous text unchanged.
                if (memberInfos.size() > 0) {
                    alertOtherPeopleText.setText(adjustUserNames(memberInfos));
                }
            }

            if (requestCode == REQUEST_SIGN && resultCode == Activity.RESULT_OK) {
                // The signature image path is only shown in a toast.
                String stringExtra = data.getStringExtra("sign_path");//签字图片路径
                showToast("签名地址" + stringExtra);
            }
        }
    }

    @Override
    public void onFindViews() {
        // Every view used by the init methods and onSetListensers is bound here; any of them still
        // null would throw there.
        applicantNameView = (TextView) findViewById(R.id.applicant_name);
        applicantLayout = (LinearLayout) findViewById(R.id.applicant_layout);
        addNodeMainLayout = (LinearLayout) findViewById(R.id.add_node_main_layout);
        addNodeInCurrentPageLayout = (LinearLayout) findViewById(R.id.add_node_in_current_page_layout);
        addNodeButtonLayout = (LinearLayout) findViewById(R.id.add_node_button_layout);
        bottomButton = (Button) findViewById(R.id.bottom_button);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        transactionScrollView = (ScrollView) findViewById(R.id.transaction_scroll_view);
        nodesScrollView = (ScrollView) findViewById(R.id.nodes_scroll_view);
        handleResultLayout = (LinearLayout) findViewById(R.id.handle_result);
        agreeGroup = (RadioGroup) findViewById(R.id.agree_group);
        agreeButton = (RadioButton) findViewById(R.id.agree_button);
        disagreeButton = (RadioButton) findViewById(R.id.disagree_button);
        disagreeLayout = (LinearLayout) findViewById(R.id.disagree_layout);
        opinionTitle = (TextView) findViewById(R.id.opinion_title);
        opinionEdit = (EditText) findViewById(R.id.opinion);
        handWriteButton = (ImageButton) findViewById(R.id.hand_write_button);
        attachmentButton = (ImageButton) findViewById(R.id.attachment_button);
        moreSelectionLayout = (RelativeLayout) findViewById(R.id.more_selection);
        selectionsLayout = (LinearLayout) findViewById(R.id.selections_layout);
        moreSelectionIcon = (ImageView) findViewById(R.id.more_selection_icon);
        alertNextUndertakerLayout = (LinearLayout) findViewById(R.id.alert_next_undertaker_layout);
        alertNextUndertakerCheckBox = (CheckBox) findViewById(R.id.alert_next_undertaker_check_box);
        alertMeLayout = (LinearLayout) findViewById(R.id.alert_me_layout);
        alertMeCheckBox = (CheckBox) findViewById(R.id.alert_me_check_box);
        alertOtherPeopleLayout = (LinearLayout) findViewById(R.id.alert_other_people_layout);
        alertOtherPeopleText = (TextView) findViewById(R.id.alert_other_people_text);
        nodesLayout = (LinearLayout) findViewById(R.id.nodes_layout);
        frameNamesLayout = (LinearLayout) findViewById(R.id.frame_names_layout);
    }

    @Override
    public void onPostLoad() {
        // Submit is offered at once; the server callback later decides about follow-up nodes.
        initHeader(true);
        // Opinion mode requests by case ids, other modes by flow and form ids; both reach
        // getCasesParams with httpCallBack.
        if (submitType != SUBMIT_TYPE_OPINION) {
            getCaseParam(flowId, formId, required, applyUserNo, applyDepartmentId, applyPositionId, httpCallBack);
        } else {
            getCaseParam(caseId, caseNodeId, applyUserNo, applyDepartmentId, applyPositionId);
        }
        initAgreeResultLayout();
        initOpinionLayout();
        initMoreSelection();
        initAlertNextUndertaker();
        initAlertMe();
        initAlertOtherPeople();


    }

    @Override
    public void onPreLoad() {
        // Read here so it is set before any row is generated.
        rowHeight = getResources().getDimensionPixelSize(R.dimen.application_row_height);
        inflater = getLayoutInflater();
        getTitleBar().setTitleText("办理");
        // The Intent is read before initHttpCallBack and before onPostLoad uses these values.
        getDataFromIntent();
        initHttpCallBack();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.transaction);
    }

    @Override
    public void onSetListensers() {
        handWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result comes back to onActivityResult under REQUEST_SIGN.
                UIHelper.goSignActivity(TransactionActivity.this, "", REQUEST_SIGN);
            }
        });
    }

    /**
     * 下一步步骤布局帮助类
     */
    class FollowUpNodeLayoutHelper extends NextStepLayoutHelper {
        /**
         * 15dp side margin for this card variant's texts; it is set only after super() returns, so
         * generateMainLayout, which super() calls, must not use it.
         */
        int horizontalMargin;

        /**
         * @param context
         * @param hasCheckBox
         * @param isCanCheck
         * @param isSelectTag
         */
        public FollowUpNodeLayoutHelper(Context context, boolean hasCheckBox, boolean isCanCheck, boolean isSelectTag) {
            super(context, hasCheckBox, isCanCheck, isSelectTag);
            horizontalMargin = ViewUtil.dip2px(context, 15);
        }

        /**
         * @param text
         * @return
         * @see TransactionActivity.NextStepLayoutHelper#generateItemText(java.lang.CharSequence)
         */
        @Override
        protected TextView generateItemText(CharSequence text) {
            // Item text uses the row height and the 15dp margins on both sides.
            return GeneratorForView.generateTextView(context, R.style.application_simple_black_text, 0, rowHeight, text, 1, Gravity.CENTER_VERTICAL, new int[]{horizontalMargin, 0, horizontalMargin, 0});
        }

        /**
         * @return
         * @see TransactionActivity.NextStepLayoutHelper#generateMainLayout()
         */
        @Override
        protected LinearLayout generateMainLayout() {
            // The card gets the white framed drawable and a 25dp margin, separating consecutive
            // cards.
            return GeneratorForView.generateLinearLayout(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, getResources().getDrawable(R.drawable.white_conner_frame), new int[]{
                    0,
                    0,
                    0,
                    ViewUtil.dip2px(context, 25)});
        }

        /**
         * @param name
         * @param turn
         * @return
         * @see TransactionActivity.NextStepLayoutHelper#generateTopText(java.lang.CharSequence,
         * int)
         */
        @Override
        protected TextView generateTopText(CharSequence name, int turn) {
            return GeneratorForView.generateTextView(context, R.style.application_simple_black_text, LinearLayout.LayoutParams.MATCH_PARENT, rowHeight, name, new int[]{horizontalMargin,
                    0,
                    horizontalMargin,
                    0}, Gravity.CENTER_VERTICAL);
        }
    }


    class NextStepLayoutHelper {
        /**
         * Set by addApproveBy and read by getNodeUndertaker and the checkbox listener.
         */
        TextView approverView;
        /**
         * Set by addChoiceLine; its tag holds the current turn read by getNodeTurn.
         */
        TextView choiceView;
        View titleView;
        long nodeId;
        Context context;
        LinearLayout mainLayout;
        boolean hasCheckBox;
        boolean isCanCheck;
        boolean isSelectTag;
        /**
         * Returned by getNodeUndertaker when the approver row has no people picker.
         */
        String defaultUdp;
        String stepHint;
        /**
         * Set only when hasCheckBox is true, by generateTopText.
         */
        CheckBox checkBox;

        public NextStepLayoutHelper(
                Context context, boolean hasCheckBox, boolean isCanCheck, boolean isSelectTag) {
            super();
            this.context = context;
            this.hasCheckBox = hasCheckBox;
            this.isCanCheck = isCanCheck;
            this.isSelectTag = isSelectTag;
            // generateMainLayout is called from this constructor, so a subclass override runs
            // before that subclass's own fields are assigned.
            this.mainLayout = generateMainLayout();
        }

        private void addViewToMainLayout(View view) {
            // Each view after the first gets a divider above it; with a checkbox the divider
            // starts 22dp in, matching the item padding from generateItemLayout.
            if (mainLayout.getChildCount() >= 1) {
                if (hasCheckBox) {
                    mainLayout.addView(getLine(new int[]{ViewUtil.dip2px(context, 22), 0, 0, 0}));
                } else {
                    mainLayout.addView(getLine());
                }
            }
            // Every row added to the card is forced to rowHeight.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            mainLayout.addView(view, layoutParams);
        }

        private ImageView generateRightArrowIcon() {
            return GeneratorForView.generateImageView(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, R.drawable.icon_arrow_right, new int[]{0, 0, ViewUtil.dip2px(context, 15), 0});
        }

        private LinearLayout generateStepLine(String stepName, String stepNameHint, boolean showRightIcon) {
            // Builds one item row from the text and an optional hint, with an arrow icon when the
            // row opens a picker.
            LinearLayout itemLayout = generateItemLayout();
            TextView textView = generateItemText(stepName);
            if (stepNameHint != null) {
                textView.setHint(stepNameHint);
            }
            // A checkable card starts gray until its checkbox is ticked; other cards use the dark
            // text colour.
            if (hasCheckBox && isCanCheck) {
                textView.setTextColor(getResources().getColor(R.color.gray_a4a4a4));
            } else {
                textView.setTextColor(getResources().getColor(R.color.black_585858));
            }
            itemLayout.addView(textView);
            if (showRightIcon) {
                itemLayout.addView(generateRightArrowIcon());
            }
            return itemLayout;
        }

        /**
         * @param choiceName              承办人员选择的结果
         * @param selectApproverTextHint  承办人员选择提示
         * @param underTakers             承办人员列表
         * @param moreThanOneChecked
         */
        public void addApproveBy(
                String choiceName, String selectApproverTextHint, List<UnderTaker> underTakers, boolean moreThanOneChecked) {
            // The arrow appears only when a people list is given.
            LinearLayout approveLayout = generateStepLine(choiceName, selectApproverTextHint, underTakers != null);
            approveLayout.setPadding(0, 0, ViewUtil.dip2px(context, 5), 0);
            // Child 0 of the row is the text view that generateStepLine added first.
            approverView = (TextView) approveLayout.getChildAt(0);
            approverView.setMaxLines(2);
            approverView.setEllipsize(TextUtils.TruncateAt.END);
            if (underTakers != null) {
                // The holder is kept in the text view's tag so getNodeUndertaker can read the
                // chosen udps; tapping the text opens its dialog.
                PeopleSelectHolder peopleSelectHolder = new PeopleSelectHolder(context, approverView, underTakers, moreThanOneChecked);
                approverView.setTag(peopleSelectHolder);
            } else {
                approverView.setTextColor(getResources().getColor(R.color.gray_a4a4a4));
            }
            addViewToMainLayout(approveLayout);
        }

        /**
         * @param turn      承办人员处理方式
         * @param canChoice void
         */
        public void addChoiceLine(int turn, boolean canChoice) {
            // turn must be 0..3; the line starts with that step's hint text.
            LinearLayout choiceLayout = generateStepLine(STEP_HINTS[turn], null, canChoice);
            choiceView = (TextView) choiceLayout.getChildAt(0);
            // The tag holds the turn for getNodeTurn; the checkbox listener in generateTopText
            // rewrites it.
            choiceView.setTag(turn);
            if (canChoice) {
                ChoiceHolder choiceHolder = new ChoiceHolder(context, choiceView, "请选择");
                List<KeyAndTag> keyAndTags = new ArrayList<KeyAndTag>();
                // Option tags 0..3 mirror the STEP_HINTS indices.
                keyAndTags.add(new KeyAndTag(STEP_HINTS[0], 0));
                keyAndTags.add(new KeyAndTag(STEP_HINTS[1], 1));
                keyAndTags.add(new KeyAndTag(STEP_HINTS[2], 2));
                keyAndTags.add(new KeyAndTag(STEP_HINTS[3], 3));
                choiceHolder.setKeyAndTags(keyAndTags);
                // The listener copies only the chosen text into the line.
                choiceHolder.setChoiceSetListener(new ChoiceHolder.ChoiceSetListener() {
                    @Override
                    public void setChoice(TextView choiceText, View viewNeedSetContent, String hint) {
                        ((TextView) viewNeedSetContent).setText(choiceText.getText());
                    }
                });
                // With a checkbox, text and tag are reset to the original turn and the line is
                // made clickable.
                if (hasCheckBox) {
                    choiceView.setText(STEP_HINTS[turn]);
                    choiceView.setTag(turn);
                    choiceView.setClickable(true);
                }
            } else {
                choiceView.setTextColor(getResources().getColor(R.color.gray_a4a4a4));
            }
            addViewToMainLayout(choiceLayout);
        }

        /**
         * @param stepName 步骤名称
         * @param turn     void
         */
        public void addStepName(String stepName, long nodeId, int turn) {
            // nodeId is stored for getNodeTurn and getNodeUndertaker, so this call should come
            // first.
            titleView = generateTopText(stepName, turn);
            this.nodeId = nodeId;
            addViewToMainLayout(titleView);
        }

        /**
         * @return LinearLayout
         */
        protected LinearLayout generateItemLayout() {
            // With a checkbox, rows are padded 22dp to leave room for the checkbox column.
            LinearLayout itemLayout = GeneratorForView.generateLinearLayout(context, LinearLayout.LayoutParams.MATCH_PARENT, rowHeight, 0, Gravity.CENTER_VERTICAL);
            if (hasCheckBox) {
                itemLayout.setPadding(ViewUtil.dip2px(context, 22), 0, 0, 0);
            }
            return itemLayout;
        }

        /**
         * @param text
         * @return TextView
         */
        protected TextView generateItemText(CharSequence text) {
            return GeneratorForView.generateTextView(context, R.style.application_simple_black_text, 0, LinearLayout.LayoutParams.MATCH_PARENT, text, 1, Gravity.CENTER_VERTICAL);
        }

        /**
         * @return LinearLayout
         */
        protected LinearLayout generateMainLayout() {
            LinearLayout mainLayout = GeneratorForView.generateLinearLayout(context);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            return mainLayout;
        }

        /**
         * @param name
         * @param turn
         * @return
         */
        protected View generateTopText(CharSequence name, final int turn) {
            // Builds the title and, with a checkbox, wraps it so ticking the box changes the whole
            // card.
            TextView titleView = GeneratorForView.generateTextView(context, R.style.application_simple_black_text, LinearLayout.LayoutParams.MATCH_PARENT, rowHeight, name, Gravity.CENTER_VERTICAL);
            View possibleLayout = titleView;
            if (hasCheckBox) {
                possibleLayout = wrapWithCheckBox(titleView, isCanCheck);
                // The checkbox is child 0 because wrapWithCheckBox adds it before the title.
                checkBox = (CheckBox) ((LinearLayout) possibleLayout).getChildAt(0);
                // Ticking darkens the card and sets the handling mode to STEP_HINTS[0] with tag 0;
                // unticking grays it and restores the original turn, e.g. a turn-3 step goes back
                // to tag 3 and becomes unclickable.
                checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int color = getResources().getColor(R.color.gray_a4a4a4);
                        if (isChecked) {
                            color = getResources().getColor(R.color.black_585858);
                        }
                        // Null checks are needed because the title is added before the choice and
                        // approver lines exist.
                        if (approverView != null) approverView.setTextColor(color);
                        if (choiceView != null) {
                            choiceView.setTextColor(color);
                            if (isChecked) {
                                choiceView.setText(STEP_HINTS[0]);
                                choiceView.setTag(0);
                                choiceView.setClickable(true);
                            } else {
                                choiceView.setText(STEP_HINTS[turn]);
                                choiceView.setTag(turn);
                                choiceView.setClickable(false);
                            }
                        }
                    }
                });
            }
            return possibleLayout;
        }

        /**
         * @return LinearLayout
         */
        public LinearLayout getLayout() {
            // Tagging the layout with its helper lets code holding only the view get back the node
            // turn and undertaker.
            mainLayout.setTag(this);
            return mainLayout;
        }

        /**
         * @return
         */
        public NodeTurn getNodeTurn() {
            // Needs addChoiceLine to have run; the Integer tag is unboxed into the turn.
            return new NodeTurn(nodeId, (int) choiceView.getTag());
        }

        /**
         * @return
         */
        public NodeUndertaker getNodeUndertaker() {
            // Without a picker it uses defaultUdp; with one it returns the udps of the last
            // confirmed selection, null if the dialog was never confirmed.
            if (approverView.getTag() == null) return new NodeUndertaker(nodeId, defaultUdp);
            else return new NodeUndertaker(nodeId, ((PeopleSelectHolder) approverView.getTag()).getCheckedUserUdp());

        }

    }

    /**
     * 选择下一步人员的持有者类
     */
    class PeopleSelectHolder {

        List<UnderTaker> users;
        /**
         * These three fields are filled only when the dialog's OK button runs.
         */
        String checkedUserNames;
        String checkedUserRoleIds;
        String checkedUserUdps;
        Context context;
        TextView display;
        /**
         * Stays null until popupDialog first builds the dialog, so findAllItems must not run
         * before that.
         */
        LinearLayout itemContainer;
        boolean isCheckbox;
        /**
         * Created once and reused, so ticks survive between openings.
         */
        AlertDialog dialog;

        public PeopleSelectHolder(Context context, TextView display, List<UnderTaker> users, boolean isCheckbox) {
            super();
            this.context = context;
            this.display = display;
            this.users = users;
            this.isCheckbox = isCheckbox;
            init();
        }

        /**
         * @return List<LinearLayout>
         */
        private List<LinearLayout> findAllItems() {
            // Keeps only LinearLayout children, which include every person row built by
            // generateItemLayout.
            List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                if (itemContainer.getChildAt(i) instanceof LinearLayout) {
                    linearLayouts.add((LinearLayout) itemContainer.getChildAt(i));
                }
            }
            return linearLayouts;
        }

        /**
         * @param underTaker UnderTaker
         * @return
         */
        private LinearLayout generateItemLayout(UnderTaker underTaker) {
            LinearLayout layout = GeneratorForView.generateLinearLayout(context,
                    ViewGroup.LayoutParams.MATCH_PARENT, rowHeight, 1.0f, 0, Gravity.CENTER_VERTICAL);
            OnClickListener onClickListener;
            // Multi-select: tapping the row flips its checkbox; the checkbox handles taps on
            // itself.
            if (isCheckbox) {
                final CheckBox checkBox = GeneratorForView.generateCheckBox(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.addView(checkBox);
                onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                };
            } else {
                // Single-select: the buttons are not in a RadioGroup, so exclusivity is done by
                // hand, clearing every button and ticking this one, for taps on the row and on the
                // button itself.
                final RadioButton radioButton = GeneratorForView.generateRadioButton(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.addView(radioButton);
                onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unCheckAllRadioButton();
                        radioButton.setChecked(true);
                    }
                };
                radioButton.setOnClickListener(onClickListener);
            }
            layout.setOnClickListener(onClickListener);
            layout.setBackgroundResource(R.drawable.application_item_click);
            // A 40dp image, then the name with a 5dp left margin.
            layout.addView(GeneratorForView.generateImageView(context, ViewUtil.dip2px(context, 40), ViewUtil.dip2px(context, 40)));
            layout.addView(
                    GeneratorForView.generateTextView(context, R.style.application_simple_black_text, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, underTaker.getUname(), new int[]{ViewUtil.dip2px(context, 5), 0, 0, 0}));
            // The UnderTaker rides in the row's tag so the checked-name methods can read its
            // fields.
            layout.setTag(underTaker);
            return layout;
        }

        /***
         * 获取当前checked的用户
         *
         * @return String
         */
        private String getAllCheckedName() {
            // Joins ticked names with SEPARATOR and roles and udps with commas, then trims the
            // last character of each, e.g. A(u 5) and B(u 6) give "A、B" and "5,6"; nothing ticked
            // gives empty strings.
            List<LinearLayout> allItems = findAllItems();
            StringBuffer userNames = new StringBuffer();
            StringBuffer roleIds = new StringBuffer();
            StringBuffer udp = new StringBuffer();
            for (LinearLayout linearLayout : allItems) {
                if (linearLayout.getChildAt(0) instanceof CheckBox && ((CheckBox) linearLayout.getChildAt(0)).isChecked()) {
                    UnderTaker user = (UnderTaker) linearLayout.getTag();
                    userNames.append(user.getUname()).append(SEPARATOR);
                    roleIds.append(user.getU()).append(",");
                    udp.append(user.getUdp()).append(",");
                }
            }
            if (userNames.length() > 0) {
                userNames.deleteCharAt(userNames.length() - 1);
            }
            if (roleIds.length() > 0) {
                roleIds.deleteCharAt(roleIds.length() - 1);
            }
            // roleIds and udp grow together, so the roleIds length also guards trimming udp.
            if (roleIds.length() > 0) {
                udp.deleteCharAt(udp.length() - 1);
            }

            checkedUserNames = userNames.toString();
            checkedUserRoleIds = roleIds.toString();
            checkedUserUdps = udp.toString();
            System.out.println("选人udp : " + checkedUserUdps);
            return checkedUserNames;
        }

        /***
         * 获取当前checked的用户
         *
         * @return String
         */
        private String getSingleCheckedName() {
            // Only one button can be ticked because of unCheckAllRadioButton; if none is, the
            // earlier values stay, null if nothing was ever picked.
            List<LinearLayout> allItems = findAllItems();
            for (LinearLayout linearLayout : allItems) {
                if (linearLayout.getChildAt(0) instanceof RadioButton && ((RadioButton) linearLayout.getChildAt(0)).isChecked()) {
                    UnderTaker user = (UnderTaker) linearLayout.getTag();
                    checkedUserNames = user.getUname();
                    checkedUserRoleIds = user.getU() + "";
                    checkedUserUdps = user.getUdp() + "";
                }
            }
            return checkedUserNames;
        }

        private void init() {
            // Tapping the display text opens the pick-people dialog.
            display.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupDialog();
                }
            });
        }

        private void popupDialog() {
            // The dialog and its rows are built on first open only.
            if (dialog == null) {
                dialog = new AlertDialog.Builder(context).create();
                dialog.setCanceledOnTouchOutside(true);
                View view = inflater.inflate(R.layout.people_select, null);
                this.itemContainer = (LinearLayout) view.findViewById(R.id.people_main_layout);
                // A divider follows each person row, including the last.
                for (int i = 0; i < users.size(); i++) {
                    itemContainer.addView(generateItemLayout(users.get(i)));
                    itemContainer.addView(getLine());
                }
                dialog.setView(view);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = null;
                        // Multi-select: an empty selection becomes null; two or more names
                        // (spotted by the separator) get "共同", so the line reads "A、B共同审核" while
                        // one name reads "A审核".
                        if (isCheckbox) {
                            content = getAllCheckedName();
                            if (content.length() > 0) {
                                if (content.contains(SEPARATOR)) {
                                    content += "共同";
                                }
                            } else {
                                content = null;
                            }
                        } else {
                            content = getSingleCheckedName();
                        }
                        // null clears the text so the row's hint shows again.
                        if (content != null)
                            display.setText(content + "审核");
                        else
                            display.setText(null);
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        }

        /**
         * Unticks every row's radio button before the tapped one is ticked.
         */
        private void unCheckAllRadioButton() {
            List<LinearLayout> allItems = findAllItems();
            for (LinearLayout linearLayout : allItems) {
                if (linearLayout.getChildAt(0) instanceof RadioButton) {
                    ((RadioButton) linearLayout.getChildAt(0)).setChecked(false);
                }
            }
        }

        /**
         * @return the checkedUserNames
         */
        public String getCheckedUserNames() {
            return checkedUserNames;
        }

        /**
         * @return the checkedUserRoleIds
         */
        public String getCheckedUserRoleIDs() {
            return checkedUserRoleIds;
        }

        /**
         * Comma-separated udps of the last confirmed selection.
         */
        public String getCheckedUserUdp() {
            return checkedUserUdps;
        }
    }
}
