/*
 * Screen that requests and installs a digital certificate in two steps. The get-code button posts
 * the name, serial number and phone as JSON to the ApplyCert operation to ask for a verification
 * code. The apply button validates all fields, then creates a root key from the chosen password,
 * opens the device, generates an ECC key pair and builds a P10 request. It posts that request with
 * the code to DownloadCert. A successful reply carries a P7B, which is installed as the signing
 * certificate before the screen moves on to certificate login; onPreLoad creates the key API
 * object and sets the service address used by both requests.
 */
package cn.oa.android.app.ui.user.certificate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calrefen.com.securecoreapi.ResultCodes;
import com.calrefen.com.securecoreapi.securecoreapi;

import java.util.Random;

public class RegisterCertificateActivity extends BaseActivity{
	
    private EditText snInput;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private Button getCodeButton;
    private EditText password1Input;
    private EditText password2Input;
    private Button applyButton;  
    
   /**
    * Kept so the anonymous listener can pass this activity to the navigation helper.
    */
   private Activity activity = this;
   /**
    * Default base address; operation names are appended to it directly, so it has to end with a
    * slash. onPreLoad may replace it and trims surrounding whitespace.
    */
   private String serviceUrl = " http://hctservice.calrefen.com.cn/YDKeyService/services/";
   private securecoreapi secureCoreApi;
   /**
    * Set only after the root key is created, then reused to build the P10 request.
    */
   private String rootPassword;
   private ResultCodes resultCode;
   
