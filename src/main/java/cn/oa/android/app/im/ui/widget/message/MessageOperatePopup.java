/*
 * Builds the action menu for a chat message as a list dialog and sends the chosen item to a single
 * OnItemClickListener. One shared instance holds the listener and the latest context, so callers
 * get it through instance, set the listener and then call show. showDialog picks the labels from
 * the display type, whose message it is, the resend flag and the current audio mode. The dialog's
 * handler maps the chosen label back to a callback by comparing it with the same string resources.
 * onClick gives a button-id route to the same callbacks.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.ui.helper.AudioPlayerHandler;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.im.config.SysConstant;

import java.util.ArrayList;
import java.util.List;

public class MessageOperatePopup implements View.OnClickListener{
	/**
	 * One callback per menu action; onSpeakerClick fires for both the call-mode and the
	 * speaker-mode label.
	 */
	public static interface OnItemClickListener {
		public void onCopyClick();

		public void onResendClick();

		public void onSpeakerClick();
		
		
		public void onTranspondClick();
		
		public void onRecallClick();
		
		public void onDeleteClick();
	}
	
	/**
	 * Created lazily by instance and kept afterwards, so a listener set on it stays until the next
	 * caller replaces it.
	 */
	private static MessageOperatePopup sharedInstance;

	/**
	 * Overwritten on every instance call and used both for the dialog theme wrapper and for the
	 * audio-mode lookup.
	 */
	private Context context = null;

	private OnItemClickListener itemClickListener;

	@SuppressLint("NewApi")
	private MessageOperatePopup(Context context, View popupView) {
		this.context = context;

	}

	/**
	 * There is one shared instance. Its context is taken from every call, while popupView is only
	 * taken from the call that first creates it.
	 */
	public static MessageOperatePopup instance(Context context, View popupView) {
		if (sharedInstance == null) {
			synchronized (MessageOperatePopup.class) {
				sharedInstance = new MessageOperatePopup(context, popupView);
			}
		}
		// Runs on every call, so the most recent caller's context is the one used, even when the
		// instance already exists.
		sharedInstance.context = context;
		return sharedInstance;
	}
	
	/**
	 * Labels come in this order: copy for plain text or a mode label for audio, then resend (own
	 * messages with hasResend only), then transpond for non-audio types, then recall (own messages
	 * only), then delete. Example: an own audio message with audio mode 0 and hasResend true gives
	 * call_mode, resend, recall, delete.
	 */
	private void showDialog(int displayType, boolean hasResend, boolean isMine){
		List<String> menuArray = new ArrayList<String>();
		if (isMine) {
			if (displayType == SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value()) {
				menuArray.add(AppContextBase.getInstance().getString(R.string.copy));
			} else if (displayType == SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value()) {
				// Audio mode 0 offers call_mode and any other value offers speaker_mode.
				if(AudioPlayerHandler.getInstance().getAudioMode(context) == 0){
					menuArray.add(AppContextBase.getInstance().getString(R.string.call_mode));
				}else{
					menuArray.add(AppContextBase.getInstance().getString(R.string.speaker_mode));
				}
			}
			if(hasResend)
				menuArray.add(AppContextBase.getInstance().getString(R.string.resend));
			
			if (displayType != SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value()) {//转发
				menuArray.add(AppContextBase.getInstance().getString(R.string.transpond));
			} 
			menuArray.add(AppContextBase.getInstance().getString(R.string.recall));
			menuArray.add(AppContextBase.getInstance().getString(R.string.delete));
		}else{
			if (displayType == SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value()) {
				menuArray.add(AppContextBase.getInstance().getString(R.string.copy));
			} else if (displayType == SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value()) {
				if(AudioPlayerHandler.getInstance().getAudioMode(context) == 0){
					menuArray.add(AppContextBase.getInstance().getString(R.string.call_mode));
				}else{
					menuArray.add(AppContextBase.getInstance().getString(R.string.speaker_mode));
				}
			}
			if (displayType != SysConstant.MsgDisplayType.SHOW_AUDIO_TYPE.value()) {//转发
				menuArray.add(AppContextBase.getInstance().getString(R.string.transpond));
			} 
			menuArray.add(AppContextBase.getInstance().getString(R.string.delete));
		}
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
		// The labels are final so the click handler can turn the clicked index back into its text.
		final String labels[] = menuArray.toArray(new String[menuArray.size()]);
		builder.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dispatch compares text, not position, because positions shift with the
						// options shown. In the example above, which 1 is resend and fires
						// onResendClick. This needs every label string to be distinct. With no
						// listener set, the dialog only closes.
						if(AppContextBase.getInstance().getString(R.string.copy).equals(labels[which])){
							if (null != itemClickListener) {
								itemClickListener.onCopyClick();
							}
						}else if(AppContextBase.getInstance().getString(R.string.speaker_mode).equals(labels[which])){
							if (null != itemClickListener) {
								itemClickListener.onSpeakerClick();
							}
						}else if(AppContextBase.getInstance().getString(R.string.call_mode).equals(labels[which])){
							if (null != itemClickListener) {
								itemClickListener.onSpeakerClick();
							}
						}else if(AppContextBase.getInstance().getString(R.string.resend).equals(labels[which])){
							if (null != itemClickListener) {
								itemClickListener.onResendClick();
							}
						}else if(AppContextBase.getInstance().getString(R.string.transpond).equals(labels[which])){
							if (null != itemClickListener) {
								itemClickListener.onTranspondClick();
							}
						}else if(AppContextBase.getInstance().getString(R.string.recall).equals(labels[which])){
							if (null != itemClickListener) {
								itemClickListener.onRecallClick();
							}
						}else if(AppContextBase.getInstance().getString(R.string.delete).equals(labels[which])){
							if (null != itemClickListener) {
								itemClickListener.onDeleteClick();
							}
						}
					}
				});
		builder.create().show();
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (R.id.copy_btn == vid) {
			if (null != itemClickListener) {
				itemClickListener.onCopyClick();
			}
		} else if (R.id.resend_btn == vid) {
			if (null != itemClickListener) {
				itemClickListener.onResendClick();
			}
		} else if (R.id.speaker_btn == vid) {
			if (null != itemClickListener) {
				itemClickListener.onSpeakerClick();
			}
		} else if (R.id.transpond_btn == vid) {
			if (null != itemClickListener) {
				itemClickListener.onTranspondClick();
			}
		} else if (R.id.recall_btn == vid) {
			if (null != itemClickListener) {
				itemClickListener.onRecallClick();
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@SuppressLint("NewApi")
	public void show(View atView, int displayType, boolean hasResend, boolean isMine) {
		showDialog(displayType, hasResend, isMine);
	}
	
	public void hidePopup() {
	}
}
