/*
 * Feeds a chat ListView from one mixed list, msgList, which holds Integer time headers, message
 * entities and the parts expanded from mix messages. loadHistoryList prepends sorted history with
 * its own headers, and addItem appends single messages, inserting a header when needed.
 * getItemViewType turns each entry into a RenderType ordinal from the sender and display type, and
 * getView dispatches on it to a render method that reuses the recycled row and rebinds its
 * listeners. Long presses and failure icons open showDialog, whose chosen label drives copy,
 * audio-mode toggling, resend, forward, recall or delete. setImService must be called before rows
 * are drawn, and onDestroy undoes the event-bus registration made in the constructor.
 */
package cn.oa.android.app.im.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.app.im.ui.helper.AudioPlayerHandler;
import cn.oa.android.app.im.ui.widget.BubbleImageView;
import cn.oa.android.app.im.ui.widget.SpeekerToast;
import cn.oa.android.app.im.ui.widget.message.AudioRenderView;
import cn.oa.android.app.im.ui.widget.message.EmojiRenderView;
import cn.oa.android.app.im.ui.widget.message.FileRenderView;
import cn.oa.android.app.im.ui.widget.message.GifImageRenderView;
import cn.oa.android.app.im.ui.widget.message.ImageRenderView;
import cn.oa.android.app.im.ui.widget.message.LocationRenderView;
import cn.oa.android.app.im.ui.widget.message.MessageOperatePopup;
import cn.oa.android.app.im.ui.widget.message.RenderType;
import cn.oa.android.app.im.ui.widget.message.TextRenderView;
import cn.oa.android.app.im.ui.widget.message.TimeRenderView;
import cn.oa.android.app.im.ui.widget.message.VideoRenderView;
import cn.oa.android.app.im.utils.DateUtil;
import cn.oa.android.app.im.utils.Tools;
import cn.oa.android.app.im.utils.UIHelper;
import cn.oa.android.lib.util.FileUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.im.api.ApiClient;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.AudioMessage;
import cn.oa.android.support.app.im.entity.FileMessage;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.LocationMessage;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.MixMessage;
import cn.oa.android.support.app.im.entity.TextMessage;
import cn.oa.android.support.app.im.entity.TextMessage2;
import cn.oa.android.support.app.im.entity.VideoMessage;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.im.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天适配器
 */
public class ChatAdapter extends BaseAdapter {
    private Logger logger = Logger.getLogger(ChatAdapter.class);
    /**
     * Written by the file row's click handler just before the attachment screen is opened.
     */
    private long lastClickedMsgId;//最近一次点击的msgid

    /**
     * Cast to Activity whenever a row opens another screen, so the adapter must be built with an
     * Activity.
     */
    private Context context;//上下文

    /**
     * Its user id is compared with each message's fromid to choose the "mine" or "other" layout;
     * it stays null until setImService runs.
     */
    private MemberInfo selfInfo;
    /**
     * Entries are Integer time headers, MessageBase rows, or the objects a MixMessage expands
     * into; getItemViewType treats any other type as invalid.
     */
    private ArrayList<Object> msgList = new ArrayList<Object>();//消息数据

    /**
     * getItemViewType appends a time header here each time it classifies one, so repeated layout
     * passes can add the same value more than once; getTimeList hands out this live list.
     */
    private ArrayList<Object> timeTitles = new ArrayList<Object>();
    /**
     * Keyed and valued by msgid; loadHistoryList skips any non-mix message whose id is already
     * present, so history pages that overlap are not shown twice.
     */
    private HashMap<Long, Long> loadedMsgIds = new HashMap<Long, Long>();

    /**
     * Supplies the contact lookup used by every render method and the message manager used for
     * resend, recall and delete; set by setImService.
     */
    private IMService imService;

    /**
     * 接收文本为空时默认显示图片
     */
    private Bitmap defaultOtherImage;
    /**
     * 发送文本为空时默认显示图片
     */
    private Bitmap defaultMineImage;

    /**
     * Forgets which history ids were loaded, so the next loadHistoryList call can add those
     * messages again.
     */
    public void cleanHashMap() {
        if (loadedMsgIds != null) {
            loadedMsgIds.clear();
        }
    }

    /**
     * Scans from the start and skips time headers and non-entity mix parts, returning the first
     * real message, or null when there is none.
     */
    public MessageBase getTopMsgEntity() {
        if (msgList.size() <= 0)
            return null;

        for (Object obj : msgList) {
            if (obj instanceof MessageBase) {
                return (MessageBase) obj;
            }
        }
        return null;
    }

    /**
     * Mirrors getTopMsgEntity from the other end: walks backwards past trailing headers and
     * returns the newest entity, or null.
     */
    public MessageBase getLastMsgEntity() {
        if (msgList.size() <= 0)
            return null;
        for (int i = msgList.size() - 1; i >= 0; i--) {
            if (msgList.get(i) instanceof MessageBase) {
                return (MessageBase) msgList.get(i);
            }
        }
        return null;
    }

    /** 缓存store the resource */
    /** show the withdraw title item **/
    class ViewHolder {
        /**
         * Cached in the withdraw row's tag so that a recycled row does not repeat findViewById.
         */
        TextView titleView;
    }

    /**
     * Registers on the app event bus, so DownloadedEvent reaches onEventMainThread; onDestroy must
     * be called to unregister.
     */
    public ChatAdapter(Context ctx) {
        context = ctx;
        AppContextBase.getInstance().getEventBus().register(this);
    }

    /**
     * Must run before the list is drawn: getItemViewType reads selfInfo and every render method
     * calls imService; without them the exception is caught and the row becomes invalid or null.
     */
    public void setImService(IMService im, MemberInfo info) {
        imService = im;
        selfInfo = info;
    }

