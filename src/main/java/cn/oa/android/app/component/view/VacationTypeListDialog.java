/*
 * Lets the user pick one vacation type from a list loaded from the server, with a checkbox on the
 * currently selected one. sendRequestData fetches the types, parses the "items" array and passes
 * the group or the error to the base dialog's handler, which fills the adapter. A tap makes that
 * row selected, redraws the checks, and closes the dialog 300ms later; callers read
 * getSelectedType afterwards.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.widgets.VacationFactory;
import cn.oa.android.app.component.createform.ui.widgets.VacationFactory.ValueInfo.Type;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListDialogBase;

import org.json.JSONArray;
import org.json.JSONException;

public class VacationTypeListDialog extends ListDialogBase {
    /**
     * Starts as the type passed in; convert calls getParamid on it, so it must not be null.
     */
    private Type selectedType;

    public VacationTypeListDialog(Context context, Type type) {
        super(context);
        this.selectedType = type;
    }

    @Override
    protected void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        // Turns pull-to-load-more off after each load, since all types arrive in one response.
        getLvContent().setPullLoadEnable(false);
    }

    public Type getSelectedType() {
        return selectedType;
    }

    @Override
    public MyListAdapter initListAdapter() {
        return new MyListAdapter(getContext(), R.layout.dataselection_item, new Group<BaseInfo>(),
                R.drawable.oa_item_selector) {

            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {
                // lay_normal
                Type t = (Type) item;
                helper.setText(R.id.tvName, t.getParamname());
                // Uses the multiple-choice checkbox layout, with the single checkbox and the arrow
                // hidden.
                helper.setVisible(R.id.layNormal, true);
                // checkBoxLay
                helper.setVisible(R.id.checkBoxLay, true);
                helper.setVisible(R.id.checkBoxSingle, false);
                helper.setVisible(R.id.ivRightArrow, false);
                CheckBox cb = (CheckBox) helper.getView(R.id.checkBoxMultiple);
                // Compared by paramid, not by identity, so the constructor's type is checked even
                // when it is a different object.
                boolean checked = t.getParamid().equals(selectedType.getParamid());
                cb.setChecked(checked);
            }
        };
    }

    @Override
    public void onItemClick(View view, int position, BaseInfo item) {
        selectedType = (Type) item;
        getAdapter().notifyDataSetChanged();
        // The delay lets the new check mark draw before the dialog closes.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 300);
    }

    @Override
    protected void sendRequestData() {
        ApiClient.getInstance().getVacationType(new HttpCallBack() {
            @Override
            public void onStart() {
                VacationTypeListDialog.this.getHandler().onStart();
            }

            @Override
            public void onSuccess(Object obj) {
                ResultInfo res = (ResultInfo) obj;

                // A missing "items" array gives null, which goes straight to the parser.
                JSONArray array = JSONUtils.getJSONArray(
                        res.getResData(), "items", null);

                Group<BaseInfo> group = null;
                try {
                    // A parse error goes to the handler's onFailure and nothing is shown as
                    // loaded.
                    group = new GroupParser(new VacationFactory.TypeParser()).parse(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                    VacationTypeListDialog.this.getHandler().onFailure(e);
                    return;
                }
                VacationTypeListDialog.this.getHandler().onSuccess(group);
            }

            @Override
            public void onFailure(Throwable error) {
                VacationTypeListDialog.this.getHandler().onFailure(error);
                error.printStackTrace();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Background is set after super.show so it applies to the window just shown.
        getWindow().setBackgroundDrawableResource(R.color.color_1);
    }

    @Override
    public String getTitleText() {
        return "请选择假期类型";
    }
}