	/**
	 * 申请数字证书
	 */
	private void ApplyCert(){
		DownloadCertReq certReq = new DownloadCertReq();
		String name = nameInput.getText().toString();
		String sn = snInput.getText().toString();
		String phone = phoneInput.getText().toString();
		String verifyCode = verifyCodeInput.getText().toString();
		String password1 = password1Input.getText().toString();
		String password2 = password2Input.getText().toString();
		// All six fields must be non-empty before any key work starts, as judged by the key API's
		// own emptiness check.
		if(secureCoreApi.isEmpty(name)||secureCoreApi.isEmpty(sn)||secureCoreApi.isEmpty(phone)||secureCoreApi.isEmpty(verifyCode)
				||secureCoreApi.isEmpty(password1)||secureCoreApi.isEmpty(password2))
		{
			showToast("请补全所有信息");
		}else if(!password1.equals(password2))
		{
			showToast("请确认两次输入的密码相同");
		}else if(!secureCoreApi.CreateRootKey(password1).equals(ResultCodes.SUCCESS))
		{
			showToast("内部错误,产生根密钥失败");
		}else{
			rootPassword = password1;
			if(!secureCoreApi.OpenDevice().equals(ResultCodes.SUCCESS))
			{
				showToast("内部错误,连接设备失败");
			}else if(!secureCoreApi.GenerateEccKeyPair().equals(ResultCodes.SUCCESS))
			{
				showToast("内部错误,产生密钥对失败");
			}else if(!secureCoreApi.CreateP10(true,rootPassword).equals(ResultCodes.SUCCESS))
			{
				showToast("内部错误,产生申请书失败");
			}else{
				// The dialog is shown only once a request is about to be sent, and the listener
				// removes it first on every reply.
				showProgressDialog();
				certReq.setP10(secureCoreApi.getP10());
				certReq.setName(name);
				certReq.setSN(sn);
				certReq.setVerifyCode(verifyCode);
				// A fresh random 8-character serial, for example K3Z09QAB, tags each request.
				certReq.setBusinessNum(genRandomString(8));
				
				Gson gson = new Gson();
				String requestBody = gson.toJson(certReq);
				
				AsyncHttpPost post =  new AsyncHttpPost(requestBody);
				post.setListener(new AsyncHttpPost.Listener() {
					
					@Override
					public void onResult(String string) {
						removeProgressDialog();
						// An empty reply just closes the dialog with no message.
						if (TextUtils.isEmpty(string)){
							// empty response: nothing to show
						}else{

							Gson gson = new Gson();
							DownloadCertResp downloadResp = null;
							try {
								downloadResp = gson.fromJson(string, DownloadCertResp.class);
							} catch (JsonParseException e) {
								// 非JSON响应按申请失败处理
							}
							// Anything other than an error code equal to the string 0 counts as a
							// failed application, including text that does not parse and exception
							// text passed on by AsyncHttpPost.
							if(downloadResp != null && "0".equals(downloadResp.getErrorCode())){
								// The P7B is set on the key API before InstallSignCert is called.
								secureCoreApi.setP7b(downloadResp.getP7b());
								if(secureCoreApi.InstallSignCert().equals(ResultCodes.SUCCESS))
								{
									resultCode = ResultCodes.SUCCESS;
									showToast("安装证书成功!");
									UIHelper.goHnCerLogin(activity);
								}else{
									showToast("安装证书失败!");
								}
								
							}else{
								showToast("申请证书失败!");
							}
						}
					}
					
				});
				
				// The JSON body is sent with a form-urlencoded content type, to the base address
				// plus the operation name.
				post.execute(serviceUrl+"DownloadCert","application/x-www-form-urlencoded; charset=UTF-8");
			}
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerifyCode(){
		ApplyCertReq certReq = new ApplyCertReq();
		String name = nameInput.getText().toString();
		String sn = snInput.getText().toString();
		String phone = phoneInput.getText().toString();
		// Only the three identity fields are needed to ask for a code.
		if(secureCoreApi.isEmpty(name)||secureCoreApi.isEmpty(sn)||secureCoreApi.isEmpty(phone))
		{
			showToast("请填写个人信息");
		}else{
			showProgressDialog();
			certReq.setBusinessNum(genRandomString(8));
			certReq.setName(name);
			certReq.setSN(sn);
			certReq.setPhone(phone);
			
			Gson gson = new Gson();
			String requestBody = gson.toJson(certReq);
			
			AsyncHttpPost post =  new AsyncHttpPost(requestBody);
			post.setListener(new AsyncHttpPost.Listener() {
				
				@Override
				public void onResult(String string) {
					removeProgressDialog();
					if (TextUtils.isEmpty(string)){
						// empty response: nothing to show
					}else{

						Gson gson = new Gson();
						ApplyCertResp applyResp = null;
						try {
							applyResp = gson.fromJson(string, ApplyCertResp.class);
						} catch (JsonParseException e) {
							// 非JSON响应按申请失败处理
						}
						// As with the certificate reply, an unparseable reply or an error code
						// other than 0 counts as failure.
						if(applyResp != null && "0".equals(applyResp.getErrorCode()))
						{
							showToast("申请验证码成功!");
						}else{
							showToast("申请验证码失败!");
						}			
					}
				}
			});

			post.execute(serviceUrl+"ApplyCert","application/x-www-form-urlencoded; charset=UTF-8");
		}
	}
	  /**
     * 随机流水号
     */
    public String genRandomString(int length) {
        // Uses 36 symbols, uppercase letters and digits, each drawn independently. Length 8 gives
        // 36^8 possible values, and length 0 gives an empty string.
        final char[] charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        final Random rnd = new Random();
        StringBuilder ans = new StringBuilder();
        for (int i = 0; i < length; i++) {
            ans.append(charset[rnd.nextInt(charset.length)]);
        }
        return ans.toString();
    }

	@Override
	public void onFindViews() {
		snInput = findViewById(R.id.et_sn);
		nameInput = findViewById(R.id.et_name);
		phoneInput = findViewById(R.id.et_phone);
		verifyCodeInput = findViewById(R.id.et_verifycode);
		getCodeButton =  findViewById(R.id.bt_getvcode);
		password1Input = findViewById(R.id.et_password1);
		password2Input = findViewById(R.id.et_password2);
		applyButton = findViewById(R.id.bt_apply);
		
	}

	@Override
	public void onPreLoad() {
		secureCoreApi = new securecoreapi();
		// The key API is bound to this activity before either button handler can use it.
		secureCoreApi.initDevice(this);
		// 证书服务地址: the CERT_SERVICE_URL setting, else the service named above
		serviceUrl = AppSettings.getMetaDataValue(this, "CERT_SERVICE_URL", serviceUrl).trim();
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_register_cert);
	}

	@Override
	public void onSetListensers() {
		// Both handlers rely on the views found in onFindViews, so that method has to run before
		// this one.
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			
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
	
}
