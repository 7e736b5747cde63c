/*
 * Edits one text field of an IM group, chosen by the edit_group_flag extra: its introduction, its
 * notice or its name. onPreLoad loads the group by id. onFindViews fills the field, caps its
 * length and decides whether it can be edited, and onSetListensers adds a save button only when it
 * can. Saving writes the trimmed text into the loaded group object and sends it to the group
 * manager. An update-ok group event closes the screen, and a failed request event shows a prompt
 * worded by the same flag.
 */
package cn.oa.android.app.im.ui.activity;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import cn.oa.android.app.im.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.im.event.GroupEvent;
import cn.oa.android.support.app.im.event.RequestEvent;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.manager.IMGroupManager;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.util.StringUtil;

public class EditGroupNoticeActivity extends ActivityBase {

    private EditText contentEdit;
    private IMGroupInfo groupInfo;
    private String initialText;
    /**
     * The introduction and the notice can be edited only by the group creator, while the name can
     * be edited by anyone. It is set in onFindViews and read in onSetListensers.
     */
    private boolean editable;

    private String editFlag;

    /**
     * On a failed request, dismisses the saving dialog and shows a prompt chosen by editFlag.
     */
    public void onEventMainThread(RequestEvent event) {
        switch (event.event) {

            case FAILD:
                removeProgressDialog();
                String failStr = "";
                if ("edit_group_introduce".equals(editFlag)) {
                    failStr = "";
                } else if ("edit_group_notice".equals(editFlag)) {
                    failStr = getString(R.string.edte_group_notice_faild);
                } else {
                    failStr = getString(R.string.edte_group_name_faild);
                }
                showDialog(getString(R.string.prompt), failStr, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dia, int which) {
                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    public void onFindViews() {
        contentEdit = (EditText) findViewById(R.id.etContent);
        // A missing group or an unparseable creator gives 0, which matches only a user number of
        // 0.
        long creatorId = groupInfo != null ? StringUtil.getLong(groupInfo.getCreator(), 0) : 0;
        int title = 0;
        if ("edit_group_introduce".equals(editFlag)) {
            title = R.string.group_introduce;
            if (creatorId == getAppContext().getUserNo()) {
                editable = true;
            }
            if (groupInfo != null && !cn.oa.android.lib.util.StringUtil.isEmpty(groupInfo.getIntro())) {
                contentEdit.setText(groupInfo.getIntro());
            }
            // The introduction and the notice are capped at 200 characters, and the name at 15.
            contentEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(200)
            });
        } else if ("edit_group_notice".equals(editFlag)) {
            title = R.string.group_notice;
            if (creatorId == getAppContext().getUserNo()) {
                editable = true;
            }
            if (groupInfo != null && !cn.oa.android.lib.util.StringUtil.isEmpty(groupInfo.getNotice())) {
                contentEdit.setText(groupInfo.getNotice());
            }
            contentEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(200)
            });
        } else if ("edit_group_name".equals(editFlag)) {
            title = R.string.group_name;
            // The name can be edited by any member, whoever created the group.
            editable = true;
            if (groupInfo != null && !cn.oa.android.lib.util.StringUtil.isEmpty(groupInfo.getName())) {
                contentEdit.setText(groupInfo.getName());
            }
            contentEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(15)
            });
        }

        getTitleBar().setTitleText(title);
        setLeftView(1);
        // With an unknown flag, editable stays false, so the field is locked and no save button
        // appears.
        contentEdit.setEnabled(editable);
    }

    @Override
    public void onSetListensers() {
        if (editable) {
            setRightViewForNewButton(getString(R.string.save), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String content = contentEdit.getText().toString().trim();
                    // Whitespace-only input becomes empty after the trim, so it shows a
                    // flag-specific toast and nothing is sent.
                    if (cn.oa.android.lib.util.StringUtil.isEmpty(content)) {
                        int msg = 0;
                        if ("edit_group_introduce".equals(editFlag)) {
                            msg = R.string.group_introduce_isempty;
                        } else if ("edit_group_notice".equals(editFlag)) {
                            msg = R.string.group_notice_isempty;
                        } else {
                            msg = R.string.group_name_isempty;
                        }
                        showToast(msg);
                        return;
                    }
                    // Needs a loaded groupInfo. The else branch is reached only for the name flag,
                    // because other flags never make the screen editable. The group object changes
                    // before the update result arrives.
                    if ("edit_group_introduce".equals(editFlag)) {
                        groupInfo.setIntro(content);
                    } else if ("edit_group_notice".equals(editFlag)) {
                        groupInfo.setNotice(content);
                    } else {
                        groupInfo.setName(content);
                    }
                    showProgressDialog("正在保存");
                    // The screen then waits for UPDATE_GROUP_OK, which closes it, or for a failed
                    // RequestEvent, which shows a dialog.
                    IMGroupManager.getInstance().groupUpdate(groupInfo);
                }
            });
        }
    }

    @Override
    public void onPreLoad() {
        // A missing groupId defaults to 0.
        long groupId = getIntent().getLongExtra("groupId", 0);
        editFlag = getIntent().getStringExtra("edit_group_flag");
        initialText = getIntent().getStringExtra("edit_group_text");
        groupInfo = IMModel.getInstance().loadGroupById(groupId);
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.im_activity_edit_group);
    }

    /**
     * On a successful update, removes the saving dialog and closes the screen.
     */
    public void onEventMainThread(GroupEvent event) {
        switch (event.getEvent()) {
            case UPDATE_GROUP_OK:
                removeProgressDialog();
                finish();
                break;
            default:
                break;
        }
    }
}
