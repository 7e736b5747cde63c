/*
 * Shows contacts matching the search box text in a dialog that must be opened from a
 * ContactActivity, and copies each check or uncheck into that activity's selection. loadData
 * fetches matches from ContactModel into contactList and hands them to the base list. The adapter
 * binds each row with a single-choice box when maxSelectNum is 1 and a multi-choice box otherwise.
 * Row clicks only toggle that box; the box listener edits the activity's member list and the
 * shared checkMemberIds list of phones, writes both back, and asks the activity to refresh its
 * chosen-people list.
 */
package cn.oa.android.app.component.contact;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.dao.ContactInfo;
import cn.oa.android.support.app.model.ContactModel;

import java.util.ArrayList;

public class ContactSearchDialog extends SearchDialogBase {
    public static final String TAG = "ContactSearchDialog";

    /**
     * 1 selects single-choice mode; any other value, 0 included, gives multi-choice, and the
     * constructor replaces this with the activity's value.
     */
    private int maxSelectNum = 0;
    private int pageNo = 1;
    /**
     * With pageNo fixed at 1, this page size asks ContactModel for every match in one call.
     */
    private int pageSize = Integer.MAX_VALUE;
    /**
     * Phone numbers of the selected contacts; a row is shown checked only when its phone is in
     * this list.
     */
    private ArrayList<String> checkMemberIds;
    private Group<ContactInfo> contactList;
    private String selectedPhone;
    /**
     * Box checked most recently in single-choice mode, kept so it can be unchecked when another
     * box gets checked.
     */
    private CompoundButton checkedButton;
    private boolean singleUncheckPending;

    public ContactSearchDialog(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is a ContactActivity, and every
        // later getOwnerActivity cast relies on it.
        setOwnerActivity((ContactActivity) context);
        maxSelectNum = ((ContactActivity) getOwnerActivity()).getMaxSelectNum();
        checkMemberIds = ((ContactActivity) getOwnerActivity()).getCheckMemberIds();
        contactList = new Group<ContactInfo>();
    }

    @Override
    public MyListAdapter getListAdapter() {
        return new MyListAdapter(getContext(), R.layout.dialog_contact_item, getListData(), 0) {

            @Override
            protected void refresh() {
            }

            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {
                if (null == item) return;
                // The list may swap its selection for a new one, so rows are bound from the current one.
                checkMemberIds = ((ContactActivity) getOwnerActivity()).getCheckMemberIds();
                ContactInfo info = (ContactInfo) item;
                helper.setText(R.id.tvDepPosn, info.getPhone());
                helper.setText(R.id.tvName, info.getName());


                // Both boxes are hidden first so a recycled row shows only the box for the current
                // mode.
                CheckBox multiBox = (CheckBox) helper.getView(R.id.cbMultiChecked);
                CheckBox singleBox = (CheckBox) helper.getView(R.id.cbSingleChecked);
                multiBox.setVisibility(View.GONE);
                singleBox.setVisibility(View.GONE);

                // The listener is attached before setChecked, so a state change while binding also
                // runs onCheckedChanged for this row's contact.
                if (maxSelectNum == 1) {
                    singleBox.setVisibility(View.VISIBLE);
                    singleBox.setOnCheckedChangeListener(new ExecutivecheckChange(info));
                    if (checkMemberIds.contains(info.getPhone())) {
                        singleBox.setChecked(true);
                    } else {
                        singleBox.setChecked(false);
                    }
                } else {
                    multiBox.setVisibility(View.VISIBLE);
                    multiBox.setOnCheckedChangeListener(new ExecutivecheckChange(info));
                    if (checkMemberIds.contains(info.getPhone())) {
                        multiBox.setChecked(true);
                    } else {
                        multiBox.setChecked(false);
                    }
                }

            }
        };
    }

    public void loadData() {
        String key = getSearchEditViewText();
        // Clearing first makes a new search replace the previous results rather than append to
        // them.
        contactList.clear();
        contactList.addAll(ContactModel.getInstance().loadContacts(key, pageNo, pageSize));
        setListData(contactList);
    }

    @Override
    public void onItemClick(View view, int position, BaseInfo item) {
        // Picks the box for the current mode in the clicked row; toggling it fires that box's
        // listener, which does the selection update.
        CheckBox chk = (CheckBox) view.findViewById(maxSelectNum == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
        if (chk.isChecked()) {
            if (maxSelectNum == 1) {
                singleUncheckPending = true;
            }
            chk.setChecked(false);
        } else {
            chk.setChecked(true);
        }

    }

    @Override
    public void onSearchGo() {
        // Each search reloads page 1 using the current search text.
        loadData();
    }

    /**
     * One listener per bound row, tied to that row's contact; every change ends by writing both
     * lists back to the activity and calling notifyChoosePeopleList.
     */
    class ExecutivecheckChange implements CompoundButton.OnCheckedChangeListener {
        private ContactInfo contact;


        public ExecutivecheckChange(ContactInfo item) {
            contact = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ArrayList<ContactInfo> checkMemberlist = ((ContactActivity) getOwnerActivity()).getCheckMemberlist();
            if (isChecked) {
                if (maxSelectNum == 1) {
                    selectedPhone = contact.getPhone();
                    // Single mode: uncheck the previously checked box so only one stays checked,
                    // then empty both lists so this contact is the only member.
                    if (checkedButton != null && checkedButton != buttonView) {
                        // Unchecking the old box re-enters this listener for its contact with
                        // isChecked false, removing it; e.g. with A checked, checking B unchecks
                        // A, clears both lists, then adds B, leaving checkMemberIds as [B].
                        checkedButton.setChecked(false);
                    }
                    checkedButton = buttonView;
                    checkMemberlist.clear();
                    checkMemberIds.clear();
                }

                // Runs in both modes; the phone is added only when absent, so checkMemberIds holds
                // no duplicates.
                ContactActivity.addOrDelMember(checkMemberlist, contact, true);
                if (!checkMemberIds.contains(contact.getPhone())) {
                    checkMemberIds.add(contact.getPhone());
                }
            } else {
                if (maxSelectNum == 1) {
                    singleUncheckPending = true;
                    if (selectedPhone == contact.getPhone()) {
                        if (singleUncheckPending) {
                            singleUncheckPending = false;
                        } else {
                            return;
                        }
                    }
                }
                // Removes the contact from the member list and drops its phone from checkMemberIds
                // if present.
                ContactActivity.addOrDelMember(checkMemberlist, contact, false);
                if (checkMemberIds.contains(contact.getPhone())) {
                    checkMemberIds.remove(contact.getPhone());
                }
            }


            ((ContactActivity) getOwnerActivity()).setCheckMemberlist(checkMemberlist);
            ((ContactActivity) getOwnerActivity()).setSelectedUsers(checkMemberIds);
            ((ContactActivity) getOwnerActivity()).notifyChoosePeopleList();
        }
    }
}
