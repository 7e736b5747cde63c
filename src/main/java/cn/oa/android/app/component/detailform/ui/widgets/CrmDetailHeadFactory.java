/*
 * Builds a CRM detail header from the field's JSON, which is deserialized into
 * CrmLayoutInfo.DetailData. Its base part fills the title, subtitle and an optional third line,
 * and its related part becomes a horizontal strip of module buttons. findView must run before
 * initRelatedLay and the text setters, because both use the view fields it assigns. These views
 * and the context are instance state, so each call overwrites them with the newest header.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.generic.types.CrmLayoutInfo;
import cn.oa.android.app.component.generic.ui.RelatedModuleView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class CrmDetailHeadFactory extends FormDetailWidgetFactoryBase {

	/**
	 * Only related data carrying this template id is turned into module buttons.
	 */
	public final static int relatedTemplateId = 10001004;
	/**
	 * Request code passed when a module button opens the CRM list.
	 */
	private static final int listRequestCode = 999;

	private TextView titleView;
	private TextView createTimeView;
	private TextView stateView;
	private LinearLayout relatedLayout;
	private HorizontalScrollView scrollView;
	private Context context;

	private void findView(View view) {
		if (view != null) {
			titleView = (TextView) view.findViewById(R.id.tvTitle);
			createTimeView = (TextView) view.findViewById(R.id.tvCreateTime);
			stateView = (TextView) view.findViewById(R.id.tvState);
			relatedLayout = (LinearLayout) view.findViewById(R.id.layRelated);
			scrollView = (HorizontalScrollView) view
					.findViewById(R.id.hScrollView);
		}
	}
	/**
	 * With no related data the scroll strip is hidden; related data with any other template id
	 * leaves the strip visible but adds nothing to it.
	 */
	private void initRelatedLay(CrmLayoutInfo.DetailData.Related related){
		if(related == null||related.getFormdata()==null||related.getFormdata().size() == 0){
			scrollView.setVisibility(View.GONE);
			return;
		}
		if (relatedTemplateId == related.getTemplateid()) {
			List<CrmLayoutInfo.DetailData.Related.RelatedFormData> formdata = related.getFormdata();
			// Seven background shapes are cycled by position, so the eighth item (index 7) gets
			// the first shape again through i % 7.
			Integer[] integers = new Integer[] {
					R.drawable.circular_e5acb1_shape,
					R.drawable.circular_8db6bd_shape,
					R.drawable.circular_e0ba8d_shape,
					R.drawable.circular_a1b48c_shape,
					R.drawable.circular_91c3d1_shape,
					R.drawable.circular_8ba588_shape,
					R.drawable.circular_c7bdbe_shape };
			for (int i = 0; i < formdata.size(); i++) {
				RelatedModuleView moduleView = new RelatedModuleView(context,
						formdata.get(i), integers[i % 7]);
				moduleView
						.setListener(new RelatedModuleView.OnModuleClickListener() {
							@Override
							public void onModuleClick(CrmLayoutInfo.DetailData.Related.RelatedFormData entity) {
								// The stored context is cast to Activity here, so this click needs
								// an Activity context.
								UIHelper.goCrmListActivity((Activity) context
										, entity, listRequestCode);
							}
						});
				relatedLayout.addView(moduleView);
			}
		}
	}

	@Override
	public List<View> getViewsFromJson(String jsonElement, Context context,
			FieldInfo ListViewFieldInfo, CommonListener commonListener)
			throws Exception {
		// Kept in a field because the click listeners built in initRelatedLay use it later.
		this.context = context;
		List<View> lstViews = new ArrayList<>();

		CrmLayoutInfo.DetailData detailData = JSONUtils.fromJson(
				ListViewFieldInfo.getValue(), CrmLayoutInfo.DetailData.class);

		View view = null;
		if (detailData != null) {
			CrmLayoutInfo.DetailData.Base base = detailData.getBase();
			// Both branches inflate the same layout, so template 10001005 gets the same layout as
			// any other.
			if (base != null && base.getTemplateid() == 10001005) {
				view = LayoutInflater.from(context).inflate(
						R.layout.crm_head_detail_layout, null);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.crm_head_detail_layout, null);
			}
			// Must run before initRelatedLay and the setters below, which use the view fields it
			// fills.
			findView(view);
			initRelatedLay(detailData.getRelated()) ;
			if (base != null) {
				titleView.setText(base.getFormdata().getFormtitle().getVal());
				createTimeView.setText(base.getFormdata().getSubtitle().getVal());
				// The third title is optional; when it is absent the state line is hidden.
				if(base.getFormdata().getThirdtitle() != null){
					stateView.setText(base.getFormdata().getThirdtitle().getVal());
				}else {
					stateView.setVisibility(View.GONE);
				}
			}
		}
		lstViews.add(view);

		return lstViews;
	}

}
