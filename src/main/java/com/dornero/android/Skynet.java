/*
 * Static entry point that games call to set up the SDK, log in, switch accounts, start charges,
 * show the floating view and forward activity lifecycle events to plugins. initialize must run
 * first. It creates a background HandlerThread and its Handler, sApiHandler, which later calls
 * check for; stores the key, secret and channel params in SkynetCache; and posts a task that sets
 * up tracking and the "skynet" plugin, then sets sHasInitializingDone and notifies mInitListener.
 * Many calls post a Runnable to that same handler, so they run one at a time, in posting order,
 * after the init task. Plugins are looked up through g.a(...).a(name), using names such as "user",
 * "charge" and "online_service".
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.dsstate.track.DsStateAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.g;
import com.s1.lib.plugin.i;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.interfaces.OnlineServiceInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.interfaces.a_2;
import com.s1.lib.plugin.j;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public abstract class Skynet {

    /**
     * Handler on the background api_call_thread. It stays null until initialize runs, and that
     * null is what every "please invoke Skynet.initialize() first" guard tests. Once set it is
     * kept, so later initialize calls reuse the same thread and queue.
     */
    static Handler sApiHandler;

    /**
     * Set only on the api thread, at the end of the init task. getSkynetUser and
     * runAccelerateFromService treat false as not ready and return quietly instead of throwing.
     */
    static boolean sHasInitializingDone;

    /**
     * Read on the api thread when the init task finishes. A listener set after that task has run
     * is not called for that initialization.
     */
    static InitListener mInitListener = null;
    static LoginListener mLoginListener = null;

    static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Same guard that most methods repeat inline. It passes as soon as initialize has created
     * sApiHandler, without waiting for the posted init task, so passing it does not imply
     * sHasInitializingDone is true.
     */
    static void checkInit() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }

    /**
     * Finds the plugin registered as "skynet" and hands the method name, parameter types and
     * arguments to its invoke, returning what invoke returns. It runs on the caller's thread. The
     * init task and the float-view tasks call it from the api thread, while setExtraObject and
     * setExtraBundle call it directly.
     */
    static Object invokeSkynetPluginMethod(String methodName, Class<?>[] parameterTypes,
                                           Object[] arguments) {
        g conduit = g.a((Context) null);
        a_2 plugin = conduit.a(
                "skynet");

        return plugin.invoke(methodName, parameterTypes, arguments);
    }

    public static void setInitListener(InitListener initListener) {
        mInitListener = initListener;
    }

    /**
     * 初始化.
     *
     * @param activity the activity
     * @param settings the settings
     */
    public static void initialize(final Activity activity, final SkynetSettings settings) {
        // Creating the thread only when the handler is null keeps repeated initialize calls on one
        // background thread and one queue.
        if (sApiHandler == null) {
            HandlerThread thread = new HandlerThread("api_call_thread",
                    Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            sApiHandler = new Handler(thread.getLooper());
        }

        SkynetConfig.checkConfig(activity);

        // The settings are written and committed before the init task is posted, so the task and
        // any later reader of the cache see the key, secret and channel params.
        SkynetCache cache = SkynetCache.get(activity);
        cache.put("consumer_key", settings.key);
        cache.put("consumer_secret", settings.secret);
        cache.put("channel_params", settings.getParams());
        cache.commit();


        cache.setCurrentActivity(activity);

        g conduit = g.a(activity);
        // When conduit.a() returns false, initialize throws on the caller's thread and posts no
        // task. sApiHandler is already set by then, so later guards pass even though the init task
        // never ran.
        if (!conduit.a()) {
            throw new RuntimeException("See logs above");
        }

        // The init task runs on the api thread, which keeps tracking setup and plugin
        // initialization off the calling thread, usually the UI thread.
        Runnable task = new Runnable() {

            @Override
            public void run() {
                if (SkynetConfig.DEBUG_VERSION) {
                    Log.i("Skynet", "SDK_VERSION=" + SkynetCache.get().getSdkVersion());
                }
                String channelId = SkynetCache.get().getChannelId();
                DsStateAPI.initApi(activity.getApplicationContext(), settings.key, channelId,
                        SkynetCache.get().getSdkVersion());

                // The types array lines up one-to-one with the arguments, using boolean.class for
                // the primitive false. The plugin receives the raw key and secret, a null callback
                // and false.
                invokeSkynetPluginMethod("initialize", new Class[]{Activity.class, String.class, String.class,
                                j.class, boolean.class},
                        new Object[]{activity, settings.key, settings.secret, null, false});

                // The flag is set only after the plugin's initialize returns. An exception there
                // leaves it false and skips both the listener and the acceleration step.
                sHasInitializingDone = true;

                if (mInitListener != null) {
                    mInitListener.onSuccess();
                }

                // This call must come after the flag is set, because runAccelerateFromService does
                // nothing while sHasInitializingDone is false.
                runAccelerateFromService(activity);
            }

        };

        sApiHandler.post(task);
    }

    public static void setLoginListener(LoginListener loginListener) {
        // The showLoginView, changeAccount and guestLogin callbacks all read this field when the
        // plugin result arrives, not when the login request is made.
        mLoginListener = loginListener;
    }

    /**
     * Gets the skynet user.
     *
     * @return the skynet user
     */
    private static SkynetUser getSkynetUser() {
        // Runs synchronously on the caller's thread. It returns null both before the init task has
        // finished and when the user plugin's result is not OK, so callers cannot tell the two
        // cases apart.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        if (!sHasInitializingDone) {
            return null;
        }

        g conduit = g.a((Context) null);
        UserInterface userInterface = (UserInterface) conduit.a(
                "user");

        i result = userInterface.getSkynetUser();
        SkynetUser user = null;

        // A user is produced only when the status is OK; in that case it is read from the result
        // with SkynetUser.class.
        if (result.a() == i.a_2.OK) {
            user = (SkynetUser) result.a(SkynetUser.class);
        }

        return user;
    }

    /**
     * 显示悬浮窗.
     *
     * @param activity the activity
     * @param started  the started
     */
    private static void showFloatView(final Activity activity, final boolean started) {
        // The public one-argument overload always passes started=true. The plugin call itself
        // happens on the api thread.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                invokeSkynetPluginMethod("showFloatView", new Class[]{Activity.class, boolean.class},
                        new Object[]{activity, started});
            }

        };

        sApiHandler.post(task);
    }

    public static void showFloatView(Activity activity) {
        showFloatView(activity, true);
    }

    /**
     * 隐藏悬浮窗.
     *
     * @param activity the activity
     */
    public static void dismissFloatView(final Activity activity) {
        // The dismiss request is queued behind any pending showFloatView task, so a show followed
        // by a dismiss runs in that order.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                invokeSkynetPluginMethod("dismissFloatView", new Class[]{Activity.class},
                        new Object[]{activity});
            }

        };

        sApiHandler.post(task);
    }

    public static void exit(Activity activity, OnGameExitCallBack gameExitCallBack) {
        // Runs synchronously and does not check for initialization. It records the exit event with
        // tracking and then calls onNoConfirmDialogExit; onGameExit is not called here. A null
        // callback skips only the second step.
        DsStateAPI.onExitEvent(activity);

        if (gameExitCallBack != null) {
            gameExitCallBack.onNoConfirmDialogExit();
        }
    }

    public static void setCurrentActivity(final Activity activity) {
        if (SkynetConfig.DEBUG_VERSION) {
            Log.d("Skynet", "setCurrentActivity invoke");
        }
        // Only the cache update is posted, so the current-activity change takes effect in order
        // with other queued calls. The debug log above it is written immediately.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                SkynetCache.get().setCurrentActivity(activity);
            }

        };

        sApiHandler.post(task);
    }

    public static void onRestart(final Activity activity) {
        // Each lifecycle method forwards its own name and arguments to invokeLifeCycleMethod,
        // which posts one task for each lifecycle plugin.
        invokeLifeCycleMethod("onRestart", new Class[]{Activity.class},
                new Object[]{activity});
    }

    public static void onResume(final Activity activity) {
        invokeLifeCycleMethod("onResume", new Class[]{Activity.class},
                new Object[]{activity});
    }

    public static void onPause(final Activity activity) {
        invokeLifeCycleMethod("onPause", new Class[]{Activity.class},
                new Object[]{activity});
    }

    public static void onStop(final Activity activity) {
        invokeLifeCycleMethod("onStop", new Class[]{Activity.class},
                new Object[]{activity});
    }

    public static void onDestroy(final Activity activity) {
        invokeLifeCycleMethod("onDestroy", new Class[]{Activity.class},
                new Object[]{activity});

    }

    public static void setExtraObject(Object extraObject) {
        // Neither guarded nor posted, so the plugin call happens on the caller's thread and is not
        // ordered with queued api tasks.
        invokeSkynetPluginMethod("setExtraObject", new Class[]{Object.class}, new Object[]{extraObject});
    }

    public static void setExtraBundle(Bundle bundle) {
        invokeSkynetPluginMethod("setExtraBundle", new Class[]{Bundle.class}, new Object[]{bundle});
    }

    public static void showLoginView(final Activity activity, final String extraInfo) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                g conduit = g.a((Context) null);

                UserInterface userInterface = (UserInterface) conduit.a(
                        "user");
                // A JsonObject payload becomes a Bundle of its fields, with login_code set to
                // USER_LOGIN. Any other payload, including null, is reported to onCallBack as
                // USER_CANCEL. Nothing is delivered if no LoginListener is set when the result
                // arrives.
                j callback = new j() {

                    @Override
                    public void onHandlePluginResult(i result) {
                        if (mLoginListener != null) {
                            Object obj = result.c();
                            if (obj instanceof JsonObject) {
                                JsonObject jsonObject = (JsonObject) obj;
                                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                                Bundle bundle = new Bundle();
                                for (Map.Entry<String, JsonElement> entry : entrySet) {
                                    // Every value goes through getAsString, so each field is
                                    // stored as a string. For example,
                                    // {"open_id":"a1","game_id":7} gives open_id="a1" and
                                    // game_id="7".
                                    bundle.putString(entry.getKey(), entry.getValue().getAsString());
                                }
                                // Placed after the loop, so this code replaces any login_code key
                                // that came in the payload.
                                bundle.putInt(LoginListener.EXTRAS_LOGIN_CODE, LoginListener.USER_LOGIN);
                                mLoginListener.onUserLoggedIn(bundle);
                            } else {
                                mLoginListener.onCallBack(LoginListener.USER_CANCEL);
                            }
                        }
                    }

                };

                userInterface.showLoginView(activity, extraInfo, callback);
            }

        };

        sApiHandler.post(task);
    }

    public static void changeAccount(final Activity activity, final String extraInfo) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                g conduit = g.a((Context) null);

                UserInterface userInterface = (UserInterface) conduit.a(
                        "user");
                // Same conversion as in showLoginView, but the bundle is tagged
                // USER_SWITCH_ACCOUNT so the listener can tell an account switch from a first
                // login.
                j callback = new j() {

                    @Override
                    public void onHandlePluginResult(i result) {
                        if (mLoginListener != null) {
                            Object obj = result.c();
                            if (obj instanceof JsonObject) {
                                JsonObject jsonObject = (JsonObject) obj;
                                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                                Bundle bundle = new Bundle();
                                for (Map.Entry<String, JsonElement> entry : entrySet) {
                                    bundle.putString(entry.getKey(), entry.getValue().getAsString());
                                }
                                bundle.putInt(LoginListener.EXTRAS_LOGIN_CODE, LoginListener.USER_SWITCH_ACCOUNT);
                                mLoginListener.onUserLoggedIn(bundle);
                            } else {
                                mLoginListener.onCallBack(LoginListener.USER_CANCEL);
                            }
                        }
                    }

                };

                userInterface.switchAccount(activity, extraInfo, callback);
            }

        };

        sApiHandler.post(task);
    }

    /**
     * Shows the user settings page.
     */
    private static void showUserSettingsPage() {
        // Reached through the public showDashboard. It asks the user plugin for the account center
        // view from the api thread.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                g conduit = g.a((Context) null);

                UserInterface userInterface = (UserInterface) conduit.a(
                        "user");

                userInterface.showAccountCenterView();
            }

        };

        sApiHandler.post(task);
    }

    public static void showChargePage(final String extraInfo, final String serverId,
                                      final String productName, final ChargeCallback chargeCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                // This overload calls no plugin. When the queue reaches it, it reports
                // onOrderCreated with the caller's extraInfo and serverId and an empty order id.
                chargeCallback.onOrderCreated(extraInfo, serverId, "");
            }

        };

        sApiHandler.post(task);
    }

    /**
     * Shows the charge page.
     *
     * @param extraInfo      the extra info
     * @param serverId       游戏的服务器编号
     * @param price          the price
     * @param productName    the product name
     * @param chargeCallback the charge callback
     */
    public static void showChargePage(final String extraInfo, final String serverId, final float price,
                                      final String productName, final ChargeCallback chargeCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                j callback = new j() {

                    @Override
                    public void onHandlePluginResult(i result) {

                        // An OK result is read as a JsonObject with extra_info, order_id and
                        // server_id. Those returned values, not the caller's arguments, go to
                        // onOrderCreated. Any other status calls onChargePageFinished. A null
                        // chargeCallback skips both calls.
                        if (result.a() == i.a_2.OK) {

                            JsonObject object = (JsonObject) result.c();

                            String responseExtraInfo = object.get("extra_info").getAsString();
                            String responseOrderId = object.get("order_id").getAsString();
                            String responseServerId = object.get("server_id").getAsString();

                            if (chargeCallback != null) {
                                chargeCallback.onOrderCreated(responseExtraInfo, responseServerId, responseOrderId);
                            }

                        } else {
                            if (chargeCallback != null) {
                                chargeCallback.onChargePageFinished();
                            }
                        }
                    }

                };

                // Exceptions from the plugin lookup or from showChargeView are caught and printed
                // here. They do not end the api thread, and they never reach the callback.
                try {
                    g conduit = g.a((Context) null);

                    ChargeFrameInterface ui = (ChargeFrameInterface) conduit.a("charge");

                    ui.showChargeView(price, productName, extraInfo, serverId, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        sApiHandler.post(task);
    }

    public static void setCharegeOnce(final boolean chargeOnce) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                // Both the lookup and the flag change run on the api thread, so the setting
                // applies to charge calls posted after this one.
                ChargeFrameInterface ui = (ChargeFrameInterface) g.a((Context) null).a("charge");
                ui.setCharegeOnce(chargeOnce);
            }

        };

        sApiHandler.post(task);
    }

    private interface TimeListener {
        void finish();
    }

    private static void setTimeListener(final TimeListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        // Registers immediately on the caller's thread. listener.finish runs for every result the
        // user plugin delivers, whatever its status.
        UserInterface userInterface = (UserInterface) g.a((Context) null).a(
                "user");
        userInterface.setPreventInfatuateListener(new j() {

            @Override
            public void onHandlePluginResult(i result) {
                listener.finish();
            }

        });
    }

    private static void commitGameTime() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        // Synchronous call, guarded only by the handler check; it is not ordered with queued
        // tasks.
        UserInterface userInterface = (UserInterface) g.a((Context) null).a(
                "user");
        userInterface.commitGameTime();
    }

    public static String getUserId() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        // Read synchronously from the user plugin's LAST_LOGIN_USER_ID value and cast to String.
        // It does not wait for queued tasks, so a login posted just before this call may not be
        // reflected yet.
        UserInterface userInterface = (UserInterface) g.a((Context) null).a(
                "user");
        return (String) userInterface.getExtendValue("LAST_LOGIN_USER_ID");
    }

    /**
     * 获得渠道号
     *
     * @return 渠道号
     */
    public static String getChannelId() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        // Reads the cache directly on the caller's thread instead of going through the api queue.
        return SkynetCache.get().getChannelId();
    }

    /**
     * Guest login.
     *
     * @param activity  the activity
     * @param extraInfo the extra info
     */
    private static void guestLogin(final Activity activity, final String extraInfo) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                g conduit = g.a((Context) null);

                UserInterface userInterface = (UserInterface) conduit.a(
                        "user");
                // Same conversion as in showLoginView, except that no login_code is added, so the
                // bundle holds only the payload's own fields.
                j callback = new j() {


                    @Override
                    public void onHandlePluginResult(i result) {
                        if (mLoginListener != null) {
                            Object obj = result.c();
                            if (obj instanceof JsonObject) {
                                JsonObject jsonObject = (JsonObject) obj;
                                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                                Bundle bundle = new Bundle();
                                for (Map.Entry<String, JsonElement> entry : entrySet) {
                                    bundle.putString(entry.getKey(), entry.getValue().getAsString());
                                }
                                mLoginListener.onUserLoggedIn(bundle);
                            } else {
                                mLoginListener.onCallBack(LoginListener.USER_CANCEL);
                            }
                        }
                    }

                };

                userInterface.guestLogin(activity, extraInfo, callback);
            }

        };

        sApiHandler.post(task);
    }

    /**
     * Checked exception thrown by the entry points that have no behavior here, namely logout and
     * setGamePauseHandler.
     */
    public static class NoSuchFunctionException extends Exception {

        private static final long serialVersionUID = 1L;

        public NoSuchFunctionException(String detailMessage) {
            super(detailMessage);
        }

        public NoSuchFunctionException() {
            super();
        }

    }

    /**
     * 注销，未实现.
     *
     * @param context the context
     * @throws NoSuchFunctionException the no such function exception
     */
    public static void logout(Context context) throws NoSuchFunctionException {
        throw new NoSuchFunctionException("没有实现此功能");
    }

    /**
     * 显示用户设置页面.
     *
     * @param context  the context
     * @param callBack the call back
     */
    public static void showDashboard(Context context, OnCallBack callBack) {
        // Delegates to showUserSettingsPage, so the same initialize guard applies and the request
        // is queued on the api thread.
        showUserSettingsPage();
    }

    /**
     * 显示公会界面.
     *
     * @param activity the activity
     */
    private static void showGuildPage(final Activity activity) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                g conduit = g.a((Context) null);

                UserInterface userInterface = (UserInterface) conduit.a(
                        "user");
                userInterface.showGuildView(activity);
            }

        };

        sApiHandler.post(task);
    }

    /**
     * 从service中启动提速.
     *
     * @param activity the activity
     */
    static void runAccelerateFromService(final Activity activity) {
        // Package-visible so the init task can call it; when called from there it runs on the api
        // thread. It returns without doing anything until sHasInitializingDone is true.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        if (sHasInitializingDone) {
            OnlineServiceInterface onlineServiceInterface = (OnlineServiceInterface) g.a((Context) null).a("online_service");
            onlineServiceInterface.runAccelerateByService(activity);
        }
    }

    private static void purchaseProduct(final String gameIdentify, final float productPrice,
                                        final String productName, final String extraInfo, final String server_id,
                                        final ChargeCallback chagerCallBack) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                j callback = new j() {

                    @Override
                    public void onHandlePluginResult(i result) {

                        // Result handling matches the five-argument showChargePage: an OK result
                        // passes on the returned extra_info, server_id and order_id, and anything
                        // else calls onChargePageFinished.
                        if (result.a() == i.a_2.OK) {

                            JsonObject object = (JsonObject) result.c();

                            String responseExtraInfo = object.get("extra_info").getAsString();
                            String responseOrderId = object.get("order_id").getAsString();
                            String responseServerId = object.get("server_id").getAsString();

                            if (chagerCallBack != null) {
                                chagerCallBack.onOrderCreated(responseExtraInfo, responseServerId, responseOrderId);
                            }

                        } else {
                            if (chagerCallBack != null) {
                                chagerCallBack.onChargePageFinished();
                            }
                        }
                    }

                };

                g conduit = g.a((Context) null);

                ChargeFrameInterface ui = (ChargeFrameInterface) conduit.a("charge");

                ui.purchaseProduct(gameIdentify, productPrice, productName, extraInfo, server_id, callback);
            }

        };

        sApiHandler.post(task);
    }

    public static void setGamePauseHandler(Activity activity, OnCallBack cb) throws NoSuchFunctionException {
        throw new NoSuchFunctionException("没有实现此功能");
    }

    /**
     * 游戏需要在attachBaseContext中调用此方法 <已废弃>.
     *
     * @param context the context
     */
    public static void attachBaseContext(Context context, String key) {
    }

    public interface OnCallBack {
        void onComplete();
    }

    public interface OnGameExitCallBack {
        void onGameExit();

        void onNoConfirmDialogExit();
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        invokeLifeCycleMethod("onCreate", new Class[]{Activity.class, Bundle.class},
                new Object[]{activity, savedInstanceState});
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        invokeLifeCycleMethod("onSaveInstanceState", new Class[]{Activity.class, Bundle.class},
                new Object[]{activity, outState});
    }

    public static void onNewIntent(Intent intent) {
        invokeLifeCycleMethod("onNewIntent", new Class[]{Intent.class},
                new Object[]{intent});
    }

    public static void onStart(Activity activity) {
        invokeLifeCycleMethod("onStart", new Class[]{Activity.class},
                new Object[]{activity});
    }

    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // The activity is not passed on. The plugin method is matched on the (int, int, Intent)
        // types, which must stay in line with the three arguments.
        invokeLifeCycleMethod("onActivityResult", new Class[]{int.class, int.class, Intent.class},
                new Object[]{requestCode, resultCode, data});
    }

    private static void invokeLifeCycleMethod(final String name, final Class<?>[] parameterTypes, final Object[] args) {
        // Requires initialize to have run, because sApiHandler is used for each matching plugin.
        // When the lookup returns no plugins, nothing is posted. Each matching plugin gets its own
        // task, so it sees each event once and in posting order.
        for (final a_2 plugin : g.a((Context) null).a(OnLifeCycleListener.class)) {
            // The returned plugins are filtered again with instanceof before anything is posted.
            if (plugin instanceof OnLifeCycleListener) {
                sApiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        plugin.invoke(name, parameterTypes, args);
                        if (SkynetConfig.DEBUG_VERSION) {
                            Log.i("Skynet", "生命周期" + name);
                        }
                    }

                });
            }
        }
    }

    public static class OrderInfo {

        public enum OrderStatus {
            OK(0), FAILED(1), WAITING(3);

            OrderStatus(int status) {
            }
        }

        public String orderId;
        public OrderStatus status;
    }

    public static interface LoginListener {

        /**
         * Codes passed to onCallBack. In this class only USER_CANCEL is sent there; USER_LOGIN and
         * USER_SWITCH_ACCOUNT arrive instead as the login_code extra in onUserLoggedIn.
         */
        public static final int USER_CANCEL = 0x1;//用户取消
        public static final int USER_SWITCH_ACCOUNT = 0x2;//切换帐号
        public static final int USER_LOGOUT = 0x3; //退出登录
        public static final int USER_LOGOUT_CANCEL = 0x4; //取消退出登录
        public static final int USER_ERROR = 0x5; // 登录时产生未知错误
        public static final int USER_LOGIN = 0x6; // 登录成功

        /**
         * Key names for the Bundle given to onUserLoggedIn. The keys actually present are those in
         * the plugin's JSON, plus login_code when the login or account-switch path adds it.
         */
        public static final String EXTRAS_OPEN_ID = "open_id"; //用户的唯一标示符，不会重复
        public static final String EXTRAS_SESSION_ID = "session_id"; //用于与用户标示符（open_id）一起进行验证
        public static final String EXTRAS_GAME_ID = "game_id"; //游戏的唯一标示符，区别是哪个游戏
        public static final String EXTRAS_LOGIN_CODE = "login_code"; //进入登录时的CODE表示
        public static final String EXTRAS_EXTRA_INFO = "extra_info"; //扩展信息

        public abstract void onCallBack(int loginResult);

        public abstract void onUserLoggedIn(Bundle extras);
    }

    public interface OrderCallback {

        public abstract void onOrderStatusGot(ArrayList<OrderInfo> orderInfos);

        public abstract void onOrderStatusGotFailed(String orderId);
    }


    /**
     * 充值回调.
     */
    public interface ChargeCallback {
        /**
         * 充值页面结束
         */
        public abstract void onChargePageFinished();


        /**
         * 订单已创建
         */
        public abstract void onOrderCreated(String extraInfo, String serverId, String orderId);
    }

    /**
     * 初始化回调.
     */
    public interface InitListener {

        /**
         * 初始化完成
         */
        public void onSuccess();

        public void onError(String message);
    }

}
