/*
 * Hosts a Unity player inside an abstract base activity and connects it to the update flow, the
 * SDK layer and several helpers the game calls. onCreate loads config values, shows a layout with
 * a GL surface view, builds the Unity player, initializes SDKManager with the subclass's interface
 * class and then runs the network check. Without a network, a dialog offers the system settings,
 * whose result comes back through onActivityResult and repeats the check, or exits. With a
 * network, it builds AutoUpdate and calls check; StartGame later puts the Unity player on screen
 * and registers a connectivity receiver. mHandler carries update prompts, repair progress, exit
 * and toasts onto the main thread by message code.
 */
package com.alterio.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alterio.autoupdate.AlertDialog;
import com.alterio.autoupdate.AutoUpdate;
import com.alterio.autoupdate.ResourceUtil;
import com.alterio.autoupdate.ServerBean;
import com.alterio.common.annotations.CalledByU3D;
import com.alterio.common.config.AppConfig;
import com.alterio.common.inface.SDKInterface;
import com.alterio.common.inface.SDKManager;
import com.alterio.common.receiver.ConnectionChangeReceiver;
import com.alterio.util.CommonUtils;
import com.alterio.util.ConstantUtil;
import com.unity3d.player.UnityPlayer;

import alterio.phone.fixed.PhoneFixed;
import alterio.phone.message.PhoneGLSurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity {

    public static boolean isPause = false;

    /**
     * Built in onCreate and again in StartGame only when null; the lifecycle, focus, configuration
     * and most input callbacks forward to it only while it is non-null.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * 获取渠道号辅助变量
     */
    protected String platformTag;

    /**
     * Singleton holding the server list, maintenance, upload and download properties that
     * getServers and getServerJson read by key.
     */
    private AppConfig appConfig = AppConfig.getInstance();
    /**
     * Set only by DDLNetworkAndInit when a network is present, so initAutoUpdate,
     * showDownloadExtraPackage, isBasePackage and getExtraPackageSize must not run before that
     * branch has run.
     */
    protected AutoUpdate au = null;
    /**
     * Holds only the latest text from showToast; message 3 shows whatever is stored here when it
     * is handled, and skips the toast when the text is empty.
     */
    private String toastMessage = "";
    /**
     * Both URLs are read from ConstantUtil in onCreate and passed unchanged to the AutoUpdate
     * constructor.
     */
    protected String verUrl = "";
    protected String testverurl = "";

    /**
     * Rebuilt from scratch on every getServers call, so it only mirrors the properties as of the
     * last call.
     */
    private List<ServerBean> serverList;

    /**
     * Created by message 2 and cancelled by message 1 just before the process exits; it stays null
     * until message 2 has been handled.
     */
    private ProgressDialog fixProgressDialog;

    /**
     * Stays null until StartGame calls initReceiver; onDestroy unregisters it only when set, so an
     * activity that never started the game skips that step.
     */
    private ConnectionChangeReceiver mReceiver = null;

    /**
     * 网络状态监听
     */
    private void initReceiver() {
        mReceiver = new ConnectionChangeReceiver();
        IntentFilter mFilter = new IntentFilter();
        // Listens only for connectivity change broadcasts.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);

    }

    /**
     * 启动进度条
     */
    private void showProgressBar() {
        // Cancelable is false, so the user cannot dismiss the spinner; only message 1 closes it,
        // and that also ends the process.
        fixProgressDialog = new ProgressDialog(this);
        fixProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        fixProgressDialog.setTitle(this.getResources().getString(
                ResourceUtil.getStringId(this, "ddl_prompt")));
        fixProgressDialog.setMessage(this.getResources().getString(
                ResourceUtil.getStringId(this, "ddl_fix_prompt")));
        fixProgressDialog.setIndeterminate(false);
        fixProgressDialog.setCancelable(false);
        fixProgressDialog.show();
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and every branch below runs on the UI thread. It is public and handed to PhoneFixed,
     * so codes may arrive from outside this class.
     */
    public Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            Log.d("Unity", "=======msg.what:" + msg.what);
            switch (msg.what) {
                case 1001:// 正常本地版本更新
                    initAutoUpdate();
                    break;
                case 1002: // 强制更新
                    // Resource ids are looked up by name against UnityPlayer.currentActivity,
                    // which onCreate sets to this activity.
                    DDLMessageBox(getResources().getString(ResourceUtil.getStringId(UnityPlayer.currentActivity, "l5_new_version_why")));
                    break;
                case 1003: // 非强制版本更新
                    DDLMessageBoxIsForce0(getResources().getString(ResourceUtil.getStringId(UnityPlayer.currentActivity, "l5_new_version_why")));
                    break;
                case 1:
                    if (null != fixProgressDialog) {
                        fixProgressDialog.cancel();
                    }
                    // Ends the whole process; the dialog is cancelled first so it is not left on
                    // screen.
                    System.exit(0);
                    break;
                case 2:
                    showProgressBar();
                    break;
                case 3:
                    if (!"".equals(toastMessage)) {
                        Toast.makeText(UnityPlayer.currentActivity, toastMessage ,Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this precedes
        // initGLSurfaceView; ConstantUtil.init must precede the getStringValue reads below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉不必要的标题栏
        ConstantUtil.init(this);
        super.onCreate(savedInstanceState);
        // Static reference AutoUpdate uses to reach this activity; it is set before the network
        // check builds an AutoUpdate.
        AutoUpdate.activity = this;

        verUrl = ConstantUtil.getStringValue("verUrl");
        testverurl = ConstantUtil.getStringValue("testverurl");
        platformTag = ConstantUtil.getStringValue("platformTag");

        // setFlags with the same value as mask turns on just that bit and leaves the other window
        // flags as they are.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Shows the layout with the GL view as the initial content; StartGame later replaces it
        // with the Unity player view.
        initGLSurfaceView();

        // Both static activity references are set before SDKManager.init and before any handler
        // branch reads UnityPlayer.currentActivity.
        UnityPlayer.currentActivity = this;
        SDKManager.currentActivity = this;

        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new UnityPlayer(this);

        // Falls back to mode 1 when the player settings hold no gles_mode value.
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        boolean trueColor8888 = false;
        mUnityPlayer.init(glesMode, trueColor8888);

        SDKManager.init(getSDKInterface());
        try {
            // ddlpt_log.txt大于1M，删除
            File doc = new File(AutoUpdate.getSDPath() + File.separator + "config");
            // 1048576 is 1024 × 1024 bytes, so a log of 1,048,576 bytes is deleted and one of
            // 1,048,575 bytes is kept.
            if (doc.exists()) {
                File file = new File(AutoUpdate.getSDPath() + File.separator + "config" + File.separator + "ddlpt_log.txt");
                if (file != null && file.exists() && file.length() >= 1048576) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // Any error in the log cleanup is only printed, so startup still reaches the network
            // check.
            e.printStackTrace();
        }

        // 开始检查网络和启动自动更新
        DDLNetworkAndInit();
    }

    /**
     * The returned class is handed to SDKManager.init during onCreate; each concrete activity
     * picks its own implementation.
     */
    public abstract Class<? extends SDKInterface> getSDKInterface();

    /**
     * 功能说明： 在主线程显示消息
     */
    public void showToast(final String message) {
        // Safe to call from any thread in the sense that display moves to the main thread through
        // message 3; the text is stored first so the handler finds it.
        toastMessage = message;
        mHandler.sendEmptyMessage(3);
    }

    public void showDownloadExtraPackage() {
        // Delegates to the AutoUpdate instance, which exists only after the network check
        // succeeded.
        au.showDownloadExtraPackage();
    }

    @CalledByU3D
    public boolean isBasePackage() {
        return au.isBasePackage();
    }

    @CalledByU3D
    public String getExtraPackageSize() {
        return au.getExtraPackageSize();
    }

    public void getShowChooseOptions() {
        // Posts to the main looper with a 100 ms delay, so PhoneFixed is built and shown on the UI
        // thread even when this is called from another thread; it gets mHandler, the route for the
        // progress and exit codes.
        final Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                PhoneFixed pFixed = new PhoneFixed(BaseActivity.this, mHandler);// 修复
                pFixed.showChooseOptions();
            }
        }, 100);

    }

    /**
     * Returns false when there is no active network, when it is not connected, or when any
     * exception is thrown during the lookup.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = conManager.getActiveNetworkInfo();
            if (network != null) {
                connected = network.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * 打开CameraActivity
     */
    @CalledByU3D
    public void captureTexture(final byte type, String roleid, String savePath,
                               final int bigWidth, final int bigHeight, final int smallWidth, final int smallHeight) {
        // The type travels as a byte extra, so CameraActivity must read it as a byte; the four
        // sizes are int extras under the keys shown.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("roleId", roleid);
        intent.putExtra("savePath", savePath);
        intent.putExtra("bigWidth", bigWidth);
        intent.putExtra("bigHeight", bigHeight);
        intent.putExtra("smallWidth", smallWidth);
        intent.putExtra("smallHeight", smallHeight);
        startActivity(intent);
    }

    /**
     * Unlike the sized overload, this one catches and logs any failure to start CameraActivity
     * instead of letting it propagate.
     */
    public void captureTexture(final byte type, String roleid, String savePath) {
        Intent intent = new Intent(this, CameraActivity.class);
        try {
            intent.putExtra("type", type);
            intent.putExtra("roleId", roleid);
            intent.putExtra("savePath", savePath);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("Unity", "captureTexture error====" + e.getMessage());
        }
    }

    /**
     * Returns the external storage root when it is mounted; otherwise throws, which savePhoto
     * handles in its FileNotFoundException branch.
     */
    private String getSDPath() throws FileNotFoundException {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            // savePhoto reports it as a file it could not open
            throw new FileNotFoundException("external storage is not mounted");
        }
        return sdDir.toString();
    }

    /**
     * 功能说明： 保存图片
     */
    public String savePhoto(final byte[] picture, final String name) {

        String url = "";

        FileOutputStream out = null;
        File toPath = null;

        try {

            // The name is appended as given under DCIM/Camera; the folder is not created here, so
            // if it is absent the open below fails and the method returns "".
            toPath = new File(getSDPath() + "/DCIM/Camera/" + name);
            Log.e("Unity", "[patch]----->" + toPath.getAbsolutePath());

            // The path is recorded before writing and reset to "" in both catch branches, so
            // callers can test for success by comparing with "".
            url = toPath.getAbsolutePath();

            out = new FileOutputStream(toPath);
            out.write(picture);
            // Message 3 shows whatever showToast last stored in toastMessage; nothing here sets it,
            // and an empty value shows no toast.
            mHandler.sendEmptyMessage(3);

            // Registers the file in the external image store by path so media apps can list it;
            // the MIME type is always image/jpeg whatever the bytes contain.
            ContentValues values = new ContentValues();
            values.put(MediaColumns.DATA, toPath.toString());
            values.put(Media.DESCRIPTION, "save image ---");
            values.put(Media.MIME_TYPE, "image/jpeg");
            getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        } catch (FileNotFoundException e) {
            Log.e("Unity", "FileNotFoundException");
            e.printStackTrace();
            url = "";
        } catch (IOException e) {
            Log.e("Unity", "IOException");
            e.printStackTrace();
            url = "";
        } finally {
            // Closes the stream on both success and failure; a close error is only printed and
            // does not change the returned path.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns the path of the written picture, or "" when writing failed.
        return url;
    }

    // 检查网络，无网络时提示设置，有网络时启动自动更新
    protected void DDLNetworkAndInit() {
        if (!isNetworkAvailable(this)) {
            // Uses the AlertDialog from the autoupdate package; initDialog runs before any setter
            // so the buttons exist when fetched.
            final AlertDialog ab = new AlertDialog(this);
            ab.initDialog();
            ab.setMessage(this.getResources().getString(
                    ResourceUtil.getStringId(this, "ddl_net_prompt")));
            ab.setTitle(this.getResources().getString(
                    ResourceUtil.getStringId(this, "ddl_app_name")));

            Button yes = ab.getButtonYes();
            yes.setText(this.getResources().getString(
                    ResourceUtil.getStringId(this, "ddl_setting")));
            yes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Request code 0 comes back through onActivityResult, which checks the
                    // network again.
                    ab.myDialogCancel();
                    startActivityForResult(intent, 0);
                }
            });

            Button no = ab.getButtonNo();
            no.setText(this.getResources().getString(
                    ResourceUtil.getStringId(this, "ddl_exit")));
            no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ab.myDialogCancel();
                    System.exit(0);
                }
            });

            ab.myDialogShow();
        } else {
            // A non-empty platform tag selects the constructor that also takes the tag; a null or
            // empty tag uses the shorter one.
            if (!"".equals(platformTag) && platformTag != null) {
                au = new AutoUpdate(this,
                        ResourceUtil.getDrawableId(this, "app_icon"), verUrl, testverurl, this,
                        platformTag);
            } else {
                au = new AutoUpdate(this, ResourceUtil.getDrawableId(this, "app_icon"),
                        verUrl, testverurl, this);
            }
            au.check();
        }
    }

    /**
     * 自动更新初始化
     */
    protected void initAutoUpdate() {
        // Reruns the check on the existing AutoUpdate; message 1001 reaches here, and au must
        // already exist.
        au.check();
    }

    /**
     * 初始化GLSurfaceView
     */
    protected void initGLSurfaceView() {
        // The GL view is placed inside the LinearLayout with id activity_layout from the layout
        // named main, and that inflated tree becomes the content.
        GLSurfaceView glView = new PhoneGLSurfaceView(this);
        View v = LayoutInflater.from(this).inflate(
                ResourceUtil.getLayoutId(this, "main"), null);
        LinearLayout layout = (LinearLayout) v.findViewById(ResourceUtil
                .getId(this, "activity_layout"));
        layout.addView(glView);
        setContentView(v);
    }

    /**
     * 进入游戏
     */
    public void StartGame() {
        Log.i("Unity", "========StartGame=======" + mUnityPlayer);
        // Repeats the surface setup from onCreate, since the GL layout replaced the window content
        // in between; init runs again even when the player already exists.
        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        if (mUnityPlayer == null) {
            mUnityPlayer = new UnityPlayer(this);
        }
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        boolean trueColor8888 = false;
        mUnityPlayer.init(glesMode, trueColor8888);
        // Replacing the content and requesting focus make the Unity view receive key and touch
        // input from here on.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        Log.i("Unity", "========StartGame end=======" + mUnityPlayer);
        // 启动网络监听
        initReceiver();
    }

    /**
     * 弹出对话框
     */
    public abstract void DDLMessageBox(String alertText);

    /**
     * 弹出对话框
     */
    public abstract void DDLMessageBoxIsForce0(String alertText);

    @CalledByU3D
    public void showBirthdaySet() {
        Intent intent = new Intent(this, BirthdayActivity.class);
        // The type extra tells BirthdayActivity which flow to run: create here, change with the
        // current birthday below.
        intent.putExtra("type", "create");
        startActivity(intent);

    }

    @CalledByU3D
    public void changeBirthdaySet(String birthday) {
        Intent intent = new Intent(this, BirthdayActivity.class);
        intent.putExtra("type", "change");
        intent.putExtra("birthday", birthday);
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the settings screen from DDLNetworkAndInit, is handled; its result
        // code is ignored and the network is simply checked again, so the dialog returns while
        // still offline.
        super.onActivityResult(requestCode, resultCode, data);
        // back from the network settings
        if (requestCode == 0) {
            DDLNetworkAndInit();
        }
    }


    /**
     * 获取服务器列表
     */
    public String getServers() {
        // Reads section as the server count; for example section "2" reads sectionname1 to
        // sectionsortid1 and then sectionname2 to sectionsortid2. An empty section gives an empty
        // list, while a non-numeric section or sectionstate throws NumberFormatException out of
        // this method.
        int serverCount = 0;
        String section = appConfig.getProperty("section");
        if (CommonUtils.isNotEmpty(section)) {
            serverCount = Integer.parseInt(section);
            Log.d("Unity", "========serverCount=======" + serverCount);
        }

        // The count only sets the initial capacity; the loop decides the real size.
        serverList = new ArrayList<ServerBean>(serverCount);

        String ismaintain = appConfig.getProperty("ismaintain");
        String strmaintain = appConfig.getProperty("strmaintain");

        for (int i = 0; i < serverCount; i++) {
            ServerBean serverBean = new ServerBean();

            serverBean.name = appConfig.getProperty("sectionname" + (i + 1));
            serverBean.ip = appConfig.getProperty("sectionip" + (i + 1));
            serverBean.state = Integer.parseInt((appConfig.getProperty("sectionstate" + (i + 1))));
            serverBean.stateMessage = appConfig.getProperty("sectionstatestr" + (i + 1));
            serverBean.section = appConfig.getProperty("sectionrecommend" + (i + 1));
            serverBean.id = appConfig.getProperty("sectionsortid" + (i + 1));

            // When ismaintain is exactly "1", every server gets state 1 and the shared maintenance
            // text, overriding its own values.
            if ("1".equals(ismaintain)) {
                serverBean.state = 1;
                serverBean.stateMessage = strmaintain;
            }

            serverList.add(serverBean);
        }

        return getServerJson(serverList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnityPlayer != null) {
            // Stops the Unity player first, then removes the receiver only if StartGame registered
            // it.
            mUnityPlayer.quit();
        }

        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
            // When the activity is finishing, the player is shut down here already rather than
            // waiting for onDestroy.
            if (this.isFinishing()) {
                mUnityPlayer.quit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a player the event is reported as unhandled by returning false.
        return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE is a batch of repeated keys or a character string; only that action goes
        // straight to Unity, and every other action takes the normal
        // dispatch path and reaches onKeyDown or onKeyUp.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? this.mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);

    }

    /**
     * 功能说明： 获取服务器列表Json信息
     */
    @SuppressWarnings("deprecation")
    private String getServerJson(List<ServerBean> list) {
        // Builds an object with a servers array, one-element upload and download arrays of ip and
        // port, and versioncode, which holds the package versionName. On any error it shows a
        // toast and returns "", because the result string is set only after every step succeeds.
        String jsonresult = "";
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (ServerBean bean : list) {
                JSONObject jsonObject = new JSONObject();
                // org.json removes a key when put receives null, so a missing property leaves that
                // key out of the server entry.
                jsonObject.put("id", bean.id);
                jsonObject.put("name", bean.name);
                jsonObject.put("ip", bean.ip);
                // State is written as a string, so state 1 becomes "1" in the output.
                jsonObject.put("state", String.valueOf(bean.state));
                jsonObject.put("str", bean.stateMessage);
                jsonObject.put("section", bean.section);
                array.put(jsonObject);
            }

            object.put("servers", array);

            JSONArray uploadArray = new JSONArray();
            JSONObject uploadObject = new JSONObject();
            uploadObject.put("ip", appConfig.getProperty("uploadip"));
            uploadObject.put("port", appConfig.getProperty("uploadport"));

            uploadArray.put(uploadObject);
            object.put("upload", uploadArray);

            JSONArray downloadArray = new JSONArray();
            JSONObject downloadObject = new JSONObject();
            downloadObject.put("ip", appConfig.getProperty("downloadip"));
            downloadObject.put("port", appConfig.getProperty("downloadport"));

            downloadArray.put(downloadObject);
            object.put("download", downloadArray);

            PackageManager manager = this.getPackageManager();
            // Flags 0 request only basic package info; a lookup failure falls into the catch
            // below.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String versioncode = info.versionName;// 版本名
            object.put("versioncode", versioncode);

            jsonresult = object.toString();
            Log.d("Unity", "======getJson=======" + jsonresult);
        } catch (Exception e) {
            Toast.makeText(this, "json数据格式错误", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        return jsonresult;
    }
}
