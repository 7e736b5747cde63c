/*
 * Renders one approval record of a workflow case: approver name, time, opinion, then either a
 * fingerprint entry or a signature image, then attachments. The constructor parses the flow
 * content's action-info JSON list and keeps the first entry whose case node id equals the
 * record's. That entry is what the fingerprint click sends on. The layout is built only when both
 * the case details and the flow content are present; otherwise the view stays empty. Each section
 * is hidden when its data is empty.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.ApprovalInfo;
import cn.oa.android.app.component.process.types.CaseDetailInfo;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.StringUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 工作流主界面审批记录项
 */
public class ApprovalItemView extends LinearLayout {

    private ApprovalInfo approvalInfo;
    private CaseDetailInfo caseDetailInfo;
    private FlowContent flowContent;
    private long objectId;
    
    /**
     * Null when no action entry matches the record's case node or when parsing fails.
     */
    private FlowContent.ActionInfo actionInfo;

    public ApprovalItemView(Context context, ApprovalInfo approvalInfo,
            CaseDetailInfo caseDetailInfo, FlowContent flowContentInfo, long objectId) {
        this(context, null, approvalInfo, caseDetailInfo, flowContentInfo, objectId);
    }

    public ApprovalItemView(Context context, AttributeSet attrs,
            ApprovalInfo approvalInfo, CaseDetailInfo caseDetailInfo,
            FlowContent flowContentInfo, long objectId) {
        super(context, attrs);
        this.approvalInfo = approvalInfo;
        this.caseDetailInfo = caseDetailInfo;
        this.flowContent = flowContentInfo;
        this.objectId = objectId;
        
        try {
            List<FlowContent.ActionInfo> actionInfoList = (List<FlowContent.ActionInfo>) JSONUtils.fromJson(
                    flowContent.getActioninfo(),
                    new TypeToken<List<FlowContent.ActionInfo>>() {
                    }.getType());
            for (FlowContent.ActionInfo actionInfo : actionInfoList) {
                Logger.getLogger().e("actionInfo.getCaseuserid(): " + actionInfo.getCaseuserid());
                Logger.getLogger().e("info.getCasenodeid(): " + approvalInfo.getCasenodeid());
                // The entry's node id is a string parsed with a default of 0. The `break` makes
                // the first matching entry win.
                if (StringUtil.getLong(actionInfo.getCasenodeid(), 0) == approvalInfo.getCasenodeid()) {
                    this.actionInfo = actionInfo;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Returning here also swallows any exception from the parsing above
            if (caseDetailInfo == null || flowContentInfo == null) {
                return;
            }
            // Runs only when `caseDetailInfo` and `flowContentInfo` are both non-null, since the
            // click handler and the parsed data rely on them.
            init(context);
        }
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.approval_item, this);

        TextView tvName = (TextView) findViewById(R.id.name);
        TextView tvTime = (TextView) findViewById(R.id.time);
        TextView tvopinion = (TextView) findViewById(R.id.opinion_text);
        ImageView ivSignature = (ImageView) findViewById(R.id.signature);
        View viewSignature = findViewById(R.id.signaturelay);
        View layFinger = findViewById(R.id.layfinger);
        AttachmentsLay_ver2 attLay = (AttachmentsLay_ver2) findViewById(R.id.attLay);
        // Gives each item's attachment layout its own generated id instead of the single id from
        // the shared layout resource, which would repeat across several items.
        attLay.setId(ViewUtils.generateViewId());

        /* 审核名称 */
        if (!TextUtils.isEmpty(approvalInfo.getUndertakername())) {
            tvName.setText(approvalInfo.getUndertakername());
            tvName.setVisibility(View.VISIBLE);
        } else {
            tvName.setVisibility(View.GONE);
        }
        /* 审核时间 */
        long upTime = StringUtil.getLong(approvalInfo.getUptime(), 0L);
        if (upTime != 0) {
            tvTime.setText(DateUtils.getDateStrFromTimeMillis(upTime,
                    DateUtil.DATE_TIME_FORMAT));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        /* 审核意见 */
        StringBuilder sb = new StringBuilder();
        // Attitude text and remark are joined with no separator; for example "Agree" and "ok" show
        // as "Agreeok".
        if (!TextUtils.isEmpty(approvalInfo.getAttitudetxt())) {
            sb.append(approvalInfo.getAttitudetxt());
        }
        if (!TextUtils.isEmpty(approvalInfo.getRemark())) {
            sb.append(approvalInfo.getRemark());
        }
        if (sb.length() > 0) {
            tvopinion.setText(sb);
            tvopinion.setVisibility(VISIBLE);
        } else {
            tvopinion.setVisibility(View.GONE);
        }

        // 指纹显示判断
        if (approvalInfo.getApprovaltype() == 0) {
            layFinger.setVisibility(View.VISIBLE);
            ivSignature.setVisibility(View.GONE);
            viewSignature.setVisibility(View.VISIBLE);
            layFinger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the case transaction screen with request code 557, passing the matched
                    // action entry and flow content as JSON, the form name and id, the case id,
                    // `objectId` and the CASES module code. The context must be an `Activity` for
                    // the cast.
                    UIHelper.goCaseTransactionActivity((Activity) context, 557,
                            JSONUtils.toJson(actionInfo),
                            JSONUtils.toJson(flowContent),
                            0,
                            0,
                            caseDetailInfo.getFormname(),
                            approvalInfo.getCaseid(),
                            0,
                            caseDetailInfo.getFormid(),
                            objectId,
                            AppModule.ModuleCode.CASES.value(),
                            557);
                }
            });
        } else {
            layFinger.setVisibility(View.GONE);
            // An empty `signimg` or one equal to "0" means there is no signature, and the whole
            // signature container is hidden.
            if (!TextUtils.isEmpty(approvalInfo.getSignimg())
                    && !"0".equals(approvalInfo.getSignimg())) {
                ivSignature.setVisibility(View.VISIBLE);
                ivSignature.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cn.oa.android.support.app.util.UIHelper.pushImagePreviewActivity((Activity)context, approvalInfo.getSignimg());
                    }
                });
                // The signature loads through the shared `FinalBitmap`, sized by the view's
                // current width and height; tapping it opens a full preview.
                AppContextBase.getInstance().getFinalBitmap()
                        .display(ivSignature, approvalInfo.getSignimg(),
                                ivSignature.getWidth(), ivSignature.getHeight());
                viewSignature.setVisibility(View.VISIBLE);
            } else {
                viewSignature.setVisibility(View.GONE);
            }
        }

        /* 附件 */
        if (!TextUtils.isEmpty(approvalInfo.getAtt())) {
            List<AttachmentInfo> attList = new ArrayList<>();
            try {
                // A parse failure leaves the empty list. With no attachments `attLay` keeps the
                // visibility set in the layout.
                attList = (List<AttachmentInfo>) JSONUtils.fromJson(approvalInfo.getAtt(),
                        new TypeToken<ArrayList<AttachmentInfo>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (attList != null && attList.size() > 0) {
                attLay.addAllAttachments(attList);
                attLay.setVisibility(View.VISIBLE);
            }
        }
    }

}
