/*
 * Builds the paged tool picker: tool entries are split into pages of eight, each page a
 * four-column grid inside a swipeable ViewFlow with a circle indicator. initTools stores the
 * entries, fills in each one's icon and label from its tool type, and installs a fresh page
 * adapter. ToolkitPageAdapter asks buildGridView for each page, which copies that page's slice
 * into a ToolkitAdapter whose cells are ToolkitViewHolder views. A tap on a cell goes to the
 * registered callback if there is one, otherwise to gotoTool, which launches the screen matching
 * the tool type.
 */
package cn.oa.android.app.component.view.toolkit;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.CircularImageView;
import cn.oa.android.support.app.view.taptwo.CircleFlowIndicator;
import cn.oa.android.support.app.view.taptwo.ViewFlow;

import java.util.ArrayList;

public class ToolkitProducer {
    /**
     * Tools per page; with four columns a full page is two rows.
     */
    private static final int PAGE_SIZE = 8;
    private Context context;
    private LinearLayout containerLayout;
    private ToolkitOnItemClickCallback callback;
    /**
     * Found inside the container; its adapter is replaced on each non-empty initTools call.
     */
    ViewFlow viewFlow;
    /**
     * List owned by this producer; initTools clears and refills it, and both adapters read from
     * it.
     */
    private ArrayList<ToolkitBean> toolkitBeans;

    private int spacing = 5;

    /**
     * The container must already hold views with ids viewflow and viewflowindic, since they are
     * looked up right here; the first adapter shows zero pages because the list starts empty.
     */
    public ToolkitProducer(Context context, LinearLayout container) {

        this.containerLayout = container;
        this.context = context;
        spacing = ViewUtil.dip2px(context, 5);
        this.toolkitBeans = new ArrayList<ToolkitBean>();
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        viewFlow.setAdapter(new ToolkitPageAdapter());
        CircleFlowIndicator flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(flowIndicator);
    }

