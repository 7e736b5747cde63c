/*
 * Backs a grid of chat files, images and videos, binding each FileInfo to a thumbnail, an optional
 * name, a play badge and a checkbox. A tap opens a preview or detail screen, or, in select mode,
 * adds or removes the item in selectMap, which is keyed by file id. A long press outside select
 * mode posts an event and selects the pressed item. Select mode itself changes only through
 * setSelectMode, and every toggle redraws the grid and posts another event.
 */
package cn.oa.android.app.im.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.event.IMFileEvent;
import cn.oa.android.app.im.api.types.FileInfo;
import cn.oa.android.app.im.utils.UIHelper;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.VideoMessage;
import cn.oa.android.support.app.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天文件（图片、视频、文件）九宫格。点击打开预览；长按进入多选，多选时点击切换选中
 */
public class FileAdapter extends BaseAdapter {
    private Activity context;
    private List<FileInfo> fileList;
    private String sessionKey;
    private boolean selectMode;
    /** key: fileid */
    private HashMap<Integer, FileInfo> selectMap = new HashMap<Integer, FileInfo>();

    private static class ViewHolder {
        ImageView thumbView;
        ImageView playView;
        TextView nameView;
        CheckBox checkBox;
    }

    public FileAdapter(Activity context, List<FileInfo> fileList, String sessionKey) {
        this.context = context;
        this.fileList = fileList;
        this.sessionKey = sessionKey;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectMap(HashMap<Integer, FileInfo> selectMap) {
        this.selectMap = selectMap;
    }

    public List<FileInfo> getSelectList() {
        // The new list follows the map's hash order, not the grid order.
        return new ArrayList<FileInfo>(selectMap.values());
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled cells reuse the views found once, so every field set below must be reset for
        // each position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_file_grid_item, parent, false);
            holder = new ViewHolder();
            holder.thumbView = (ImageView) convertView.findViewById(R.id.ivFileThumb);
            holder.playView = (ImageView) convertView.findViewById(R.id.ivFilePlay);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvFileName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbFileSelect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileInfo fileInfo = fileList.get(position);
        int displayType = fileInfo.getMsgDisplayType();
        holder.playView.setVisibility(fileInfo.isVideo() ? View.VISIBLE : View.GONE);
        if (displayType == SysConstant.MsgDisplayType.SHOW_FILE_TYPE.value()) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(fileInfo.getFileName());
            holder.thumbView.setImageResource(FileUtil.setTypeImage(fileInfo.getFileName()));
        } else {
            holder.nameView.setVisibility(View.GONE);
            String source = fileInfo.getFilePath();
            // A local file is used when it still exists; otherwise the server URL is used, with
            // the API base added in front when it does not start with http.
            if (StringUtil.isEmpty(source) || !new File(source).exists()) {
                source = fileInfo.getUrl();
                if (!StringUtil.isEmpty(source) && !source.startsWith("http")) {
                    source = AppContextBase.getInstance().getApiUrl() + source;
                }
            }
            // Videos, and items with no source at all, show the default image instead of a loaded
            // thumbnail.
            if (!StringUtil.isEmpty(source) && !fileInfo.isVideo()) {
                AppContextBase.getInstance().getFinalBitmap().display(holder.thumbView, source);
            } else {
                holder.thumbView.setImageResource(R.drawable.im_message_image_default);
            }
        }
        holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The checked state comes from selectMap rather than from the view, so recycled cells show
        // the correct state.
        holder.checkBox.setChecked(selectMap.containsKey(fileInfo.getFileid()));
        // Listeners are set again on each bind so that they capture this position's FileInfo.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggle(fileInfo);
                } else {
                    open(fileInfo);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!selectMode) {
                    // The event is posted before the toggle, and returning true consumes the long
                    // press so that no click follows it.
                    AppContextBase.getInstance().getEventBus().post(new IMFileEvent(IMFileEvent.fileProgressEvent));
                    toggle(fileInfo);
                }
                return true;
            }
        });
        return convertView;
    }

    /**
     * Keeps selectMap and the FileInfo's own flag in step, then redraws the grid and posts an
     * event after each change.
     */
    private void toggle(FileInfo fileInfo) {
        if (selectMap.containsKey(fileInfo.getFileid())) {
            selectMap.remove(fileInfo.getFileid());
            fileInfo.setSelct(false);
        } else {
            selectMap.put(fileInfo.getFileid(), fileInfo);
            fileInfo.setSelct(true);
        }
        notifyDataSetChanged();
        AppContextBase.getInstance().getEventBus().post(new IMFileEvent(IMFileEvent.fileUploadEvent));
    }

    private void open(FileInfo fileInfo) {
        int displayType = fileInfo.getMsgDisplayType();
        // A video opens the player only when its message is a VideoMessage; otherwise it does not
        // match the image case either and goes to the attachment detail screen.
        if (displayType == SysConstant.MsgDisplayType.SHOW_VIDEO_TYPE.value()
                && fileInfo.getMessageBase() instanceof VideoMessage) {
            UIHelper.pushPlayVideoActivity(context, (VideoMessage) fileInfo.getMessageBase());
        } else if (displayType == SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE.value()) {
            String url = fileInfo.getFilePath();
            if (StringUtil.isEmpty(url) || !new File(url).exists()) {
                url = fileInfo.getUrl();
            }
            // isSend, called with the current user number, tells the preview whether this user
            // sent the image.
            ImageMessage imageMessage = (ImageMessage) fileInfo.getMessageBase();
            UIHelper.pushIMImagePreviewActivity(context, url, sessionKey, imageMessage.getName(),
                    imageMessage.isSend(AppContextBase.getInstance().getUserNo()));
        } else {
            UIHelper.pushAttDetailActivity(context, fileInfo.getMessageBase());
        }
    }
}
