/*
 * An edit form for inviting another person into the approval of a case node, or for revoking that
 * invitation. onPreLoad reads the node ids and the existing invite details from the launching
 * intent, and onPostLoad relies on those details to decide which bottom-bar buttons appear.
 * setFormInfoAndShow pre-fills the form from the same details before the base class shows it. Both
 * submit and revoke go through saveOrInvoke with the shared nodeId and caseNodeId, and the screen
 * closes once the server reports success.
 */
package cn.oa.android.app.component.process;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.InviteCheckInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.AppEditFormActivity;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;

import java.util.HashMap;
import java.util.List;

public class InviteApprovalActivity extends AppEditFormActivity {

    /**
     * Maps each server-side invite type id ("1" to "3") to the label shown in the invitetype
     * select field.
     */
    public enum InviteType {
        PROVIDE_ADVICE("提供参考意见", "1"), SIGN_WITH_ME("与本人共同会签", "2"), AUTHORITY_TRANSFER("转移本人操作权限给受邀人", "3");

        private String name;
        private String id;

        InviteType(String name, String id) {
            this.name = name;
            this.id = id;
        }

        /**
         * Scans the constants in declaration order. An unknown id returns an empty string rather
         * than null, so "9" yields "".
         */
        public static String getName(String id) {
            for (InviteType inviteType : InviteType.values()) {
                if (TextUtils.equals(inviteType.getId(), id)) {
                    return inviteType.getName();
                }
            }
            return "";
        }

        public String getId() {
            return id;
        }

        /**
         * Enum constants are single shared instances, so this changes the id for every user of the
         * constant for the life of the process.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Stays null if the intent lacks the extra, and onPostLoad then closes the screen.
     */
    private InviteCheckInfo inviteCheckInfo;
    /**
     * Defaults to 0 when the intent has no node id. It is sent to the server as a decimal string.
     */
    private long nodeId;
    /**
     * getStringExtra returns null when the key is absent, so this can end up null despite the
     * empty initializer.
     */
    private String caseNodeId = "";


    private Context context;


    @Override
    public String loadJsonFormInfoFromFile() {
        // The form file must define a step keyed "step1" holding fields keyed inviteer, remark,
        // invitetype and openviews, which setFormInfoAndShow fills in.
        return "form_invite_approve.json";
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.cases_invite_approve);
    }


    @Override
    public void onPreLoad() {
        super.onPreLoad();
        context = this;
        if (getIntent() != null) {
            caseNodeId = getIntent().getStringExtra("key_case_node_id");
            nodeId = getIntent().getLongExtra("key_node_id", 0);
            inviteCheckInfo = (InviteCheckInfo) getIntent().getSerializableExtra("key_invite_approve_info");
        }
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();
        // Returning here keeps initBottomViewLay from being called with null info.
        if (inviteCheckInfo == null) {
            showToast(context.getString(R.string.oa_data_failed));
            finish();
            return;
        }
        initBottomViewLay(inviteCheckInfo);
    }

    /**
     * Revoke shows only when cancancel is 1. In that case save is hidden when canedit is 0 and
     * relabelled "update" otherwise. Any other cancancel value leaves the save button untouched.
     */
    private void initBottomViewLay(InviteCheckInfo inviteCheckInfo) {
        try {
            inflater.inflate(R.layout.cases_invite_approve_bottom_lay, getAbBottomBar());
            Button btnRevokeAll = getAbBottomBar().findViewById(R.id.btnRevokeAll);
            if (inviteCheckInfo.getCancancel() == 1) {
                btnRevokeAll.setVisibility(View.VISIBLE);
                if (inviteCheckInfo.getCanedit() == 0) {
                    getSaveButton().setVisibility(View.GONE);
                } else {
                    getSaveButton().setText("更新");
                }
                btnRevokeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Revoking sends empty form values, and false selects the "cancel" action.
                        saveOrInvoke(false, "", "", "", "", getModuleId());
                    }
                });
            } else {
                btnRevokeAll.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure while building the bar is only logged, so the bar may be left partly set
            // up.
            e.printStackTrace();
        }

    }

    @Override
    public IParser<? extends ApiDataType> getParser() {
        return null;
    }

    @Override
    protected void setFormInfoAndShow(JsonFormInfo jsonFormInfo) {
        // Fields whose key matches none of the four branches keep whatever value the form file
        // gave them.
        List<FieldInfo> fields = jsonFormInfo.getSteps().get("step1").getFields();
        for (FieldInfo itemFieldInfo : fields) {
            if (inviteCheckInfo != null && itemFieldInfo != null && itemFieldInfo.getKey() != null) {
                if (itemFieldInfo.getKey().equals("inviteer")) {
                    itemFieldInfo.setValue(inviteCheckInfo.getInviteer());
                } else if (itemFieldInfo.getKey().equals("remark")) {
                    itemFieldInfo.setValue(inviteCheckInfo.getRemark());
                } else if (itemFieldInfo.getKey().equals("invitetype")) {
                    // Produces a one-element select JSON. For example, invitetype 2 gives
                    // [{"name":"与本人共同会签", "id":"2" }], and an unknown type gives an empty name.
                    itemFieldInfo.setValue("[{\"name\":\"" + InviteType.getName("" + inviteCheckInfo.getInvitetype()) + "\", \"id\":\"" + inviteCheckInfo.getInvitetype() + "\" }]");
                } else if (itemFieldInfo.getKey().equals("openviews")) {
                    itemFieldInfo.setValue("" + inviteCheckInfo.getOpenviews());
                }
            }
        }
        super.setFormInfoAndShow(jsonFormInfo);
    }

    @Override
    public void submitData(AjaxParams params, HashMap<String, List<String>> hashMap, boolean isSave) {
        // The isSave argument is ignored, so a form submit always sends the "invite" action.
        saveOrInvoke(true, params.getValue("remark"), params.getValue("inviteer"), params.getValue("invitetype"), params.getValue("openviews"), getModuleId());
    }

    @Override
    public void checkContent() {
        finish();
    }

    private void saveOrInvoke(boolean isSave, String remark, String inviteer, String invitetype, String openviews, long getModuleId) {
        // The action string is "invite" for a save and "cancel" for a revoke. The last parameter
        // carries the module id despite its method-like name.
        ApiClient.getInstance().saveOrInvokeInvite(nodeId + "", caseNodeId, remark, inviteer, invitetype, openviews, getModuleId, isSave ? "invite" : "cancel", new HttpCallBack() {
            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                dismissLoadDialog();
                // Re-enabled so the user can retry after a network failure.
                getSaveButton().setEnabled(true);
            }

            @Override
            public void onStart() {
                showLoadDialog(0);
            }

            @Override
            public void onSuccess(Object response) {
                dismissLoadDialog();
                ResultInfo resultInfo = (ResultInfo) response;
                if (resultInfo != null) {
                    if (resultInfo.isSuccess()) {
                        showToast(resultInfo.getMessage());
                        finish();
                    } else {
                        String msg = resultInfo.getMessage();
                        // Appends the server's resData "msg" on a new line when it is non-empty,
                        // for example "failed" plus "\nno permission".
                        if (!TextUtils.isEmpty(JSONUtils.getString(resultInfo.getResData(), "msg", ""))) {
                            msg += "\n" + JSONUtils.getString(resultInfo.getResData(), "msg", "");
                        }
                        Toast.makeText(InviteApprovalActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    showToast("操作失败,请重试");
                }
                // Runs after every non-failure response, including a successful one that has
                // already called finish.
                getSaveButton().setEnabled(true);
            }
        });
    }
}
