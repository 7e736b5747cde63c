package cn.oa.android.app.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.oa.android.api.parsers.json.ZoneItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.CaseRecorderInfo;
import cn.oa.android.app.component.view.TaskZoneListview;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.view.bar.TitleBar;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ActivityBase;

/**
 * 组件共用的视图工具
 */
public class ViewUtils {

    /** 两次有效点击的最小间隔(毫秒) */
    private static final long CLICK_INTERVAL = 800;
    private static long lastClickTime;

    public static int getScreenWith(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 1像素高的分隔线,带左上右下边距
     */
    public static View getDivider(Context context, int left, int top, int right, int bottom) {
        return getDivider(context, left, top, right, bottom, 1, R.color.divider_color);
    }

    /**
     * 指定高度和颜色的分隔线
     */
    public static View getDivider(Context context, int left, int top, int right, int bottom, int height, int colorRes) {
        View divider = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.setMargins(left, top, right, bottom);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(context.getResources().getColor(colorRes));
        return divider;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * 设置图片,并把图片资源id记在tag中以便读取
     */
    public static void setAndTagImageResourceId(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
        imageView.setTag(resId);
    }

    public static void setSeekBarProgress(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * 防止连续点击:距上次有效点击不足间隔时返回false
     */
    public static synchronized boolean isClick(Context context) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * view所在的parent直接子视图的序号,不在parent中时为-1
     */
    public static int getIndexInParent(ViewGroup parent, View view) {
        View child = view;
        ViewParent p = child == null ? null : child.getParent();
        while (p != null && p != parent) {
            if (!(p instanceof View)) {
                return -1;
            }
            child = (View) p;
            p = child.getParent();
        }
        return p == null ? -1 : parent.indexOfChild(child);
    }

    /**
     * 标题栏使用主题中首页标题栏的背景
     */
    public static void setTitleBg(Context context, TitleBar titleBar) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{cn.oa.android.support.app.R.attr.headHomeBg});
        int resid = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        if (resid != 0) {
            titleBar.setTitleBarBackground(resid);
        }
    }

    /**
     * 清除网页缓存与本地存储
     */
    public static boolean clearWebViewAllCache(Context context, ViewGroup webView) {
        try {
            if (webView instanceof WebView) {
                ((WebView) webView).clearCache(true);
                ((WebView) webView).clearHistory();
            }
            WebStorage.getInstance().deleteAllData();
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            cn.oa.android.support.app.util.FileUtil.deleteDir(new java.io.File(context.getCacheDir(), "webviewCache").getPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * "姓名: 内容",内容中的表情转为图片,点击姓名进入其个人动态
     */
    public static SpannableStringBuilder getCommentClickableSpannableString(Activity context, long userid, String username, String content) {
        String name = username == null ? "" : username;
        String text = name + ": " + (content == null ? "" : content);
        SpannableStringBuilder builder = ExpressionData.Text2Expression(context, text, false);
        builder.setSpan(UIHelper.getUserClickableSpan(context, name, userid), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 动态的赞、评论弹出菜单
     */
    public static void showZonePopupWindow(ActivityBase context, View anchor, ZoneItemInfo zoneItem, MyListAdapter adapter, long moduleId, long objId) {
        TaskZoneListview.showPopupWindow(context, anchor, zoneItem, objId, moduleId);
    }

    /**
     * 动态列表的适配器
     *
     * @param showChild 是否在每条动态下显示其回复
     */
    public static MyListAdapter getZoneListAdapter(final ActivityBase context, final boolean showChild) {
        return new MyListAdapter(context, R.layout.components_zone_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo data) {
                final ZoneItemInfo item = (ZoneItemInfo) data;
                helper.setUserLogo(R.id.ivZoneLogo, item.getUserid());
                helper.setText(R.id.tvZoneName, item.getUsername());
                helper.setText(R.id.tvZoneContent, ExpressionData.Text2Expression(context, item.getContent(), false));
                helper.setText(R.id.tvZoneTime, DateUtil.getStringByFormat(item.getCrtime(), DateUtil.FORMAT_FIELD_DATE_TIME));
                helper.setText(R.id.tvZonePraise, item.getPraisecount() > 0 ? "赞 " + item.getPraisecount() : "");
                boolean hasChild = showChild && item.getChildlist() != null && item.getChildlist().size() > 0;
                helper.setVisible(R.id.tvZoneReply, hasChild);
                if (hasChild) {
                    SpannableStringBuilder replies = new SpannableStringBuilder();
                    for (int i = 0; i < item.getChildlist().size(); i++) {
                        if (i > 0) {
                            replies.append("\n");
                        }
                        replies.append(UIHelper.getCommentClickableSpannableString(context, item, i));
                    }
                    TextView replyView = helper.getView(R.id.tvZoneReply);
                    replyView.setText(replies);
                    replyView.setMovementMethod(LinkTouchMovementMethod.getInstance());
                }
                helper.getView(R.id.tvZoneMore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showZonePopupWindow(context, v, item, null, item.getModuleid(), item.getObjid());
                    }
                });
            }
        };
    }

    /**
     * 关联的审批记录列表的适配器
     */
    public static MyListAdapter getCaseListAdapter() {
        return new MyListAdapter(AppContextBase.getInstance(), cn.oa.android.support.app.R.layout.oa_pull_list_item_1) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo data) {
                CaseRecorderInfo info = (CaseRecorderInfo) data;
                helper.setVisible(cn.oa.android.support.app.R.id.ivStatus, false);
                helper.setText(cn.oa.android.support.app.R.id.tvTitle, info.getTitle());
                helper.setText(cn.oa.android.support.app.R.id.tvContent, info.getUsername() + "  "
                        + DateUtil.getStringByFormat(info.getCrtime(), DateUtil.FORMAT_FIELD_DATE_TIME));
            }
        };
    }
}