    /**
     * Only events whose what equals 2 cause a full redraw; every other value is ignored.
     */
    public void onEventMainThread(DownloadedEvent event) {
        if (event.what == 2) {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置聊天记录的list
     *
     * @param lists
     */
    public void loadHistoryList(List<MessageBase> lists) {
        // Sorts the page, merges in locally failed messages from the page's time range, then
        // builds a new run of headers and rows and puts it in front of the existing list.
        logger.d("#messageAdapter#loadHistoryList");
        if (lists == null || lists.size() <= 0)
            return;

        // Sorting first makes index 0 the oldest entry and index len the newest, and the
        // failed-message window is taken from those two ends.
        Collections.sort(lists, new MessageTimeComparator());
        int len = lists.size() - 1;/**注意数组越界的可能性*/
        if (lists.get(0) != null && lists.get(len) != null) {
            long crTime = lists.get(0).getCrtime();

            // The window is widened by 120 past the newest creation time, so failed messages
            // created just after the page still fall inside it.
            long endTime = lists.get(len).getCrtime() + 120;
            List<MessageBase> failedLists = Tools.getFailMessageList(crTime, endTime);
            if (failedLists != null && failedLists.size() > 0) {
                lists.addAll(failedLists);
                // Sorted again so that the merged failed messages take their place in time order
                // instead of sitting at the end.
                Collections.sort(lists, new MessageTimeComparator());
            }
        }
        /**历史消息*/
        ArrayList<Object> historyList = new ArrayList<Object>();
        long displayTime = 0;
        // displayTime starts at 0 and then tracks the previous message's crtime, so
        // needDisplayTime decides each header from the gap to the message before it.
        for (MessageBase base : lists) {
            long time = base.getCrtime();
            if (DateUtil.needDisplayTime(displayTime, time)) {
                historyList.add(DateUtil.getTime(time));
            }

            int type = base.getDisplaytype();
            // 混合显示json的item
            if (type == SysConstant.MsgDisplayType.SHOW_MIX_TEXT.value()) {
                MixMessage msg = (MixMessage) base;
                List<Object> list = msg.getMsgList();
                historyList.addAll(list);
            } else if (!loadedMsgIds.containsKey(base.getMsgid())) {
                historyList.add(base);
                loadedMsgIds.put(base.getMsgid(), base.getMsgid());
            }
            displayTime = time;
        }// for(lists)

        // Inserted at index 0 because history is older than anything already shown; existing rows
        // move down by historyList.size().
        msgList.addAll(0, historyList);
        // Image registration runs after the insert so that the newly loaded images are passed on
        // as well.
        getImageList();
        logger.d("#messageAdapter#addItem");
        notifyDataSetChanged();
    }

    /**
     * 获取列表上的图片
     */
    private void getImageList() {
        // Walks the whole list from newest to oldest and passes every ImageMessage to the shared
        // image list, not only those just added.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            Object msgObj = msgList.get(i);
            if (msgObj instanceof ImageMessage)
                ImageMessage.addToImageMessageList((ImageMessage) msgObj);
        }
    }


    /**
     * Empties only the rows; loadedMsgIds and timeTitles are kept, so cleanHashMap is needed if
     * the same history will be reloaded.
     */
    public void clearItem() {
        msgList.clear();
    }

    /**
     * Uses the message's own creation time for the header decision, not the current clock.
     */
    public void addItem(MessageBase base) {
        addItem(base, false);
    }

    /**
     * 添加消息时 向list 做判断，然后刷新
     *
     * @param base
     */
    public void addItem(MessageBase base, boolean nowTime) {
        // With nowTime the header time comes from the current clock, so a message that is resent
        // is stamped with the time of the resend.
        Integer curTime = nowTime ? DateUtil.getTime(System.currentTimeMillis())
                : DateUtil.getTime(base.getCrtime());

        // A header is added only when the last row is a message and either the gap check passes or
        // nowTime is set; after a header or a mix part, none is added.
        if (getCount() > 0) {
            Object object = msgList.get(getCount() - 1);
            if (object instanceof MessageBase
                    && (DateUtil.needDisplayTime(((MessageBase) object).getCrtime(), curTime) || nowTime)) {
                msgList.add(curTime);
            }
        } else {
            // On an empty list the first header is taken straight from crtime: a 10-digit value
            // such as 1234567890 is kept, while a 13-digit one such as 1234567890123 is divided by
            // 1000 to 1234567890.
            String time = base.getCrtime() + "";
            if (time.length() == 10) {
                msgList.add((int) base.getCrtime());
            } else {
                msgList.add((int) (base.getCrtime() / 1000));
            }
        }
        int type = base.getDisplaytype();
        // Mix messages are flattened into their parts here as well, so the list never holds a
        // MixMessage itself.
        if (type == SysConstant.MsgDisplayType.SHOW_MIX_TEXT.value()) {
            MixMessage msg = (MixMessage) base;
            List<Object> list = msg.getMsgList();
            msgList.addAll(list);
        } else {
            msgList.add(base);
        }
        // The image is registered even when it arrives inside a mix message, because base is
        // checked rather than the expanded parts.
        if (base instanceof ImageMessage)
            ImageMessage.addToImageMessageList((ImageMessage) base);

        logger.d("#messageAdapter#addItem");
        notifyDataSetChanged();
    }

    public void updateItemState(MessageBase base) {
        // Replaces the newest row whose localid and msgid both match base, then redraws; when
        // nothing matches, the list is unchanged but still redrawn.
        long localId = base.getLocalid();
        long msgId = base.getMsgid();
        int totalsSize = msgList.size();
        // The loop stops before index 0, so a message sitting in the first slot is never replaced;
        // along the way every ImageMessage passed is registered again.
        for (int i = totalsSize - 1; i > 0; i--) {
            Object obj = msgList.get(i);
            if (obj instanceof MessageBase) {
                MessageBase msg = (MessageBase) obj;
                if (obj instanceof ImageMessage)
                    ImageMessage.addToImageMessageList((ImageMessage) obj);
                if (msg.getLocalid().longValue() == localId && msg.getMsgid() == msgId) {
                    msgList.set(i, base);
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Finds the row by id and, if it is a FileMessage, stores the download percentage and redraws;
     * an unknown id returns without redrawing.
     */
    public void updateItemState(long msgId, int loadPercent) {
        int position = getItemPosition(msgId);
        if (position == -1)
            return;
        Object msgObj = getItem(position);
        if (msgObj instanceof MessageBase && msgObj instanceof FileMessage) {
            MessageBase msg = (MessageBase) msgObj;
            if (msg instanceof FileMessage) {
                FileMessage messageEntity = (FileMessage) msg;
                messageEntity.setLoadProgress(loadPercent);
                msgList.set(position, messageEntity);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Persists base through IMModel and redraws; msgList is not touched, so the row shows whatever
     * state the listed object already has.
     */
    public void updateItemState(long msgId, MessageBase base) {
        IMModel.getInstance().insertOrUpdateMessage(base);
        notifyDataSetChanged();
    }

    /**
     * Linear scan that matches the given id against each entity's getCid, not its msgid; returns
     * -1 when none matches.
     */
    private int getItemPosition(long msgId) {
        for (int i = 0; i < getCount(); i++) {
            Object messageObj = getItem(i);
            if (messageObj instanceof MessageBase) {
                MessageBase messageEntity = (MessageBase) messageObj;
                if (messageEntity.getCid() == msgId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Object> getTimeList() {
        return timeTitles;
    }

    /**
     * Returns the adapter's own backing list; changes made by the caller take effect only after
     * notifyDataSetChanged.
     */
    public ArrayList<Object> getMsgObjectList() {
        return msgList;
    }

    /**
     * Orders by converted creation time, and by msgid when the raw times are equal.
     */
    public static class MessageTimeComparator implements Comparator<MessageBase> {
        @Override
        public int compare(MessageBase entity1, MessageBase entity2) {
            // With equal crtime, msgid breaks the tie: ids 5 and 7 give -1, so 5 comes first.
            if (entity1.getCrtime() == entity2.getCrtime()) {
                if (entity1.getMsgid() > entity2.getMsgid())
                    return 1;
                else
                    return entity1.getMsgid() < entity2.getMsgid() ? -1 : 0;
            } else {
                // Different raw times whose DateUtil.getTime values are equal compare as 0, so
                // their relative order is left to the sort.
                return DateUtil.getTime(entity1.getCrtime()) - DateUtil.getTime(entity2.getCrtime());
            }
        }
    }

    /**
     * Also serves as the index bound for getItem and getItemPosition.
     */
    @Override
    public int getCount() {
        return msgList == null ? 0 : msgList.size();
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        if (position < getCount() && position >= 0)
            return msgList.get(position);
        else
            return null;
    }

    /**
     * The position is used as the id, so ids change whenever rows are inserted in front, as
     * loadHistoryList does.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 文本，是否是本人，如果是本人的就是成功还是，失败
    @Override
    public int getViewTypeCount() {
        // Must cover every ordinal getItemViewType can return, because the ListView keeps one
        // recycle pool per type.
        return RenderType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: Integer gives a time header, a withdrawn message gives the withdraw
        // row whatever its display type, and otherwise display type and sender decide; anything
        // else stays invalid.
        try {
            RenderType renderType = RenderType.MESSAGE_TYPE_INVALID;
            Object object = msgList.get(position);
            // Classifying the header also records it in timeTitles, as a side effect of layout.
            if (object instanceof Integer) {
                renderType = RenderType.MESSAGE_TYPE_TIME_TITLE;
                timeTitles.add(object);
            } else if (object instanceof MessageBase) {
                MessageBase entity = (MessageBase) object;

                // Rows sent by the logged-in user get the "mine" variants; selfInfo being null
                // throws here and the row becomes invalid.
                boolean isSend = (entity.getFromid() == selfInfo.getUserid()) ? true : false;

                int mMsgType = entity.getMsgtype();

                boolean isWithDrawMsg = SysConstant.MsgType.WITHDRAW_TEXT.value() == mMsgType ? true : false;
                if (isWithDrawMsg) {
                    return RenderType.MESSAGE_TYPE_WITHDRAW_TITLE.ordinal();
                }

                int msgDisplayType = entity.getDisplaytype();
                // valueOf maps the stored int to the enum; an unknown value falls to the default
                // branch and the row stays invalid.
                SysConstant.MsgDisplayType showType = SysConstant.MsgDisplayType
                        .valueOf(msgDisplayType);

                boolean isPathExist = false;
                String url = "";

                switch (showType) {
                    case SHOW_ORIGIN_TEXT_TYPE:
                        // Text that isMsgGif flags is drawn with the emoji renderer, not the text
                        // renderer.
                        if (entity.isMsgGif()) {
                            renderType = isSend ? RenderType.MESSAGE_TYPE_MINE_GIF : RenderType.MESSAGE_TYPE_OTHER_GIF;
                        } else {
                            renderType = isSend ? RenderType.MESSAGE_TYPE_MINE_TETX : RenderType.MESSAGE_TYPE_OTHER_TEXT;
                        }
                        break;

                    case SHOW_AT_TEXT_TYPE:
                        renderType = isSend ? RenderType.MESSAGE_TYPE_MINE_TETX : RenderType.MESSAGE_TYPE_OTHER_TEXT;
                        break;

                    case SHOW_IMAGE_TYPE:
                        ImageMessage imageMessage = (ImageMessage) entity;
                        // The URL used for the gif test prefers an existing local file, then the
                        // small picture, then the remote url.
                        isPathExist = new File(imageMessage.getPath()).exists();
                        if (isPathExist)
                            url = imageMessage.getPath();
                        else if (!StringUtil.isEmpty(((ImageMessage) entity).getSmallPic()))
                            url = imageMessage.getSmallPic();
                        else
                            url = imageMessage.getUrl();

                        // A URL that contains ".gif" selects the animated image renderer; an empty
                        // URL falls back to the still-image renderer.
                        if (StringUtil.isEmpty(url) || !url.contains(".gif")) {
                            renderType = isSend ? RenderType.MESSAGE_TYPE_MINE_IMAGE : RenderType.MESSAGE_TYPE_OTHER_IMAGE;
                        } else {
                            renderType = isSend ? RenderType.MESSAGE_TYPE_MINE_GIF_IMAGE : RenderType.MESSAGE_TYPE_OTHER_GIF_IMAGE;
                        }
                        break;
                    case SHOW_LOCATION_TYPE:
                        renderType = isSend ? RenderType.MESSAGE_TYPE_MINE_LOCATION : RenderType.MESSAGE_TYPE_OTHER_LOCATION;
                        break;
                    case SHOW_AUDIO_TYPE:
                        renderType = isSend ? RenderType.MESSAGE_TYPE_MINE_AUDIO : RenderType.MESSAGE_TYPE_OTHER_AUDIO;
                        break;
                    case SHOW_FILE_TYPE:
                        renderType = isSend ? RenderType.MESSAGE_TYPE_MINE_FILE : RenderType.MESSAGE_TYPE_OTHER_FILE;
                        break;
                    // Mix messages are expanded before they reach the list, so one found here is
                    // only logged and stays invalid.
                    case SHOW_MIX_TEXT:
                        logger.e("混合的消息类型%s", object);
                        break;
                    case SHOW_VIDEO_TYPE:
                        renderType = isSend ? RenderType.MESSAGE_TYPE_MINE_VIDEO : RenderType.MESSAGE_TYPE_OTHER_VIDEO;
                        break;
                    default:
                        break;
                }

            }
            // The ordinal is the view-type key, so recycled rows passed back to getView always
            // match the renderer chosen for it.
            return renderType.ordinal();

        } catch (Exception e) {
            // Any failure while classifying is logged and the row is treated as invalid rather
            // than crashing the list.
            logger.e(e.getMessage());
            return RenderType.MESSAGE_TYPE_INVALID.ordinal();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Logs text content for message rows, then dispatches on the view type; each render method
        // casts convertView to its own class, which the per-type recycling makes safe.
        try {
            if(msgList.get(position)instanceof  MessageBase){
                MessageBase msg =(MessageBase)msgList.get(position);
                logger.d("chat_getview"+msg.getContent());
            }
            // Starting from convertView means an invalid row simply returns the recycled view,
            // which may be null.
            View curView = convertView;
            int itemDisplayType = getItemViewType(position);
            RenderType renderType = RenderType.values()[itemDisplayType];
            switch (renderType) {
                case MESSAGE_TYPE_INVALID:
                    logger.e("[fatal erro] render type:MESSAGE_TYPE_INVALID");
                    break;
                case MESSAGE_TYPE_TIME_TITLE:
                    curView = timeBubbleRender(position, convertView, parent);
                    break;

                case MESSAGE_TYPE_OTHER_TEXT:
                case MESSAGE_TYPE_MINE_TETX:
                    boolean isSend = renderType == RenderType.MESSAGE_TYPE_MINE_TETX;
                    curView = textMsgRender(position, convertView, parent, isSend);
                    break;

                case MESSAGE_TYPE_MINE_IMAGE:
                case MESSAGE_TYPE_OTHER_IMAGE:
                    isSend = renderType == RenderType.MESSAGE_TYPE_MINE_IMAGE;
                    curView = imageMsgRender(position, convertView, parent, isSend);
                    break;

                case MESSAGE_TYPE_MINE_VIDEO:
                case MESSAGE_TYPE_OTHER_VIDEO:
                    isSend = renderType == RenderType.MESSAGE_TYPE_MINE_VIDEO;
                    curView = videoMsgRender(position, convertView, parent, isSend);
                    break;

                case MESSAGE_TYPE_MINE_LOCATION:
                case MESSAGE_TYPE_OTHER_LOCATION:
                    isSend = renderType == RenderType.MESSAGE_TYPE_MINE_LOCATION;
                    curView = locationMsgRender(position, convertView, parent, isSend);
                    break;

                case MESSAGE_TYPE_OTHER_GIF_IMAGE:
                case MESSAGE_TYPE_MINE_GIF_IMAGE:
                    isSend = renderType == RenderType.MESSAGE_TYPE_MINE_GIF_IMAGE;
                    curView = GifImageMsgRender(position, convertView, parent, isSend);
                    break;
                case MESSAGE_TYPE_OTHER_GIF:
                case MESSAGE_TYPE_MINE_GIF:
                    isSend = renderType == RenderType.MESSAGE_TYPE_MINE_GIF;
                    curView = gifMsgRender(position, convertView, parent, isSend);
                    break;
                case MESSAGE_TYPE_OTHER_AUDIO:
                case MESSAGE_TYPE_MINE_AUDIO:
                    isSend = renderType == RenderType.MESSAGE_TYPE_MINE_AUDIO;
                    curView = audioMsgRender(position, convertView, parent, isSend);
                    break;
                case MESSAGE_TYPE_OTHER_FILE:
                case MESSAGE_TYPE_MINE_FILE:
                    isSend = renderType == RenderType.MESSAGE_TYPE_MINE_FILE;
                    curView = fileMsgRender(position, convertView, parent, isSend);
                    break;
                case MESSAGE_TYPE_WITHDRAW_TITLE:
                    curView = withDrwaRender(position, convertView, parent);
                    break;
                default:
                    break;
            }
            // An exception inside a renderer is logged and the method falls through to return
            // null.
            return curView;
        } catch (Exception e) {
            e.printStackTrace();
            logger.e("chat#%s", e);
        }
        return null;
    }

    private View withDrwaRender(int position, View convertView, ViewGroup parent) {
        MessageBase entity = (MessageBase) msgList.get(position);
        ViewHolder viewHolder = null;
        String title = "";
        // A fresh row is inflated and its holder stored as tag; a recycled row already carries
        // one, so the holder is always read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.im_message_withdraw_title, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(viewHolder);
        }
        // The title is rebuilt on every bind from the sender id, because a recycled row still
        // shows the previous text.
        viewHolder = (ViewHolder) convertView.getTag();
        title = Tools.getWithDrawTitle(entity.getFromid());

        viewHolder.titleView.setText(title);
        return convertView;
    }


    private View GifImageMsgRender(final int position, View convertView, ViewGroup parent, boolean isSend) {
        ImageMessage entity = (ImageMessage) msgList.get(position);
        // Contact lookup by sender id; the result is handed to render for the avatar and name.
        MemberInfo user = imService.getContactManager().findContact(entity.getFromid());

        GifImageRenderView renderView;
        if (convertView == null) {
            renderView = GifImageRenderView.inflater(context, parent, isSend);
        } else {
            renderView = (GifImageRenderView) convertView;
        }
        // An empty listener is set on each bind, replacing whatever click handler a recycled row
        // carried.
        renderView.getMessageContent().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        renderView.render(entity, user, context);
        return renderView;
    }

    private View gifMsgRender(final int position, View convertView, ViewGroup parent, boolean isSend) {
        TextMessage entity = (TextMessage) msgList.get(position);
        MemberInfo user = imService.getContactManager().findContact(entity.getFromid());

        EmojiRenderView renderView;
        if (convertView == null) {
            renderView = EmojiRenderView.inflater(context, parent, isSend);
        } else {
            renderView = (EmojiRenderView) convertView;
        }

        ImageView image = renderView.getMessageContent();

        // The failure icon always opens the menu in its failed form, so the resend option appears
        // for sent messages.
        renderView.getMessageFailed().setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_GIF_TYPE.value(),
                        true, isSend);
            }
        });
        // A long press derives the failed flag from state 2, so a successful sent message offers
        // recall instead of resend.
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean fail = entity.getState() == 2;
                showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_GIF_TYPE.value(), fail, isSend);
                return true;
            }
        });

        // Empty handler; it replaces any earlier handler on the recycled view.
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        renderView.render(entity, user, context);

        return renderView;
    }

    private View locationMsgRender(final int position, View convertView, ViewGroup parent, boolean isSend) {
        final LocationMessage entity = (LocationMessage) msgList.get(position);
        MemberInfo user = imService.getContactManager().findContact(entity.getFromid());
        Logger.getLogger().d("locition json#" + JSONUtils.toJson(entity));
        LocationRenderView renderView;
        if (convertView == null) {
            renderView = LocationRenderView.inflater(context, parent, isSend);
        } else {
            renderView = (LocationRenderView) convertView;
        }
        // Click and long-press handlers go on the message layout rather than the whole row.
        final View realView = renderView.getMessageLayout();

        renderView.getMessageFailed().setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_LOCATION_TYPE.value(),
                        true, isSend);
            }
        });
        realView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                boolean fail = entity.getState() == 2;
                showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_LOCATION_TYPE.value(), fail, isSend);
                return true;
            }
        });
        // Opens the map screen with the stored latitude, longitude and address; the remaining
        // arguments are fixed constants.
        realView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cn.oa.android.support.app.util.UIHelper.goMapLocationActivity((Activity) context, entity.getLat(), entity.getLng(), entity.getAddress(), 0, false, false, 0);
            }
        });

        renderView.render(entity, user, context);
        return renderView;
    }

    private View videoMsgRender(final int position, View convertView, ViewGroup parent, boolean isSend) {
        final VideoMessage entity = (VideoMessage) msgList.get(position);
        MemberInfo user = imService.getContactManager().findContact(entity.getFromid());

        VideoRenderView renderView;
        if (convertView == null) {
            renderView = VideoRenderView.inflater(context, parent, isSend);
        } else {
            renderView = (VideoRenderView) convertView;
        }

        View iconView = renderView.getMessageLayout();

        // Handlers are attached to the whole row view here, so a tap anywhere on the row opens the
        // player.
        renderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.pushPlayVideoActivity((Activity) context, entity);
            }
        });

        renderView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean fail = entity.getState() == 2;
                showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_VIDEO_TYPE.value(), fail, isSend);
                return true;
            }
        });
        renderView.getMessageFailed().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_VIDEO_TYPE.value(), true, isSend);
            }
        });
        renderView.render(entity, user, context);


        return renderView;
    }


    private View fileMsgRender(final int position, View convertView, ViewGroup parent, boolean isSend) {
        final FileMessage entity = (FileMessage) msgList.get(position);
        MemberInfo user = imService.getContactManager().findContact(entity.getFromid());
        Logger.getLogger().d("file json#" + JSONUtils.toJson(entity));

        FileRenderView renderView;

        if (convertView == null) {
            renderView = FileRenderView.inflater(context, parent, isSend);
        } else {
            renderView = (FileRenderView) convertView;
        }
        View realView = renderView.getMessageLayout();

        renderView.getMessageFailed().setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_FILE_TYPE.value(), true, isSend);
            }
        });
        realView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                boolean fail = entity.getState() == 2;
                showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_FILE_TYPE.value(), fail, isSend);
                return true;
            }
        });
        // Opens the attachment detail screen for this file message; download progress reaches the
        // row separately through updateItemState(msgId, percent).
        realView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lastClickedMsgId = entity.getMsgid();
                UIHelper.pushAttDetailActivity((Activity) context, entity);
            }
        });

        renderView.render(entity, user, context);
        return renderView;
    }


    private View audioMsgRender(final int position, View convertView, ViewGroup parent, boolean isSend) {
        final AudioMessage entity = (AudioMessage) msgList.get(position);
        MemberInfo user = imService.getContactManager().findContact(entity.getFromid());

        AudioRenderView renderView;

        if (convertView == null) {
            renderView = AudioRenderView.inflater(context, parent, isSend);
        } else {
            renderView = (AudioRenderView) convertView;
        }

        String savePath = entity.getAudioPath();
        View realView = renderView.getMessageLayout();

        // The long-press menu is attached only when the audio message has a save path; otherwise
        // the recycled row's menu of an earlier message is cleared.
        if (!TextUtils.isEmpty(savePath)) {
            realView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    boolean fail = entity.getState() == 2;
                    showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value(), fail, isSend);
                    return true;
                }
            });
        } else {
            realView.setOnLongClickListener(null);
        }
        renderView.getMessageFailed().setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value(), true, isSend);
            }
        });


        // Tapping an unread clip sets read status 2 and persists it; the list is not redrawn here,
        // so the renderer must update its own indicator.
        renderView.setBtnImageListener(new AudioRenderView.BtnImageListener() {

            @Override
            public void onClickUnread() {
                logger.d("chat#audio#set audio meessage read status");
                entity.setReadStatus(2);
                IMModel.getInstance().insertOrUpdateMessage(entity);
            }

            @Override
            public void onClickReaded() {

            }
        });

        renderView.render(entity, user, context);

        return renderView;
    }

    private View textMsgRender(final int position, View convertView, ViewGroup parent, boolean isSend) {
        // Text rows may hold either TextMessage or TextMessage2; each branch casts to the matching
        // class only to read fromid.
        MemberInfo user = imService.getContactManager().findContact(this.msgList.get(position) instanceof TextMessage ? ((TextMessage) this.msgList.get(position)).getFromid() : ((TextMessage2) this.msgList.get(position)).getFromid());
        TextRenderView renderView;
        if (convertView == null) {
            renderView = TextRenderView.inflater(context, parent, isSend);
        } else {
            renderView = (TextRenderView) convertView;
        }

        TextView text = renderView.getMessageContent();

        // Handlers re-read msgList.get(position) when clicked instead of capturing the entity, so
        // they act on whatever row occupies that position at click time.
        renderView.getMessageFailed().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (msgList.get(position) instanceof TextMessage) {
                    TextMessage entity = (TextMessage) msgList.get(position);
                    showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value(), true, isSend);
                } else {
                    TextMessage2 entity = (TextMessage2) msgList.get(position);
                    showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value(), true, isSend);
                }
            }
        });

        text.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (msgList.get(position) instanceof TextMessage) {
                    TextMessage entity = (TextMessage) msgList.get(position);
                    boolean fail = entity.getState() == 2;
                    showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value(), fail, isSend);
                } else if (msgList.get(position) instanceof TextMessage2) {
                    TextMessage2 entity = (TextMessage2) msgList.get(position);
                    boolean fail = entity.getState() == 2;
                    showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value(), fail, isSend);
                }

                return true;
            }
        });

        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The render call is chosen by the same type check, since the renderer is given the
        // concrete class.
        if (msgList.get(position) instanceof TextMessage) {
            renderView.render((TextMessage) msgList.get(position), user, context);
        } else {
            renderView.render((TextMessage2) msgList.get(position), user, context);
        }

        return renderView;
    }

    private View imageMsgRender(final int position, View convertView, ViewGroup parent, boolean isSend) {
        final ImageMessage entity = (ImageMessage) msgList.get(position);
        final MemberInfo user = imService.getContactManager().findContact(((MessageBase) entity).getFromid());
        String path = entity.getPath();
        String imageUrl = entity.getUrl();
        // A relative image url is made absolute through ApiClient; when no url exists at all, the
        // local path is used for preview.
        if (!StringUtil.isEmpty(imageUrl) && !imageUrl.contains("http://") && !imageUrl.contains("https://"))
            imageUrl = ApiClient.getInstance().fullComUrl(imageUrl);
        // Captured by the preview handler below, so a tap opens this resolved address.
        final String url = StringUtil.isEmpty(imageUrl) ? path : imageUrl;

        // Both placeholder bitmaps are decoded once and shared by every image row until onDestroy
        // recycles them.
        if (defaultOtherImage == null) {
            defaultOtherImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.im_other_image_default);
        }
        if (defaultMineImage == null) {
            defaultMineImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.im_mine_image_default);
        }

        ImageRenderView renderView;
        if (convertView == null) {
            renderView = ImageRenderView.inflater(context, parent, isSend);
        } else {
            renderView = (ImageRenderView) convertView;
        }

        BubbleImageView imageView = renderView.getMessageImage();
        // The placeholder is set before render, so a recycled row does not show the previous image
        // while the new one loads.
        imageView.setmBitmap(isSend ? defaultMineImage : defaultOtherImage);

        final long msgId = entity.getMsgid();

        // Failure taps resend directly, without the menu, and only when external storage is
        // usable; otherwise a toast is shown.
        renderView.setBtnImageListener(new ImageRenderView.BtnImageListener() {
            @Override
            public void onMsgFailure() {
                // Sets state 1 before resending, and persists and redraws through
                // updateItemState(msgId, entity).
                if (FileUtil.isCanUseSD()) {
                    entity.setState(1);
                    if (imService != null)
                        imService.getMessageManager().resendMessage(entity);

                    updateItemState(msgId, entity);
                } else {
                    Toast.makeText(context, context.getString(R.string.sdcard_unavaluable), Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void onMsgSuccess(boolean many) {
                //处理连续点击
                if (!ViewUtils.isClick(context)) {
                    return;
                }
                Logger.getLogger().d("imageview click->url:" + url);
                UIHelper.pushIMImagePreviewActivity((Activity) context, url, entity.getSessionkey(), entity.getName(), many);
            }
        });

        // Load results set load status 3 on success and 4 on failure, then swap the entity into
        // its row through updateItemState(entity).
        renderView.setImageLoadListener(new ImageRenderView.ImageLoadListener() {
            @Override
            public void onLoadComplete(String savePath) {
                logger.d("chat#pic#save image ok");
                logger.d("pic#setsavepath:%s", savePath);
                entity.setLoadStatus(3);
                updateItemState(entity);
            }

            @Override
            public void onLoadFailed() {
                logger.d("chat#pic#onBitmapFailed");
                entity.setLoadStatus(4);
                updateItemState(entity);
                logger.d("download failed");
            }
        });

        final View realView = renderView.getMessageLayout();

        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press also counts load status 1 as failed, so such an image offers resend
                // even though sending succeeded.
                boolean fail = entity.getState() == 2 || entity.getLoadStatus() == 1;
                showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE.value(), fail, isSend);
                return true;
            }
        });

        renderView.getMessageFailed().setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showDialog(entity, position, SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE.value(), true, isSend);
            }
        });

        renderView.render(entity, user, context);


        return renderView;
    }

    /**
     * The row's Integer value is handed unchanged to the time view for formatting.
     */
    private View timeBubbleRender(int position, View convertView, ViewGroup parent) {
        Integer curTime = (Integer) msgList.get(position);
        TimeRenderView timeRenderView;
        if (convertView == null) {
            timeRenderView = TimeRenderView.inflater(context, parent);
        } else {
            timeRenderView = (TimeRenderView) convertView;
        }

        timeRenderView.setTime(curTime);
        return timeRenderView;
    }

    /**
     * @Description 显示消息操作框
     */
    private void showDialog(MessageBase msg, int position, int type,
                            boolean isSendFail, boolean isSend) {
        // Builds the labels first, then matches the chosen label against the same string resources
        // to pick the action, so label text and branches must stay in step.
        List<String> list = new ArrayList<String>();
        // Sent messages offer resend when failed or recall otherwise; received messages offer
        // neither. Text adds copy, and audio adds a mode toggle whose label follows the current
        // audio mode.
        if (isSend) {
            if (type == SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value()) {
                list.add(AppContextBase.getInstance().getString(R.string.copy));
            } else if (type == SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value()) {
                if (AudioPlayerHandler.getInstance().getAudioMode(context) == AudioManager.MODE_NORMAL) {
                    list.add(AppContextBase.getInstance().getString(R.string.call_mode));
                } else {
                    list.add(AppContextBase.getInstance()
                            .getString(R.string.speaker_mode));
                }

            }
            if (isSendFail) {
                list.add(AppContextBase.getInstance().getString(R.string.resend));

            } else {
                list.add(AppContextBase.getInstance().getString(R.string.recall));
            }
            // Audio is never offered for forwarding; every other type is, in both directions.
            if (type != SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value()) {
                list.add(AppContextBase.getInstance().getString(R.string.transpond));
            }
            list.add(AppContextBase.getInstance().getString(R.string.delete));
        } else {
            if (type == SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value()) {
                list.add(AppContextBase.getInstance().getString(R.string.copy));
            } else if (type == SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value()) {
                if (AudioPlayerHandler.getInstance().getAudioMode(context) == AudioManager.MODE_NORMAL) {
                    list.add(AppContextBase.getInstance().getString(R.string.call_mode));
                } else {
                    list.add(AppContextBase.getInstance()
                            .getString(R.string.speaker_mode));
                }
            }
            if (type != SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value()) {
                list.add(AppContextBase.getInstance().getString(R.string.transpond));
            }
            list.add(AppContextBase.getInstance().getString(R.string.delete));
        }

        AlertDialog dialog = null;
        final String[] labels = list.toArray(new String[list.size()]);
        // The Holo light dialog theme is applied through a ContextThemeWrapper around the
        // adapter's context.
        OaAlertDialog.Builder builder = new OaAlertDialog.Builder(new ContextThemeWrapper(
                context, android.R.style.Theme_Holo_Light_Dialog));
        builder.setItems(labels,
                new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before acting, so a toast or a new screen opened by the action
                        // is not hidden behind the dialog.
                        dialog.dismiss();
                        if (AppContextBase.getInstance().getString(R.string.copy).equals(labels[which])) {
                            try {
                                ClipboardManager clipboard = (ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                logger.d("menu#onCopyClick content:" + msg.getContent());
                                // Before Honeycomb the older setText API is used; in both paths a
                                // TextMessage2 copies getText and also stores text and content in
                                // AppData.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    String data = "";
                                    if (msg instanceof TextMessage2) {
                                        data = ((TextMessage2) msg).getText();
                                        AppData.setCopyText(((TextMessage2) msg).getText(), ((TextMessage2) msg).getContent());
                                    } else {
                                        data = msg.getContent();
                                    }
                                    android.content.ClipData clip = ClipData
                                            .newPlainText("data", data);
                                    clipboard.setPrimaryClip(clip);
                                } else {
                                    if (msg instanceof TextMessage2) {
                                        clipboard.setText(((TextMessage2) msg).getText());
                                        AppData.setCopyText(((TextMessage2) msg).getText(), ((TextMessage2) msg).getContent());
                                    } else {
                                        clipboard.setText(msg.getContent());
                                    }

                                }
                            } catch (Exception e) {
                                logger.e(e.getMessage());
                            }
                        } else if (AppContextBase.getInstance()
                                .getString(R.string.speaker_mode)
                                .equals(labels[which])) {
                            AudioPlayerHandler handler = AudioPlayerHandler
                                    .getInstance();
                            // Toggles between normal and in-call audio mode and toasts the new
                            // route; the call_mode branch below does exactly the same.
                            if (handler.getAudioMode(context) == AudioManager.MODE_NORMAL) {
                                handler.setAudioMode(AudioManager.MODE_IN_CALL,
                                        context);
                                SpeekerToast.show(context, context
                                        .getText(R.string.audio_in_call), Toast.LENGTH_SHORT);
                            } else {
                                handler.setAudioMode(AudioManager.MODE_NORMAL, context);
                                SpeekerToast.show(context, context
                                        .getText(R.string.audio_in_speeker), Toast.LENGTH_SHORT);
                            }
                        } else if (AppContextBase.getInstance().getString(R.string.call_mode).equals(labels[which])) {
                            AudioPlayerHandler handler = AudioPlayerHandler.getInstance();
                            if (handler.getAudioMode(context) == AudioManager.MODE_NORMAL) {
                                handler.setAudioMode(AudioManager.MODE_IN_CALL,
                                        context);
                                SpeekerToast.show(context, context
                                        .getText(R.string.audio_in_call), Toast.LENGTH_SHORT);
                            } else {
                                handler.setAudioMode(AudioManager.MODE_NORMAL, context);
                                SpeekerToast.show(context, context
                                        .getText(R.string.audio_in_speeker), Toast.LENGTH_SHORT);
                            }
                        } else if (AppContextBase.getInstance()
                                .getString(R.string.resend)
                                .equals(labels[which])) {// 消息重发
                            try {
                                // Image messages need a local path to resend, and audio needs at
                                // least 4 bytes of send content; text and other types pass
                                // straight through.
                                if (!(type == SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value())
                                        && !(type == SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value())) {
                                    if (type == SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE
                                            .value()) {// 图片的文本为空时
                                        logger.d("pic#resend");
                                        String path = ((ImageMessage) msg)
                                                .getPath();
                                        if (TextUtils.isEmpty(path)) {
                                            Toast.makeText(
                                                    context,
                                                    context.getString(R.string.image_path_unavaluable),
                                                    Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                } else {// gif和语音显示界面
                                    if (msg.getDisplaytype() == SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE
                                            .value()) {
                                        byte[] sendContent = msg.getSendContent();
                                        if (sendContent.length < 4) {
                                            return;
                                        }
                                    }
                                }

                                // Sets state 1, then moves the message to the end of the list with
                                // a fresh time header before resending it.
                                msg.setState(1);

                                // The header directly above the row is removed together with the
                                // message, so an orphaned header is not left where the message
                                // was.
                                Object mobj = msgList.get(position - 1);
                                Object msguse = msgList.get(position);
                                if (mobj instanceof Integer) {
                                    msgList.remove(mobj);
                                }
                                msgList.remove(msguse);
                                // addItem with nowTime set stamps the header with the current
                                // clock, since the resent message appears as the newest row.
                                addItem(msg, true);
                                if (imService != null)
                                    imService.getMessageManager().resendMessage(msg);

                            } catch (Exception e) {
                                logger.e("chat#exception:" + e.toString());
                            }
                        } else if (AppContextBase.getInstance()
                                .getString(R.string.transpond)
                                .equals(labels[which])) {
                            // Forwarding wraps the single message in a list, because the forward
                            // screen takes a list.
                            ArrayList<MessageBase> list = new ArrayList<MessageBase>();
                            list.add(msg);
                            UIHelper.pushTranspondActivity((Activity) context, list);
                        } else if (AppContextBase.getInstance()
                                .getString(R.string.recall)
                                .equals(labels[which])) {
                            // Stores in shared preferences whether position is the last row, and
                            // the position itself, before the request: the reply reads them on the
                            // socket's reader thread. The list is not changed here.
                            boolean isLastPosition = msgList.size() - 1 == position;
                            SharedPreferencesUtils
                                    .setParam(context, SharedPreferencesUtils.isLastWithdrawKey, isLastPosition);
                            SharedPreferencesUtils.setParam(context, AppData.withdrawPositionKey, position);
                            imService.getMessageManager().sendMsgWithdraw(msg);
                        } else if (AppContextBase.getInstance().getString(R.string.delete).equals(labels[which])) {
                            // Same as recall: whether this is the last row and its position are
                            // saved before the remove request, and msgList is not changed here.
                            boolean isLastPosition = msgList.size() - 1 == position;
                            SharedPreferencesUtils
                                    .setParam(context, SharedPreferencesUtils.isLastRemoveKey, isLastPosition);
                            SharedPreferencesUtils.setParam(context, AppData.removePositionKey, position);
                            imService.getMessageManager().sendMsgRemove(msg);
                        }
                    }
                });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Recycles the shared default bitmaps and leaves the event bus.
     */
    public void onDestroy() {
        AppContextBase.getInstance().getEventBus().unregister(this);
        // Each bitmap is nulled after recycling, so a later imageMsgRender decodes a new one
        // instead of drawing a recycled bitmap.
        if (defaultMineImage != null) {
            defaultMineImage.recycle();
            defaultMineImage = null;
        }
        if (defaultOtherImage != null) {
            defaultOtherImage.recycle();
            defaultOtherImage = null;
        }
    }

    /**
     * Popup callbacks for one message and position; each method repeats the matching showDialog
     * branch.
     */
    private class OperateItemClickListener implements
            MessageOperatePopup.OnItemClickListener {
        private MessageBase entity;
        private int type;
        private int position;

        public OperateItemClickListener(MessageBase entity, int position) {
            super();
            this.entity = entity;
            // The display type is read once here, so resend checks use the type the message had
            // when the listener was built.
            type = entity.getDisplaytype();
            this.position = position;
        }

        @Override
        @SuppressLint("NewApi")
        public void onCopyClick() {
            try {
                ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                logger.d("menu#onCopyClick content:" + entity.getContent());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipData clip = ClipData.newPlainText("data",
                            entity.getContent());
                    clipboard.setPrimaryClip(clip);
                } else {
                    clipboard.setText(entity.getContent());
                }
            } catch (Exception e) {
                logger.e(e.getMessage());
            }

        }

        @Override
        public void onTranspondClick() {
            ArrayList<MessageBase> list = new ArrayList<MessageBase>();
            list.add(entity);
            UIHelper.pushTranspondActivity((Activity) context, list);
        }

        @Override
        public void onRecallClick() {
            // Unlike the dialog path, no last-row flag or position is saved to shared preferences
            // before the withdraw request.
            imService.getMessageManager().sendMsgWithdraw(entity);
        }

        @Override
        public void onSpeakerClick() {
            AudioPlayerHandler handler = AudioPlayerHandler.getInstance();
            if (handler.getAudioMode(context) == AudioManager.MODE_NORMAL) {
                handler.setAudioMode(AudioManager.MODE_IN_CALL, context);
                SpeekerToast.show(context, context.getText(R.string.audio_in_call), Toast.LENGTH_SHORT);
            } else {
                handler.setAudioMode(AudioManager.MODE_NORMAL, context);
                SpeekerToast.show(context,
                        context.getText(R.string.audio_in_speeker), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onResendClick() {

            try {
                // Same validation and reinsertion as the dialog resend: image path and audio
                // length checks, then the row and its header are moved to the end and resent.
                if (!(type == SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value())
                        && !(type == SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value())) {
                    if (type == SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE.value()) {// 图片的文本为空时
                        logger.d("pic#resend");
                        String path = ((ImageMessage) entity).getPath();
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(context,
                                    context.getString(R.string.image_path_unavaluable),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else {// gif和语音显示界面
                    if (entity.getDisplaytype() == SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE
                            .value()) {
                        byte[] sendContent = entity.getSendContent();
                        if (sendContent.length < 4) {
                            return;
                        }
                    }
                }

                entity.setState(1);

                Object mobj = msgList.get(position - 1);

                Object msguse = msgList.get(position);
                if (mobj instanceof Integer) {
                    msgList.remove(mobj);
                }
                msgList.remove(msguse);
                addItem(entity, true);
                if (imService != null)
                    imService.getMessageManager().resendMessage(entity);

            } catch (Exception e) {
                logger.e("chat#exception:" + e.toString());
            }

        }

        @Override
        public void onDeleteClick() {
            imService.getMessageManager().sendMsgRemove(entity);
        }

    }
}
