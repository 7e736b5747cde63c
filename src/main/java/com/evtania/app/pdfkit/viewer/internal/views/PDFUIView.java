/*
 * Base for the viewer's UI parts. It joins each part to the editor through a local broadcast
 * channel. The constructor builds a resource helper from the editor's activity, holds the activity
 * only weakly, and registers a receiver for "event.pdfsdk.internal". Each received intent is
 * unpacked into an event name, its arguments and a session id. When the session matches the
 * editor's, the intent is passed to the subclass's dispatchEvent. Parts send events to one another
 * with broadcastEvent and broadcastStatus, stamped with this editor's session. release unregisters
 * the receiver, and subclasses that override it call super.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewStatusChanged;
import com.evtania.app.res.AppCompatResource;
import com.evtania.app.res.AppCompatResourceImpl;
import com.evtania.app.support.appcompat.SerializableSessionId;

import java.lang.ref.WeakReference;

/**
 * 代表一个完整的视图显示，这个对象作为UI和Core数据交互的桥梁。
 */
public abstract class PDFUIView extends Handler {

    /**
     * Registered in the constructor and unregistered in release. Until release runs,
     * LocalBroadcastManager keeps a reference to it and, through it, to this view.
     */
    private BroadcastReceiver eventReceiver;

    /**
     * 日志标签
     */
    protected static final String logTag = "DemoSoftMobile";

    /**
     * 弱引用，允许Android系统回收，防止内存泄漏
     */
    private WeakReference<Context> contextRef;
    /**
     * 应用资源
     */
    private final AppCompatResource resources;
    /**
     * 控制器
     */
    private PDFUIEditor editor;

    /**
     * 获取应用资源
     *
     * @return AppCompatResource
     */
    public AppCompatResource getAppResources() {
        return resources;
    }

    protected PDFUIEditor getEditor() {
        return editor;
    }

    /**
     * 作为Session唯一标识。
     */
    protected SerializableSessionId getSessionId() {
        return editor.getSessionId();
    }

    public abstract View getView();


    /**
     * editor and its activity must not be null because both are dereferenced here. From this point
     * the view receives broadcasts.
     */
    public PDFUIView(PDFUIEditor editor) {
        this.editor = editor;
        this.resources = new AppCompatResourceImpl(editor.getActivity().getResources(),
                editor.getActivity().getPackageName());

        this.contextRef = new WeakReference<>(editor.getActivity());

        this.eventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PDFUIView.this.handleBroadcast(intent);
            }
        };

        LocalBroadcastManager.getInstance(editor.getActivity())
                .registerReceiver(eventReceiver, new IntentFilter("event.pdfsdk.internal"));

    }

    @Nullable
    protected Context getContext() {
        // Returns null once release has cleared the reference or the activity has been collected.
        return contextRef == null ? null : contextRef.get();
    }

    private void handleBroadcast(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        SerializableSessionId sessionId = extras.getParcelable("SessionId");
        String eventName = extras.getString("EventType");
        Parcelable eventArgs = extras.getParcelable("EventArgs");
        // valueOf needs an exact enum constant name. Any other name throws
        // IllegalArgumentException.
        PDFSDKInternalEvent eventType = PDFSDKInternalEvent.valueOf(eventName);
        //过滤当前会话的广播事件
        boolean sameSession = sessionId != null && sessionId.isSameSession(editor.getSessionId());
        if (sameSession) {
            dispatchEvent(eventType, eventArgs);
        }
    }

    protected abstract void dispatchEvent(PDFSDKInternalEvent eventType, Parcelable parcelable);

    public abstract void hide();

    public abstract void show();

    public abstract View findView(int resId);

    public void onMessage(String message) {

    }

    public void setSubtitle(String value) {

    }

    public void onRefresh() {

    }

    /**
     * 是否可见
     *
     * @return true if visible.
     */
    public boolean isViewVisible() {
        // Both INVISIBLE and GONE count as not visible, and so does a null view.
        View view = this.getView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void broadcastStatus(String message) {
        // Wraps the text in a PDF_STATUS_CHANGED event. PDFUIFooterView shows that event in its
        // status label and fades it out after 2 s.
        PDFInternalIntents.broadcastSync(editor.getActivity(),
                PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged(message), getSessionId());
    }

    public void broadcastEvent(PDFSDKInternalEvent eventType, Parcelable eventArgs) {
        // Tagged with this editor's session, so only views of the same editor pass the check in
        // handleBroadcast.
        PDFInternalIntents.broadcastSync(editor.getActivity(),
                eventType, eventArgs, getSessionId());
    }

    public void release() {
        // Uses editor.getActivity rather than the weak context, so it still works after the
        // context has been collected.
        LocalBroadcastManager.getInstance(editor.getActivity())
                .unregisterReceiver(eventReceiver);
        if (contextRef != null) {
            contextRef.clear();
        }
    }

    public void logError(String message) {
        Log.e(logTag, message);
    }

    public void logException(String message, Throwable e) {
        Log.e(logTag, message, e);
    }

}
