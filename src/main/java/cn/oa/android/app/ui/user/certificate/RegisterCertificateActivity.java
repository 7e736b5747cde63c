/*
 * Registers a user certificate in two server calls. The first button sends name, serial and phone
 * to request a verification code. The second checks the form and has the secure core create a root
 * key under the password, open the device, generate an ECC key pair and build a P10 request. It
 * then posts that request with the code and, on success, installs the returned certificate and
 * moves to the certificate login screen. Both calls go through AsyncHttpPost with a JSON body and
 * report outcomes by toast.
 */
package cn.oa.android.app.ui.user.certificate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;

import com.google.gson.Gson;
import com.calrefen.com.securecoreapi.ResultCodes;
import com.calrefen.com.securecoreapi.securecoreapi;

import java.util.Random;

public class RegisterCertificateActivity extends BaseActivity {
	/**
	 * Created in onPreLoad and used by both button handlers.
	 */
	private securecoreapi secureCore;
	/**
	 * Set to SUCCESS only after the certificate installs.
	 */
	private ResultCodes resultCode;//返回结果
	/**
	 * Stored only once the root key has been created with it, then reused to build the P10.
	 */
	private String password; //密码
	private final String serviceBaseUrl = " http://hctservice.calrefen.com.cn/YDKeyService/services/";//湖南数字认证中心服务基地址
	private EditText snEdit,nameEdit,phoneEdit,verifyCodeEdit,password1Edit,password2Edit;
	private Button verifyCodeButton,applyButton;
	/**
	 * Lets the anonymous listeners pass this activity to the secure core and UIHelper.
	 */
	private Activity activity = this;

	@Override
	public void onFindViews() {
		snEdit = (EditText) this.findViewById(R.id.et_sn);
		nameEdit = (EditText) this.findViewById(R.id.et_name);
		phoneEdit = (EditText) this.findViewById(R.id.et_phone);
		verifyCodeEdit = (EditText) this.findViewById(R.id.et_verifycode);
		verifyCodeButton = (Button) this.findViewById(R.id.bt_getvcode);
		password1Edit = (EditText) this.findViewById(R.id.et_password1);
		password2Edit = (EditText) this.findViewById(R.id.et_password2);
		applyButton = (Button) this.findViewById(R.id.bt_apply);
	}

