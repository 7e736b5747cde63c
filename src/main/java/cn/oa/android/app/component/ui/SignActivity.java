/*
 * Lets the user draw a signature, saves it as a PNG and returns the file path to the caller.
 * Drawing happens on a SignaturePad from the layout, or on a PennableLayoutEx that replaces the
 * layout's children when usePennableLayout is true. The confirm button sizes the bitmap from the
 * current orientation, writes it to a per-user folder on external storage or to the app cache
 * directory, and finishes with RESULT_OK and a "sign_path" extra. On tablets the listeners lock
 * the screen orientation once something is signed and unlock it on clear. getTitletOperationView
 * relies on the context field set in onPreLoad.
 */
package cn.oa.android.app.component.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.PennableLayoutEx;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.ImageUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.signaturepad.SignaturePad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignActivity extends ActivityBase
{
	private static final String TAG = "ErenEben";
	private PennableLayoutEx pennableLayout;
	private Button sureButton;
	/**取消按钮*/
	private Button cancelButton;
	private Button extraButton;
	private SignaturePad signaturePad;
	private Context context;
	/**
	 * Last known screen orientation, set in onPreLoad and refreshed in onConfigurationChanged; it
	 * drives both the export size and the tablet orientation lock.
	 */
	private int orientation;
	private LinearLayout parentLayout;
	
	/**
	 * Both title buttons share buttonClickListener, which tells them apart by reference, so these
	 * fields must be assigned before any click arrives.
	 */
	private View getTitletOperationView()
	{
		LinearLayout operationLayout = (LinearLayout) View.inflate(context, R.layout.activity_sign_right_title, null);
		sureButton = (Button) operationLayout
				.findViewById(R.id.btnSure);
		cancelButton = (Button) operationLayout
				.findViewById(R.id.btnCancel);

		sureButton.setOnClickListener(buttonClickListener);
		cancelButton.setOnClickListener(buttonClickListener);

		return operationLayout;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the orientation from the current resources rather than from newConfig.
		int orientation = getResources().getConfiguration().orientation; // 获取屏幕方向
		this.orientation = orientation;
	}
	
	/**
	 * Timestamp used in the file name has one-second resolution, so two saves in the same second
	 * reuse the name: createNewFile then returns false and the stream overwrites the file.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	/**
	 * Chooses the drawing surface; it starts false and onPreLoad only ever sets it to false, so
	 * the SignaturePad branches run unless this initializer changes.
	 */
	private boolean usePennableLayout = false;
	private View.OnClickListener buttonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == cancelButton) {
				if (usePennableLayout) {
					pennableLayout.clear();
				} else {
					signaturePad.clear();
				}
			} else if (v == sureButton) {
				//窗口高度
				int screenHeight = ViewUtil.getWindowHeight(context);
				
				//清空高度
				int clearBoxHeight = screenHeight * 2 /5;
				
				// In landscape the output is window height by two fifths of it, e.g. window height
				// 1200 gives 1200 x 480; in portrait it is screen width by the pad's measured
				// height.
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					
					//如果竖屏下
					//窗口宽度
					screenHeight = ViewUtils.getScreenWith(context);
					
					//清空控件高度
					if (usePennableLayout) {
						clearBoxHeight = pennableLayout.getMeasuredHeight();
					}else {
						clearBoxHeight = signaturePad.getMeasuredHeight();
					}
					
					// Widths above 1080 are scaled down to 1080 and the height keeps the ratio,
					// e.g. width 1440 and pad 900 give density 1.333, so 1080 x 675.
					if (screenHeight > 1080) {
						
						float density = (screenHeight/1080f);
						
						screenHeight = (int) (screenHeight/density);
						
						clearBoxHeight = (int) (clearBoxHeight/density);
						
					}
				}
				
				Bitmap bitmap = null;
				File sign_cache_dir;
				
 				// Without an SD card the file goes to the private cache directory instead of the
 				// per-user signature folder.
 				if (ExternalStorageUtil.isSdcardExists()) {
 					sign_cache_dir = new File(AppData.PATH_SIGN_PIC
 							+ File.separator
 							+ AppContextBase.getInstance().getUserNo());
 					if (!sign_cache_dir.exists())
 						sign_cache_dir.mkdirs();
 				}else {
					sign_cache_dir = getCacheDir();
				}
				try {
					
					if (usePennableLayout) {
 					Bitmap exportBitmap = pennableLayout.export(screenHeight, clearBoxHeight);
					
					bitmap = ImageUtil.drawBg4Bitmap(getResources().getColor(R.color.white), exportBitmap);
					
					}else {
						// An empty pad shows a tip naming the current title and returns without
						// saving, so the activity stays open.
						if (signaturePad.isEmpty()) {
							showDialogOnlyConfirm(getString(R.string.oa_tips),
									 String.format(getResources().getString(R.string.create_form_value_empty), 
											 getTitleBar().getTitleTextButton().getText()),
										new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												
											}
										});
							return;
						}
						// Scales the drawn signature to the width and height computed above, with
						// filtering on.
						bitmap = Bitmap.createScaledBitmap(signaturePad.getSignatureBitmap(), screenHeight, clearBoxHeight, true);
					}
	 				File fileSigned = new File(sign_cache_dir, dateFormat.format(new Date())+"_case_sign.png");
	 				fileSigned.createNewFile();
	 				FileOutputStream fos = new FileOutputStream(fileSigned);
	 				// The stream is closed even if compress or flush throws; the IOException then
	 				// reaches the catch below.
	 				try {
	 					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	 					fos.flush();
	 				} finally {
	 					fos.close();
	 				}
					// The caller receives only the absolute path of the saved PNG under
					// "sign_path".
					Intent intent = new Intent();
					intent.putExtra("sign_path", fileSigned.getPath());
					setResult(RESULT_OK, intent);
					finish();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	public void onFindViews()
	{
		signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
		parentLayout = (LinearLayout) findViewById(R.id.parent);
		parentLayout.setBackgroundResource(R.color.white);
		// The pennable surface takes the whole parent: height 0 with weight 1 fills the remaining
		// space after the SignaturePad is removed.
		if (usePennableLayout == true) {
			pennableLayout = new PennableLayoutEx(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0);
			params.weight = 1;
			pennableLayout.setLayoutParams(params);
			parentLayout.removeAllViews();
			parentLayout.addView(pennableLayout);
		}
		setRightView(getTitletOperationView());
	}

	@Override
	public void onPostLoad()
	{
		// Falls back to "签名" when the "title" extra is missing or empty; the same title text
		// appears in the empty-signature tip.
		String title = TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "签名" : getIntent().getStringExtra("title");
		getTitleBar().setTitleText(title);
	}

	@Override
	public void onPreLoad()
	{
		orientation = getResources().getConfiguration().orientation; // 获取屏幕方向
		
		// On tablets the last request, SENSOR, is the one that stays, so the screen can rotate
		// freely until a signature locks it.
		if (PhoneTools.isPad(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		  	this.usePennableLayout = false;
		}

		context = this;
	}

	@Override
	public void onSetContentView()
	{
		setMainContentView(R.layout.sign_layout);
	}

	@Override
	public void onSetListensers()
	{
		// Listeners are attached only on tablets, so on phones the orientation is never locked or
		// unlocked here.
		if (PhoneTools.isPad(this)) {
 				if (usePennableLayout == true) {
					pennableLayout.setOnChangeListener(new PennableLayoutEx.OnChangeListener(){
						@Override
						public void OnSign() {
						}
						@Override
						public void OnClear() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}});
				}else {
					signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener()
					{
						@Override
						public void onClear()
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
						
						@Override
						public void onSigned()
						{
							// 签名后锁定当前屏幕方向
							if (!signaturePad.isEmpty()) {
								// Locks to the orientation the signature was drawn in, so a
								// rotation cannot resize the pad and distort the strokes before
								// saving.
								if (orientation == Configuration.ORIENTATION_PORTRAIT) {
 									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
 									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 								}
							}
						}
					});
					// The listener is never removed, so setSignatureEmptyBitmap runs after every
					// layout pass of the pad, not only the first.
					signaturePad.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							if (signaturePad != null) signaturePad.setSignatureEmptyBitmap();
						}
					});
				}
		}
	}

}
