/*
 * Certificate-based login screen built on LoginActivity: it reuses the parent's account field,
 * password field and login button, hides the organisation and area rows, and shows the name of the
 * bound certificate's user. onPreLoad reads the product flavor into isProduct2009, which then
 * picks both the layout variant in onFindViews and the login path on click. In the 2009 path,
 * processCertInfo loads the certificate through CertificateTools synchronously from the click
 * handler. Otherwise, processDorreDex runs the DorreDex checks in a MyTask and decides the outcome
 * in update(). On success both paths log in with the account's stored password plus the
 * certificate data, and save the typed passphrase Base64-encoded under login_certificate_psw,
 * which onPostLoad reads back to prefill the field.
 */
package cn.oa.android.app.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.com.dorreDex.DorreDex;
import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.ui.user.certificate.ExtDataInfo;
import cn.oa.android.app.util.CertificateTools;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.util.AppUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

import com.calrefen.com.securecoreapi.ResultCodes;

import java.io.File;

/**
 * Description:证书登录 <br/>
 * 
 */
public class CertificateLoginActivity extends LoginActivity {

	private Context context = this;
	private TextView loginSwitchView;
	private TextView certNameText;
	
	/**
	 * Set only in onPreLoad, when the MY_APP_VER flavor equals "2009". onFindViews, onPostLoad and
	 * the login click all read it, so they see the right value only if onPreLoad has already run.
	 */
	private boolean isProduct2009=false;
	@Override
	public void onFindViews() {
		super.onFindViews();
		findViewById(R.id.layOrgName).setVisibility(View.GONE);
		findViewById(R.id.tvOrgAccount).setVisibility(View.GONE);
		findViewById(R.id.layLoginArea).setVisibility(View.GONE);
		findViewById(R.id.layCertName).setVisibility(View.VISIBLE);
		certNameText = (TextView) findViewById(R.id.tvCertName);
		forgetPasswordView.setText(R.string.unbind_certificate);
		passwordInput.setHint(R.string.login_certificate_hint);
		loginSwitchView = (TextView) findViewById(R.id.tvOAuthLogin);
		loginSwitchView.setText(R.string.login_switch_type);
		// The 2009 variant hides the unbind link and the certificate name, and shows the login
		// area row again, undoing the GONE set above.
		if(isProduct2009){
			forgetPasswordView.setVisibility(View.GONE);
			findViewById(R.id.layLoginArea).setVisibility(View.VISIBLE);
			certNameText.setVisibility(View.GONE);
			
		}
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		try {
			// Reads the certificate passphrase that a successful login saved Base64-encoded.
			String login_psw = (String) SharedPreferencesUtils.getParam(CertificateLoginActivity.this, "login_certificate_psw", "");
			String decodePsw = new String(Base64.decode(login_psw,Base64.DEFAULT));
			
			String userName = "";
			if(!isProduct2009){
				 // Only the non-2009 layout shows certNameText; the saved certificate_username is
				 // formatted into the user_certificate string.
				 userName = (String) SharedPreferencesUtils.getParam(context, "certificate_username", "");
				 userName = String.format(getString(R.string.user_certificate), userName);
				certNameText.setText(userName);
			}
		
			
			final String decodePsw2 = decodePsw;
			// The field is filled 500 ms later through handler, not immediately. Any exception
			// while reading or decoding is swallowed and leaves the field untouched.
			handler.postDelayed(new Runnable() {

						@Override
						public void run() {
                          passwordInput.setText(decodePsw2);
                          Logger.getLogger().logDebug("doLoginTask_login_cert#");
						}
					}, 500);
		} catch (Exception e) {
		}

	}
	@Override
	public void onPreLoad() {
		super.onPreLoad();
		String MY_APP_VER = AppUtil.getProductFlavors("MY_APP_VER");
		if("2009".equals(MY_APP_VER)){//产品线
			isProduct2009=true;
		}
	}
	@Override
	public void onSetListensers() {
		super.onSetListensers();
		
		// Records cer_login as the login type each time the listeners are set up.
		SharedPreferencesUtils.setParam(CertificateLoginActivity.this, "login_type",
				"cer_login");
		loginSwitchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setLoginType(getString(cn.oa.android.app.im.R.string.login_type_cer));
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String username = loginNameInput.getText().toString();
				String password = passwordInput.getText().toString();

				// Both fields must be non-empty. The first empty one gets a toast and focus, and
				// nothing else runs.
				if (TextUtils.isEmpty(username)) {
					showToast(R.string.login_account_empty);
					ViewUtil.editActive(loginNameInput);
					return;
				}else if (TextUtils.isEmpty(password)) {
					showToast(cn.oa.android.app.im.R.string.login_password_empty_1);
					ViewUtil.editActive(passwordInput);
					return;
				}
				hideInput();

				// Without a network the dialog offers the network settings screen and no login is
				// tried, so no progress dialog has been opened yet.
				if (!PhoneTools.isNetAvailable(CertificateLoginActivity.this)) {
					showDialog(
							getString(R.string.prompt),
							getString(R.string.nonetwork),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									UIHelper.pushNetworkSettingActivity(CertificateLoginActivity.this);
								}
							});
					return;
				}
				// processCertInfo closes this dialog right after loading the certificate; the
				// DorreDex path closes it only on its failure branches.
				showProgressDialog(getString(R.string.login_loadinglogin));
				if(isProduct2009){
					processCertInfo(username, password);
				}else{
					processDorreDex(username, password);	
				}
				
				
			}
		});
		
		// 解除证书绑定
		forgetPasswordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a ResultInfo that reports success sends the user back to the general login
				// screen and finishes this one. Any other result, or a failure, just shows a
				// toast.
				AfinalClient.getInstance().unbindDevice(
						CertificateLoginActivity.this, new HttpCallBack() {

							@Override
							public void onFailure(Throwable t) {
								showToast(R.string.unbind_certificate_failed);
								removeProgressDialog();
							}

							@Override
							public void onStart() {
								showProgressDialog();
							}

							@Override
							public void onSuccess(Object t) {
								removeProgressDialog();
								ResultInfo info = (ResultInfo) t;
								if(info.isSuccess()) {
									showToast(R.string.unbind_certificate_success);
									cn.oa.android.app.util.UIHelper.goLogin(CertificateLoginActivity.this);
									finish();
								} else {
									showToast(R.string.unbind_certificate_failed);
								}
							}
						});
			}
		});
		
	}

	/**
	 * Loads the certificate with the typed passphrase and branches on the result code.
	 * GenerateSignature_Failed is reported as a wrong passphrase, SUCCESS goes on to login, and
	 * any other code or a thrown exception counts as a load failure.
	 */
	private void processCertInfo(String account, String password) {
		try {
			ExtDataInfo info = CertificateTools.getCertificate(this, password);
			removeProgressDialog();
			if (info.getResultCodes().equals(ResultCodes.GenerateSignature_Failed)) {
				showToast("请输入正确的证书口令");
				return;
			}else if (info.getResultCodes().equals(ResultCodes.SUCCESS)) {

				// The login password is not what the user typed: it is the account's stored
				// password, Base64-decoded. A missing account throws here and ends in the catch
				// below as a load failure.
				AccountInfo accountInfo = AccountModel.getInstance().getAccount(CertificateLoginActivity.this, account);
				String login_psw = new String(Base64.decode(accountInfo.getPassword().getBytes(), Base64.DEFAULT));
                Logger.getLogger().logDebug("processCertInfo_login_psw");
				
				
				// Sends the certificate together with the whole ExtDataInfo as JSON. The typed
				// passphrase is saved only after this call has been made.
				doLoginTask(account, login_psw,"", info.getCertificate(),JSONUtils.toJson(info));
				String encode_pas = null;
				// 保存密码
				byte[] pas_byte = (password).getBytes();
				encode_pas = new String(Base64.encode(pas_byte,Base64.DEFAULT));
                SharedPreferencesUtils.setParam(CertificateLoginActivity.this, "login_certificate_psw", encode_pas);
			} else{
				showToast(R.string.load_cert_failed);
			}
		} catch (Exception e) {
			Logger.getLogger().logDebug("processCertInfo ex:"+e.getMessage());
			showToast(R.string.load_cert_failed);
			removeProgressDialog();
		}
	}
	
	/**
	 * Looks for account.pfx under Tools.CER_DIR; if it is missing, only a toast is shown. If it
	 * exists, get() runs the DorreDex calls and stores their outcomes in the listener's fields,
	 * and update() decides from those fields, so they are the only channel between the two.
	 */
	public void processDorreDex(final String account, final String password){
		final String dir = Tools.CER_DIR;
	    final String fileName = account+".pfx";
	    // A fixed sample text that get() signs and then verifies against the extracted
	    // certificate; it is used only for this round trip.
	    final String signedData = "111";
	    File cerDir = new File(dir+"/"+fileName);
	    Logger.getLogger().logError("DorreDex_: dir = " + cerDir.getAbsolutePath());
	    if (cerDir.exists()){
			MyTaskItem task = new MyTaskItem();
			MyTask tasks = new MyTask();
			task.listener = new MyTaskListener() {
				String certData = "";
				String tempPfxPath = "";
				// results holds the signature check and results2 the password check, and both must
				// be true to log in. failed is set only in the catch of get().
				boolean results = false;
				boolean results2 = false;
				boolean failed = false;
				@Override
				public void update() {
		   			// Checks the .pfx file again, because it may have been removed since
		   			// processDorreDex found it.
		   			if (!new File(tempPfxPath).exists()) {
		   				removeProgressDialog();
		   				showToast("未检测到相关证书");
		   				return;
		   			}
					if(results&&results2){
						AccountInfo accountInfo = AccountModel.getInstance().getAccount(CertificateLoginActivity.this, account);
						String login_psw = new String(Base64.decode(accountInfo.getPassword().getBytes(), Base64.DEFAULT));
		                Logger.getLogger().logDebug("DorreDex_login_psw");
						doLoginTask(account, login_psw,"", certData,"");
						String encode_pas = null;
						// 保存密码
						byte[] pas_byte = (password).getBytes();
						encode_pas = new String(Base64.encode(pas_byte,Base64.DEFAULT));
		                SharedPreferencesUtils.setParam(CertificateLoginActivity.this, "login_certificate_psw", encode_pas);
					}else{
		                removeProgressDialog();
		                // With failed false the toast blames the passphrase. With failed true,
		                // meaning verifyPwd still accepted the passphrase after an exception, it
		                // reports a load failure.
		                showToast(failed ? getString(R.string.load_cert_failed) : "证书口令错误");
					}
				}

				@Override
				public void get() {
					try {
						File pathFile= new File(dir);  
						Logger.getLogger().logError("DorreDex_: dir = " + pathFile.getAbsolutePath());
				        // Creates the certificate directory if it is missing, although the file
				        // was already found there before the task started.
				        if(!pathFile.exists()){  
				        	pathFile.mkdirs();  
				        } 
						DorreDex ss = new DorreDex();
						tempPfxPath = dir + "/" + fileName;
						String str = ss.signSignature(signedData, dir, fileName, password);
						Logger.getLogger().logDebug("DorreDex_测试签名#"+str);

						String str2 = ss.dnPropertity(dir, fileName,  password);
						Logger.getLogger().logDebug("DorreDex_解析证书DN项#"+str2);
						
						String str3 = ss.oUpropertity(dir, fileName,  password);
						Logger.getLogger().logDebug("DorreDex_解析ou项#"+str3);
						
						certData = ss.certPropertity(dir, fileName,  password);
						Logger.getLogger().logDebug("DorreDex_pfx转cer#"+certData);
						
						// Checks the sample signature against the certificate data extracted just
						// above, so certData must be read before this call.
						results = ss.verifySignature(certData, signedData, str);
						Logger.getLogger().logDebug("DorreDex_验证签名#"+results);
						
						results2 = ss.verifyPwd(dir, fileName, password);
						Logger.getLogger().logDebug("DorreDex_验证证书密码#"+results2);
					} catch (Exception e) {
						
						// a wrong password throws too; only a failure with the right password is a load failure
						failed = new DorreDex().verifyPwd(dir, fileName, password);
						e.printStackTrace();
					}
				}
			};
			tasks.execute(task);
		} else {
			showToast(R.string.not_certificate_tips);
			removeProgressDialog();
		}
	}
}
