/*
 * Manages chat messages for the logged-in user. It loads history from the local store and the
 * server, sends and resends each message kind, and applies server replies and pushes for removal,
 * withdrawal, send state and do-not-disturb settings. Requests go out through the shared
 * IMSocketManager with a command id and, where the reply matters, a Packetlistener. Message rows
 * are written through IMModel and session summaries through IMSessionManager. Results reach
 * callers only as events posted by triggerEvent, so the single instance must be registered on the
 * app event bus (onLoginSuccess) before its own onEvent and onEventBackgroundThread handlers run;
 * reset unregisters it.
 */
package cn.oa.android.support.app.im.manager;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.callback.Packetlistener;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.AudioMessage;
import cn.oa.android.support.app.im.entity.FileMessage;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.LocationMessage;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.ModuleMessage;
import cn.oa.android.support.app.im.entity.PeerInfo;
import cn.oa.android.support.app.im.entity.TextMessage;
import cn.oa.android.support.app.im.entity.TextMessage2;
import cn.oa.android.support.app.im.entity.VideoMessage;
import cn.oa.android.support.app.im.event.DisturbEvent;
import cn.oa.android.support.app.im.event.MessageEvent;
import cn.oa.android.support.app.im.event.MsgWithdrawEvent;
import cn.oa.android.support.app.im.event.PriorityEvent;
import cn.oa.android.support.app.im.event.RefreshHistoryMsgEvent;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.info.IMSessionInfo;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.IMBaseDefine;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.protocol.MessageLiteOrBuilder;
import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.im.protocol.helper.ProtoBuf2JavaBean;
import cn.oa.android.support.app.im.service.LoadImageService;
import cn.oa.android.support.app.im.service.SequenceNumberMaker;
import cn.oa.android.support.app.im.utils.SharedPreferencesUtils;
import cn.oa.android.support.app.im.utils.Tools;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton manager; the context used for services, preferences and network checks is inherited,
 * since it is not declared here.
 */
public class IMMessageManager extends IMManager {
    private Logger logger = Logger.getLogger(IMMessageManager.class);
    /**
     * Created when the class loads, so getInstance normally returns this object; the null check
     * only rebuilds it if the field was cleared.
     */
    private static IMMessageManager instance  = new IMMessageManager();
    /**
     * Both collaborators are looked up once, at construction, and reused for every request and
     * session update.
     */
    private IMSocketManager socketManager = IMSocketManager.getInstance();
    private IMSessionManager sessionManager = IMSessionManager.getInstance();

    /**
     * Ack wait passed to Packetlistener for most sends; image sends use imageTimeout, 4 * 60 *
     * 1000 = 240,000, which is forty times this value.
     */
    private final long defaultTimeout = 6000L;
    private final long imageTimeout = 4 * 60 * 1000;

    public static IMMessageManager getInstance(){
        if(null == instance) instance = new IMMessageManager();
        return instance;
    }

    @Override
    public void doOnStart() {
    }

    /**
     * 加载历史消息
     * @param peerInfo  对方 id
     * @param isSearch   是否是搜索聊天记录
     */
    public List<MessageBase> loadHistoryMsg(int beginMsgId, String sessionKey,
                                            PeerInfo peerInfo, long endMsgId, long timeLine, boolean isSearch,boolean isfirstLoadData) {
        // A zero timeline means no upper bound from the caller, so it is replaced by the current
        // time plus 3600 * 24 * 360 = 31,104,000, which places every stored message before it.
        if (timeLine == 0) {
            timeLine = DateUtil.currentTimeMillis() + 3600 * 24 * 360;
        }
        int pageSize = 20;
        if(TextUtils.isEmpty(sessionKey)) return Collections.emptyList();
        // When the id bound is below the 20-row page, the page limit is lifted entirely; for
        // example endMsgId 5 gives pageSize Integer.MAX_VALUE. reqNetHistoryData later caps any
        // count to Short.MAX_VALUE.
        if(pageSize > endMsgId){
            pageSize = Integer.MAX_VALUE;
        }
        // doLoadHistoryMsg takes endMsgId first and beginMsgId fifth, so this method's beginMsgId
        // lands in its endMsgId slot and this endMsgId in its beginMsgId slot; peerInfo must not
        // be null here.
        return doLoadHistoryMsg(beginMsgId, peerInfo.getPeerid(), peerInfo.getPeerType(), sessionKey, endMsgId, timeLine, pageSize,isSearch,isfirstLoadData);
    }

    /**
     * Convenience overload that wraps the raw peer id and type in a PeerInfo and defers to the
     * overload above.
     */
    public List<MessageBase> loadHistoryMsg(int beginMsgId, String sessionKey, long peerid, int peerType,
                                            long endMsgId, long timeLine, boolean isSearch,boolean isfirstLoadData) {
        PeerInfo peerInfo = new PeerInfo();
        peerInfo.setPeerid(peerid);
        peerInfo.setPeerType(peerType);
        return  loadHistoryMsg(beginMsgId, sessionKey, peerInfo, endMsgId, timeLine, isSearch,isfirstLoadData);
    }

    /**
     * 加载历史消息
     */
    public List<MessageBase> loadHistoryMsg(MessageBase messageBase, long endmsgid){
        // Pages back from an existing message: its id becomes the begin id, its creation time the
        // timeline, and the peer is picked by whether the logged-in user sent it.
        long beginMsgId = messageBase.getMsgid();
        long userid = IMLoginManager.getInstance().getLoginId();
        long peerid = messageBase.getPeerId(messageBase.isSend(userid));
        int pageSize = 20;
        long timeline = messageBase.getCrtime();
        String sessionKey = messageBase.getSessionkey();
        // Fixed page of 20, never a search and never a first load, so this always takes the
        // local-then-server path through RefreshHistoryMsgEvent.
        return  doLoadHistoryMsg(endmsgid, peerid, messageBase.getSessionType(), sessionKey, beginMsgId, timeline, pageSize,false,false);
    }

