/*
 * Captures a handwritten signature on a SignaturePad and saves it as a PNG in a temp or cache
 * folder. It returns the file's path in the "path" extra with RESULT_OK. The OK and Clear buttons
 * follow the pad's OnSignedListener: they are enabled after a stroke and disabled on clear.
 * onPreLoad locks pads to portrait and records the window height, which later sets both dimensions
 * of the saved image.
 */
package cn.oa.android.support.app.component;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.signaturepad.SignaturePad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignActivity extends ActivityBase implements View.OnClickListener{

	private SignaturePad signaturePad;// 签名画板
	private Button clearButton;
	private Button okButton;
	/**
	 * Names each file to the second, so two saves in the same second share a name and the later
	 * one overwrites the earlier.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd-HH-mm-ss" );
	/**
	 * Read once in onPreLoad; the saved image's width and height are both derived from it.
	 */
	private int windowHeight;

	@Override
	public void onClick(View v) {
		// Any click that is not Clear is treated as OK, since only these two buttons register this
		// listener.
		if(v == clearButton){
			signaturePad.clear();
		}else{
			Bitmap bitmap = signaturePad.getSignatureBitmap();
			// Multiplying before dividing keeps precision in integer math: a window height of 1280
			// gives 2*1280/5 = 512.
			int height = 2* windowHeight/5;
			
			File cacheFolder;
			// Prefers AppData.PATH_TEMP when an sdcard is present; mkdir creates only the last
			// folder of that path, and the app cache directory is used otherwise.
			if( ExternalStorageUtil.isSdcardExists() ){
				cacheFolder = new File( AppData.PATH_TEMP );
				if( !cacheFolder.exists() ){
					cacheFolder.mkdir();
				}
			}else{
				cacheFolder = this.getCacheDir();
			}
		
			// The output is scaled to windowHeight wide by two fifths of it tall, for example
			// 1280x512, whatever the pad's own shape.
			Bitmap sampbit = Bitmap.createScaledBitmap(bitmap, windowHeight, height,true);
			FileOutputStream  fileOut = null;
			try {
				File file = new File( cacheFolder, dateFormat.format(new Date())+"_case_sign.png" );
				file.createNewFile();
				fileOut = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 100 has no effect on the result.
				sampbit.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
				fileOut.flush();
				// Closing here flushes the file before its path is returned; the finally block
				// closes again on every path, covering failures that happen before this line.
				fileOut.close();
				Intent intent=new Intent();    
			    intent.putExtra("path", file.getPath());    
			    this.setResult(RESULT_OK, intent);
			    this.finish();
			} catch (FileNotFoundException e) {
				// On failure no result is set and the activity stays open, so the user can press
				// OK again.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fileOut != null) {
					try {
						fileOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		
	}
	
	
	@Override
	public void onFindViews() {
		signaturePad = (SignaturePad) findViewById(R.id.signView);
		clearButton = (Button) findViewById(R.id.btnClear);
		okButton = (Button) findViewById(R.id.btnOk);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// mobiClick's pause hook runs only on SDK versions above ECLAIR_MR1; onResume applies the
		// same check.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
    		mobiClick.onPause(this);
    	}		
	}

	@Override
	public void onPostLoad() {
		  getTitleBar().setTitleText("签名");

	}

	@Override
	public void onPreLoad() {
	        if(PhoneTools.isPad(this)){
	            // Only pads are locked to portrait, and only when they are not already in it.
	            if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ){	    	
	    	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            }
	        }
	        // Taken before the layout is set, and reused for every later save.
	        this.windowHeight = ViewUtil.getWindowHeight(this);
		

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
    		mobiClick.onResume(this);
    	}		
	}

	


	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_activity_sign);
	}

	@Override
	public void onSetListensers() {
		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {

			@Override
			public void onClear() {
				// Both buttons stay disabled while the pad reports itself cleared, so an empty pad
				// cannot be saved until the next stroke calls onSigned.
				okButton.setEnabled(false);
				clearButton.setEnabled(false);
				
			}

			@Override
			public void onSigned() {
				okButton.setEnabled(true);
				clearButton.setEnabled(true);
				
			}
		});

	}

}
