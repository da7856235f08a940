/*
 * Connects the game front end, which it reaches through sendMessageToUnityPlayer events, to LCMSDK
 * for startup, login, announcements, wallet balance and virtual-currency purchases, and adds
 * Facebook link sharing, timed audio clip recording and upload, clip playback and battery queries.
 * Login runs in stages: accountLogin first initializes LCMSDK with eventHandler, onLoginComplete
 * stores the token and user and calls loginThree to fetch the platform user id and URLs, and
 * accountLoginServer then logs into a game server and loads the VCBundle list that the buy methods
 * need. The methods share state through fields: the static baseMainActivity used as context by
 * callbacks, productOrder and timeStamp written by the buy methods and read by buyMoney and
 * buyWallet, and the isSharecmp guard around a share. Each lifecycle callback calls super and then
 * the matching LCMSDK hook.
 */
package com.ixnevio.gamecenter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMInitializer;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.lcm.sdk.activation.LCMActivation;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncement;
import com.sydelix.lcm.sdk.bank.VCBundle;
import com.sydelix.lcm.sdk.bank.Wallet;
import com.sydelix.lcm.sdk.social.SocialInfo;
import com.sydelix.lcm.sdk.update.LCMUpdater;
import com.sydelix.lcm.sdk.user.User;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixnevio.audiomp3.AudioRecorderMain;
import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.gamecenter.utl.FileOperationUtil;
import com.ixnevio.gamecenter.utl.IXNEVIO_MD5;
import com.ixnevio.sdk.utils.DialogManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMainActivity extends Basic {
	
	private static final String TAG = "BaseMainActivity";
	/**
	 * Assigned in onCreate; the SDK, network and share callbacks use it as their context, so it
	 * refers to the most recently created instance.
	 */
	public static BaseMainActivity baseMainActivity;
	private LCMApplication application;
	private List<SocialInfo> mLinkInfo;
	
	/**
	 * serverURL, typeString and vediotimeString are saved by ykStartVedio and read by ykStopVedio,
	 * which can run later from the auto-stop timer; time is the recording start passed to
	 * stopRecording.
	 */
	private String serverURL;
	private String typeString;
	private String vediotimeString;
	private long time;
	
	/**
	 * Updates the in-memory language code and persists it; later request URLs append
	 * LanguageConfig.CURRENT_VALUE as their language parameter, so it only affects requests built
	 * after this call.
	 */
	public void currentLanguage(String cType){
		System.out.println("前端传来的语言类型cType：" + cType);
		LanguageConfig.CURRENT_VALUE = cType;
		LanguageConfig.write(getApplicationContext(), cType);
	}
	
	public void phoneLanguage(){
		// Reports the device language to the front end under the event "default_language".
		sendMessageToUnityPlayer("default_language", LanguageConfig.getPhoneLanguage(this.getApplicationContext()));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any SDK or network callback can fire, because those callbacks reach the
		// activity through this static field.
		baseMainActivity = this;

		init();
		initIxnevio();
	}
	
	private void init(){
		stepInfo("-1");
		application = (LCMApplication) getApplication();
		// Created once here; postLink registers its callback on this dialog and shows it for every
		// share.
		shareDialog = new ShareDialog(this);
	}

	/**
	 * 第三方登录验证，成功后获取平台用户id、服务器列表地址和用户信息地址
	 */
	private void loginThree(){
		// Reads the LOGIN_THREE meta-data entry from the manifest; buyWallet reads the same entry
		// to derive its payment URL.
		ApplicationInfo appInfo = null;
		try {
			appInfo = baseMainActivity.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The SDK access token is URL-encoded because it can contain reserved characters; the user
		// id and language are appended as they are.
		String loginThreeUrl = appInfo.metaData.getString("LOGIN_THREE") + "?accessToken=" + URLEncoder.encode(accessToken)
				+ "&userid=" + mUser.getUserId() + "&language=" + LanguageConfig.CURRENT_VALUE;
		System.out.println("loginThreeUrl:" + loginThreeUrl);
		DialogManager.showProgress(baseMainActivity, "", LanguageConfig.userLoading, true, false);
		HttpConnect conn = new HttpConnect();
		conn.post(loginThreeUrl, new CallBack() {
			
			@Override
			public void callBack(String str) {
				// The progress dialog opened above is dismissed first in the callback, whatever
				// the response turns out to be.
				DialogManager.dismiss();
				System.out.println(str);
				try {
					JSONObject jsonObj = new JSONObject(str);
					mPlatformUserId = jsonObj.getString("userid");
					mServerListUrl = jsonObj.getString("serverlisturl");
					mUserinfoUrl = jsonObj.getString("userinfourl");
					// A blank user id or server-list URL after trimming counts as a failed login;
					// a missing key throws and is reported as login_failed by the catch below.
					if ("".equals(mPlatformUserId.trim()) || "".equals(mServerListUrl.trim())) {
						sendMessageToUnityPlayer("login_failed", "");
						return;
					}
					sendMessageToUnityPlayer("login_success", "");
					// Runs only after a successful platform login, so any announcement delivered
					// to onAnnouncement from here takes the after-login branch.
					LCMSDK.checkAnnouncement();
				} catch (Exception e) {
					sendMessageToUnityPlayer("login_failed", "");
				}
			}
		});
	}
	
	/**
	 * Appended to productOrder and timeStamp before MD5 signing in buyWallet.
	 */
	private final String mKey = "YOUR_SIGN_KEY";
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every lifecycle override in this group calls super first and then forwards the same
		// event to LCMSDK with this activity.
		LCMSDK.onConfigurationChanged(this, newConfig);
	}
	@Override
	protected void onResume() {
		super.onResume();
		LCMSDK.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		LCMSDK.onPause(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		LCMSDK.onRestart(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LCMSDK.onDestroy(this);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("msg", "requestCode=" + requestCode + "resultCode=" + resultCode);
		// callbackManager is created by mShare and set back to null by the share and Facebook
		// login callbacks, so Facebook results are forwarded only while a share is in progress;
		// LCMSDK receives every result.
		if (callbackManager != null) {
			System.out.println("callbackManager  onActivityResult.... ");
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		LCMSDK.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LCMSDK.onNewIntent(this, intent);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// LCMSDK.quit leads to onQuitComplete, which finishes the activity through
		// baseMainActivity.
		LCMSDK.quit();
	}
	
	/**
	 * False until the first accountLogin. That first call only initializes the SDK, and later
	 * calls start LCMSDK.login.
	 */
	boolean isInit = false;
	private int n = 2;
	/**
	 * accessToken and mUser are set in onLoginComplete and read by loginThree to build its
	 * request.
	 */
	private String accessToken = "";
	private User mUser;
	private String userid = "";
	/**
	 * Path returned by the image upload in mShare; postLink uses it as the shared link when it is
	 * not empty.
	 */
	String sharePicUrl;
	String  shareTitle ;
	String shareMessage ;
	
	
	/**
	 * Receives every LCMSDK event for this activity and is passed to LCMSDK.init by accountLogin
	 * and by the retry below.
	 */
	private LCMSDK.EventHandler eventHandler = new LCMSDK.EventHandler() {
		@Override
		public void onInitComplete(LCMInitializer lcmInitialization) {
			System.out.println("onInitComplete");
			LCMError lcmError = lcmInitialization.getLcmError();
			if (lcmError == null) {

				// With no error, the splash is hidden and continueProcessing lets the SDK go on
				// with its startup flow.
				lcmInitialization.hideSplash();
				lcmInitialization.continueProcessing();

				System.out.println("init success!");
			} else {

				System.out.println("init failed" + "errorCode="
						+ lcmError.getErrorCode()
						+ "\nerrorMsg: " + lcmError.getErrorMsg()
						+ "\nerrorType: " + lcmError.getErrorType());
				// On failure, init is called again right away with the same handler and no retry
				// limit, so a lasting failure keeps repeating init.
				LCMSDK.init(baseMainActivity, eventHandler);
			}
		}

		@Override
		public void onActivation(LCMActivation activation) {
			Log.e("msg", "onActivation被调用  需要输入激活码");
			activation.showDefaultUI();
		}

		@Override
		public void onAnnouncement(final LCMAnnouncement announcement) {
			Log.e("msg", "onAnnouncement被调用    有公告存在");
			// A before-login announcement holds the SDK flow: continueProcessing is called only
			// when the user dismisses the dialog. After login, the dialog is shown only when the
			// announcement carries no error; all error types end without any UI.
			if (announcement.isBeforeLoginAnnouncement()) {
				announcement.showDefaultUI(new LCMAnnouncement.AnnouncementCallback() {
					public void onDismiss() {
						announcement.continueProcessing();
					}
				});
			} else {
				// LCMAnnouncement表示的公告是登录之后拉取的，此时LCMAnnouncement会包含本地记录信息和LCMError信息
				if (announcement.getLCMError() != null) {
					// 公告拉取有错
					if
					(announcement.getLCMError().getErrorType()!=LCMError.ErrorType.ANNOUNCEMENT_NONE_ERROR)
					{
						// 开发者需自行处理此种情况
						if (announcement.getLCMError().getErrorType()==
								LCMError.ErrorType.ANNOUNCEMENT_ERROR) {
							// 公告拉取失败  
						}
						
						} } else {
						// 公告拉取成功并存在  弹框
						announcement.showDefaultUI(new LCMAnnouncement.AnnouncementCallback() {
							@Override
							public void onDismiss() {
							} }); }
				}	
			}


		@Override
		public void onLoginComplete(String accessToken, User user) {
			Log.e("msg", "onLoginComplete被调用    登录成功"
					+ "user=" + user.toString());
			System.out.println("user:" + user.toString());
			userid = user.getUserId() + "";
			// mUser and the accessToken field are assigned before the check because loginThree
			// reads them from the fields rather than from parameters.
			mUser = user;
			BaseMainActivity.this.accessToken = accessToken;
			
			// An empty token or a null user reports login_failed; otherwise loginThree completes
			// the platform side of the login.
			if ("".equals(accessToken) || user == null) {
				sendMessageToUnityPlayer("login_failed", "");
			}else{
				loginThree();
			}
			
		}

		@Override
		public void onLogoutComplete(String accessToken) {
			Log.e("msg", "onLogoutComplete被调用     登出成功");
			// The same auth_logout event that loginChange sends directly.
			sendMessageToUnityPlayer("auth_logout", "");
		}

		@Override
		public void onRemoteMessage(String messageId, String extras) {
			Log.e("msg", "onRemoteMessage被调用  " + "message =" + messageId
					+ "extras =" + extras);
		}

		@Override
		public void onSessionError(LCMError lcmError) {
			Log.e("msg", "更新Session错误 此时可以调用LCMSDK.login()重新登录   onSessionError被调用  "
					+ lcmError.getErrorCode() + "错误信息 =" + lcmError.getErrorMsg());
			// An occupied session or a frozen account ends here without another login, a missing
			// Google account gets a toast, and any other session error starts LCMSDK.login again.
			if (lcmError.getErrorType() == LCMError.ErrorType.AUTH_SESSION_OCCUPIED||
					lcmError.getErrorType() == LCMError.ErrorType.AUTH_USER_FREEZE_TEMPORARY ||
					lcmError.getErrorType() == LCMError.ErrorType.AUTH_USER_FREEZE_PERMANENT ) {
				return;
			}else if(lcmError.getErrorType() == LCMError.ErrorType.AUTH_CREDENTIAL_NO_GOOGLE_ACCOUNT)
			{
				showToast("no google account,please login google account first!");
				return;
			}
			LCMSDK.login();
		} 

		@Override
		public void onSessionUpdate(String sessionId, User user) {
			Log.e("msg", "onSessionUpdate被调用    此时请更新token和user信息");
			// 请游戏更新用户帐号信息
		}

		public void onUpdate(LCMUpdater updater) {
			Log.e("msg", "onUpdate被调用    APP有版本更新");
			updater.showDefaultUI();
		}

		@Override
		public void onQuitComplete(String result) {
			Log.e("msg", "退出游戏完成  onQuitComplete" + "  extra =" + result);
			// finish the activity
			baseMainActivity.finish();
		}

	};

	@Override
	protected void checkLoginStatus() {
		// Always reports "false", because false+"" is the string "false".
		sendMessageToUnityPlayer("auth_status", false+"");
	}

	@Override
	protected void accountLogin(String type) {
		// The type argument is ignored; the first call only initializes the SDK, and later calls
		// go straight to login.
		if (isInit) {
			LCMSDK.login();
		} else {
			isInit = true;
			LCMSDK.init(baseMainActivity, eventHandler);
		}
	}
	
	private List<VCBundle> vcBundleList;

	protected void accountLoginServer(String serverId) {
		// Example: platform "5", game "7" and server "12" give
		// "/index.php/p5/login/pid/5/gid/7/sid/12/o_system/android", which is then prefixed with
		// domail_url and followed by the platform user id and language.
		mCurrentServerId = serverId;
		mCurrentServerUrl = "/index.php/p" + mCurrPlatfrom + "/login/pid/"+ mCurrPlatfrom + "/gid/" + gameId 
				+ "/sid/" + mCurrentServerId + "/o_system/android";
		String url = domail_url + mCurrentServerUrl + "?platformuserid="+ mPlatformUserId + "&language="+ LanguageConfig.CURRENT_VALUE;
		System.out.println(url);
		LoginServer(url);
		sendIxnevioDeviceId(ixnevio_deviceid, deviceId, "679", "0", mCurrentServerId);
		
		//获取可购买是商品列表
				VCBundle.getAsList(baseMainActivity, new VCBundle.VCBundleCallback() {
					
					@Override
					public void onComplete(List<VCBundle> bundles, LCMError error) {
						if (error == null) {
							vcBundleList = bundles;
							System.out.println("vcBundleList = " + vcBundleList.toString());
							LCMSDK.recover(baseMainActivity, vcBundleList, new LCMSDK.OnRepayListener() {
								
								@Override
								public void onError(int errorCode, String errorMsg) {
									Log.i("BaseMainActivity","repay--errorCode:" + errorCode + ",errorMsg:" + errorMsg); 
									
								}
								
								@Override
								public void onComplete(String transactionId, JSONObject jo) {
									Log.i("BaseMainActivity","storeRepay success");
									Log.i("BaseMainActivity","transactionId:" + transactionId); Log.i("BaseMainActivity","orderId:" + jo.optString("orderId"));
									Log.i("BaseMainActivity", "developerPayload:" + jo.optString("developerPayload"));
									
								}
							});
						} else {
							Toast.makeText(baseMainActivity, "getVCBundles error, " + error.getErrorMsg(), Toast.LENGTH_LONG).show();
							System.out.println("getVCBundles error, ");
						}
					}
				});
	}

	
	@Override
	protected void quickLogin(String str) {
		// Shares accountLogin's rule, so before initialization it only initializes the SDK.
		accountLogin(str);
	}
	
	@Override
	protected void loginChange() {
		// onLogoutComplete sends the same event when the SDK reports completion, so the front end
		// can receive auth_logout from both paths.
		LCMSDK.logout();
		sendMessageToUnityPlayer("auth_logout", "");
	}
	/**
	 * Updated asynchronously by checkBalance and compared by the buy methods against the bundle
	 * value.
	 */
	private int totalBalance = 0;
	private String productName = "";
	private String productAmount = "";
	private String productRate = "";
	/**
	 * productOrder and timeStamp are written by the buy methods before buyMoney or buyWallet runs,
	 * and both of those read them from these fields.
	 */
	private String productOrder = "";
	private String timeStamp = "";
	/**
	 * Path that buyWallet appends after the part of LOGIN_THREE before "index.php";
	 * buyCommodityById_pro's extra parameter hides this field, and only the field reaches
	 * buyWallet.
	 */
	private String extra = "index.php/p380/paycallbacksdk/pid/380/gid/43";
	
	
	/**
	 * 获取L币并且保存到成员变量totalBalance里
	 */
	public void checkBalance(){
		Wallet.getCurrentBalance(baseMainActivity, new Wallet.WalletCallback() {
			
			@Override
			public void onComplete(Wallet obj, LCMError error) {
				if (error == null) {
					// Paid and free balances are summed; for example, paid 30 and free 20 are
					// reported as "50".
					totalBalance = obj.getPaidBalance() + obj.getFreeBalance();
					System.out.println("当前余额totalBalance = " + totalBalance);
					sendMessageToUnityPlayer("get_wallet_balance_success", totalBalance+"");
				} else {
					System.out.println("查询L币失败");
					sendMessageToUnityPlayer("get_wallet_balance_failed", "");
				}
			}
		});
	}
	
	/**
	 * 商品支付参数： productId、name、order、rate、amount
	 */
	protected void buyCommodityById(String productId) {
		// Needs both the server product list and vcBundleList; if either is missing, a dialog is
		// shown and nothing is bought.
		System.out.println("mProductList = " + String.valueOf(mProductList));
		if(mProductList == null){
			DialogManager.showDialog(this, LanguageConfig.toast, LanguageConfig.noproductInfo, 0);
		} else{
			if(vcBundleList == null){
				DialogManager.showDialog(this, LanguageConfig.toast, LanguageConfig.noproductInfo, 0);
			}else{
				//查询当前L币余额
				checkBalance();
				VCBundle bundle = null;
				try {
					System.out.println("111");
					JSONObject productJSON = getJSONObjectByJSONArray("id", productId, mProductList);
					System.out.println("productJSON = " + productJSON.toString());
					productName = productJSON.getString("name");
					productAmount = productJSON.getString("amount");
					productRate = productJSON.getString("rate");
					timeStamp = System.currentTimeMillis() + "";
					// Order format is serverId|productId|platformUserId|679|millis, for example
					// "12|gold100|u88|679|<millis>".
					productOrder = mCurrentServerId + "|" + productId + "|" + mPlatformUserId + "|" + "679" + "|" + timeStamp;
					System.out.println("name =" + productName);
					System.out.println("amount =" +  productAmount);
					System.out.println("rate =" +  productRate);
					System.out.println("order =" +  productOrder);
					// The order is sent to the front end before the SKU lookup, so it goes out
					// even when no bundle matches.
					sendMessageToUnityPlayer("get_change_order", productOrder);//发送成功调用订单
					// Linear search for the first bundle whose SKU equals productId.
					for (int i = 0; i < vcBundleList.size(); i++) {//查找对应sku的vcBundle
						VCBundle candidate = vcBundleList.get(i);
						if (productId.equals(candidate.getSku())) {
							bundle = candidate;
							System.out.println(productId);
							break;
						}
					}
					if (bundle == null) {
						System.out.println("productId:" + productId + " sku not found");
						return;
					}
					final VCBundle vcBundle = bundle;
					System.out.println("vcBundle = " + vcBundle.toString());
					// If the balance covers the bundle value, for example 50 against 30, the
					// purchase is charged through buyWallet; otherwise buyMoney starts an SDK
					// purchase.
					if(totalBalance >= vcBundle.getValue()){
						buyWallet();
						return ;
					}
					buyMoney(vcBundle);

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same flow as buyCommodityById, but looks products up in mProductList_pro and inserts extra
	 * before the timestamp: serverId|productId|platformUserId|679|extra|millis.
	 */
	protected void buyCommodityById_pro(String productId,String extra) {
		System.out.println("mProductList = " + String.valueOf(mProductList));
		if(mProductList_pro == null){
			DialogManager.showDialog(this, LanguageConfig.toast, LanguageConfig.noproductInfo, 0);
		} else{
			if(vcBundleList == null){
				DialogManager.showDialog(this, LanguageConfig.toast, LanguageConfig.noproductInfo, 0);
			}else{
				//查询当前L币余额
				checkBalance();
				VCBundle bundle = null;
				try {
					System.out.println("111");
					JSONObject productJSON = getJSONObjectByJSONArray("id", productId, mProductList_pro);
					System.out.println("productJSON = " + productJSON.toString());
					productName = productJSON.getString("name");
					productAmount = productJSON.getString("amount");
					productRate = productJSON.getString("rate");
					timeStamp = System.currentTimeMillis() + "";
					productOrder = mCurrentServerId + "|" + productId + "|" + mPlatformUserId + "|" + "679" + "|" + extra + "|" + timeStamp;
					System.out.println("name =" + productName);
					System.out.println("amount =" +  productAmount);
					System.out.println("rate =" +  productRate);
					System.out.println("order =" +  productOrder);
					sendMessageToUnityPlayer("get_change_order", productOrder);//发送成功调用订单
					for (int i = 0; i < vcBundleList.size(); i++) {//查找对应sku的vcBundle
						VCBundle candidate = vcBundleList.get(i);
						if (productId.equals(candidate.getSku())) {
							bundle = candidate;
							System.out.println(productId);
							break;
						}
					}
					if (bundle == null) {
						System.out.println("productId:" + productId + " sku not found");
						return;
					}
					final VCBundle vcBundle = bundle;
					System.out.println("vcBundle = " + vcBundle.toString());
					if(totalBalance >= vcBundle.getValue()){
						buyWallet();
						return ;
					}
					buyMoney(vcBundle);

				} catch (Exception e) {
				}
			}
		}
	}
	
	
	private void buyMoney(final VCBundle vcBundle){
		// productOrder is passed to the purchase, so buyMoney must run after a buy method has set
		// it. Among errors, only a missing Google account is shown to the user; a successful
		// payInfo is only logged and no front-end event is sent here.
		vcBundle.purchase(baseMainActivity, productOrder, new VCBundle.PurchaseCallback() {  
		@Override
		public void onComplete(Wallet wallet, JSONObject payInfo, String errorMsg, LCMError error) {

			if (error != null) {
				// buyCommodityById wallet error
				String msg = "Purchase error. \nerror: " + error;
				System.out.println("error != null  msg = " + msg);
				if(error.getErrorType() == LCMError.ErrorType.BANK_PURCHASE_NO_GOOGLE_ACCOUNT)
				{
					showToast("no google account,please login google account first!");	
				}
			} else if (payInfo != null) {
				// buyCommodityById wallet VC
				String orderIdstr = payInfo.optString("orderId");
				String payTypestr = payInfo.optString("payType");
				System.out.println("if (payInfo != null) orderId= " + orderIdstr.toString());
				System.out.println("if (payInfo != null) payType= " + payTypestr.toString());
			} 
	
			}
	
		});
	
	}
	
	
	protected void buyWallet(){

		ApplicationInfo appInfo = null;
		try {
			appInfo = baseMainActivity.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The base URL is everything in LOGIN_THREE before "index.php"; if that text is absent,
		// indexOf returns -1 and substring throws.
		String loginThree = appInfo.metaData.getString("LOGIN_THREE");
		int index = loginThree.indexOf("index.php");
		String strurl = loginThree.substring(0, index);
		// The separator is "&" when base plus extra already contains "?", and "?" otherwise; sign
		// is the MD5 of order, timestamp and mKey concatenated in that order.
		final String url = strurl + extra + ((strurl + extra).contains("?") ? "&" : "?")+ "memo="+productOrder + "&time=" + timeStamp + "&sign="+ IXNEVIO_MD5.sign(productOrder + timeStamp + mKey)+ "&language="+ LanguageConfig.CURRENT_VALUE;
	
		System.out.println("当前的L币支付url = " + url); 
	
		HttpConnect conn = new HttpConnect();
		conn.post(url, new CallBack() {
			
			@Override
			public void callBack(String content) {
				System.out.println("str =" + content);
				try {
					JSONObject jsonObj = new JSONObject(content);
					String msg = jsonObj.getString("s");
					// The server reports success as "s" equal to "1" after trimming. Other values
					// are only logged, and unparseable replies are ignored, so the front end gets
					// no failure event.
					if (msg.trim().equals("1")) {
						System.out.println("消耗L币成功了");
						sendMessageToUnityPlayer("buy_wallet_balance_success", "");	
					} else {
						System.out.println("消耗L币失败了");
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	protected void exitPlatform() {
		// Finishes directly without LCMSDK.quit, so onQuitComplete is not involved.
		finish();
	}
	@Override
	protected void showSocial() {
		LCMSDK.showCS(baseMainActivity);
	}

	protected void ykEnterGame() {

	}

	protected void ykCreateRole(String roleId,String roleName,String zoneId,String zoneName,String createRoleTime) {
		System.out.println("创建角色....");
		String event="CreateRole";
		// The five role values are packed into a JSON object and passed to LCMSDK.setExtra under
		// the event name "CreateRole".
		HashMap<String,Object> infoMap=new HashMap<String,Object>();
		infoMap.put("roleId", roleId);
		infoMap.put("roleName", roleName);
		infoMap.put("zoneId", zoneId);
		infoMap.put("zoneName", zoneName);
		infoMap.put("createRoleTime", createRoleTime);
		JSONObject jsonExtraData = new JSONObject(infoMap);
		LCMSDK.setExtra(event, jsonExtraData.toString());
	}

	
	protected void ykOpenFBFans(String url) {
        // Opens the given URL with ACTION_VIEW in whatever activity handles it.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(intent);
	}
	
	/**
	 * Requested by the Facebook login in postLink when no access token is available.
	 */
	private static final String PERMISSION = "publish_actions";
	
	CallbackManager callbackManager ;
	AccessToken token;
	ShareDialog shareDialog; 
	/**
	 * Guard against overlapping shares: mShare returns at once while it is set. It is cleared on a
	 * missing file, an upload failure or a parse error, and when the handler receives message 1.
	 */
	boolean isSharecmp = false;

	
	/**
	 * Created with the no-argument constructor during field initialization, so it runs on the
	 * looper of the thread that built the activity; message 1 moves postLink there from the upload
	 * callback and clears the guard first.
	 */
	Handler shareHandler = new Handler() {
		public void handleMessage (Message msg) {//此方法在ui线程运行
			isSharecmp = false;
            switch(msg.what) {
            case 1:
            	System.out.println("进入handler......");
            	postLink();
            	break;
            }
         }
	};
	
	public void mShare(String title, String message, int postSave, String picpath){
		if(isSharecmp){
			return ;
		}
		// A new CallbackManager is created for each share, and the current Facebook token decides
		// in postLink whether a login comes first.
		token =  AccessToken.getCurrentAccessToken();
		callbackManager = CallbackManager.Factory.create();
		isSharecmp = true;
		
		System.out.println("mUserinfoUrl = " + mUserinfoUrl);
		String url = serverlistToDynamicUrl(mUserinfoUrl, "SelectUserinfo", "sendImage");
		
		System.out.println(" share url= " + url);
		System.out.println(title);
		System.out.println(message);
		System.out.println(postSave);
		
		System.out.println(" picpath= " + picpath);
		
		
		
		this.shareTitle = title;
		this.shareMessage = message;
		
		File shareFile = new File(picpath);
		// The existence check uses picpath as given, before a leading "/" is added below.
		if(!shareFile.exists()){
			System.out.println("shareFile  不存在");
			isSharecmp = false;
			return ;
		}
		if(!picpath.startsWith("/")){
			picpath = "/" + picpath ;
		}
		System.out.println("最终picpath路径 = " + picpath);
		final String sharepic = getFilesDir().getAbsolutePath() + "/zhidian/share.png";
		System.out.println("sharepic  要分享图片要保存的路径及名字 = " + sharepic);
		
		// 先缩放并保存要上传的图片
		transImage(picpath,sharepic,800, 480, 50);
		
		System.out.println(url);
		System.out.println(sharepic);
		FileOperationUtil.uploadFilePic(url, sharepic, new CallBack() {
			
			@Override
			public void callBack(String str) {
				System.out.println("返回数据 str  = " + str);
				
				try {
					JSONObject jsonObject = new JSONObject(str);
					// On "success" the returned path is stored and postLink is scheduled; any
					// other status shows a toast through runOnUiThread because the callback may
					// run off the main thread.
					if("success".equals(jsonObject.getString("status"))){
						sharePicUrl = jsonObject.getString("path");
					 	
						System.out.println(sharePicUrl);
						shareHandler.sendEmptyMessage(1);
					 	
					}else{
						isSharecmp = false;
						baseMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(baseMainActivity, "图片上传失败", Toast.LENGTH_LONG).show();
								
							}
							
						});
					}
				} catch (JSONException e) {
					isSharecmp = false;
					sendMessageToUnityPlayer("share_fail", "");
				}
			}
		});
	}
	
	
	/**
	 * Each axis is scaled separately to exactly width by height, so the aspect ratio is not kept:
	 * 1600x1200 gives factors 0.5 and 0.4 and an 800x480 result. Any existing target file is
	 * replaced, and only file and I/O exceptions are caught here.
	 */
	public void transImage(String fromFile, String toFile, int width, int height, int quality)
	{
		try
		{
			Bitmap bitmap=BitmapFactory.decodeFile(fromFile);
			int bitmapWidth=bitmap.getWidth();
			int bitmapHeight=bitmap.getHeight();
			// 缩放图片的尺寸
			float scaleWidth = (float) width / bitmapWidth;
			float scaleHeight = (float) height / bitmapHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth,scaleHeight);
			// 产生缩放后的Bitmap对象
			Bitmap resizeBitmap=Bitmap.createBitmap(bitmap,0,0,bitmapWidth,bitmapHeight,matrix,false);
			File myCaptureFile = new File(toFile);
			if(!myCaptureFile.getParentFile().exists())
			{
				System.out.println("......................make dirs");
				myCaptureFile.getParentFile().mkdirs();
			}
			if(myCaptureFile.exists()){
				myCaptureFile.delete();
			}
			myCaptureFile.createNewFile();
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			// The stream is flushed only when compress succeeds, but it is closed either way.
			if(resizeBitmap.compress(Bitmap.CompressFormat.JPEG,quality, out))
			{
				out.flush();
			}
			out.close();
			// Both bitmaps are recycled to release their pixel memory once the file is written.
			if(!bitmap.isRecycled())
			{
				bitmap.recycle();
			}
			if(!resizeBitmap.isRecycled())
			{
				resizeBitmap.recycle();
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	private void postLink(){
		System.out.println("Facebooksdk begin....");
		System.out.println(sharePicUrl);

		ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
			
		ShareHashtag.Builder hashBuilder = new ShareHashtag.Builder();
		// The hashtag is "#" followed by the app_name string resource.
		hashBuilder.setHashtag("#"+baseMainActivity.getResources().getString(ResourceUtils.getStringId(baseMainActivity, "app_name")));
		shareLinkContentBuilder.setShareHashtag(hashBuilder.build());
		
		
		shareLinkContentBuilder.setQuote(shareMessage);
		
		// sharePicUrl is only set by a successful upload, so the link is attached when the upload
		// returned a non-empty path.
		if(!sharePicUrl.equals("")){
			shareLinkContentBuilder.setContentUrl(Uri.parse(sharePicUrl));
		}
		
		ShareLinkContent shareLinkContent = shareLinkContentBuilder.build();
			
		// With a token, the share dialog is shown directly, and every outcome sets callbackManager
		// to null so onActivityResult stops forwarding.
		if(token != null){//facebook登录后才分享
		    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>(){

			@Override
			public void onSuccess(Sharer.Result result) {
				System.out.println("...onSuccess.");
				sendMessageToUnityPlayer("share_success", "");
				callbackManager = null;
			}

			@Override
			public void onError(FacebookException error) {
				System.out.println("...onError.");
				Toast.makeText(baseMainActivity, "can not share", Toast.LENGTH_LONG).show();
				sendMessageToUnityPlayer("share_fail", "");
				callbackManager = null;
			}

			@Override
			public void onCancel() {
				System.out.println("...onCancel.");
				Toast.makeText(baseMainActivity, "can not share", Toast.LENGTH_LONG).show();
				sendMessageToUnityPlayer("share_fail", "");
				callbackManager = null;
			}
		    	
		    });
		    System.out.println("begin shares.....");
		    shareDialog.show(shareLinkContent);
		    
		}else{//登录授权*********
				System.out.println("...登录facebook..");
				// Without a token, a Facebook login runs first; on success it stores the new token
				// and calls postLink again, which then takes the share branch.
				LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						System.out.println("facebook 登录成功");
						token = loginResult.getAccessToken();
						System.out.println("accessToken1 = "+token.toString());
						postLink();
					}
	
					@Override
					public void onCancel() {
						System.out.println("facebook 登录onCancel");
						sendMessageToUnityPlayer("share_fail", "");
						callbackManager = null;
					}
	
					@Override
					public void onError(FacebookException exception) {
						System.out.println("facebook 登录onError");
						sendMessageToUnityPlayer("share_fail", "");
						callbackManager = null;
					}
				});
			LoginManager.getInstance().logInWithPublishPermissions(baseMainActivity, Arrays.asList(PERMISSION));
		}
	}
	
	private String vedioUrl = "";
	String rootVedioPath = "";
	boolean vedioStar = false;
	/**
	 * recordSuccess is false while an upload reply is being checked and true after a successful
	 * one; recordTime holds the last duration in milliseconds from stopRecording.
	 */
	boolean recordSuccess = true;
	boolean isUpdate = false;
	long recordTime = 0;
	/**
	 * Main-thread handler that runs runnable to stop recording automatically after the requested
	 * number of seconds.
	 */
	Handler handler = new Handler();
	// 延时停止录屏
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			ykStopVedio();
		}
	};
	
	public void ykStartVedio(String serverURL, String typeString,
			String vediotimeString) {
		this.serverURL = serverURL;
		this.typeString = typeString;
		this.vediotimeString = vediotimeString;
		// Without microphone permission, it asks for it with request code 1, shows a toast and
		// returns without recording, so the caller has to start again once permission is granted.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
			showToast(LanguageConfig.noMicPermission);
			return;
		}
		rootVedioPath = getFilesDir().getAbsolutePath() + "/vedio/";
		time = System.currentTimeMillis();
		vedioStar = AudioRecorderMain.startRecording(this, 1, "voice.raw", "voice.mp3", rootVedioPath);
		// vediotimeString is in seconds, so "10" stops the recording after 10000 ms; a non-numeric
		// value makes parseLong throw.
		handler.postDelayed(runnable, Long.parseLong(vediotimeString) * 1000);
	}

	public void ykStopVedio() {
		// Removes any pending auto-stop, so a manual stop does not run a second stop later.
		handler.removeCallbacks(runnable);
		vedioStar = false;
		recordTime = AudioRecorderMain.stopRecording(this, time);
		// Clips shorter than 1000 ms are not uploaded and are reported as VEDIO_FAILED.
		if (recordTime < 1000) {
			showToast(LanguageConfig.voiceTimeTooShort);
			sendMessageToUnityPlayer(com.ixnevio.gamecenter.net.Message.VEDIO_FAILED, "");
			return;
		}
		// The type is URL-encoded and joined with "&" or "?" depending on whether serverURL
		// already has a query.
		String url = serverURL + (serverURL.contains("?") ? "&" : "?") + "type=" + URLEncoder.encode(typeString);
		FileOperationUtil.uploadFilePic(url, rootVedioPath + "voice.mp3", new CallBack() {
			@Override
			public void callBack(String str) {
				recordSuccess = false;
				try {
					JSONObject answer = new JSONObject(str);
					if ("success".equals(answer.getString("status"))) {
						recordSuccess = true;
						vedioUrl = answer.getString("path");
						// The duration is rounded to whole seconds: 2499 ms gives 2, and 2500 ms
						// gives 3.
						JSONObject clip = new JSONObject().put("url", vedioUrl).put("time", (recordTime + 500) / 1000);
						sendMessageToUnityPlayer(com.ixnevio.gamecenter.net.Message.VEDIO_SUCCESS, clip.toString());
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached when the status is not "success" or the reply fails to parse, and
				// reported as VEDIO_FAILED.
				showToast(LanguageConfig.uploadVoiceFailed);
				sendMessageToUnityPlayer(com.ixnevio.gamecenter.net.Message.VEDIO_FAILED, "");
			}
		});
	}

	public void ykPlayVedio(final String vedioUrl) {
		System.out.println("ykPlayVedio:" + vedioUrl);
		rootVedioPath = getFilesDir().getAbsolutePath() + "/vedio/";
		// Download and playback run on a new thread, and the result events are sent from that
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (AudioRecorderMain.playRecordingDownUrl(baseMainActivity, vedioUrl, rootVedioPath)) {
					// The file name passed to playRecording keeps the leading slash: ".../a/b.mp3"
					// gives "/b.mp3".
					AudioRecorderMain.playRecording(baseMainActivity, vedioUrl.substring(vedioUrl.lastIndexOf("/")), rootVedioPath);
					sendMessageToUnityPlayer(com.ixnevio.gamecenter.net.Message.START_PLAYVEDIO, vedioUrl);
				} else {
					sendMessageToUnityPlayer(com.ixnevio.gamecenter.net.Message.PLAYVIDEO_FAILED, vedioUrl);
				}
			}
		}).start();
	}

	/**
	 * 角色数据回传
	 */
	public void ykGameRoleInfo(String gameRoleId, String gameRoleName, String gameGoleLevel, String gameZoneId, String gameZoneName, String gameExtra){
		this.gameGoleLevel = gameGoleLevel;
		this.gameRoleId = gameRoleId;
		this.gameRoleName = gameRoleName;
		this.gameZoneId = gameZoneId;
		this.gameZoneName = gameZoneName;
		this.gameExtra = gameExtra;
		// Sends the platform user id and current server id, which are only set after loginThree
		// and accountLoginServer have run.
		sendRoleinfo(mPlatformUserId, mCurrentServerId, gameRoleName, gameGoleLevel, gameExtra);
		System.out.println("gameGoleLevel:" + gameGoleLevel + " gameRoleId:" + gameRoleId
				+ " gameRoleName:" + gameRoleName 
				+ " gameZoneId:" + gameZoneId 
				+ " gameZoneName:" + gameZoneName 
				+ " gameExtra:" + gameExtra
				); 
	}


	/**
	 * 角色支付回传
	 */
	public void ykPayGameRoleInfo(String gameMoney, String gameVip, String gameExtraPay){
		// Stores the values only; nothing is sent from here.
		this.gameMoney = gameMoney;
		this.gameVip = gameVip;
		this.gameExtraPay = gameExtraPay;
		System.out.println("gameMoney:" + gameMoney + " gameVip:" + gameVip
																+ " gameExtraPay:" + gameExtraPay); 
	}

	public void showCustomAndAcc(){
    	Intent intent = new Intent();
    	intent.setPackage(baseMainActivity.getPackageName());
    	
    	// The intent is limited to this app's own package, and resolveActivity is checked first so
    	// startActivity is called only when some activity handles the action.
    	intent.setAction("com.dena.lcm.account");
    	if(baseMainActivity.getPackageManager().resolveActivity(intent, 0) != null){
    		baseMainActivity.startActivity(intent);
    	};
	}
	
	public void showToast(final String msg){
		// Posts to the main thread so SDK and network callbacks on other threads can show toasts.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(baseMainActivity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Passes each battery update to the wrapped callback; its own callBack implementation does
	 * nothing.
	 */
	class BatteryReceiver extends BroadcastReceiver implements CallBack{

		CallBack callBack = null;

		public BatteryReceiver(CallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// A missing extra falls back to level 0 and scale 100, and the payload is
				// "level|scale", for example "57|100".
				int level = intent.getIntExtra("level", 0);
	            int scale = intent.getIntExtra("scale", 100);
	            // The callback unregisters batteryReceiver: this one, not one that a later call made.
	            batteryReceiver = this;
	            callBack.callBack(level+"|"+scale);
			}
		}

		@Override
		public void callBack(String str) {
		}
		
	}
	
	BatteryReceiver batteryReceiver;
	
	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally delivers the current
	 * state right away. The callback unregisters after the first delivery and sends
	 * {"level":"57","scale":"100"} as current_battery, with both values kept as strings from the
	 * split.
	 */
	public void getCurrBattery() {
		System.out.println("获取电量getCurrBattery............");
		IntentFilter battertFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver(new CallBack() {
			
			@Override
			public void callBack(String str) {
				unregisterReceiver(batteryReceiver);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("level", str.split("\\|")[0]);
					jsonObject.put("scale", str.split("\\|")[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("获取电量getCurrBattery............" + jsonObject.toString());
				sendMessageToUnityPlayer("current_battery", jsonObject.toString());
			}
		});
		registerReceiver(batteryReceiver, battertFilter);
		
		
	}
}
