/*
 * Hosts UsualGroupListFragment for picking a group of members and stores the picked udps under the
 * "formitem" key passed in the launch intent. The header view holds a save button and a create
 * button; save runs a task that rewrites the stored rows and then closes with RESULT_OK, and
 * create opens the group-creation screen. A RESULT_OK that comes back makes the list fragment
 * request its data again. The list fragment is created in onPostLoad, and onActivityResult and the
 * save task both use it.
 */
package cn.oa.android.app.component.choose.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;
import java.util.List;

public class UsualGroupActivity extends ActivityBase {
    private static final int REQUEST_CODE = 100;
    private Button saveButton;
    private Button createButton;

    private UsualGroupListFragment listFragment;

    private String formItem;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for either REQUEST_CODE or request code 10007 makes the list request its
        // data again; any other result is ignored.
        if(requestCode==REQUEST_CODE) {
            if(resultCode==RESULT_OK) {
                listFragment.sendRequestData();
            }
        } else if(requestCode==10007) {
            if(resultCode==RESULT_OK) listFragment.sendRequestData();
        }
    }

    @Override
    public void onFindViews() {
        // Both buttons come from this inflated header, so onSetListensers depends on this method
        // having run first.
        View view = LayoutInflater.from(this).inflate(R.layout.create_usual_group_head_btn, null);
        saveButton = (Button)view.findViewById(R.id.btnSave);
        createButton = (Button)view.findViewById(R.id.btnCreate);
        setRightView(view);
    }

    @Override
    public void onPostLoad() {
        getTitleBar().setTitleText("常用分组");
        Bundle bundle = getIntent().getExtras();
        // The launch extras are passed to the list fragment as they are.
        listFragment = FragmentBase.newInstance(this, UsualGroupListFragment.class, bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layparent, listFragment).commitAllowingStateLoss();
    }

    @Override
    public void onPreLoad() {
        // formItem is the key under which the save task stores the selection.
        formItem = getIntent().getStringExtra("formitem");
        maxSelectNum = getIntent().getIntExtra("maxCanSelected", 1);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.activity_webview);
    }

    @Override
    public void onSetListensers() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh task on each tap, so tapping twice queues two saves of the same
                // key.
                MyTaskItem task = new MyTaskItem(new MyTaskListener() {
                    Intent resultIntent = new Intent();
                    @Override
                    public void get() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog("");
                            }
                        });
                        // Deleting first leaves only the current selection stored under formItem,
                        // one row per udp.
                        ChooseMemberModel.getInstance().deleteByKey(formItem);

                        List<ChooseMemberInfo> accountList = new ArrayList<ChooseMemberInfo>();

                        for (String udp : listFragment.getSelectedList()) {
                            ChooseMemberInfo item = new ChooseMemberInfo();
                            item.setKey(formItem);
                            item.setUdp(udp);
                            accountList.add(item);
                        }

                        ChooseMemberModel.getInstance().save(accountList);
                    }

                    @Override
                    public void update() {
                        removeProgressDialog();
                        // The result intent carries no data, so the caller has to read the rows
                        // stored under formItem.
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                });

                new MyTask().execute(task);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back as REQUEST_CODE, which onActivityResult turns into a
                // reload.
                UIHelper.pushCreateUsualGroupActivity(UsualGroupActivity.this, 0, 0, 0, null, "", REQUEST_CODE);
            }
        });
    }
    private int maxSelectNum = 1;

}
