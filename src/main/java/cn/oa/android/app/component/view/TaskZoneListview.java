/*
 * Shows the first page of comment entries for one module and object id in a nested list, with a
 * "more" link that opens the full zone screen. setData must run first: it builds the adapter and
 * starts getBlog, which replaces the list and picks between list, list plus "more", or the empty
 * layout. The static helpers build a reply dialog and a praise/comment popup. Their callbacks talk
 * to the rest of the screen only through event-bus posts and the static zoneList,
 * selectedPosition, zoneAdapter and appContext, which every new instance overwrites. Each instance
 * listens on the event bus while attached and reloads on the ZoneEvent and PostCrmDataEvent codes
 * it handles.
 */
package cn.oa.android.app.component.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.generic.types.PostCrmDataEvent;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.ZoneInfo;
import cn.oa.android.app.component.types.event.ZoneEvent;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.component.view.toolkit.ToolkitProducer;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.ZoneItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TaskZoneListview extends LinearLayout {

    private NestListView listView;
    /**
     * Static and shared by all instances: init replaces it on every construction, and the static
     * popup and praiseCallBack read whichever list is current.
     */
    private static Group<BaseInfo> zoneList;
    /**
     * Static, assigned in setData; getBlog's success path calls clear on it, so setData must have
     * run before any reload finishes.
     */
    private static MyListAdapter zoneAdapter;
    /**
     * Only sent as the request page size; the visibility threshold in getBlog uses the literal 10.
     */
    private int pageSize = 10;
    private long moduleId;
    private long objId;
    /**
     * Index into zoneList recorded when praise is tapped, so the shared praiseCallBack can find
     * the item again once the response arrives.
     */
    private static int selectedPosition;
    /**
     * Context of the most recently constructed instance; used for inflating, toasts, and cast to
     * Activity by the "more" link.
     */
    private static Context appContext;
    private LinearLayout noDataLayout;
    private TextView moreView;

    public TaskZoneListview(Context context) {
        this(context, null);
    }


    private void init() {
        // Registers as soon as the view is built; onAttachedToWindow checks isRegistered so it
        // does not register twice.
        AppContextBase.getInstance().getEventBus().register(TaskZoneListview.this);
        View view = LayoutInflater.from(appContext).inflate(R.layout.fragment_zone_listview, this, true);
        noDataLayout = (LinearLayout) view.findViewById(R.id.layNoData);
        listView = (NestListView) view.findViewById(R.id.mNestListView);
        moreView = (TextView) view.findViewById(R.id.tvMore);
        zoneList = new Group<>();
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast means the view must be created with an Activity context.
                UIHelper.pushZoneActivity((Activity) appContext, moduleId, objId);
            }
        });
    }

    /**
     * Opens a bottom comment dialog for zoneItem: sending posts a reply one level below the item,
     * and a toolkit click opens the create screen for such a reply instead.
     */
    public static void showChatDialog(final Activity context, final cn.oa.android.api.parsers.json.ZoneItemInfo zoneItem, final long objId, final long moduleId, long userId) {
        // 底部聊天
        final BottomCommentDialog bottomCommentDialog = new BottomCommentDialog(context, 0L, objId, 4, true, true, userId);
        final ArrayList<ToolkitBean> tools = new ArrayList<ToolkitBean>();
        tools.add(new ToolkitBean(1, 10000, false));
        tools.add(new ToolkitBean(0, 10001, false));
        tools.add(new ToolkitBean(2, 10002, false));
        bottomCommentDialog.initTools(tools);
        // 发送按钮监听
        bottomCommentDialog.setSendListener(new ChatBottomLay.SentListener() {
            @Override
            public void sent(String strVoice) {
                JSONObject attacharr = new JSONObject();
                // Reply goes under the item's blog id at the item's level plus one, with an empty
                // attachment object.
                ApiClient.getInstance().addBlog(ApiClient.ReplyType.REPLY, objId, moduleId, zoneItem.getBlogid(), strVoice, attacharr, "", zoneItem.getLevel() + 1, new HttpCallBack() {
                    // One supporter per request, reused by every callback: what is 1 on start,
                    // 1124 with str "addblog" on success, and 3 on failure.
                    EventSupporter eventSupporter = new EventSupporter();

                    @Override
                    public void onStart() {
                        eventSupporter.what = 1;
                        AppContextBase.getInstance().getEventBus().post(eventSupporter);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        eventSupporter.what = 1124;
                        eventSupporter.setStr("addblog");
                        AppContextBase.getInstance().getEventBus().post(eventSupporter);
                        // The dialog closes only on success; after a failure it stays open with
                        // the user's input.
                        bottomCommentDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        eventSupporter.what = 3;
                        AppContextBase.getInstance().getEventBus().post(eventSupporter);
                    }
                });
            }
        });
        // 功能菜单点击监听
        bottomCommentDialog.setToolkitOnClickCallback(new ToolkitProducer.ToolkitOnItemClickCallback() {
            @Override
            public void onToolkitItemClick(ToolkitBean bean) {
                // Uses the item's own module and object ids, not the objId and moduleId passed to
                // this method.
                UIHelper.pushZoneCreateActivity(context, zoneItem.getModuleid(), zoneItem.getObjid(), zoneItem.getLevel() + 1, zoneItem.getBlogid(), bean, 88);
                bottomCommentDialog.dismiss();
            }
        });
        bottomCommentDialog.show(0L, false);
    }

    /**
     * Builds and shows a popup with praise and comment actions next to anchor, returning it so the
     * caller can dismiss it.
     */
    @SuppressLint("NewApi")
    public static PopupWindow showPopupWindow(final Activity context, View anchor, final cn.oa.android.api.parsers.json.ZoneItemInfo zoneItem, final long objId, final long moduleId) {

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.laypopupmore, null);
        final PopupWindow popup = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it; an empty
        // BitmapDrawable keeps it transparent.
        popup.setBackgroundDrawable(new BitmapDrawable()); // 设置整个popWindow的背景为透明
        TextView tvPopupPraise = (TextView) contentView.findViewById(R.id.tvPopupPraise);
        // Label names the action a tap will take: "赞" while praise is allowed, otherwise the
        // cancel string.
        tvPopupPraise.setText(zoneItem.getPraisepermit() ? "赞" : context.getResources().getString(R.string.cancel));
        contentView.findViewById(R.id.layPopupPraise).setOnClickListener((new OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                // indexOf matches with the item's equals; the result is what praiseCallBack later
                // uses to fetch the item.
                selectedPosition = zoneList.indexOf(zoneItem);
                ApiClient.getInstance().praiseBlog(zoneItem.getBlogid() + "", praiseCallBack);
                popup.dismiss();
            }
        }));
        contentView.findViewById(R.id.layPopupComment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChatDialog(context, zoneItem, objId, moduleId, zoneItem.getUserid());
                popup.dismiss();
            }
        });
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Places the popup 202dp left of the anchor and 20dp above its vertical center; e.g.
        // anchor at (800, 500), height 60, density 2 gives (396, 490).
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - ViewUtil.dip2px(context, 202), location[1] + anchor.getMeasuredHeight() / 2 - ViewUtil.dip2px(context, 20));
        return popup;
    }

    /**
     * Static and shared by every popup, so its single eventSupporter and thread fields are reused
     * across requests.
     */
    static HttpCallBack praiseCallBack = new HttpCallBack() {
        EventSupporter eventSupporter = new EventSupporter();
        Thread thread;

        @Override
        public void onStart() {
            eventSupporter.what = 1;
            AppContextBase.getInstance().getEventBus().post(eventSupporter);
        }

        @Override
        public void onSuccess(Object obj) {
            // Reads the item through selectedPosition, so the list must be unchanged between the
            // tap and the response.
            final ZoneItemInfo zoneItemInfo = (cn.oa.android.api.parsers.json.ZoneItemInfo) zoneList.get(selectedPosition);
            ResultInfo res = (ResultInfo) obj;
            if (res.getRet() == AppData.RET.SUCCESS) {
                // A missing value defaults to 0, which changes neither the count nor the praise
                // list.
                int praiseValue = JSONUtils.getInt(res.getResData(), "value", 0);// value值为赞的人数，1为赞，-1为取消赞
                // e.g. a count of 4 with value -1 becomes 3.
                zoneItemInfo.setPraisecount(zoneItemInfo.getPraisecount() + praiseValue);
                if (praiseValue != 0) {
                    List<Long> users;
                    try {
                        users = cn.oa.android.app.component.util.JSONUtils.parserUsers(zoneItemInfo.getPraise());
                        // -1 removes the current user and allows praising again; 1 adds the user
                        // if absent and switches the popup to cancel.
                        if (praiseValue == -1) {
                            if (users.contains(AppContextBase.getInstance().getUserNo())) {
                                users.remove(Long.valueOf(AppContextBase.getInstance().getUserNo()));
                            }
                            zoneItemInfo.setPraisepermit(true);
                        } else if (praiseValue == 1) {
                            if (!users.contains(AppContextBase.getInstance().getUserNo()))
                                users.add(Long.valueOf(AppContextBase.getInstance().getUserNo()));
                            zoneItemInfo.setPraisepermit(false);
                        }
                        // Joins ids as "12,34," and then drops the trailing comma; an empty list
                        // yields an empty string.
                        StringBuilder buffer = new StringBuilder();
                        for (Long user : users) {
                            buffer.append(user).append(",");
                        }
                        if (buffer.length() > 0) {
                            buffer.deleteCharAt(buffer.lastIndexOf(","));
                        }
                        JSONObject object = new JSONObject();
                        JSONArray array = new JSONArray();
                        // Rebuilds the praise text as {"user":[{"u":"12,34"}]}.
                        array.put(new JSONObject().put("u", buffer.toString()));
                        object.put("user", array);
                        zoneItemInfo.setPraise(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (zoneAdapter != null) {
                    zoneAdapter.notifyDataSetChanged();
                }

                // Waits one second on a background thread, then posts event 1124 without a str.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            EventSupporter refreshSupporter = new EventSupporter();
                            refreshSupporter.what = 1124;
                            AppContextBase.getInstance().getEventBus().post(refreshSupporter);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            } else {
                // A non-success result leaves the item untouched and only shows the server
                // message.
                Toast.makeText(appContext, res.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // Failure posts what 3 on the shared supporter.
            eventSupporter.what = 3;
            AppContextBase.getInstance().getEventBus().post(eventSupporter);
        }
    };

    /**
     * Hides the empty layout first, then on success replaces zoneList with the returned page and
     * refreshes the adapter.
     */
    public void getBlog(long objid, String method, String blogId, String keyWord, long userId, final boolean isLoad, long moduleId) {
        noDataLayout.setVisibility(GONE);
        // Sends list select type, dynamic reply type, pageSize, and an empty JSON object as text.
        ApiClient.getInstance().getBlogList(ApiClient.SelectType.LIST, ApiClient.ReplyType.DYNAMIC, objid, 0, blogId, pageSize, method, keyWord, new JSONObject().toString(), userId, moduleId, new HttpCallBack() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object obj) {
                ZoneInfo res = (ZoneInfo) obj;
                // Any non-success result leaves the list and view visibility unchanged.
                if (res.getRet() == AppData.RET.SUCCESS) {
                    zoneList.clear();
                    if (res.getList() != null && res.getList().size() > 0) {
                        zoneList.addAll(res.getList());
                    }
                    // 10 or more items show the list and "more"; none shows only the empty layout;
                    // e.g. 7 items show the list without "more".
                    if (zoneList.size() >= 10) {
                        listView.setVisibility(VISIBLE);
                        moreView.setVisibility(VISIBLE);
                        noDataLayout.setVisibility(GONE);
                    } else if (zoneList.size() == 0) {
                        listView.setVisibility(GONE);
                        moreView.setVisibility(GONE);
                        noDataLayout.setVisibility(VISIBLE);//无数据时的填充图
                    } else {
                        listView.setVisibility(VISIBLE);
                        moreView.setVisibility(GONE);
                        noDataLayout.setVisibility(GONE);
                    }
                    // Reloads the adapter from the same items; requires the adapter created in
                    // setData.
                    zoneAdapter.clear();
                    zoneAdapter.addData(zoneList);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Failure is only printed, and the empty layout stays hidden.
                error.printStackTrace();
            }
        });
    }

    /**
     * Codes 15, 18 and 2 reload the list, 17 and 18 toast the String in event.obj, and 16 opens the
     * item popup anchored at event.obj.
     */
    public void onEventMainThread(ZoneEvent event) {
        switch (event.what) {
            case 15:
                // Full reload: method ALL, blog id "0", no keyword, user id 0.
                getBlog(objId, ApiClient.Method.ALL.value(), "0", "", 0, true, moduleId);
                break;
            case 17:
                Toast.makeText(appContext, (String) event.obj, Toast.LENGTH_SHORT).show();
                break;
            case 18:
                Toast.makeText(appContext, (String) event.obj, Toast.LENGTH_SHORT).show();
                getBlog(objId, ApiClient.Method.ALL.value(), "0", "", 0, true, moduleId);
                break;
            case 16:
                // Needs an ActivityBase context and hands over the shared adapter so the popup can
                // refresh it.
                ViewUtils.showZonePopupWindow((ActivityBase) getContext(), (View) event.obj, (cn.oa.android.api.parsers.json.ZoneItemInfo) event.zoneItem, zoneAdapter, moduleId, objId);
                break;
            case 2:
                getBlog(objId, ApiClient.Method.ALL.value(), "0", "", 0, true, moduleId);
                break;
        }
    }

    public void onEventMainThread(PostCrmDataEvent event) {
        // Reloads only for what 2 paired with this one code value.
        if (event.what == 2 && event.code == 20032070) {
            // Same full reload as the ZoneEvent cases.
            getBlog(objId, ApiClient.Method.ALL.value(), "0", "", 0, false, moduleId);
        }
    }

    public void setData(long moduleid, long objid) {
        this.moduleId = moduleid;
        this.objId = objid;
        // The new adapter goes into the static field, so praiseCallBack refreshes the adapter of
        // the instance that called setData last.
        zoneAdapter = ViewUtils.getZoneListAdapter((ActivityBase) getContext(), false);
        listView.setAdapter(zoneAdapter);
        getBlog(objid, ApiClient.Method.ALL.value(), "0", "", 0, false, moduleid);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; the check skips registration when init has already done
        // it.
        if (!AppContextBase.getInstance().getEventBus().isRegistered(TaskZoneListview.this)) {
            AppContextBase.getInstance().getEventBus().register(TaskZoneListview.this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters on every detach; the matching register happens in onAttachedToWindow.
        AppContextBase.getInstance().getEventBus().unregister(TaskZoneListview.this);
        super.onDetachedFromWindow();
    }

    public TaskZoneListview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskZoneListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be set before init, which inflates with appContext.
        appContext = context;
        init();
    }

}