    /**
     * Builds page pos from indices pos*8 up to min(pos*8+8, size); e.g. with 10 tools, page 0
     * holds indices 0 to 7 and page 1 holds 8 and 9.
     */
    private GridView buildGridView(int pos) {
        // The click listener indexes into this page-local list, so position maps to the tool on
        // this page rather than to the full list.
        final ArrayList<ToolkitBean> beans = new ArrayList<>();
        int start = pos * PAGE_SIZE;
        int end = start + PAGE_SIZE;
        if (end > toolkitBeans.size()) {
            end = toolkitBeans.size();
        }
        for (int i = start; i < end; i++) {
            beans.add(toolkitBeans.get(i));
        }

        GridView gv = new GridView(context);
        gv.setNumColumns(4);
        gv.setVerticalSpacing(ViewUtil.dip2px(context, 13.0F));
        gv.setGravity(Gravity.CENTER);

        gv.setAdapter(new ToolkitAdapter(beans));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ToolkitBean item = beans.get(position);
                if (null != callback) {
                    callback.onToolkitItemClick(item);
                } else {
                    // Without a callback the context must be an ActivityBase, or this cast fails.
                    gotoTool(item, (ActivityBase) context);
                }
            }
        });
        return gv;
    }


    private View findViewById(int id) {
        return containerLayout.findViewById(id);
    }

    /**
     * 处理事件
     */
    public static void gotoTool(ToolkitBean bean, ActivityBase activityBase) {

        if (null == bean) {
            return;
        }

        if (bean.getToolkitType() == 1) {
            bean.setImgResId(R.drawable.image_bg);
            bean.setName("图片");
            // Collects the file paths of the entry's current attachments; with no attachment
            // layout the list stays empty.
            ArrayList<String> imageUrls = new ArrayList<String>();
            if (null != bean.getAttachmentLay()) {
                for (AttachmentInfo attachmentInfo : bean.getAttachmentLay().getAttList()) {
                    imageUrls.add(attachmentInfo.getFilepath());
                }
            }
            UIHelper.popGalleryActivity(activityBase, "", imageUrls, 15, "viewtag", bean.getRequestCode());
        } else if (bean.getToolkitType() == 0) {
            bean.setImgResId(R.drawable.camera_on);
            bean.setName("拍照");
            UIHelper.popCameraActivity(activityBase, "viewtag", bean.getRequestCode());

        } else if (bean.getToolkitType() == 2) {
            bean.setImgResId(R.drawable.word_type);
            bean.setName("文件");
            ArrayList<String> files = new ArrayList<String>();
            if (null != bean.getAttachmentLay()) {
                for (AttachmentInfo attachmentInfo : bean.getAttachmentLay().getAttList()) {
                    files.add(attachmentInfo.getFilepath());
                }
            }
            UIHelper.goFileExplorerActivity(activityBase, false, files, 15, "viewtag", bean.getRequestCode());
        } else if (bean.getToolkitType() == 3) {
            bean.setImgResId(R.drawable.toolkit_checkin);
            bean.setName("位置");
            UIHelper.goMapLocationActivity(
                    activityBase, 0.000D, 0.000D, "", 0, true, true, bean.getRequestCode());
        } else if (bean.getToolkitType() == 5) {
            bean.setImgResId(R.drawable.toolkit_video);
            bean.setName("小视频");
            // Unlike the other branches, this launch passes no request code.
            cn.oa.android.app.component.UIHelper.pushVideoActivity(activityBase);
        }
    }

    /**
     * 初始化工具
     */
    private ToolkitBean initBean(ToolkitBean bean) {
        if (bean.getToolkitType() == 1) {
            bean.setImgResId(R.drawable.toolkit_photo);
            bean.setName("图片");
        } else if (bean.getToolkitType() == 0) {
            bean.setImgResId(R.drawable.toolkit_camera);
            bean.setName("拍照");
        } else if (bean.getToolkitType() == 2) {
            bean.setImgResId(R.drawable.toolkit_file);
            bean.setName("文件");
        } else if (bean.getToolkitType() == 3) {
            bean.setImgResId(R.drawable.toolkit_checkin);
            bean.setName("位置 ");
        } else if (bean.getToolkitType() == 5) {
            bean.setImgResId(R.drawable.toolkit_video);
            bean.setName("小视频 ");
        }
        return bean;
    }

    public ToolkitOnItemClickCallback getCallback() {
        return callback;
    }

    /**
     * Null or empty input is ignored and the previous tools remain; otherwise the list is replaced
     * and a new page adapter is installed so the pages are built again.
     */
    public void initTools(ArrayList<ToolkitBean> toolkitBeans) {

        if (toolkitBeans != null && toolkitBeans.size() > 0) {
            this.toolkitBeans.clear();
            this.toolkitBeans.addAll(toolkitBeans);
            for (int i = 0; i < toolkitBeans.size(); i++) {
                // Labels the caller's beans, which are the same objects now held in toolkitBeans,
                // so the stored entries get the icons and labels too.
                initBean(toolkitBeans.get(i));
            }

            viewFlow.setAdapter(new ToolkitPageAdapter());
        }
    }

    public void setCallback(ToolkitOnItemClickCallback callback) {
        this.callback = callback;
    }

    public interface ToolkitOnItemClickCallback {
        public void onToolkitItemClick(ToolkitBean bean);
    }

    class ToolkitPageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Ceiling of size divided by 8: 16 tools give 2 pages, 17 give 3, and 0 give 0.
            return toolkitBeans.size() % PAGE_SIZE == 0 ? toolkitBeans.size() / PAGE_SIZE : toolkitBeans.size() / PAGE_SIZE + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled page view is returned as is; a new grid is built only when no view is
            // supplied.
            View v = convertView;
            if (null == convertView) {
                v = buildGridView(position);
            }
            return v;
        }

    }

    /**
     * Grid cell view that is also its own holder: it inflates the cell layout into itself and
     * keeps the name and icon views.
     */
    class ToolkitViewHolder extends LinearLayout {
        public TextView nameView;
        public CircularImageView iconView;

        public ToolkitViewHolder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.toolkit_griditem, this);
            nameView = (TextView) findViewById(R.id.tvName);
            iconView = (CircularImageView) findViewById(R.id.ivToolkit);
        }

        public void setData(ToolkitBean bean) {
            // A null entry leaves the previous text and icon in place.
            if (null == bean) {
                return;
            }
            nameView.setText(bean.getName());
            iconView.setImageResource(bean.getImgResId());
        }

    }

    class ToolkitAdapter extends BaseAdapter {

        private ArrayList<ToolkitBean> beans;

        public ToolkitAdapter(ArrayList<ToolkitBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public ToolkitBean getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ToolkitViewHolder holder;
            // A new cell stores itself as its tag so a recycled cell can be cast straight back
            // from that tag.
            if (null == convertView) {
                holder = new ToolkitViewHolder(context);
                v = holder;
                holder.setTag(holder);
            } else {
                v = convertView;
                holder = (ToolkitViewHolder) v.getTag();
            }
            holder.setData(beans.get(position));
            return v;
        }

    }
}
