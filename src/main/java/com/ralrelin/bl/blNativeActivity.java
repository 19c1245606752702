/*
 * Bridges a Unity game to several Android SDKs: the Skynet SDK for login, account switching, float
 * view, charge pages and exit, in-app billing through IabHelper, Google+ sign-in through an inner
 * class, and GCM registration. Unity calls the public methods by name, most of them move to the UI
 * thread with runOnUiThread, and results go back through UnityPlayer.UnitySendMessage to game
 * objects such as StartScreen, UIAttchment and MallScreen. onCreate must run first: it initializes
 * Skynet, snapshots the non-system installed apps for CheckModInstalled, creates the billing
 * helper and loads or requests a GCM registration ID. The inventory, purchase and consume
 * listeners share mInventory, so an inventory query must succeed before ConsumeItem runs. Each
 * lifecycle override forwards its event to Skynet, and resume and pause also show or hide the
 * float view.
 */
package com.ralrelin.bl;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.play9388.util.IabHelper;
import com.play9388.util.IabResult;
import com.play9388.util.Inventory;
import com.play9388.util.Purchase;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.vpon.ats.VponAts;
import com.vpon.ats.VponAtsListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class blNativeActivity extends UnityPlayerNativeActivity {

	/**
	 * Created in onCreate with vponAtsListener, whose callbacks only log.
	 */
	VponAts vponAts;
	private static final String TAG = "RalrelinTest";
	/**
	 * Class used to hold information about installed apps.
	 */
	public class AppInfo {
		/**
		 * Both fields default to "", so print and the name comparisons in CheckModInstalled never
		 * see null on an AppInfo built here.
		 */
		public String appName = "";
		public String packageName = "";

		public void print() {
			Log.v("installed app", "Name:" + appName + " Package:"
					+ packageName);
		}
	}

	/**
	 * appList is filled once in onCreate. modAppList and alertAppList are filled by
	 * CheckModInstalled and drained by DoShowAlert and ShowModAlert.
	 */
	ArrayList<AppInfo> appList;
	ArrayList<String> modAppList;
	ArrayList<String> alertAppList;

	/**
	 * Registered with Skynet before initialize is called in onCreate; both outcomes are only
	 * logged.
	 */
	private Skynet.InitListener initListener = new Skynet.InitListener() {
		@Override
		public void onSuccess() {
			Log.e(TAG, "init success");
		}

		@Override
		public void onError(String error) {
			Log.e(TAG, "init failed");
		}
	};

	/**
	 * Showlogin, ChangeAccount and Logout each set this listener again before calling Skynet, so
	 * all three flows report their results here.
	 */
	private Skynet.LoginListener loginListener = new Skynet.LoginListener() {
		@Override
		public void onCallBack(int loginCode) {
			// USER_CANCEL and USER_ERROR both report a cancel to Unity. USER_LOGOUT sends an empty
			// relogin message. All other codes are ignored.
			if (loginCode == USER_CANCEL) {
				Log.e(TAG, "login code:" + loginCode + "   用户取消登陆");
				LoginCancel();
			} else if (loginCode == USER_LOGOUT) {
				Log.e(TAG, "login code:" + loginCode + "   用户注销");
				ReloginCallback("");
			} else if (loginCode == USER_ERROR) {
				Log.e(TAG, "login code:" + loginCode + "   用户登入失败");
				LoginCancel();
			}
		}

		@Override
		public void onUserLoggedIn(final Bundle bundle) {
			Log.e(TAG, "onUserLoggedIn()");
			ShowFloatView();
			String open_id = bundle.getString("open_id");
			String game_id = bundle.getString("game_id");
			String session_id = bundle.getString("session_id");
			String extraInfo = bundle.getString("extra_info");
			String channelId = Skynet.getChannelId();

			Log.e(TAG, "onUserLoggedIn(Bundle),open_id=" + open_id + ";"
					+ "game_id=" + game_id + ";"
					+ "extraInfo=" + extraInfo + ";" + "channelId="
					+ channelId);

			// The login type travels inside the bundle under "login_code", separate from the code
			// given to onCallBack.
			int loginType = bundle.getInt("login_code");

			// USER_LOGIN is a first login and goes to StartScreen; USER_SWITCH_ACCOUNT goes to
			// UIAttchment as a relogin. Both send "open_id|game_id|session_id|channelId", for
			// example "123|45|abc|7". Null fields appear as the text "null", so the string always
			// has three '|' and is never empty.
			if (USER_LOGIN == loginType) {
				LoginCallback(open_id + "|" + game_id + "|" + session_id + "|" + channelId);
			} else if (USER_SWITCH_ACCOUNT == loginType) {

				ReloginCallback(open_id + "|" + game_id + "|" + session_id + "|" + channelId);
			}
		}
	};
	
	VponAtsListener vponAtsListener = new VponAtsListener() {
		@Override
		public void onVponAtsSuccess(String version) {
			Log.e(TAG, "Vpon success");
			
		}

		@Override
		public void onVponAtsFail(String error) {
			Log.e(TAG, "Vpon fail");
		}

		@Override
		public void onVponAtsWarning(String error) {
			
		}
	};

	/**
	 * The Skynet steps run in a fixed order: pause handler, init listener, initialize, then
	 * onCreate with the same savedInstanceState (null when the activity starts fresh).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "Ralrelin Init");

		// Wrapped in try so an exception from the pause handler does not stop the rest of
		// onCreate.
		try {
			Skynet.setGamePauseHandler(this, new Skynet.OnCallBack() {

				@Override
				public void onComplete() {
					Log.d(TAG, "showPausePage->onComplete():欢迎回到游戏。");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设置SDK初始化listener，请在调用init之前设置
		Skynet.setInitListener(initListener);

		// 初始化sdk
		final SkynetSettings settings = new SkynetSettings("YOUR_GAME_KEY", "YOUR_GAME_SECRET");
		Skynet.initialize(this, settings);
		// 请在游戏oncreate中调用,savedInstanceState,如果oncreate传来的参数为null,则直接传入null
		Skynet.onCreate(this, savedInstanceState);

		appList = new ArrayList<AppInfo>();
		modAppList = new ArrayList<String>();
		alertAppList = new ArrayList<String>();

		// The list is a snapshot taken once at creation; apps installed while the activity lives
		// are not seen by CheckModInstalled.
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			AppInfo tmpInfo = new AppInfo();
			// The label is what CheckModInstalled matches when isPackageName is false, and what
			// the alerts show in place of #NAME#.
			tmpInfo.appName = p.applicationInfo.loadLabel(getPackageManager())
					.toString();
			tmpInfo.packageName = p.packageName;
			// Skip system apps
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				appList.add(tmpInfo);
			}
		}
		// Logs every kept app once, through AppInfo.print.
		for (int i = 0; i < appList.size(); i++) {
			appList.get(i).print();
		}

		vponAts = new VponAts(this, vponAtsListener);
		// The helper is only constructed here; billing is not usable until Unity calls Setup.
		mHelper = new IabHelper(this);

		// The application context is kept for the GCM helpers, including the background
		// registration task.
		context = getApplicationContext();
		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			// getRegistrationId returns "" when nothing is stored or the app version changed; then
			// a new ID is requested in the background, otherwise the cached one goes straight to
			// Unity.
			regid = getRegistrationId(context);
			if (regid.isEmpty()) {
				registerInBackground();
			} else {
				UnityPlayer.UnitySendMessage("UIAttchment",
						"SetRegistrationID", regid);
			}
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}

	}

	/**
	 * Runs on the UI thread; the outcome arrives later in loginListener, as LoginCallback,
	 * LoginCancel or ReloginCallback.
	 */
	public void Showlogin() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.e(TAG, "login click");
				// 设置用户注册，登陆回调
				Skynet.setLoginListener(loginListener);
				// 注册登陆页面,extraInfo的内容硬接，测试阶段为testExtraInfo,后续请找技术支持
				Skynet.showLoginView(blNativeActivity.this, "testExtraInfo");
			}
		});

	}

	// 切换账号
	public void ChangeAccount() {
		// Same pattern as Showlogin; a switched account comes back through onUserLoggedIn with
		// USER_SWITCH_ACCOUNT and goes to ReloginCallback.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Skynet.setLoginListener(loginListener);

				try {
					Skynet.changeAccount(blNativeActivity.this, "demo_extraInfo");// 切换账号接口调用，游戏内切换账号入口是调用此方法
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The price string must be all digits with at most one dot; for example "6.99" passes
	 * isDecimal and is parsed to 6.99f, while "6,99" fails both checks, only logs, and opens no
	 * charge page.
	 */
	public void ShowChargeWithPrice(final String price_string,
			final String pruductDES, final String shopID, final String serverID) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.e(TAG, "charge init");
				if (isDecimal(price_string) || isInteger(price_string)) {

					// If parsing throws, the caught exception leaves price at this initial 0.
					float price = 0;
					try {
						price = Float.parseFloat(price_string);
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
					Log.e(TAG, shopID + "#" + serverID + "#" + price + "#"
							+ pruductDES);
					Skynet.showChargePage(shopID, serverID, price, pruductDES,
							new Skynet.ChargeCallback() {

								@Override
								public void onOrderCreated(String extraInfo,
										String serverId, String orderId) {
									Log.e(TAG,
											"onOrderCreated(String, String, String), orderId="
													+ orderId);
								}

								@Override
								public void onChargePageFinished() {
									// Closes Unity's loading circle whenever the charge page
									// closes; the callback carries no success or failure flag.
									ChargeFinish();
									Log.e(TAG, "onChargePageFinished()");
								}
							});
				} else {
					Log.e(TAG,
							"Some of the fields you have entered are Invalid. Please enter Correct values.");
				}

			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwarded after super so Skynet can add its own state to the same bundle it later
		// receives in onCreate.
		Skynet.onSaveInstanceState(this, outState);
	}

	/**
	 * Called after each login and on every onResume; exceptions from Skynet are caught so a float
	 * view failure never crashes the UI thread.
	 */
	private void ShowFloatView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.e(TAG, "begin show float view!");
				try {
					// 显示浮点
					Skynet.showFloatView(blNativeActivity.this);// 游戏开始之后去显示浮点
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e(TAG, "end show float view!");
			}
		});
	}

	/**
	 * Called on every onPause, pairing with ShowFloatView in onResume.
	 */
	private void DismissFloatView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Skynet.dismissFloatView(blNativeActivity.this);// 离开游戏时去除浮点，也可不去除
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Empty messages are dropped; the text built in onUserLoggedIn always contains '|', so it is
	 * never empty.
	 */
	private void LoginCallback(String msg) {
		// 调用unity方法来处理登入
		if (!TextUtils.isEmpty(msg)) {
			UnityPlayer.UnitySendMessage("StartScreen", "LD_loginCallback", msg);
		}
	}

	/**
	 * Unlike LoginCallback this sends even an empty string, which is how a USER_LOGOUT is reported
	 * to UIAttchment.
	 */
	public void ReloginCallback(String msg) {
		Log.e(TAG, "relogin msg=" + msg);
		UnityPlayer.UnitySendMessage("UIAttchment", "ReLogin", msg);
	}

	@SuppressWarnings("unused")
	private void SwitchAccountCallback() {
		Skynet.setLoginListener(loginListener);
		UnityPlayer.UnitySendMessage("UIAttchment", "SwitchAccount", "");
	}

	private void LoginCancel() {
		UnityPlayer.UnitySendMessage("StartScreen", "LD_LoginCancle", "");
	}

	/**
	 * Runs on the caller's thread with no runOnUiThread; every argument is stored as a string
	 * under the key Skynet reads.
	 */
	public void SetExtraBundle(String playId, String playerName,
			String playerLevel, String serverId, String ServerName) {

		// 设置SDK游戏角色信息
		// 请将游戏角色等相关信息映射到以下字段，方便数据分析、防沉迷的精确获取，请传入正确的值
		final Bundle staticsData = new Bundle();
		staticsData.putString("roleName", playerName); // 游戏角色名
		staticsData.putString("roleLevel", playerLevel); // 游戏角色等级，目前仅可传字符型整数，如"100"
		staticsData.putString("roleId", playId); // 游戏角色ID
		staticsData.putString("serverId", serverId); // 游戏区id(即其运营渠道id)，目前仅可传字符型整数，如"1001"
		staticsData.putString("serverName", ServerName); // 游戏区名字
		Skynet.setExtraBundle(staticsData);
	}

	/**
	 * Opens the Skynet dashboard on the UI thread; the completion callback only logs.
	 */
	public void EnterGameCenter() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// 游戏中心
					Skynet.showDashboard(blNativeActivity.this,
							new Skynet.OnCallBack() {
								@Override
								public void onComplete() {
									Log.e(TAG, "enterPlatform");// 返回回调
								}
							});
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

	}

	/**
	 * The listener is set again so the logout result reaches onCallBack, where USER_LOGOUT becomes
	 * ReloginCallback("").
	 */
	public void Logout() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Skynet.setLoginListener(loginListener);
				try {
					Skynet.logout(blNativeActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Targets NotifyLoading, unlike the billing paths, which close their loading state on
	 * MallScreen.
	 */
	private void ChargeFinish() {
		UnityPlayer.UnitySendMessage("NotifyLoading", "CloseLoadingCirle", "");
	}

	private void showToast(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
	}

	/**
	 * Check Decimal
	 */
	public static boolean isDecimal(final String str) {
		// Null or empty gives false. Otherwise the whole string must be digits, an optional dot,
		// then digits: "12.5", "12", ".5" and "12." match, while "1.2.3" and "-1" do not.
		if (str == null || "".equals(str))
			return false;
		Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
		Matcher match = pattern.matcher(str);
		return match.matches();
	}

	/**
	 * Check Integer
	 */
	public static boolean isInteger(final String value) {
		// One or more digits are required, so "" and null give false, "007" gives true and "-3" or
		// "1.0" give false.
		boolean ret = false;
		if (value == null) {
			ret = false;
		} else {
			Pattern pattern = Pattern.compile("[0-9]+");
			Matcher isNum = pattern.matcher(value);
			ret = isNum.matches();
		}
		return ret;
	}

	/**
	 * Scans appList in order and compares case-insensitively by package name or by label. Only the
	 * first match is recorded, in modAppList when isExit is true or alertAppList otherwise; no
	 * match records nothing, and repeating a call for the same name adds a duplicate entry.
	 */
	public void CheckModInstalled(String Name, boolean isPackageName,
			boolean isExit) {
		for (int i = 0; i < appList.size(); i++) {
			if (isPackageName) {
				if (appList.get(i).packageName.equalsIgnoreCase(Name)) {
					if (isExit) {
						modAppList.add(appList.get(i).appName);
					} else {
						alertAppList.add(appList.get(i).appName);
					}
					return;
				}
			} else {
				if (appList.get(i).appName.equalsIgnoreCase(Name)) {
					if (isExit) {
						modAppList.add(appList.get(i).appName);
					} else {
						alertAppList.add(appList.get(i).appName);
					}
					return;
				}
			}
		}
	}

	/**
	 * modAppList has priority: if it holds anything, only its first name is shown and alertAppList
	 * waits. With both lists empty nothing is shown.
	 */
	public void DoShowAlert() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (modAppList.size() > 0) {
					String msg = getResources().getString(R.string.ModAlert);
					// The resource text holds the marker #NAME#, which is replaced by the app
					// label.
					String realMsg = msg.replace("#NAME#", modAppList.get(0));
					ShowModAlert(realMsg, true);
				} else if (alertAppList.size() > 0) {
					String msg = getResources().getString(
							R.string.UnApprovedMod);
					String realMsg = msg.replace("#NAME#",
							alertAppList.get(0));
					ShowModAlert(realMsg, false);
				}
			}
		});
	}

	/**
	 * Must run on the UI thread, which DoShowAlert provides. The dialog cannot be cancelled, so OK
	 * is the only way out.
	 */
	void ShowModAlert(String msg, final boolean isExit) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(msg);
		bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An exit alert clears its list and finishes the activity; a warning drops the
				// name just shown and calls DoShowAlert again, so queued warnings appear one after
				// another until the list is empty.
				if (isExit) {
					modAppList.clear();
					finish();
				} else {
					alertAppList.remove(0);
					DoShowAlert();
				}
			}
		});
		bld.setCancelable(false);
		Log.d(TAG, "Showing alert dialog: " + msg);
		bld.create().show();

	}

	/**
	 * availMem is in bytes and is sent as kilobytes: 2147483648 bytes become "2097152". Any
	 * exception is only logged and then nothing is sent to Unity.
	 */
	public void GetAvailMemory() {
		try {
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(mi);
			UnityPlayer.UnitySendMessage("StartScreen", "Memory_Check_Callback",
					String.valueOf(mi.availMem / 1024));
			Log.e(TAG, "Testing mem: " + mi.availMem);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * Starts the home screen in a new task, which moves the game to the background without
	 * finishing it.
	 */
	public void RunInBackGround() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startActivity(startMain);
	}

	// The helper object
	IabHelper mHelper;
	/**
	 * Null until the first successful inventory query; replaced by mGotInventoryListener after
	 * every query and trimmed by mConsumeFinishedListener after a consume.
	 */
	Inventory mInventory;

	/**
	 * On the first call setup starts and, on success, queries the inventory; a failed setup shows
	 * an error dialog through complain and queries nothing.
	 */
	public void Setup() {
		Log.d(TAG, "Starting setup.");
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						complain("Problem setting up in-app billing: " + result);
						return;
					}

					// IAB is fully set up. Now, let's get an inventory of stuff
					// we own.
					Log.e(TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		} catch (IllegalStateException e) {
			// Already set up: only the inventory is queried again.
			Log.e(TAG, "need not Setup. Querying inventory.");
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (Exception e) {
			Log.d(TAG, "Starting setup. exception" + e.toString());
		}
	}

	static final int RC_REQUEST = 10001;

	// (arbitrary) request code for the purchase flow

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// On failure it shows a dialog and leaves mInventory unchanged. On success it stores the
		// inventory and hands at most one owned purchase to Unity.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.e(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.e(TAG, "Query inventory was successful.");

			mInventory = inventory;
			List<String> nList = inventory.getAllOwnedSkus();
			Log.e(TAG, "owned items count : " + nList.size() + "   :  "
					+ inventory.getAllOwnedSkus());
			for (int i = 0; i < nList.size(); i++) {
				Log.d(TAG, "Initial inventory query finished; try to purchase item.");
				// Only the first SKU with a purchase is reported; three messages go to UIAttchment
				// in order: the purchase JSON, its signature, then "orderId@@@@sku", for example
				// "A1@@@@gem_100". ConsumeItem matches by order id, so Unity can pass back the
				// part before @@@@.
				if (mInventory.hasPurchase(nList.get(i))) {
					// Hand the first owned purchase over to Unity
					Purchase p = mInventory.getPurchase(nList.get(i));
					Log.e(TAG, "purchase info : " + p.toString());
					UnityPlayer.UnitySendMessage("UIAttchment", "SetPurchaseData",
							p.getOriginalJson());
					UnityPlayer.UnitySendMessage("UIAttchment", "SetSignatureData",
							p.getSignature());
					UnityPlayer.UnitySendMessage("UIAttchment", "BuyItem",
							p.getOrderId() + "@@@@" + p.getSku());
					break;
				}
			}
			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	/**
	 * Not wrapped in runOnUiThread; the outcome arrives in mPurchaseFinishedListener using
	 * RC_REQUEST as the request code.
	 */
	public void PayItem(String item_sku) {
		Log.e(TAG, "Buy gas button clicked.   sku = " + item_sku);
		mHelper.launchPurchaseFlow(this, item_sku, RC_REQUEST,
				mPurchaseFinishedListener);
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A failure only tells MallScreen to close its loading notice. A success sends nothing
		// directly: the inventory is queried again, so the new purchase reaches Unity through
		// mGotInventoryListener.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.e(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (result.isFailure()) {
				UnityPlayer.UnitySendMessage("MallScreen", "CloseLoadingNotify", "");
				return;
			}

			mHelper.queryInventoryAsync(mGotInventoryListener);

			Log.e(TAG, "Purchase successful. " + purchase.getSku());

		}
	};

	/**
	 * Requires mInventory to be non-null, so an inventory query must have succeeded. Every
	 * purchase whose order id equals the argument, ignoring case, is handed to consumeAsync.
	 */
	public void ConsumeItem(final String item_sku) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<Purchase> pList = mInventory.getAllPurchases();
				for (int i = 0; i < pList.size(); i++) {
					if (pList.get(i).getOrderId().equalsIgnoreCase(item_sku)) {
						Log.d(TAG, "Starting item consumption.");
						Purchase p = pList.get(i);
						mHelper.consumeAsync(p, mConsumeFinishedListener);
					}
				}
			}
		});

	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// On success the consumed SKU is erased from the local inventory so the loop below skips
		// it, and the next owned purchase, if any, is sent to Unity in the same three-message
		// form. CloseLoadingNotify goes to MallScreen on success and on failure alike.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {
				Log.e(TAG, "Consumption successful. Provisioning.");

				// The local copy is edited instead of queried again, so the next purchase is found
				// without another round trip.
				mInventory.erasePurchase(purchase.getSku());
				List<String> nList = mInventory.getAllOwnedSkus();
				Log.e(TAG, "owned items count : " + nList.size() + "   :  "
						+ mInventory.getAllOwnedSkus());
				for (int i = 0; i < nList.size(); i++) {
					Log.d(TAG, "Initial inventory query finished; try to purchase item.");
					if (mInventory.hasPurchase(nList.get(i))) {
						// Hand the next owned purchase over to Unity
						Purchase p = mInventory.getPurchase(nList.get(i));
						Log.e(TAG, "purchase info : " + p.toString());
						UnityPlayer.UnitySendMessage("UIAttchment",
								"SetPurchaseData", p.getOriginalJson());
						UnityPlayer.UnitySendMessage("UIAttchment",
								"SetSignatureData", p.getSignature());
						UnityPlayer.UnitySendMessage("UIAttchment", "BuyItem",
								p.getOrderId() + "@@@@" + p.getSku());
						break;
					}
				}

			} else {
				complain("Error while consuming: " + result);
			}
			UnityPlayer.UnitySendMessage("MallScreen", "CloseLoadingNotify", "");
			Log.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * Lets Unity start a fresh inventory query; results arrive in mGotInventoryListener exactly as
	 * after Setup.
	 */
	public void Requery() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	/**
	 * Moves the call from Unity's thread to the UI thread before any dialog is built.
	 */
	public void ShowDialog(final String msg, final boolean useObb) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog(msg, useObb);
			}
		});
	}

	void showDialog(final String msg, final boolean useObb) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(msg);
		bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (useObb) {
					Uri uri = Uri.parse("market://details?id="
							+ getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					UnityPlayer.UnitySendMessage("StartScreen", "UpdateApp", "");
				}
			}
		});
		bld.setCancelable(false);
		Log.d(TAG, "Showing alert dialog: " + msg);
		bld.create().show();
	}

	/**
	 * CONNECTING counts as connected, so true can come back before wifi is usable. Any exception,
	 * such as a null NetworkInfo, yields false.
	 */
	public boolean CheckInternetConnectionStatusWifi() {
		boolean isconnected_wifi = false;
		try {
			ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			if (wifi == NetworkInfo.State.CONNECTED
					|| wifi == NetworkInfo.State.CONNECTING) {
				isconnected_wifi = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isconnected_wifi;
	}

	// Google
	GoogleSignClass gsc;

	/**
	 * Wraps a GoogleApiClient with the Plus API. Every outcome is sent to both StartScreen and
	 * SettingScreen. The flags mSignInClicked, mIntentInProgress and btoclearAcc decide how
	 * connection callbacks react.
	 */
	class GoogleSignClass implements GoogleApiClient.ConnectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {
		private static final int REQUEST_CODE_SIGN_IN = 1;
		private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
		/**
		 * Passed to startResolutionForResult when a connection error has a resolution.
		 */
		private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
		public static final int CONNECT_STATUS_UNKOWN = 0;
		public static final int CONNECT_STATUS_NOT_CONNECT = 1;
		public static final int CONNECT_STATUS_CONNECTTING = 2;
		public static final int CONNECT_STATUS_CONNECTTED = 3;

		/**
		 * A null client counts as not connected, and connected is checked before connecting.
		 */
		public int ConnectStatus() {
			int status = CONNECT_STATUS_UNKOWN;

			if (mPlusClient == null) {
				status = CONNECT_STATUS_NOT_CONNECT;
			} else if (mPlusClient.isConnected() || mPlusClient.isConnecting()) {
				if (mPlusClient.isConnected())
					status = CONNECT_STATUS_CONNECTTED;
				else if (mPlusClient.isConnecting())
					status = CONNECT_STATUS_CONNECTTING;
			} else {
				status = CONNECT_STATUS_NOT_CONNECT;
			}
			return status;
		}

		private GoogleApiClient mPlusClient;
		private ConnectionResult mConnectionResult;

		/**
		 * Set whenever a connect is requested; onConnectionFailed only starts a resolution while
		 * it is true.
		 */
		private boolean mSignInClicked;

		/**
		 * True while a resolution activity is running; cleared by every connection callback and by
		 * DisconnectGoogle.
		 */
		private boolean mIntentInProgress;

		private blNativeActivity ResponeAct = null;

		/**
		 * An unavailable Play Services code is reported to both screens, but the client is still
		 * built. It is built only once per instance.
		 */
		public GoogleSignClass(blNativeActivity inner) {
			ResponeAct = inner;

			int g = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(ResponeAct);
			ResponeAct.SendMessageToDL("isGooglePlayServicesAvailable : " + g);
			if (g != ConnectionResult.SUCCESS) {
				UnityPlayer.UnitySendMessage("StartScreen",
						"OnGoogleSignInPlayServicesError", String.valueOf(g));
				UnityPlayer.UnitySendMessage("SettingScreen",
						"OnGoogleSignInPlayServicesError", String.valueOf(g));
			}
			ResponeAct.SendMessageToDL("isGooglePlayServicesAvailable:"
					+ String.valueOf(g));
			try {
				if (mPlusClient == null)
					mPlusClient = new GoogleApiClient.Builder(ResponeAct)
							.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
							.addConnectionCallbacks(this)
							.addOnConnectionFailedListener(this).build();

			} catch (Exception ex) {
				ResponeAct.SendMessageToDL("Create  GoogleApiClient false: "
						+ ex.getLocalizedMessage().toString());
			}
		}

		/**
		 * A helper method to resolve the current ConnectionResult error.
		 */
		private void resolveSignInError() {
			// Does nothing when no failed result is stored. With a resolution it starts that
			// activity; if sending fails, or there is no resolution, it reconnects instead, and
			// the no-resolution case first reports error 0 to both screens.
			if (mConnectionResult != null) {
				if (mConnectionResult.hasResolution()) {
					try {
						mIntentInProgress = true;
						mConnectionResult.startResolutionForResult(ResponeAct,
								REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
					} catch (IntentSender.SendIntentException e) {
						mIntentInProgress = false;
						mPlusClient.connect();
						mSignInClicked = true;
					}
				} else {
					UnityPlayer.UnitySendMessage("StartScreen",
							"OnGoogleSignInError", String.valueOf(0));
					UnityPlayer.UnitySendMessage("SettingScreen",
							"OnGoogleSignInError", String.valueOf(0));
					mPlusClient.connect();
					mSignInClicked = true;
				}
			}
		}

		/**
		 * When true, the next onConnected disconnects, which clears the default account, and
		 * connects again, so the user is asked to pick an account.
		 */
		private boolean btoclearAcc = false;

		/**
		 * Call when user accept login dialog click.
		 */
		void ConnectGoogle(boolean bClearAccount) {
			// OnSignInGoogleClick passes !bhaveAcc, so a user without a known account gets true
			// here. A missing or outdated Play Services install only reports its code and stops
			// before any connect.
			btoclearAcc = bClearAccount;
			ResponeAct.SendMessageToDL("ConnectBegin");
			mSignInClicked = true;
			int g = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(ResponeAct);
			if (g != ConnectionResult.SUCCESS) {
				UnityPlayer.UnitySendMessage("StartScreen",
						"OnGoogleSignInPlayServicesError", String.valueOf(g));
				UnityPlayer.UnitySendMessage("SettingScreen",
						"OnGoogleSignInPlayServicesError", String.valueOf(g));
				return;
			}
			if (mPlusClient != null) {

				// A connect already in progress is not started again; a stored failure is resolved
				// instead.
				if (mPlusClient.isConnecting()) {
					resolveSignInError();
					return;
				}
				// An already connected client is disconnected, clearing its default account, then
				// reconnected, and the stale failure result is dropped.
				if (mPlusClient.isConnected()) {
					ResponeAct.SendMessageToDL("Try Connected but connected");
					DisconnectGoogle();
					mPlusClient.connect();
					mSignInClicked = true;
					mConnectionResult = null;
				} else {
					ResponeAct.SendMessageToDL("Try Connected 1");
					mPlusClient.connect();
					mSignInClicked = true;
				}
			}
		}

		/**
		 * Call when user click logout or choose different account after login.
		 */
		void DisconnectGoogle() {
			// The default account is cleared only when the client is connected; exceptions are
			// logged and mIntentInProgress is still reset.
			boolean bConnected = (mPlusClient == null) ? false : mPlusClient
					.isConnected();
			ResponeAct.SendMessageToDL("Try DisconnectGoogle 1:IsConnected : "
					+ bConnected);
			mSignInClicked = false;
			try {

				if (mPlusClient != null) {
					if (mPlusClient.isConnected()) {
						Plus.AccountApi.clearDefaultAccount(mPlusClient);
						mPlusClient.disconnect();
					}
				}

				ResponeAct.SendMessageToDL("Try DisconnectGoogle 2");
			} catch (Exception ex) {
				ResponeAct.SendMessageToDL("Try DisconnectGoogle exception:"
						+ ex.toString());
			}

			mIntentInProgress = false;
		}

		// Client Destroy.
		void OnDestroy() {
			// Callbacks are unregistered before disconnecting so nothing reaches this object once
			// the activity is destroyed.
			mSignInClicked = false;
			if (mPlusClient != null) {
				if (mPlusClient.isConnectionCallbacksRegistered(this)) {
					mPlusClient.unregisterConnectionCallbacks(this);
				}
				if (mPlusClient.isConnectionFailedListenerRegistered(this)) {
					mPlusClient.unregisterConnectionFailedListener(this);
				}
				mPlusClient.disconnect();

			}
		}

		private void OnGetPerson(Person p) {
			// The person id is the value sent to Unity; the account name is only logged. A person
			// without an id disconnects the client and reports error 0.
			if (p.hasId()) {

				ResponeAct.SendMessageToDL("OnGetPerson hasId :" + p.getId());

				String OpenId = p.getId();
				Log.d("onConnected", OpenId);

				UnityPlayer.UnitySendMessage("StartScreen",
						"OnGoogleAndroidLoginCallBack", OpenId);
				UnityPlayer.UnitySendMessage("SettingScreen",
						"OnGoogleAndroidLoginCallBack", OpenId);
				try {
					String accname = Plus.AccountApi.getAccountName(mPlusClient);
					ResponeAct.SendMessageToDL("OnGetPerson AccName :" + accname);
				} catch (Exception ex) {

				}

			} else {

				Log.e("onConnected but fail", "No Id");
				ResponeAct.SendMessageToDL("OnGetPerson no Id :");
				DisconnectGoogle();
				UnityPlayer.UnitySendMessage("StartScreen",
						"OnGoogleSignInError", String.valueOf(0));
				UnityPlayer.UnitySendMessage("SettingScreen",
						"OnGoogleSignInError", String.valueOf(0));
			}
		}

		// Connect listener Override
		/**
		 * Called when the client is connected.
		 */
		public void onConnected(Bundle connectionHint) {
			// The reconnect passes false, so the second onConnected takes the else branch and
			// reports the person.
			if (btoclearAcc) {
				DisconnectGoogle();
				btoclearAcc = false;
				ConnectGoogle(false);
			} else {
				mIntentInProgress = false;
				// getCurrentPerson can return null; then "me" is loaded asynchronously with this
				// object as callback, and the answer arrives in onResult.
				Person person = Plus.PeopleApi.getCurrentPerson(mPlusClient);
				if (person != null) {
					OnGetPerson(person);
					ResponeAct.SendMessageToDL("onConnected:GetPersion");
				} else {
					ResponeAct.SendMessageToDL("onConnected:null");
					Plus.PeopleApi.load(mPlusClient, "me").setResultCallback(
							this);
				}
			}
		}

		/**
		 * Called when the client is temporarily in a disconnected state.
		 */
		public void onConnectionSuspended(int cause) {
			// A suspended connection is treated as a failed sign-in: the client is torn down if
			// active and error 0 goes to both screens.
			ResponeAct.SendMessageToDL("onConnectionSuspended" + cause);
			if (mPlusClient != null
					&& (mPlusClient.isConnecting() || mPlusClient.isConnected())) {
				DisconnectGoogle();
			}
			UnityPlayer.UnitySendMessage("StartScreen", "OnGoogleSignInError",
					String.valueOf(0));
			UnityPlayer.UnitySendMessage("SettingScreen", "OnGoogleSignInError",
					String.valueOf(0));
		}

		/**
		 * Called when there was an error connecting the client to the service.
		 */
		public void onConnectionFailed(ConnectionResult result) {
			// Both flags are cleared first, so the stored result is resolved whenever a connect
			// was requested.
			btoclearAcc = false;
			mIntentInProgress = false;
			ResponeAct.SendMessageToDL("onConnectionFailed:" + mIntentInProgress);
			if (!mIntentInProgress) {
				mConnectionResult = result;
				if (mSignInClicked) {
					resolveSignInError();
				}
			}

		}

		// People listener Override
		/**
		 * The callback method called when the request to load a collection of
		 * people is complete.
		 */
		@Override
		public void onResult(People.LoadPeopleResult peopleData) {
			// On success the first person in the buffer is used and the buffer is always closed in
			// finally; an empty buffer sends nothing. On failure the status code goes to both
			// screens.
			ResponeAct.SendMessageToDL("onResult：" + peopleData.getStatus());
			mIntentInProgress = false;
			if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
				PersonBuffer personBuffer = peopleData.getPersonBuffer();
				try {
					int count = personBuffer.getCount();
					if (count > 0) {

						Person me = personBuffer.get(0);
						if (me != null)
							OnGetPerson(me);
						else
							resolveSignInError();
					}
				} finally {
					personBuffer.close();
				}

			} else {
				String s = "Error requesting people data: "
						+ peopleData.getStatus();
				Log.e("OnResult", s);

				int code = peopleData.getStatus().getStatusCode();

				UnityPlayer.UnitySendMessage("StartScreen",
						"OnGoogleSignInError", String.valueOf(code));
				UnityPlayer.UnitySendMessage("SettingScreen",
						"OnGoogleSignInError", String.valueOf(code));

				ResponeAct.SendMessageToDL("onResult fail:"
						+ peopleData.getStatus() + ","
						+ "Is Connected:" + mPlusClient.isConnected());
			}
		}

	}

	/**
	 * The sign-in helper is created lazily on the first click and then reused; bhaveAcc false asks
	 * ConnectGoogle to clear the account first.
	 */
	public void OnSignInGoogleClick(boolean bhaveAcc) {
		SendMessageToDL("OnSignInGoogleClick");

		try {
			if (gsc == null)
				gsc = new GoogleSignClass(this);
			gsc.ConnectGoogle(!bhaveAcc);
		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}

	/**
	 * Does nothing if sign-in was never started.
	 */
	public void OnGoogleLogout() {
		SendMessageToDL("OnGoogleLogout");
		if (gsc != null)
			gsc.DisconnectGoogle();
	}

	/**
	 * Only writes to the log under the tag GoogleSignIn; nothing is sent to Unity.
	 */
	public void SendMessageToDL(String s) {
		Log.d("GoogleSignIn", s);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Skynet sees the new intent before the Unity activity handles it.
		Skynet.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Skynet.onActivityResult(this, requestCode, resultCode, data);// 您游戏本身的onActivityResult也必须有此方法。
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Skynet.onRestart(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Skynet.onStart(this);// 页面对象的生命周期状态
	}

	@Override
	protected void onResume() {
		// Every resume shows the float view and every pause hides it, so it stays visible only
		// while the game is in front.
		super.onResume();
		Skynet.onResume(this);
		ShowFloatView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Skynet.onPause(this);
		DismissFloatView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Skynet.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// The Google client, if one was created, is released after Skynet handles destruction.
		super.onDestroy();
		Skynet.onDestroy(this);
		if (gsc != null)
			gsc.OnDestroy();
	}

	/**
	 * Used by the billing listeners; it logs the message and shows it in a dialog.
	 */
	void complain(String message) {
		Log.e(TAG, "**** google play test Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * The OK button has no listener, so it only closes the dialog.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and always leads to ExitDialog; every other key goes to the
		// Unity activity.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.e("MIAO", " ~~~~~onKeyDown~~~~~~~~~~ ");
			ExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming finishes the activity and ends the process with System.exit(0); cancelling only
	 * closes the dialog.
	 */
	void ShowExitDialog() {
		Log.e("MIAO", " ~~~~~ExitDialog~~~~~~~~~~ ");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确定要退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.e("MIAO", " ~~~~~OK~~~~~~~~~~ ");
				dialog.dismiss();
				blNativeActivity.this.finish();
				System.exit(0);
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.e("TAG", " ~~~~~CENTER~~~~~~~~~~ ");
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Skynet chooses the exit path: onGameExit goes to the home screen and ends the process, while
	 * onNoConfirmDialogExit means no confirmation dialog was shown, so this class shows its own.
	 */
	public void ExitDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Skynet.exit(blNativeActivity.this,
						new Skynet.OnGameExitCallBack() {
							@Override
							public void onGameExit() {
								Intent startMain = new Intent(Intent.ACTION_MAIN);
								startMain.addCategory(Intent.CATEGORY_HOME);
								startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(startMain);
								System.exit(0);
							}

							@Override
							public void onNoConfirmDialogExit() {
								ShowExitDialog();
							}
						});
			}
		});

	}

	/* Google cloud message handling */
	String SENDER_ID = "YOUR_SENDER_ID";
	/**
	 * Stored next to the registration ID so getRegistrationId can detect an app update.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	GoogleCloudMessaging gcm;
	Context context;
	/**
	 * Filled in onCreate from preferences or by the background registration task.
	 */
	String regid;

	/**
	 * A non-recoverable error finishes the activity; a recoverable one just returns false, so GCM
	 * registration is skipped on this launch.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * The ID and current versionCode are written together in one commit, called from the
	 * background task.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	public static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * Integer.MIN_VALUE as default means a missing version never matches. For example, stored
	 * version 12 and current 13 give "", so onCreate registers again.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * register blocks, so it runs on a worker thread. On success the ID is sent to Unity and then
	 * stored; on IOException nothing is stored, so the next launch tries again.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + regid;

					sendRegistrationIdToBackend();

					storeRegistrationId(context, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
		}.execute(null, null, null);
	}

	/**
	 * Reads this package's versionCode; a missing package becomes a RuntimeException.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private SharedPreferences getGcmPreferences(Context context) {
		// The registration ID is kept in shared preferences named after this
		// class.
		return getSharedPreferences(blNativeActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Sends the ID to UIAttchment, the same message onCreate uses for a cached ID.
	 */
	private void sendRegistrationIdToBackend() {
		UnityPlayer.UnitySendMessage("UIAttchment", "SetRegistrationID", regid);
	}

}
