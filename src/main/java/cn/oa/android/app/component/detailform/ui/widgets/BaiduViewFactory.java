/*
 * Shows a field's rich text content in an OaWebView inflated from a layout, with zoom off and the
 * content laid out as a single column fitted to the screen. The text comes from the value's
 * content key, with the whole value as the fallback. The isprotection flag decides whether a
 * watermark URL is passed along with the text. The value hide makes the whole view GONE instead.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.OaWebView;

import java.util.ArrayList;
import java.util.List;

public class BaiduViewFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> views = new ArrayList<View>(1);
        View baiduView = LayoutInflater.from(context).inflate(R.layout.detailform_item_baiduview, null);
        OaWebView webView = (OaWebView) baiduView.findViewById(R.id.oaWebView);

        // disable zoom effect.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);

        // resize html content to fit device screen.
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);


        // Both reads parse the raw field value; the fallbacks given are the whole value for
        // content and 0 for isprotection.
        String value = JSONUtils.getString(field.getValue(),"content",field.getValue());
        int isProtection = JSONUtils.getInt(field.getValue(),"isprotection",0);

        // dealwith hide label
        if (!"hide".equals(value)) {
            // Escaped angle brackets after the first character of the raw value send the text
            // through Html.fromHtml, turning the entities back into markup. The load that follows
            // gives the image scaling script the screen width in dp minus 30, so a 360 dp screen
            // gives 330.
            if (field.getValue().indexOf("&gt;") > 0 || field.getValue().indexOf("&lt;") > 0) {
                value = Html.fromHtml(value).toString();
            }

            // deal with image scaling
            StringUtil.getContentToHtml(value + StringUtil.getImageScaleJS(webView,
                    ViewUtil.px2dip(context, ViewUtils.getScreenWith(context)) - 30), webView, isProtection == 1? Tools.getWaterMarkUrl():"");


            // Margins are applied only when the field supplies them.
            Rect margin = field.getMargin();
            if (margin != null) {
                // Only this branch makes the view MATCH_PARENT in both directions with the field's
                // margins and vertical orientation; without a margin it keeps the params from its
                // layout.
                LinearLayout.LayoutParams _layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                _layoutparams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
                baiduView.setLayoutParams(_layoutparams);
                ((LinearLayout) baiduView).setOrientation(LinearLayout.VERTICAL);
            }
        } else{
            baiduView.setVisibility(View.GONE);
        }

        views.add(baiduView);

        return views;
    }
}