    /**
     * 加载历史消息
     * @param msgCount   条数
     * @param timeline    时间
     * @param isSearch  搜索 还是 加载
     */
    private List<MessageBase> doLoadHistoryMsg(long endMsgId, long peerid,int sessionType,final String sessionKey, long beginMsgId, long timeline, final int msgCount, boolean isSearch,boolean isfirstloaddata) {
        // Each path below returns a list, but only the search path returns the loaded messages;
        // every other path returns an empty list and hands its result over in posted events.
        if(TextUtils.isEmpty(sessionKey)) return Collections.emptyList();
        List<MessageBase> msgList = new ArrayList<MessageBase>();
        // Search results come straight from the local store and are both posted as
        // HISTORY_MSG_OBTAIN and returned, with no server top-up.
        if(isSearch){
            //搜索聊天记录
            msgList.addAll(IMModel.getInstance().getHistoryMsgForSearch(sessionKey, beginMsgId, timeline, msgCount));
            MessageEvent evt = new MessageEvent();
            evt.setEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN);
            evt.setMsgList(msgList);
            triggerEvent(evt);
            return msgList;
        }
        // 检查beginMsgId是否存在
        if (null == IMModel.getInstance().loadMessageInfoById(beginMsgId)) {
            MessageEvent evt = new MessageEvent();
            evt.setEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN);
            evt.setMsgList(new ArrayList<MessageBase>());
            triggerEvent(evt);
            return new ArrayList<MessageBase>();
        }
        // 遍历服务器连续的消息
        List<MessageBase> allList = new ArrayList<MessageBase>();
        List<MessageBase> list = IMModel.getInstance().getHistoryMsg(sessionKey, beginMsgId, timeline, msgCount);

        // Only when online and connected is the local list filtered for gaps; offline, every local
        // row is used as is because nothing could fill a gap anyway.
        if (PhoneTools.isNetAvailable(context)&&socketManager.isSocketConnect()) {
        	// On a first load the local rows are skipped and the whole page is requested from the
        	// server starting at id 0; the reply reaches the caller through onReqHistoryMsg, not
        	// through RefreshHistoryMsgEvent.
        	if(!isfirstloaddata){
        	    if (list != null && list.size() > 0) {
	            // Keeps the run of rows linked head to tail: row i is kept while its previd equals
	            // the next row's msgid, and the first break ends the run. Example: ids 10, 9, 7
	            // with previds 9, 8, x keep only 10, because 8 does not equal 7.
	            for (int i = 0; i < list.size(); i++) {
	                if (!(i + 1 < list.size())) {
	                    break;
	                }
	                MessageBase prevMessageBase = list.get(i);
	                MessageBase nextMessageBase = list.get(i + 1);
	                if (prevMessageBase.getPrevid() == nextMessageBase.getMsgid()) {
	                    MessageBase item = list.get(i);
	                    allList.add(item);
	                    logger.d("immessageManager#" + item.getContent() + "msgid" + item.getMsgid() + "previd" + item.getPrevid());
	                } else {
	                    break;
	                }
	            }
	            // If every link held, the loop kept all rows but the last, which has no successor
	            // to check, so it is appended; a single-row list also lands here, since the loop
	            // stops at once and 0 == 1 - 1.
	            if (allList.size() == list.size() - 1) {
	                allList.add(list.get(list.size() - 1));
	            }
        	    }
        	}else {
        		reqNetHistoryData(0, msgList, msgCount, peerid, sessionType);
        		return  new ArrayList<MessageBase>();
        	}
        } else {
            allList.addAll(list);
        }

        msgList.addAll(allList);
        int localSize = msgList.size();
        logger.d("LoadHistoryMsg return size is %d", localSize);

        // The event carries everything doRefreshLocalMsg needs to decide between returning the
        // local rows and asking the server for the rest.
        RefreshHistoryMsgEvent event = new RefreshHistoryMsgEvent();
        event.endMsgId = endMsgId;
        event.count = msgCount;
        event.beginMsgId = beginMsgId;
        event.msgList = msgList;
        event.peerid = peerid;
        event.sessionType = sessionType;
        event.sessionkey = sessionKey;
        event.isfirstloaddata = isfirstloaddata;
        triggerEvent(event);
        return new ArrayList<MessageBase>();
    }

    /**
     * Receives the RefreshHistoryMsgEvent that doLoadHistoryMsg posts, once this instance is
     * registered on the bus.
     */
    public void onEventBackgroundThread(RefreshHistoryMsgEvent event) {
        doRefreshLocalMsg(event);
    }
    private void doRefreshLocalMsg(RefreshHistoryMsgEvent event) {
        long beginMsgId = event.beginMsgId;
        List<MessageBase> msgList = event.msgList;
        int count = event.count;
        long peerid = event.peerid;
        int sessionType = event.sessionType;
        String sessionKey = event.sessionkey;
        boolean isfirstloaddata = event.isfirstloaddata;
        // The cast holds because doLoadHistoryMsg always builds this list as an ArrayList.
        ArrayList <MessageBase> messageBaseArrayList = (ArrayList<MessageBase>) msgList;
        int lastMsgSeq = msgList.size();
        // Asks the server only when connected and the local rows fall short of the page; example:
        // page 20 with 7 local rows requests 20 - 7 = 13 more. Otherwise the local rows are the
        // whole answer.
        if (socketManager.isSocketConnect() && lastMsgSeq < count) {
            // The event's beginMsgId is passed into loadNetData's endMsgId parameter.
            loadNetData(event, beginMsgId, msgList, count, peerid, sessionType, sessionKey, lastMsgSeq,isfirstloaddata);
        } else {
            // 自己是有全部的历史消息记录
            MessageEvent evt = new MessageEvent();
            evt.setEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN);
            evt.setMsgList(messageBaseArrayList);
            triggerEvent(evt);
        }
    }

    /**
     * Same as the overload below with isfirstloaddata false.
     */
    private void loadNetData(RefreshHistoryMsgEvent event, long endMsgId, List<MessageBase> msgList, int count, long peerid, int sessionType, String sessionKey, int lastMsgSeq) {
        loadNetData(event, endMsgId, msgList, count, peerid, sessionType, sessionKey, lastMsgSeq, false);
    }

    private void loadNetData(RefreshHistoryMsgEvent event, long endMsgId, List<MessageBase> msgList, int count, long peerid, int sessionType, String sessionKey, int lastMsgSeq,boolean isfirstloaddata) {
        long begin = 0;
        // Starts from the anchor message itself when its stored state is 3, the value set on sent
        // and received messages.
        if (IMModel.getInstance().loadMessageInfoById(endMsgId).getState() == 3) {
            // 先尝试从endMsgId向前拉取服务器最前面的消息ID
            begin = endMsgId;

        }
        // For each row whose state is not 2, the failure state, that has a successor, the smaller
        // id of the pair becomes the start, and the last such pair wins. Example: ids 15, 14, 12
        // all in state 3 give 14, then 12.
        for (int i = 0; i < msgList.size(); i++) {
            if (msgList.get(i).getState() != 2) {
                if (i + 1 < msgList.size()) {
                    if (msgList.get(i).getMsgid() > msgList.get(i + 1).getMsgid()) {
                        begin = msgList.get(i + 1).getMsgid();
                    } else {
                        begin = msgList.get(i).getMsgid();
                    }
                }
            }
        }

        // Falls back to the last local row's id when the steps above chose nothing, such as when
        // every local row is in the failure state and the anchor's state was not 3.
        if (msgList.size() > 0) {
            if (begin == 0) {
                // 初始化，或本地全是失败消息
                begin = msgList.get(msgList.size() - 1).getMsgid();
            }
        }

        // A start id that SequenceNumberMaker reports as a failure id is not sent to the server;
        // the load ends with an empty HISTORY_MSG_OBTAIN instead.
        if (SequenceNumberMaker.getInstance().isFailure(begin)) {
            MessageEvent evt = new MessageEvent();
            evt.setEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN);
            evt.setMsgList(new ArrayList<MessageBase>());
            triggerEvent(evt);
            return;
        }

        logger.e("LoadHistoryMsg# all msg is failure!");
        // Requests only the rows still missing, count minus the number already held locally.
        reqNetHistoryData(begin, msgList, count - lastMsgSeq, peerid, sessionType);
    }

    /**
     * 拉去服务器的历史消息
     */
    private void reqNetHistoryData(long msgId, final List<MessageBase> listMsg, int count, long peerId, final int sessionType) {
        // The request's enterprise number comes from getEnterpriseNo even though the variable is
        // named curUserId; the user id field gets the login id.
        long curUserId = IMLoginManager.getInstance().getEnterpriseNo();
        long loginId = IMLoginManager.getInstance().getLoginId();
        // Page size is capped to the short range and cast to short, and session type cast to byte,
        // to fit the request fields.
        IMMessage.IMGetMsgListReq msgListReq = IMMessage.IMGetMsgListReq.newBuilder().setBeginMsgid(msgId).setEnterpriseno(curUserId).setPageSize((short) Math.min(count, Short.MAX_VALUE)).setPeerid(peerId).setSessionType((byte) sessionType).setUserid(loginId).build();
        // The listener carries listMsg so the server rows can be appended after the local ones in
        // onReqHistoryMsg.
        socketManager.sendRequest(msgListReq, 25093, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                IMMessage.IMGetMsgListRsp msgListRsp = IMMessage.IMGetMsgListRsp.parseFrom((DataBuffer) response);
                onReqHistoryMsg(msgListRsp, listMsg);
            }

            @Override
            public void onFaild() {
                // Failure and timeout both post an empty HISTORY_MSG_OBTAIN, so a caller waiting
                // on that event still receives one when the request does not succeed.
                MessageEvent evt = new MessageEvent();
                evt.setEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN);
                evt.setMsgList(new ArrayList<MessageBase>());
                triggerEvent(evt);
            }

            @Override
            public void onTimeout() {
                MessageEvent evt = new MessageEvent();
                evt.setEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN);
                evt.setMsgList(new ArrayList<MessageBase>());
                triggerEvent(evt);
            }
        });
    }

    /**
     * Handles one incoming chat message: decode, mark it received, drop it if the sender is
     * unknown, store it, refresh its session, then notify.
     */
    public void onRecvMessage(MessageLiteOrBuilder packet) {
        logger.i("chat#onRecvMessage");
        if (packet == null) {
            logger.e("chat#decodeMessageInfo failed,cause by is null");
            return;
        }
        MessageBase messageBase = ProtoBuf2JavaBean.getMessageEntity(packet);
        if (messageBase == null) {
            logger.e("chat#decodeMessageInfo failed,cause by entity is null");
            return;
        }

        // The session key depends on direction, so it is built from whether the logged-in user is
        // the sender before the row is stored.
        messageBase.buildSessionKey(messageBase.isSend(IMLoginManager.getInstance().getLoginId()));
        messageBase.setState(3);
        // A sender with no ColleagueModel entry is treated as a stranger, and the message is
        // dropped before anything is written.
        boolean isReceiveMessageUser = ColleagueModel.getInstance().loadInfo(messageBase.getFromid()) == null;//判断收到的消息是否来自陌生人
        if (isReceiveMessageUser) {
            return;
        }
        // The row is written before the session is updated and before the event is posted, so
        // listeners can read the stored message.
        IMModel.getInstance().insertOrUpdateMessage(messageBase);
        sessionManager.updateSession(messageBase);

        PriorityEvent notifyEvent = new PriorityEvent();
        notifyEvent.type = PriorityEvent.Event.MSG_RECEIVED_MESSAGE;
        notifyEvent.payload = messageBase;

        triggerEvent(notifyEvent);
    }

    /**
     * Forwards only the push content as a MSG_PUSH_NOTIFY PriorityEvent; a null packet is ignored.
     */
    public void onPushMessage(IMMessage.IMPushMsgDataNotify packet) {
        if (null == packet) {
            return;
        } else {
            PriorityEvent notifyEvent = new PriorityEvent();
            notifyEvent.type = PriorityEvent.Event.MSG_PUSH_NOTIFY;
            notifyEvent.payload = packet.getContent();
            triggerEvent(notifyEvent);
        }
    }

    /**
     * Reacts to upload results. Failure marks the message, stores it and re-posts the same event
     * retyped to HANDLER_IMAGE_UPLOAD_FAILD; success hands off to the per-type handler, which
     * stores and sends the message.
     */
    public void onEvent(MessageEvent event) {
        MessageEvent.Event type = event.getEvent();
        switch (type) {
            case IMAGE_UPLOAD_FAILD:
                logger.d("pic#onUploadImageFaild");
                if (event.getMessageEntity() instanceof FileMessage) {
                    FileMessage fileMessage = (FileMessage) event.getMessageEntity();
                    // Load status 4 and state 2 mark the upload and the message as failed; a later
                    // sendFile, sendImages or sendVideo treats load status 4 like 1 and starts a
                    // fresh upload.
                    fileMessage.setLoadStatus(4);
                    fileMessage.setState(2);
                    IMModel.getInstance().insertOrUpdateMessage(fileMessage);
                    event.setEvent(MessageEvent.Event.HANDLER_IMAGE_UPLOAD_FAILD);
                    event.setMessageEntity(fileMessage);
                } else if (event.getMessageEntity() instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) event.getMessageEntity();
                    imageMessage.setLoadStatus(4);
                    imageMessage.setState(2);
                    IMModel.getInstance().insertOrUpdateMessage(imageMessage);

                    event.setEvent(MessageEvent.Event.HANDLER_IMAGE_UPLOAD_FAILD);
                    event.setMessageEntity(imageMessage);
                } else if (event.getMessageEntity() instanceof VideoMessage) {
                    VideoMessage videoMessage = (VideoMessage) event.getMessageEntity();
                    videoMessage.setLoadStatus(4);
                    videoMessage.setState(2);
                    IMModel.getInstance().insertOrUpdateMessage(videoMessage);

                    event.setEvent(MessageEvent.Event.HANDLER_IMAGE_UPLOAD_FAILD);
                    event.setMessageEntity(videoMessage);
                }
                // The retyped event object is posted again for the UI; for the three matched types
                // its type is no longer one this switch handles.
                triggerEvent(event);
                break;

            // File is tested before Image and Video, so an entity matching more than one class
            // takes the first branch.
            case IMAGE_UPLOAD_SUCCESS:
                if (event.getMessageEntity() instanceof FileMessage) {
                    onFileLoadSuccess(event);
                } else if (event.getMessageEntity() instanceof ImageMessage) {
                    onImageLoadSuccess(event);
                } else if (event.getMessageEntity() instanceof VideoMessage) {
                    onVideoLoadSuccess(event);
                }
                break;
        }
    }

    /**
     * Finishes a file upload: stores the decoded URL with states 3, posts
     * HANDLER_IMAGE_UPLOAD_SUCCESS, then wraps the content and sends the message.
     */
    private void onFileLoadSuccess(MessageEvent event) {
        FileMessage fileMessage = (FileMessage) event.getMessageEntity();
        logger.d("file#onFileUploadFinish");
        String fileUrl = fileMessage.getUrl();
        String attachId = fileMessage.getAttId();
        logger.d("file#fileUrl:%s#attid:%s", fileUrl, attachId);
        String realFileUrl = "";
        try {
            // URL decoding turns %xx escapes back into characters and '+' into spaces; UTF-8 is
            // always supported, so the catch leaves the URL empty only in theory.
            realFileUrl = URLDecoder.decode(fileUrl, "utf-8");
            logger.d("file#realFileUrl:%s", realFileUrl);
        } catch (UnsupportedEncodingException e) {
            logger.e(e.toString());
        }
        // Load status 3 marks the upload done; state 3 is set before sending, and sendMessage's
        // failure path sets it back to 2 if the send fails.
        fileMessage.setUrl(realFileUrl);
        fileMessage.setState(3);
        fileMessage.setLoadStatus(3);
        IMModel.getInstance().insertOrUpdateMessage(fileMessage);

        event.setEvent(MessageEvent.Event.HANDLER_IMAGE_UPLOAD_SUCCESS);
        event.setMessageEntity(fileMessage);
        triggerEvent(event);
        // The content is wrapped in fixed marker strings only after the row is written and the
        // event posted, and that wrapped content is what sendMessage transmits.
        String content = "&$#@~^@" + "[{:" + fileMessage.getContent() + ":}]&$~@#@";
        fileMessage.setContent(content);
        sendMessage(fileMessage);
    }

    /**
     * Same steps as onFileLoadSuccess, applied to an image message.
     */
    private void onImageLoadSuccess(MessageEvent event) {
        ImageMessage imageMessage = (ImageMessage) event.getMessageEntity();
        logger.d("pic#onImageUploadFinish");
        String imageUrl = imageMessage.getUrl();
        logger.d("pic#imageUrl:%s", imageUrl);
        String realImageUrl = "";
        try {
            realImageUrl = URLDecoder.decode(imageUrl, "utf-8");
            logger.d("pic#realImageUrl:%s", realImageUrl);
        } catch (UnsupportedEncodingException e) {
            logger.e(e.toString());
        }
        imageMessage.setUrl(realImageUrl);
        imageMessage.setState(3);
        imageMessage.setLoadStatus(3);
        IMModel.getInstance().insertOrUpdateMessage(imageMessage);

        event.setEvent(MessageEvent.Event.HANDLER_IMAGE_UPLOAD_SUCCESS);
        event.setMessageEntity(imageMessage);
        triggerEvent(event);
        String content = "&$#@~^@" + "[{:" + imageMessage.getContent() + ":}]&$~@#@";
        imageMessage.setContent(content);
        sendMessage(imageMessage);
    }

    /**
     * Same steps as onFileLoadSuccess, applied to a video message; the sendMessage timeout stays
     * at the default because only image display types get the longer one.
     */
    private void onVideoLoadSuccess(MessageEvent event) {
        VideoMessage imageMessage = (VideoMessage) event.getMessageEntity();
        logger.d("video#onImageUploadFinish");
        String imageUrl = imageMessage.getUrl();
        logger.d("video#imageUrl:%s", imageUrl);
        String realImageUrl = "";
        try {
            realImageUrl = URLDecoder.decode(imageUrl, "utf-8");
            logger.d("pic#realImageUrl:%s", realImageUrl);
        } catch (UnsupportedEncodingException e) {
            logger.e(e.toString());
        }
        imageMessage.setUrl(realImageUrl);
        imageMessage.setState(3);
        imageMessage.setLoadStatus(3);
        IMModel.getInstance().insertOrUpdateMessage(imageMessage);

        event.setEvent(MessageEvent.Event.HANDLER_IMAGE_UPLOAD_SUCCESS);
        event.setMessageEntity(imageMessage);
        triggerEvent(event);
        String content = "&$#@~^@" + "[{:" + imageMessage.getContent() + ":}]&$~@#@";
        imageMessage.setContent(content);
        sendMessage(imageMessage);
    }

    /**
     * 登录成功之后的操作
     */
    public void onLoginSuccess() {
        //注册到事件总线
        if (!AppContextBase.getInstance().getEventBus().isRegistered(instance)) {
            // The isRegistered check keeps a second login from registering this instance twice.
            AppContextBase.getInstance().getEventBus().register(instance);
        }
    }

    /**
     * Turns a server history page into messages, stores them in one batch and posts
     * HISTORY_MSG_OBTAIN with the local rows first, then the server rows in response order.
     */
    public void onReqHistoryMsg(IMMessage.IMGetMsgListRsp imGetMsgListRsp, List<MessageBase> list) {

        imGetMsgListRsp.getEnterpriseno();
        long from = imGetMsgListRsp.getUserid();//myID
        byte sessionType = imGetMsgListRsp.getSessionType();
        long to = imGetMsgListRsp.getToPeer();//peerid
        // Every message in the page gets the session key built from the response's peer and
        // session type.
        String sessionKey = EntityChangeEngine.getSessionKey(to, sessionType);
        List<MessageLiteOrBuilder> msgList = imGetMsgListRsp.getMsgList();//消息体
        logger.d("onReqHistoryMsg#" + imGetMsgListRsp.getMsgIds().size());
        List<Long> longList = imGetMsgListRsp.getMsgIds();//存放消息的id

        ArrayList<IMMessageInfo> msgIdList = new ArrayList<IMMessageInfo>();
        ArrayList<MessageBase> listMsg = new ArrayList<MessageBase>();
        // A null local list is treated as empty, so only the server rows are posted.
        listMsg.addAll(list == null ? new ArrayList<MessageBase>() : list);
        for (int j = 0; j < msgList.size(); j++) {
            MessageLiteOrBuilder entity = msgList.get(j);

            MessageBase messageBase = ProtoBuf2JavaBean.getMessageEntity(entity);
            if (null == messageBase) {
                logger.d("#IMMessageManager# onReqHistoryMsg#analyzeMsg is null,%s", messageBase);
                continue;
            }
            messageBase.setSessionkey(sessionKey);
            // For groups the recipient is always the group peer. For one-to-one chats the
            // recipient is whoever did not send it; example: me 100, peer 200, a message from 200
            // gets toid 100.
            switch (SysConstant.SessionType.valueOf(sessionType)) {
                case GROUP:
                    messageBase.setToid(to);
                    break;
                case SINGLE:
                    if (messageBase.getFromid() == from) {
                        messageBase.setToid(to);
                    } else {
                        messageBase.setToid(from);
                    }
                    break;
                default:
                    break;
            }
            // msgIds is read by the same index as the message list, counting skipped entries, so
            // previds stay aligned with response positions; a shorter id list leaves the remaining
            // previds unset.
            if (j < longList.size()) {
                messageBase.setPrevid(longList.get(j));
                logger.d("immessagehistory#" + longList.get(j));
            }
            msgIdList.add(messageBase);
            listMsg.add(messageBase);

        }
        // Only decoded server rows are written; the local rows in listMsg are posted but not
        // written again.
        IMModel.getInstance().batchInsertOrUpdateMessage(msgIdList);

        MessageEvent evt = new MessageEvent();
        evt.setEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN);
        evt.setMsgList(listMsg);
        triggerEvent(evt);

    }

    /**
     * Single exit to the app event bus for every event this manager raises, including the ones it
     * handles itself.
     */
    public void triggerEvent(Object event) {
        AppContextBase.getInstance().getEventBus().post(event);
    }

    /**
     * Messages that SequenceNumberMaker does not report as failure ids are treated as already
     * delivered: they are only marked state 3, stored and acknowledged with ACK_SEND_MESSAGE_OK.
     */
    public void resendMessage(MessageBase messageInfo) {
        if (messageInfo == null) {
            logger.d("chat#resendMessage msgInfo is null or already send success!");
            return;
        }
        if (!SequenceNumberMaker.getInstance().isFailure(messageInfo.getMsgid())) {
            // 已经发送成功，只更新状态
            messageInfo.setState(3);
            IMModel.getInstance().insertOrUpdateMessage(messageInfo);
            triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_OK, messageInfo));
            return;
        }
        logger.d("chat#resendMessage msgInfo %s", messageInfo);

        // Both times are reset so the resent message sorts as new.
        long currentTime = DateUtil.currentTimeMillis();
        messageInfo.setUptime(currentTime);
        messageInfo.setCrtime(currentTime);

        // The display type picks the send path, and each cast assumes the entity class matches it;
        // an unknown display type throws IllegalArgumentException.
        SysConstant.MsgDisplayType msgDisplayType = SysConstant.MsgDisplayType.valueOf(messageInfo.getDisplaytype());
        switch (msgDisplayType) {
            case SHOW_AT_TEXT_TYPE:
                sendText((TextMessage2) messageInfo);
                break;
            case SHOW_ORIGIN_TEXT_TYPE:
                sendText((TextMessage) messageInfo);
                break;
            case SHOW_IMAGE_TYPE:
                sendSingleImage((ImageMessage) messageInfo);
                break;
            case SHOW_AUDIO_TYPE:
                sendVoice((AudioMessage) messageInfo);
                break;
            case SHOW_LOCATION_TYPE:
                sendLocation((LocationMessage) messageInfo);
                break;
            case SHOW_FILE_TYPE:
                sendFile((FileMessage) messageInfo);
                break;
            case SHOW_VIDEO_TYPE:
                sendVideo((VideoMessage) messageInfo);
                break;
            default:
                throw new IllegalArgumentException("#resendMessage#enum type is wrong!!,cause by displayType" + msgDisplayType);
        }
    }

    /**
     * Wraps one image in a list so it shares the batch store, upload and session logic of
     * sendImages.
     */
    public void sendSingleImage(ImageMessage imageMessage) {
        logger.d("chat#sendImage ");
        ArrayList<ImageMessage> imageMessages = new ArrayList<ImageMessage>();
        imageMessages.add(imageMessage);

        sendImages(imageMessages);
    }

    /**
     * Wraps one file in a list so it shares the batch store, upload and session logic of
     * sendFiles.
     */
    public void sendFile(FileMessage fileMessage) {
        logger.d("chat#sendFile ");
        ArrayList<FileMessage> files = new ArrayList<FileMessage>();
        files.add(fileMessage);
        sendFiles(files);
    }

    /**
     * Stores the video, then acts on its load status: 1 or 4 start the upload service, 2 restarts
     * it, 3 sends the message. Any other status throws. The session is updated in each handled
     * branch.
     */
    public void sendVideo(VideoMessage videoMessage) {
        IMModel.getInstance().insertOrUpdateMessage(videoMessage);
        int loadStatus = videoMessage.getLoadStatus();
        // The upload service is expected to report back with an upload MessageEvent, which onEvent
        // turns into either a failed row or onVideoLoadSuccess and a send.
        switch (loadStatus) {
            case 1:
            case 4:
                videoMessage.setLoadStatus(2);
                // 开始网络上传文件，上传文件的时候会设置loadStatus
                Intent intent = new Intent(context, LoadImageService.class);
                intent.putExtra("cn.oa.android.upload.video.intent", videoMessage);
                context.startService(intent);
                sessionManager.updateSession(videoMessage);
                break;
            // A status already at 2 starts the service again with the same extra, so an upload
            // that stalled mid-way is retried.
            case 2:
                videoMessage.setLoadStatus(2);
                Intent intent2 = new Intent(context, LoadImageService.class);
                intent2.putExtra("cn.oa.android.upload.video.intent", videoMessage);
                context.startService(intent2);
                sessionManager.updateSession(videoMessage);

                break;
            // Status 3 means the upload already finished, so only the message itself is sent.
            case 3:
                sendMessage(videoMessage);
                sessionManager.updateSession(videoMessage);
                break;
            default:
                throw new RuntimeException("sendFiles#status不可能出现的状态");
        }

    }

    /**
     * Location, voice and text share one order: state 1, store, update the session, then send, so
     * a failed send can overwrite the stored state with 2.
     */
    public void sendLocation(LocationMessage locationMessage) {
        logger.i("chat#location#sendLocation");
        locationMessage.setState(1);
        IMModel.getInstance().insertOrUpdateMessage(locationMessage);

        // 保存session
        sessionManager.updateSession(locationMessage);
        sendMessage(locationMessage);
    }

    /**
     * Same order as sendLocation, applied to an audio message.
     */
    public void sendVoice(AudioMessage audioMessage) {
        logger.i("chat#audio#sendVoice");
        audioMessage.setState(1);
        IMModel.getInstance().insertOrUpdateMessage(audioMessage);

        // 保存session
        sessionManager.updateSession(audioMessage);
        sendMessage(audioMessage);
    }

    /**
     * Stores every image before any upload starts, then routes each by load status as sendVideo
     * does; the session is updated once, with the last image in the list.
     */
    public void sendImages(List<ImageMessage> imageMessageList) {
        logger.i("chat#image#sendImages size:%d", imageMessageList.size());
        // An empty list returns before anything is stored, which also keeps the later get(size -
        // 1) in range.
        if (imageMessageList.size() <= 0) {
            return;
        }
        int size = imageMessageList.size();
        ArrayList<IMMessageInfo> msgs = new ArrayList<IMMessageInfo>();
        for (ImageMessage message : imageMessageList) {
            msgs.add(message);

        }
        IMModel.getInstance().batchInsertOrUpdateMessage(msgs);

        for (ImageMessage imageMessage : imageMessageList) {
            logger.d("chat#pic#sendImage  msg:%s", imageMessage);

            // 当前的状态
            int loadStatus = imageMessage.getLoadStatus();
            // Status 1 or 4 starts an upload, 2 restarts it, 3 sends directly; any other value
            // throws, and images after it in the list are skipped.
            switch (loadStatus) {
                case 1:
                case 4:
                    imageMessage.setLoadStatus(2);

                    // 开始网络上传文件，上传文件的时候会设置loadStatus
                    Intent intent = new Intent(context, LoadImageService.class);
                    intent.putExtra("cn.oa.android.upload.image.intent", imageMessage);
                    context.startService(intent);
                    break;
                case 2:
                    imageMessage.setLoadStatus(2);
                    Intent intent2 = new Intent(context, LoadImageService.class);
                    intent2.putExtra("cn.oa.android.upload.image.intent", imageMessage);
                    context.startService(intent2);
                    break;
                case 3:
                    sendMessage(imageMessage);
                    break;
                default:
                    throw new RuntimeException("sendImages#status不可能出现的状态");

            }
        }
        // 保存session
        sessionManager.updateSession(imageMessageList.get(size - 1));

    }

    /**
     * Same flow as sendImages, with the file intent extra; an empty list returns at once and the
     * session is updated with the last file.
     */
    public void sendFiles(List<FileMessage> files) {
        logger.i("chat#file#sendFiles size:%d", files.size());
        if (files.size() <= 0) {
            return;
        }
        int size = files.size();
        ArrayList<IMMessageInfo> msgs = new ArrayList<IMMessageInfo>();
        for (FileMessage message : files) {
            msgs.add(message);

        }
        IMModel.getInstance().batchInsertOrUpdateMessage(msgs);

        for (FileMessage file : files) {
            logger.d("chat#pic#sendFile  msg:%s", file);

            // 当前的状态
            int loadStatus = file.getLoadStatus();
            switch (loadStatus) {
                case 1:
                case 4:
                    file.setLoadStatus(2);
                    // 开始网络上传文件，上传文件的时候会设置loadStatus
                    Intent intent = new Intent(context, LoadImageService.class);
                    intent.putExtra("cn.oa.android.upload.file.intent", file);
                    context.startService(intent);
                    break;
                case 2:
                    file.setLoadStatus(2);
                    Intent intent2 = new Intent(context, LoadImageService.class);
                    intent2.putExtra("cn.oa.android.upload.file.intent", file);
                    context.startService(intent2);
                    break;
                case 3:
                    sendMessage(file);
                    break;
                default:
                    throw new RuntimeException("sendFiles#status不可能出现的状态");

            }
        }
        // 保存session
        sessionManager.updateSession(files.get(size - 1));
    }

    /**
     * 发送文字消息
     */
    public void sendText(TextMessage textMessage) {
        // Text is sent straight away, with no upload step, after being stored in state 1 and its
        // session updated.
        logger.i("chat#text#textMessage");
        textMessage.setState(1);
        IMModel.getInstance().insertOrUpdateMessage(textMessage);

        // 保存session
        sessionManager.updateSession(textMessage);
        sendMessage(textMessage);

    }

    /**
     * Same steps for the at-mention text type, which resendMessage reaches through
     * SHOW_AT_TEXT_TYPE.
     */
    public void sendText(TextMessage2 textMessage) {
        logger.i("chat#text#textMessage2");
        textMessage.setState(1);
        IMModel.getInstance().insertOrUpdateMessage(textMessage);

        // 保存session
        sessionManager.updateSession(textMessage);
        sendMessage(textMessage);

    }

    public void sendModule(ModuleMessage moduleMessage) {
    }

    /**
     * Sends a stored message and waits for the ack with a type-dependent timeout. Success replaces
     * the local id with the server id and sets state 3; failure, timeout or an ack id of 0 or less
     * sets state 2.
     */
    public void sendMessage(final MessageBase msg) {
        logger.d("chat#sendMessage, msg:%s", msg);
        // Only ids that SequenceNumberMaker reports as failure ids may be sent; any other id
        // throws before a request is built.
        if (!SequenceNumberMaker.getInstance().isFailure(msg.getMsgid())) {
            throw new RuntimeException("#sendMessage# msgId is wrong,cause by 0!");
        }

        // The notification preview is cut to 71 characters when it is longer than 72; example: 100
        // characters keep the first 71, while exactly 72 stay whole.
        String notifycontent = Tools.getNotifyName(msg);
        if (notifycontent.length() > 72) {
            notifycontent = notifycontent.substring(0, 71);
        }
        // The preview is encrypted and trimmed, and the notify field gets that text as rendered by
        // Html.fromHtml.
        notifycontent = AES.encrypt(notifycontent).trim();
        String notify = Html.fromHtml(notifycontent).toString();

        // Session and message types are narrowed to byte for the request, and the local message id
        // is converted with StringUtil.getInt using 0 as the default.
        IMMessage.IMMsgDataReq imMessageItem = IMMessage.IMMsgDataReq.newBuilder().clear()
                .setEnterpriseno(msg.getEntid())
                .setFrom(msg.getFromid())
                .setSessionType((byte) msg.getSessionType())
                .setTo(msg.getToid())
                .setMsgType((byte) msg.getMsgtype())
                .setMsg(msg.getSendContent())
                .setMsgid(StringUtil.getInt(msg.getMsgid(), 0))
                .setNotify(notify)
                .build();

        // Image messages get the longer timeout because their ack can take longer than a plain
        // text send.
        long timeout = getTimeoutTolerance(msg);
        socketManager.sendRequest(imMessageItem, 25089, new Packetlistener(timeout) {
            @Override
            public void onSuccess(Object response) {
                try {
                    logger.d("chat#onAckSendedMsg");
                    IMMessage.IMMsgDataRsp dataAck = IMMessage.IMMsgDataRsp.parseFrom((DataBuffer)response);
                    logger.d("chat#onAckSendedMsg, msg:%s", JSONUtils.toJson(dataAck));

                    // A positive ack id is the server id; setting it on msg before the write
                    // stores the row under that id for later calls.
                    if (dataAck.getMsgid() > 0L) {
                        msg.setState(3);
                        msg.setMsgid(dataAck.getMsgid());
                        IMModel.getInstance().insertOrUpdateMessage(msg);
                        sessionManager.updateSession(msg);
                        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_OK, msg));
                    } else {
                        Tools.submitPostLog(context,"Msg ack error,cause by msgId <=0");
                        // The throw is caught just below, where a message still holding its local
                        // id is marked as failed.
                        throw new RuntimeException("Msg ack error,cause by msgId <=0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.submitPostLog(context,"msg_sendRequest_Exception" +e.getMessage());
                    // The failure path runs only while the message still holds a failure id; if
                    // setMsgid already stored the server id, the exception is only logged.
                    if (SequenceNumberMaker.getInstance().isFailure(msg.getMsgid())) {
                        onFaild();
                    }
                }
            }

            @Override
            public void onFaild() {
                // Failure and timeout both mark state 2, store the row and keep a JSON copy under
                // preference key LAST_FAILED_MSG_KEY before notifying.
                msg.setState(2);
                IMModel.getInstance().insertOrUpdateMessage(msg);
                SharedPreferencesUtils.setParam(context, SharedPreferencesUtils.LAST_FAILED_MSG_KEY, JSONUtils.toJson(msg));
                triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, msg));
                Tools.submitPostLog(context,"msg_sendRequest_onFaild");
            }

            @Override
            public void onTimeout() {
                // Same as onFaild except for the posted event type, ACK_SEND_MESSAGE_TIME_OUT, so
                // listeners can tell a timeout from a refusal.
                msg.setState(2);
                IMModel.getInstance().insertOrUpdateMessage(msg);
                SharedPreferencesUtils.setParam(context, SharedPreferencesUtils.LAST_FAILED_MSG_KEY, JSONUtils.toJson(msg));

                triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_TIME_OUT, msg));
                Tools.submitPostLog(context,"msg_sendRequest_onTimeout");
            }
        });
    }

    /**
     * 获取超时时间
     */
    private long getTimeoutTolerance(MessageBase msg) {
        // Every display type except SHOW_IMAGE_TYPE uses the default; with no switch branch for
        // it, a video or file message also gets defaultTimeout.
        long timeout = defaultTimeout;
        SysConstant.MsgDisplayType msgDisplayType = SysConstant.MsgDisplayType.valueOf(msg.getDisplaytype());
        switch (msgDisplayType) {
            case SHOW_IMAGE_TYPE:
                timeout = imageTimeout;
                break;
            default:
                break;
        }
        return timeout;
    }


    /**
     * Sends a read ack with no reply listener, so nothing here confirms that the server received
     * it.
     */
    public void ackReceiveMsg(MessageBase messageBase) {
        logger.d("chat#ackReceiveMsg -> msg:%s", messageBase);

        int sessionType = messageBase.getSessionType();
        // The ack's peer is the message's recipient and its user is the message's sender, both
        // taken from the message as stored.
        IMMessage.IMMsgDataReadAck msgDataReadAck = IMMessage.IMMsgDataReadAck.newBuilder().setMsgid(messageBase.getMsgid())
                .setPeerId(messageBase.getToid())
                .setUserId(messageBase.getFromid())
                .setSessionType((byte) sessionType)
                .setMsgType((byte) messageBase.getMsgtype())
                .build();

        socketManager.sendRequest(msgDataReadAck, 25091);
    }

    //消息撤销
    public void sendMsgRemove(MessageBase messageBase) {
        // Removal, withdrawal and send-state requests share one header: the sender as user, the
        // peer chosen by whether the logged-in user sent it as session id, and the message id as
        // begin id.
        long sUid = IMLoginManager.getInstance().getLoginId();
        long userId = messageBase.getFromid();
        long peerId = messageBase.getPeerId(messageBase.isSend(sUid));

        long msgId = messageBase.getMsgid();
        int sessionType = messageBase.getSessionType();
        IMMessage.IMMsgRemoveReq imMsgRemoveReq = IMMessage.IMMsgRemoveReq.newBuilder().setEnterpriseno(messageBase.getEntid())
                .setUserid(userId)
                .setSessionId(peerId)
                .setSessionType((byte) sessionType)
                .setBeginMsgid(msgId)
                .setMsgType((byte) messageBase.getMsgtype())
                .build();
        // The reply arrives separately and is applied by msgRemoveRsp; this call registers no
        // listener.
        socketManager.sendRequest(imMsgRemoveReq, 25106);
    }

    /**
     * 获取消息发送状态
     */
    public void getMsgSendState(final MessageBase messageBase) {
        // Asks the server whether a message was delivered; only a successful reply is handled, and
        // failure or timeout leave the message unchanged.
        long sUid = IMLoginManager.getInstance().getLoginId();

        long userId = messageBase.getFromid();
        long peerId = messageBase.getPeerId(messageBase.isSend(sUid));

        long msgId = messageBase.getMsgid();
        int sessionType = messageBase.getSessionType();
        IMMessage.IMMsgGetSendStateReq sendState = IMMessage.IMMsgGetSendStateReq.newBuilder().setEnterpriseno(messageBase.getEntid())
                .setUserid(userId)
                .setSessionId(peerId)
                .setSessionType((byte) sessionType)
                .setBeginMsgid(msgId)
                .setMsgType((byte) messageBase.getMsgtype())
                .build();

        // A parse or handling error in the reply is printed and dropped, so the message keeps its
        // current state and id.
        socketManager.sendRequest(sendState, 25110, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    logger.d("chat#getMsgSendState_onSuccess");
                    IMMessage.IMMsgGetSendStateRsp msgGetSendStateRsp = IMMessage.IMMsgGetSendStateRsp.parseFrom((DataBuffer)response);
                    msgSendStateNotify(msgGetSendStateRsp, messageBase);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild() {

            }

            @Override
            public void onTimeout() {

            }
        });

    }

    /**
     * 会话免打扰
     */
    public void sendMsgDisturb(long from, long to, long groupId, int sessionType, int flag) {
        // Field mapping as coded: from fills the enterprise number, to the user id, groupId the
        // session id, and flag the action type, narrowed to byte.
        IMMessage.IMMsgDisturbSetReq reqCMD = IMMessage.IMMsgDisturbSetReq.newBuilder().setEnterpriseno(from)
                .setUserid(to)
                .setActionType((byte) flag)
                .setSessionType((byte) sessionType)
                .setSessionId(groupId)
                .build();
        socketManager.sendRequest(reqCMD, 24944);
    }

    /**
     * 获取免打扰列表
     */
    public void sendMsgDisturbList(long from, long to) {
        // Requests the do-not-disturb list; the reply is applied by msgDisturbList, not by a
        // listener here.
        IMMessage.IMMsgDisturbListReq reqCMD = IMMessage.IMMsgDisturbListReq.newBuilder().setEnterpriseno(from)
                .setUserid(to)
                .build();

        socketManager.sendRequest(reqCMD, 24946);

    }

    //消息撤回
    public void sendMsgWithdraw(MessageBase messageBase) {
        // Same header as sendMsgRemove with the withdraw request; the result arrives through
        // msgWithdrawRsp.
        long sUid = IMLoginManager.getInstance().getLoginId();
        long userId = messageBase.getFromid();
        long peerId = messageBase.getPeerId(messageBase.isSend(sUid));

        long msgId = messageBase.getMsgid();
        int sessionType = messageBase.getSessionType();
        IMMessage.IMMsgWithdrawReq imMsgWithdrawReq = IMMessage.IMMsgWithdrawReq.newBuilder().setEnterpriseno(messageBase.getEntid())
                .setUserid(userId)
                .setSessionId(peerId)
                .setSessionType((byte) sessionType)
                .setBeginMsgid(msgId)
                .setMsgType((byte) messageBase.getMsgtype())
                .build();
        socketManager.sendRequest(imMsgWithdrawReq, 25096);
    }

    //消息批量删除
    public void sendMsgBatchRemove(List<MessageBase> messageBaseList) {
        // The list must not be empty, since get(0) throws otherwise; the user, peer, session type
        // and enterprise come from the first message only, so all entries are expected to share
        // one session.
        MessageBase messageBase = messageBaseList.get(0);
        long sUid = IMLoginManager.getInstance().getLoginId();
        long userId = messageBase.getFromid();
        long peerId = messageBase.getPeerId(messageBase.isSend(sUid));
        int sessionType = messageBase.getSessionType();
        // All messages go to setMsgids; the ids are taken from the list by the request builder.
        IMMessage.IMMsgBatchRemoveReq imMsgBatchRemoveReq = IMMessage.IMMsgBatchRemoveReq.newBuilder().setEnterpriseno(messageBase.getEntid())
                .setUserid(userId)
                .setSessionId(peerId)
                .setSessionType((byte) sessionType)
                .setMsgids(messageBaseList)
                .build();
        Logger.getLogger().d("sendMsgBatchRemove-userid#" + messageBase.getUserid());
        Logger.getLogger().d("sendMsgBatchRemove-sessionkey#" + messageBase.getSessionkey());
        socketManager.sendRequest(imMsgBatchRemoveReq, 25108);
    }

    /**
     * reset
     */
    @Override
    public void reset() {
        // Undoes onLoginSuccess so no events reach this instance after reset.
        AppContextBase.getInstance().getEventBus().unregister(instance);
    }

    //消息撤销回调
    public void msgRemoveRsp(IMMessage.IMMsgRemoveRsp imMsgRemoveRsp) {
        // An isSuccess of 0 is the success case: the row is deleted locally and the UI gets event
        // 1332. Any other value posts event 1335 with no message.
        logger.d("msgRemoveRsp#" + imMsgRemoveRsp.getIsSuccess() + "--" + imMsgRemoveRsp.getMsgid());
        if (imMsgRemoveRsp.getIsSuccess() == 0) {

            long msgid = imMsgRemoveRsp.getMsgid();
            long sessionId = imMsgRemoveRsp.getToPeer();
            //修改本地数据库
            IMModel.getInstance().deleteMessageById(msgid);      //删除本地的msg条目
            // Preference isLastRemoveKey is a one-shot flag: it is cleared right after the session is deleted.
            Boolean aBoolean = (Boolean) SharedPreferencesUtils.getParam(context, SharedPreferencesUtils.isLastRemoveKey, false);
            // The flag is read as a Boolean with false as the default, so a missing preference
            // leaves the session in place.
            if (aBoolean) {
                IMModel.getInstance().deleteSessionById(sessionId);  //如果删除的是最新的消息条目，将会话删除
                SharedPreferencesUtils.setParam(context, SharedPreferencesUtils.isLastRemoveKey, false);
            }
            //同步更新UI
            MessageBase messageBase = new MessageBase();
            // The UI event carries a bare message holding only the removed id, because the stored
            // row is already gone.
            messageBase.setMsgid(msgid);

            MsgWithdrawEvent event = new MsgWithdrawEvent(1332);
            event.setMessage(messageBase);
            event.setSessionId(sessionId);
            triggerEvent(event);
        } else {
            triggerEvent(new MsgWithdrawEvent(1335));
        }
    }

    //消息撤销推送
    public void msgRemoveNotify(IMMessage.IMMsgRemoveRsp imMsgRemoveRsp) {
        // Same handling as msgRemoveRsp for a removal pushed by the server, with event 1333 and no
        // event when isSuccess is not 0.
        logger.d("msgWithdrawNotify#" + imMsgRemoveRsp.getIsSuccess() + "--" + imMsgRemoveRsp.getMsgid());
        if (imMsgRemoveRsp.getIsSuccess() == 0) {

            long msgid = imMsgRemoveRsp.getMsgid();
            long sessionId = imMsgRemoveRsp.getToPeer();
            //修改本地数据库
            IMModel.getInstance().deleteMessageById(msgid);      //将本地的msg条目删除
            Boolean aBoolean = (Boolean) SharedPreferencesUtils.getParam(context, SharedPreferencesUtils.isLastRemoveKey, false);
            if (aBoolean) {
                IMModel.getInstance().deleteSessionById(sessionId); //如果删除的是最新的消息条目，将会话删除
                SharedPreferencesUtils.setParam(context, SharedPreferencesUtils.isLastRemoveKey, false);
            }

            //同步更新UI
            MessageBase messageBase = new MessageBase();
            messageBase.setMsgid(msgid);

            MsgWithdrawEvent event = new MsgWithdrawEvent(1333);
            event.setMessage(messageBase);
            event.setSessionId(sessionId);
            triggerEvent(event);
        }
    }

    //消息撤回回调
    public void msgWithdrawRsp(IMMessage.IMMsgWithdrawRsp imMsgWithdrawRsp) {
        // On success the stored message keeps its row but is retyped to WITHDRAW_TEXT, and the UI
        // gets event 1330 with a copy of it. Otherwise event 1334 is posted. The message must be
        // stored locally, since its row is used without a null check.
        logger.d("msgWithdrawRsp#" + imMsgWithdrawRsp.getIsSuccess() + "--" + imMsgWithdrawRsp.getMsgid());
        if (imMsgWithdrawRsp.getIsSuccess() == 0) {

            long msgid = imMsgWithdrawRsp.getMsgid();
            long sessionId = imMsgWithdrawRsp.getToPeer();

            //修改本地数据库
            IMMessageInfo msg_in_db = IMModel.getInstance().loadMessageInfoByMsgId(msgid);
            // Only the type changes here; the retyped row is written back under the same id.
            msg_in_db.setMsgtype(SysConstant.MsgType.WITHDRAW_TEXT.value());
            IMModel.getInstance().insertOrUpdateMessage(msg_in_db);      //本地数据库msg修改为撤回消息

            // Preference isLastWithdrawKey is a one-shot flag like isLastRemoveKey above. Here it
            // retypes the session's latest message instead of deleting the session.
            Boolean aBoolean = (Boolean) SharedPreferencesUtils.getParam(context, SharedPreferencesUtils.isLastWithdrawKey, false);
            // The session, loaded by the peer id from the response, is expected to exist when the
            // flag is set; its talkid is set to the withdrawn message's sender.
            if (aBoolean) {
                IMSessionInfo session_in_db = IMModel.getInstance().loadSessionById(sessionId);
                session_in_db.setLatestmsgtype(SysConstant.MsgType.WITHDRAW_TEXT.value());
                session_in_db.setTalkid(msg_in_db.getFromid());
                IMModel.getInstance().insertOrUpdateSession(session_in_db);  //如果删除的是最新的消息条目，将会话最新的msg修改为撤回消息
                SharedPreferencesUtils.setParam(context, SharedPreferencesUtils.isLastWithdrawKey, false);
            }

            //同步更新UI
            MessageBase messageBase = new MessageBase(msg_in_db);

            // The event message is built from the stored row after the update, so it already
            // carries the WITHDRAW_TEXT type.
            MsgWithdrawEvent event = new MsgWithdrawEvent(1330);
            event.setMessage(messageBase);
            event.setSessionId(sessionId);

            triggerEvent(event);
        } else {
            triggerEvent(new MsgWithdrawEvent(1334));
        }

    }

    //消息撤回推送
    public void msgWithdrawNotify(IMMessage.IMMsgWithdrawRsp imMsgWithdrawRsp) {
        // Pushed counterpart of msgWithdrawRsp, posting event 1331; it only acts when isSuccess is
        // 0.
        logger.d("msgWithdrawNotify#" + imMsgWithdrawRsp.getIsSuccess() + "--" + imMsgWithdrawRsp.getMsgid());
        if (imMsgWithdrawRsp.getIsSuccess() == 0) {

            long msgid = imMsgWithdrawRsp.getMsgid();
            long sessionId = imMsgWithdrawRsp.getToPeer();

            //修改本地数据库
            IMMessageInfo msg_in_db = IMModel.getInstance().loadMessageInfoByMsgId(msgid);
            // A withdrawal for a message never stored locally ends here, with nothing written and
            // no event.
            if (msg_in_db == null) {
                logger.d("msgWithdrawNotify#message not stored locally");
                return;
            }
            msg_in_db.setMsgtype(SysConstant.MsgType.WITHDRAW_TEXT.value());
            IMModel.getInstance().insertOrUpdateMessage(msg_in_db);      //修改本地数据库的msg为撤销消息

            //修改最新消息的类型为撤销消息
            Boolean aBoolean = (Boolean) SharedPreferencesUtils.getParam(context, SharedPreferencesUtils.isLastWithdrawKey, false);
            if (aBoolean) {
                IMSessionInfo session_in_db = IMModel.getInstance().loadSessionById(sessionId);
                session_in_db.setLatestmsgtype(SysConstant.MsgType.WITHDRAW_TEXT.value());
                session_in_db.setTalkid(msg_in_db.getFromid());
                IMModel.getInstance().insertOrUpdateSession(session_in_db); //如果删除的是最新的消息条目，将会话最新的msg修改为撤回消息
                SharedPreferencesUtils.setParam(context, SharedPreferencesUtils.isLastWithdrawKey, false);
            }

            //同步更新UI
            MessageBase messageBase = new MessageBase(msg_in_db);

            MsgWithdrawEvent event = new MsgWithdrawEvent(1331);
            event.setMessage(messageBase);
            event.setSessionId(sessionId);

            triggerEvent(event);
        }

    }

    /**
     * Reports a successful batch removal to the UI as event 1337; no local rows are deleted here.
     */
    public void msgBatchRemoveNotify(IMMessage.IMMsgBatchRemoveRsp imMsgBatchRemoveRsp) {
        if (imMsgBatchRemoveRsp.getIsSuccess() == 0) {

            //同步更新UI
            MsgWithdrawEvent event = new MsgWithdrawEvent(1337);
            triggerEvent(event);
        }
    }

    /**
     * Applies a send-state reply only when it reports success with a positive server id; the
     * message then takes that id and state 3, and is stored.
     */
    public void msgSendStateNotify(IMMessage.IMMsgGetSendStateRsp imMsgGetSendStateRsp, MessageBase msg) {
        logger.d("msgSendStateNotify#" + imMsgGetSendStateRsp.getIsSuccess() + "--" + imMsgGetSendStateRsp.getRspMsgid());
        // A failed reply or an id of 0 or less leaves the message and its row untouched and posts
        // nothing.
        if (imMsgGetSendStateRsp.getIsSuccess() == 0 && imMsgGetSendStateRsp.getRspMsgid() > 0) {

            //修改本地数据库
            long msgid = imMsgGetSendStateRsp.getRspMsgid();
            msg.setMsgid(msgid);
            msg.setState(3);
            IMModel.getInstance().insertOrUpdateMessage(msg);

                MessageEvent event = new MessageEvent(MessageEvent.Event.MSG_SEND_STATE_NOTIFY);
                // The event carries both ids, the local one echoed in the reply and the server
                // one, so listeners can match the row they show to its new id.
                event.setLocalMsgid(imMsgGetSendStateRsp.getMsgid());
                event.setServiceMsgid(msgid);
                event.setMessageEntity(msg);

                triggerEvent(event);
        }

    }

    /**
     * Every listed session is switched on with disturbOn and value 1; sessions missing from the
     * list are not touched here, so earlier settings for them remain.
     */
    public void msgDisturbList(IMMessage.IMMsgDisturbListRsp imMsgDisturbListRsp) {
        logger.d("msgDisturbList#" + imMsgDisturbListRsp.disturbInfoList.size());
        for (IMBaseDefine.DisturInfo disturInfo : imMsgDisturbListRsp.disturbInfoList) {
            Tools.setDisturbSp(context, disturInfo.sessionId, SysConstant.DisturbType.disturbOn, 1);
        }
        // The UI gets the full list in event 1442 after the preferences are written.
        DisturbEvent mdEvent = new DisturbEvent(1442);
        mdEvent.setList(imMsgDisturbListRsp.disturbInfoList);
        triggerEvent(mdEvent);
    }

    /**
     * Stores the pushed action for one session, then posts event 1441.
     */
    public void msgDisturbNotify(IMMessage.IMMsgDisturbNotify msgDisturbNotify) {
        logger.d("msgDisturbNotify#" + msgDisturbNotify.sessionId);
        Tools.setDisturbSp(context, msgDisturbNotify.sessionId, msgDisturbNotify.actionType, msgDisturbNotify.sessionType2);

        DisturbEvent mdEvent = new DisturbEvent(1441);
        mdEvent.setSessionid(msgDisturbNotify.sessionId);
        // The event's session type field is filled with the action type from the push.
        mdEvent.setSessionType(msgDisturbNotify.actionType);
        triggerEvent(mdEvent);
    }

    public void refreshDBMsg(final long peerid, final int sessionType, final String sessionKey, final long beginMsgId, final int currStampLatest) {
        if(beginMsgId < 1L){
            return ;
        }
        long diff = beginMsgId - currStampLatest;
        if(diff < 1L){
            return ;
        }
        if(diff == 1L){
            return ;
        }
    }
}
