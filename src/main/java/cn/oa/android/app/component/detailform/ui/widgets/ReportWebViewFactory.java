/*
 * Builds the report view of a detail form from a field value that StringUtil.parserArg turns into
 * a map with content, isShow, title, bg and time entries. The content may be a JSON object whose
 * own content entry holds the text. Newlines become <br/>, and the text is rendered in an
 * OaWebView through getContentToHtml, with a watermark URL when isprotection is 1. The time entry
 * becomes a header line. Two dates joined by ☉ fill the title_time string, and a single date fills
 * title_time1. Exactly one view is returned, even when the value is empty.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.view.OaWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReportWebViewFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String formType, Context context, FieldInfo fielInfo, CommonListener commonListener) throws Exception {
        List<View> list = new ArrayList<View>(1);

        // Inflated with no parent, so the XML root's layout_ attributes are not applied; this view
        // is returned whatever happens below.
        View layout = LayoutInflater.from(context).inflate(R.layout.report_webview, null);

        if (!StringUtil.isEmpty(fielInfo.getValue())) {

            HashMap<String, Object> hashMap = cn.oa.android.support.app.util.StringUtil.parserArg(fielInfo.getValue());

            View view = layout.findViewById(R.id.layReport);
            String content = hashMap.get("content").toString();

            // Starts as the raw content, so the raw text is still rendered when the content is not
            // a JSON object and parsing throws.
            String tContent = content;
            if (StringUtil.isEmpty(content)) {
                // Only the report section is hidden here; the outer layout is still returned, with
                // its title and time views unfilled.
                view.setVisibility(View.GONE);
            } else {
                // the content may be a JSON object wrapping the actual text; otherwise it is used as is
                try {
                    JSONObject json = null;
                    json = new JSONObject(content);
                    boolean flag = json.has("content");
                    // A JSON object without a content key is shown as its own raw JSON text.
                    tContent = flag ? JSONUtils.getString(content, "content", "") : content;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so rendering happens whether or not the JSON parse
                    // succeeded; newlines become <br/> because the text is shown as HTML.
                    tContent = tContent.replaceAll("\n", "<br/>");
                    // 里面的内容标题
                    TextView tvLine = (TextView) layout.findViewById(R.id.tvLine);
                    TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
                    // 时间
                    TextView tvStartTime = (TextView) layout.findViewById(R.id.tvStartTime);
                    TextView tvEndTime = (TextView) layout.findViewById(R.id.tvEndTime);
                    OaWebView webView = (OaWebView) layout.findViewById(R.id.oaWebview);
                    // Only the String "1" turns the line on; a boxed Integer 1 is not equal to it
                    // and hides the line.
                    if ("1".equals(hashMap.get("isShow"))) {
                        tvLine.setVisibility(View.VISIBLE);
                    } else {
                        tvLine.setVisibility(View.GONE);
                    }
                    // 主标题
                    tvTitle.setText(hashMap.get("title").toString());
                    // bg must hold an Integer drawable resource id; any other type fails the cast
                    // with a ClassCastException.
                    tvTitle.setBackgroundResource((Integer) hashMap.get("bg"));
                    // 时间
                    String title = "";
                    String timeStr = hashMap.get("time").toString();
                    if (timeStr.contains("☉")) {
                        String[] timeArrs = timeStr.split("☉");
                        if (timeArrs != null) {
                            String begin = "0000-00-00 00:00:00";
                            String end = "0000-00-00 00:00:00";
                            String weekBegin = "";
                            String weekEnd = "";
                            // The sentinel is compared before trimming, so it is only matched
                            // without surrounding spaces. A matched sentinel is shown as the
                            // shorter zero date with an empty weekday.
                            if (begin.equals(timeArrs[0])) {
                                begin = "0000-00-00";
                            } else {
                                weekBegin = DateUtil.getWeekNumber(timeArrs[0].trim(), DateUtil.d);
                                begin = DateUtils.getStringByFormat(timeArrs[0].trim(), "MM月dd日");
                            }

                            if (end.equals(timeArrs[1])) {
                                end = "0000-00-00";
                            } else {
                                end = DateUtils.getStringByFormat(timeArrs[1].trim(), "MM月dd日");
                                weekEnd = DateUtil.getWeekNumber(timeArrs[1].trim(), DateUtil.d);
                            }

                            // title_time takes four arguments in this order: begin date, begin
                            // weekday, end date, end weekday, with each date formatted as MM月dd日.
                            title = String.format(context.getResources().getString(R.string.title_time), begin, weekBegin, end, weekEnd);
                        }
                    } else {
                        String week = DateUtil.getWeekNumber(timeStr, DateUtil.d);
                        String date = DateUtils.getStringByFormat(timeStr, "MM月dd日");
                        title = String.format(context.getResources().getString(R.string.title_time1), date, week);
                    }
                    tvStartTime.setText(title);
                    if (!StringUtil.isEmpty(tContent)) {
                        // Content holding &gt; or &lt; after its first character is treated as
                        // escaped markup and decoded once through Html.fromHtml.
                        String strContent = tContent.indexOf("&gt;") > 0 || tContent.indexOf("&lt;") > 0 ? Html
                                .fromHtml(tContent).toString() : tContent;
                        webView.getSettings().setCacheMode(
                                android.webkit.WebSettings.LOAD_NO_CACHE);
                        // Read from the raw content, not tContent, so the protection flag is only
                        // found when content is a JSON object; 0 is the fallback passed in.
                        int isPro = JSONUtils.getInt(content, "isprotection", 0);
                        String url = "";
                        if (isPro == 1) {
                            url = Tools.getWaterMarkUrl();
                        }
                        cn.oa.android.support.app.util.StringUtil.getContentToHtml(
                                strContent, webView, url);
                    } else {
                        // Unlike the empty-content case above, this hides the whole inflated
                        // layout, title and time included.
                        layout.setVisibility(View.GONE);
                    }
                }
            }
        }
        list.add(layout);
        return list;
    }

}
