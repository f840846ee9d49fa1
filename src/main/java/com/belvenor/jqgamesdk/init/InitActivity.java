/*
 * Runs the SDK's start-up screen. It plays a splash animation over the window while it gets a
 * device id and asks the init endpoint for configuration. It then acts on the reply by quitting,
 * forcing or offering an update, or launching SplashOneActivity. The activity finishes only after
 * both splashFinished (set when the animation ends) and initFinished (set on the SplashOneActivity
 * result or a failure path) are true, so the two chains may end in either order. A lifecycle
 * callback registered here tracks resumes and pauses of every later activity, using two name lists
 * passed in the launch intent.
 */
package com.belvenor.jqgamesdk.init;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvenor.jqgamesdk.config.GameConfig;
import com.belvenor.jqgamesdk.app.JqApplication;
import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.ball.FloatBallManager;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.common.SdkTracker;
import com.belvenor.jqgamesdk.splash.SplashOneActivity;
import com.belvenor.jqgamesdk.utils.ActivityUtils;
import com.belvenor.jqgamesdk.utils.DeviceUtils;
import com.belvenor.jqgamesdk.utils.ForegroundUtils;
import com.belvenor.jqgamesdk.utils.NetworkUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ServerConfig;
import com.belvenor.jqgamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InitActivity extends BaseActivity {
    /**
     * Set once init is resolved, either by SplashOneActivity returning result code 2 or by
     * onInitFail; one half of the condition checked by finishIfReady.
     */
    private boolean initFinished = false;
    /**
     * Package-private so SplashEndListener can set it when the animation ends; the other half of
     * the finish condition.
     */
    boolean splashFinished = false;
    private BroadcastReceiver receiver;
    /**
     * Created on the main thread with the activity, so the delayed retries posted by retryInit run
     * there.
     */
    private Handler handler = new Handler();
    /**
     * Activity class names from the launch intent; a resumed activity named here skips the first
     * trackPause in ActivityTracker.onActivityResumed.
     */
    private List<String> keepActiveActivityNames;
    private List<String> pauseActivityNames;

    /**
     * Left empty, so the back key cannot dismiss this screen before it finishes itself.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResId("activity_init","layout"));
        ((WebView) findViewById(ResourceUtils.getResId("web_view","id"))).setWebViewClient(new ApkLinkClient(this));
        keepActiveActivityNames = getNamesExtra("keepActiveActivityNames");
        pauseActivityNames = getNamesExtra("pauseActivityNames");
        // Registered on the Application, so it receives callbacks for all activities, including
        // those started after this one finishes; it reads the name lists through this instance.
        getApplication().registerActivityLifecycleCallbacks(new ActivityTracker(this));
        // Without READ_PHONE_STATE the device id cannot be read yet, so init waits for
        // onRequestPermissionsResult with request code 1; in both branches the splash starts at
        // once.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},1);
        }else{
            String deviceId = DeviceUtils.getDeviceId();
            // A null or empty id is stored as an empty string, so the config field gets a non-null
            // value here.
            GameConfig.deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
            startInitIfNetworkReady();
        }
        showSplashAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, a cancelled request (empty grantResults) or another request code all leave the
        // device id empty, yet init still proceeds.
        if(1 == requestCode && grantResults.length > 0 &&  grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String deviceId = DeviceUtils.getDeviceId();
            GameConfig.deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
        }else{
            GameConfig.deviceId = "";
        }
        startInitIfNetworkReady();

    }

    /**
     * The activity names that the game lists under this extra, or none.
     */
    private List<String> getNamesExtra(String name){
        ArrayList<String> names = getIntent().getStringArrayListExtra(name);
        return names == null ? new ArrayList<String>() : names;
    }

    /**
     * Static accessors through which ActivityTracker reads the lists of the instance it was built
     * with.
     */
    static List<String> getKeepActiveActivityNames(InitActivity activity){
        return activity.keepActiveActivityNames;
    }

    static List<String> getPauseActivityNames(InitActivity activity){
        return activity.pauseActivityNames;
    }

    /**
     * Both completion paths call this; the isFinishing check keeps a later call from calling
     * finish a second time.
     */
    final void finishIfReady(){
        if(!this.isFinishing() && initFinished && splashFinished) {
            finish();
        }
    }

    private void showSplashAnimation(){

        // The splash view goes on the decor view, not the content layout, so it covers the whole
        // window at full size.
        final FrameLayout layout = (FrameLayout) getWindow().getDecorView();
        final View view = LayoutInflater.from(this).inflate(ResourceUtils.getResId("anim_splash","layout"),layout,false);
        layout.addView(view,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        // Consuming every touch stops taps from reaching the views beneath while the splash shows.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        Animator anim = AnimatorInflater.loadAnimator(this,ResourceUtils.getResId("splash","animator"));
        anim.setTarget(view);
        // SplashEndListener removes the view and sets splashFinished when the animator ends.
        anim.addListener(new SplashEndListener(this,layout,view));
        anim.start();

    }

    /**
     * The package check runs first and may kill the process. A close state of 1 then overrides any
     * update state: it opens the close URL and reports failure. Update state 2 forces an update
     * and saves no config. State 1 saves config and offers an optional update. Anything else saves
     * config and goes on to SplashOneActivity. For example, closeState 0 with updateState 2 shows
     * the forced dialog.
     */
    private void handleInitResult(ResultInitBody body){
        verifyPackageName(body.getThirdPartyPrams());
        if("1" .equals(body.getCloseState())) {
            openBrowser(body.getCloseUrl());
            onInitFail();
        } else if("2" .equals(body.getUpdateState())) {
            showForcedUpdateDialog(body.getUpdateUrl());
        } else if("1" .equals(body.getUpdateState())){
            showUpdateDialog(body.getUpdateUrl());
            saveInitConfig(body);
        } else {
            saveInitConfig(body);
            startSplashOne();
        }
    }


    private void saveInitConfig(ResultInitBody body){
        // Any value other than "1", including null, leaves the float ball enabled.
        if("1" .equals(body.getIsFloatDisable()))
            GameConfig.floatBallDisabled = true;
        else
            GameConfig.floatBallDisabled = false;

        GameConfig.qqLink = body.getLinkQq();
        GameConfig.telLink = body.getLinkTel();
    }

    /**
     * With no network, a connectivity broadcast receiver requests init once, at the first
     * broadcast that arrives while the network is available, and is then unregistered.
     */
    private void startInitIfNetworkReady(){
        if (NetworkUtils.isNetworkAvailable ()) {
            requestInit();
            return;
        }
        ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("network_not_available","string")));
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.receiver =
            new BroadcastReceiver() {
            @Override
            public void onReceive (Context context, Intent intent) {

                if (NetworkUtils.isNetworkAvailable ()) {
                    unregisterReceiver(this);
                    requestInit();
                }
            }
        };
        registerReceiver (receiver, filter);
    }

    final void requestInit() {
        // The response reaches this observer; only onNext and onError act on it.
        RetrofitUtils.getInstance().init(ServerConfig.getInstance().getInitUrl(), new Observer<ResultContent<ResultInitBody>>() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull ResultContent<ResultInitBody> result) {

                handleResponse(result);
            }

            @Override
            public void onError(@NonNull Throwable t) {
                // Any request or parsing error goes to retryInit, whose count builds up across
                // every call, since retryCount is only ever incremented.
                retryInit ();
            }

            @Override
            public void onComplete() {

            }

            public void handleResponse(ResultContent<ResultInitBody> result){

                // Only two response codes are handled; for any other, and for the banned case
                // after its toast, initFinished stays false and the activity stays open.
                switch (result.getHead().getResponseCode()) {
                    case "00000":
                        handleInitResult(result.getBody());
                        break;
                    case "30046":
                        ToastUtils.showLong(ResourceUtils.getResId("player_is_banned","string"));
                        break;
                }
            }

        });
    }

    // Quits the whole app unless this package name is listed under a "pkgName" key.
    private void verifyPackageName(String data){
        // The third-party parameters are read as a JSON object of string pairs, and any key
        // beginning with pkgName may hold an accepted name. For example,
        // {"pkgName":"a.b","pkgName2":"c.d"} accepts both a.b and c.d.
        HashMap<String,String> map = new Gson().fromJson(data,new TypeToken<HashMap<String,String>>(){}.getType());
        String name = ResourceUtils.getContext().getPackageName();
        boolean valid = false;
        for(Map.Entry<String,String> entry : map.entrySet()){
            if(entry.getKey().startsWith("pkgName"))
            {
                if(name.equals(entry.getValue())){
                    valid = true;
                    break;
                }
            }
        }
        if(!valid){
            ((JqApplication)getApplication()).finishAllActivity();
            Process.killProcess(Process.myPid());
        }
    }

    void openBrowser(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The explicit component targets the stock browser. Where that is absent, any app that
        // views the URL opens it.
        intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
        if(getPackageManager().resolveActivity(intent,0) == null) intent.setComponent(null);
        startActivity(intent);
    }

    final void startSplashOne(){
        // Request code 1 is matched in onActivityResult, where only result code 2 counts as
        // success.
        startActivityForResult(new Intent(this,SplashOneActivity.class),1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Any other result from SplashOneActivity leaves initFinished false, so this activity does
        // not finish.
        if(resultCode == 2 && requestCode == 1){
            SdkTracker.initCallback.onSuccess(ResourceUtils.getString(ResourceUtils.getResId("init_success","string")));
            initFinished = true;
            finishIfReady();
        }
    }

    /**
     * Reports failure to the game's init callback but still marks init finished, so the activity
     * closes once the splash also ends.
     */
    final void onInitFail(){
        SdkTracker.initCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("init_fail","string")));
        initFinished = true;
        finishIfReady();
    }

    final void retryInit(){
        // retryCount starts at 0, so the first three errors each schedule a new request after 3000
        // ms, and the fourth only shows a failure toast.
        retryCount += 1;
        if(retryCount <= 3) {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("retry_init_please_wait","string")));
            this.handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            requestInit();
                        }
                    }, 3000);
        } else {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("retry_init_fail","string")));
        }
    }

    private int retryCount = 0;
    /**
     * The dialog cannot be cancelled and has only a positive button, so the user's one choice
     * opens the update URL and reports init as failed.
     */
    private void showForcedUpdateDialog(final String url){
        new AlertDialog.Builder(this)
                .setTitle(ResourceUtils.getResId("update_title","string"))
                .setCancelable(false)
                .setPositiveButton(ResourceUtils.getResId("update","string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openBrowser(url);
                        onInitFail();
                    }
                }).create().show();

    }

    /**
     * Either button continues to SplashOneActivity; handleInitResult has already saved the config
     * before this dialog shows.
     */
    private void showUpdateDialog(final String url){
        new AlertDialog.Builder(this)
                .setTitle(ResourceUtils.getResId("update_title","string"))
                .setCancelable(false)
                .setPositiveButton(ResourceUtils.getResId("update","string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openBrowser(url);
                        startSplashOne();
                    }
                }).setNegativeButton(ResourceUtils.getResId("cancel","string"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startSplashOne();
            }
        }).create().show();

    }

    /**
     * Holds the InitActivity instance so the name lists stay readable after that activity has
     * finished.
     */
    static class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        final InitActivity initActivity;

        ActivityTracker(InitActivity initActivity) {
            this.initActivity = initActivity;
        }

        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        public void onActivityDestroyed(Activity activity) {

        }

        public void onActivityPaused(Activity activity) {

        }

        /**
         * Each resume sets the current activity, records a resume and attaches the float ball.
         * trackPause then runs once if the name is missing from the keep-active list, and once
         * more if it is in the pause list. A name in neither list gives one pause, in both lists
         * one, in the pause list only two, and in the keep-active list only none.
         */
        public void onActivityResumed(Activity activity) {

            boolean keepActive;
            ActivityUtils.setCurrentActivity(activity);
            SdkTracker.trackResume();
            FloatBallManager.getInstance().attach(activity);
            String name = activity.getClass().getName();


            Iterator<String> iterator = InitActivity.getKeepActiveActivityNames(initActivity).iterator();

            // Linear search: keepActive becomes true at the first exact class-name match, and
            // false when the list runs out, as an empty list does at once.
            do {
                if (!iterator.hasNext()) {
                    keepActive = false;
                    break;
                }
                if (!name.equals(iterator.next())) {
                    continue;
                }
                keepActive = true;
                break;
            } while (true);
            if (!keepActive)
                SdkTracker.trackPause();

            iterator = InitActivity.getPauseActivityNames(initActivity).iterator();


            do {
                if (!iterator.hasNext()) {
                    return;
                }
                if (!name.equals(iterator.next())) {
                    continue;
                }
                SdkTracker.trackPause();
                return;
            } while (true);
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        public void onActivityStarted(Activity activity) {

        }

        public void onActivityStopped(Activity activity) {

            // A stopped activity records a pause only when ForegroundUtils reports the app is no
            // longer in the foreground.
            if (!ForegroundUtils.isForeground())
                SdkTracker.trackPause();
        }
    }

    static class ApkLinkClient extends WebViewClient {

        final InitActivity initActivity;

        ApkLinkClient(InitActivity initActivity) {
            this.initActivity = initActivity;
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Only URLs ending in .apk are intercepted and handed to openBrowser; returning true
            // stops the web view loading them itself.
            if (!url.endsWith(".apk"))
                return super.shouldOverrideUrlLoading(view, url);
            initActivity.openBrowser(url);
            return true;
        }

    }

    static class SplashEndListener extends AnimatorListenerAdapter {

        final InitActivity activity;
        final FrameLayout layout;
        final View view;

        SplashEndListener(InitActivity activity, FrameLayout layout, View view) {
            super();
            this.activity = activity;
            this.layout = layout;
            this.view = view;
        }
        public void onAnimationEnd(Animator animator) {

            super.onAnimationEnd(animator);
            // The overlay is removed whether or not init is done; the activity itself stays until
            // initFinished is also set.
            layout.removeView(view);
            activity.splashFinished = true;
            activity.finishIfReady();
        }

    }
}