	@Override
	public void onPreLoad() {
		secureCore=new securecoreapi();
		
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_register_cert);

	}

	@Override
	public void onSetListensers() {
		verifyCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});
		applyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ApplyCert();
			}
		});
	}

	@Override
	public void onPostLoad() {

	}

	/**
	 * 根据输入信息生成密钥对，申请并安装证书到设备
	 */
	private void ApplyCert() {
		final DownloadCertReq downloadCertReq = new DownloadCertReq();
		final String name = nameEdit.getText().toString();
		final String sn = snEdit.getText().toString();
		final String phone = phoneEdit.getText().toString();
		final String verifyCode = verifyCodeEdit.getText().toString();
		final String tempPassword1 = password1Edit.getText().toString();
		final String tempPassword2 = password2Edit.getText().toString();
		// All six fields must be filled before any key material is created.
		if (secureCore.isEmpty(name) || secureCore.isEmpty(sn)
				|| secureCore.isEmpty(phone) || secureCore.isEmpty(verifyCode)
				|| secureCore.isEmpty(tempPassword1)
				|| secureCore.isEmpty(tempPassword2)) {
			String msg = "请补全所有信息";
			showToast(msg);
			return;
		}

		if (!tempPassword1.equals(tempPassword2)) {
			String msg = "请确认两次输入的密码相同";
			showToast(msg);
			return;
		}

		// Each step depends on the one before; the first failure shows a toast and returns, so the
		// later steps do not run.
		secureCore.initDevice(activity);
		if (!secureCore.CreateRootKey(tempPassword1).equals(ResultCodes.SUCCESS)) {
			String msg = "内部错误,产生根密钥失败";
			showToast(msg);
			return;
		}

		password = tempPassword1;
		if (!secureCore.OpenDevice().equals(ResultCodes.SUCCESS)) {
			String msg = "内部错误,连接设备失败";
			showToast(msg);
			return;
		}

		if (!secureCore.GenerateEccKeyPair().equals(ResultCodes.SUCCESS)) {
			String msg = "内部错误,产生密钥对失败";
			showToast(msg);
			return;
		}

		if (!secureCore.CreateP10(true, password).equals(ResultCodes.SUCCESS)) {
			String msg = "内部错误,产生申请书失败";
			showToast(msg);
			return;
		}
		
		// The dialog appears only once local key generation has succeeded, and the listener
		// removes it whatever the reply.
		showProgressDialog();
		downloadCertReq.setP10(secureCore.getP10());
		downloadCertReq.setName(name);
		downloadCertReq.setSN(sn);
		downloadCertReq.setVerifyCode(verifyCode);
		// An eight-character random business number tags this request.
		downloadCertReq.setBusinessNum(genRandomString(8));

		String urlBody = new Gson().toJson(downloadCertReq);
		final AsyncHttpPost downloadCertPost = new AsyncHttpPost(urlBody);
		downloadCertPost.setListener(new AsyncHttpPost.Listener() {
			/**
			 * 处理下载证书的返回结果，成功时安装证书
			 */
			@Override
			public void onResult(String result) {
				removeProgressDialog();
				// An empty or null result, including one from a failed connection, just closes the
				// dialog with no message.
				if (TextUtils.isEmpty(result)) {
					// 无返回内容时不做处理
				} else {
					DownloadCertResp downloadCertResp = new Gson().fromJson(result,
							DownloadCertResp.class);
					// Error code 0 means the server issued a certificate; only then is the P7b
					// installed.
					if (downloadCertResp.getErrorCode().equals("0")) {
						secureCore.setP7b(downloadCertResp.getP7b());
						if (secureCore.InstallSignCert().equals(ResultCodes.SUCCESS)) {
							resultCode = ResultCodes.SUCCESS;
							showToast("安装证书成功!");
							UIHelper.goHnCerLogin(activity);
						} else {
							showToast("安装证书失败!");
						}
					} else {
						showToast("申请证书失败!");
					}
				}
			}

		});
		// The first argument is the service URL and the second the Content-Type header.
		downloadCertPost.execute(serviceBaseUrl + "DownloadCert",
				"application/x-www-form-urlencoded; charset=UTF-8");

	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// Requires only name, serial and phone; no key material is created here.
		final ApplyCertReq applyCertReq = new ApplyCertReq();
		String name = nameEdit.getText().toString();
		String sn = snEdit.getText().toString();
		String phone = phoneEdit.getText().toString();

		if (secureCore.isEmpty(name) || secureCore.isEmpty(sn)
				|| secureCore.isEmpty(phone)) {
			showToast("请填写个人信息");
			return;
		}

		showProgressDialog();
		applyCertReq.setBusinessNum(genRandomString(8));
		applyCertReq.setName(name);
		applyCertReq.setSN(sn);
		applyCertReq.setPhone(phone);

		String urlBody = new Gson().toJson(applyCertReq);
		AsyncHttpPost applyCertPost = new AsyncHttpPost(urlBody);
		applyCertPost.setListener(new AsyncHttpPost.Listener() {
			/**
			 * get apply return
			 * 
			 */
			@Override
			public void onResult(String result) {
				removeProgressDialog();
				if (TextUtils.isEmpty(result)) {
					// 无返回内容时不做处理
				} else {
					ApplyCertResp applyCertResp = new Gson().fromJson(result, ApplyCertResp.class);
					if (applyCertResp.getErrorCode().equals("0")) {
						showToast("申请验证码成功!");
					} else {
						showToast("申请验证码失败!");
					}
				}
			}
		});
		applyCertPost.execute(serviceBaseUrl + "ApplyCert",
				"application/x-www-form-urlencoded; charset=UTF-8");

	}
	
	public String genRandomString(int MAX_LENGTH) {
        // Builds a string of the given length from 36 uppercase letters and digits; length 8 gives
        // 36^8, about 2.8 trillion, possible values. A new Random is created on each call.
        final char[] ALLOWED_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < MAX_LENGTH; i++) {
            sb.append(ALLOWED_CHARACTERS[random.nextInt(ALLOWED_CHARACTERS.length)]);
        }
        return sb.toString();
	}
	
}
