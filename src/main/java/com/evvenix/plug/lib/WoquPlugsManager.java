/*
 * Checks a server for updates to a data package and a set of plugin packages, downloads them,
 * installs them and rolls back to backed-up plugins when installation fails. checkPlugsUpdate
 * stores the server answer in mDataUpdateBean, and then either leaves the next step to the UI or
 * calls downloadDataAndPlugs. downloadDataAndPlugs fills urls with the data package first and the
 * plugins after it, and downloads them one after another. The download listener copies each
 * finished file into the plugin directory and keeps a running byte count in a text file; after the
 * last URL it reports completion and may call installDownloadDataAndPlugs, which extracts the data
 * and runs InstallTask in the background. installFinish then either backs up the new plugins or
 * reinstalls the old ones, while plugStatus, mUpdateWay, urls and mDataUpdateBean are shared by
 * network callbacks, the timeout handler, the connectivity receiver and the install thread.
 */
package com.evvenix.plug.lib;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.DataObserverManager;
import com.evvenix.base.DataVersionManager;
import com.evvenix.base.VersionEnum;
import com.evvenix.plug.lib.bean.DataUpdateBean;
import com.evvenix.plug.lib.bean.ErrorPlugBean;
import com.evvenix.plug.lib.helper.PlugInitHelper;
import com.evvenix.plug.lib.utils.ZipUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.SdCardUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.morgoo.droidplugin.PluginHelper;
import com.morgoo.droidplugin.pm.PluginManager;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据和插件的更新管理类
 */

public class WoquPlugsManager {

    /**
     * Also used as the request tag for every GameApiClient.post here, so pauseAllCancelALL cancels
     * both the update check and the error upload.
     */
    private final String TAG = "WoquPlugsManager";
    /**
     * Prefix of the version file path inside assets, giving "plugs/version.json".
     */
    public final String FOLDER_NAME = "plugs/";
    public final String VERSION_NAME = "version.json";
    public final String DATA_FILENAME = "data.zip";
    /**
     * Appended to a plugin name to build its file name, both in the download directory and in the
     * backup directory.
     */
    public final String PLUG_SUFFIX = ".pkg";
    /**
     * Name of the file in PLAY_INDEX_DIR that keeps the bytes already downloaded in this round, so
     * progress can resume after a restart.
     */
    public final String PLUG_DOWNLOAD_SIEZE = "download.txt";
    /**
     * Key in the user extra info; its value is PLUG_IS_UPDATED_TRUE once any plugin has installed
     * successfully.
     */
    public final String PLUG_IS_UPDATED = "PLUG_IS_INSTALL";
    private final String PLUG_IS_UPDATED_TRUE = "true";//标致是否更新过插件了
    /**
     * 10 * 60 * 1000 = 600000 ms before MSG_DOWNLOAD_TIMEOUT fires.
     */
    private final int DOWNLOAD_TIMEOUT = 10 * 60 * 1000;// 下载超时时间
    /**
     * 60 * 1000 = 60000 ms before MSG_INSTALL_TIMEOUT fires.
     */
    private final int INSTALL_TIMEOUT = 60 * 1000;// 安装超时时间
    private final int MSG_DOWNLOAD_TIMEOUT = 100;
    private final int MSG_INSTALL_TIMEOUT = 101;
    /**
     * Created on the first getInstance call; the connectivity receiver always goes through
     * getInstance, so it reaches this same object.
     */
    private static WoquPlugsManager mInstance;
    private PlugStatusListener mPlugStatusListener;
    private DataUpdateBean mDataUpdateBean;
    private Context mContext;
    /**
     * Sum of the plugin sizes given by the server, used as the denominator for progress; when it
     * is 0, progress takes the current task's totalBytes instead.
     */
    private int mTotalPlugsSize;
    /**
     * Bytes of files already finished in this round. Progress adds this value to the running
     * task's count, and it is loaded back from the download.txt file before each download.
     */
    private int mDownloadSize;
    /**
     * Maps each plugin download URL to its server entry so a finished task can be matched to its
     * plugin name and declared size; a repeated URL keeps the last entry.
     */
    private HashMap<String, DataUpdateBean.PlugDataBean> mPlugSizeCache = new HashMap<>();//下载的数据大小
    private DataUpdateBean.DataUpdate mDataUpdate;// 数据包更新信息
    /**
     * Server push way, "1" for manual and "2" for immediate. It is reset to "1" at the start of
     * every check.
     */
    private String mUpdateWay = "1";
    /**
     * Held as Enum but read through a cast in getPlugStatus, so only PlugStatus values may be
     * stored here.
     */
    private Enum plugStatus = PlugStatus.IDEL;
    /**
     * Order matters: the data package URL, when there is one, is first, and the plugin URLs follow
     * in server order. The first entry is compared with the data URL and the last entry marks the
     * end of the round.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Replaced with a new object on each check, filled by setPlugsInstallError and sent by
     * uploadPlugsInstallFail.
     */
    private ErrorPlugBean mErrorPlugBean;//更新异常
    /**
     * A new listener is created for each queue. Callbacks compare task.getListener() with this
     * field and ignore tasks that belong to an earlier queue.
     */
    private FileDownloadListener downloadListener;
    /**
     * When true, the last completed download goes straight into installDownloadDataAndPlugs; the
     * immediate way, the receiver or the UI setter can set it.
     */
    private boolean mDownloadFinishInstall = false;// 立即更新的方式下载完后进行更新
    /**
     * Kept so installTimeOutRollback can cancel the running install.
     */
    private InstallTask mInstallTask;
    /**
     * Runs the download and install timeouts as delayed messages; timers are cleared through
     * resetTimeoutListener and resetDownloadTimoutListener.
     */
    private Handler mCheckHandler;
    /**
     * Set on every check; a true value stops the download timeout prompt and the download error
     * prompt.
     */
    private boolean mIsAutoDownload = false;

    /**
     * Must be called before any check or download, because every file, receiver and toast call
     * uses mContext. It registers the connectivity receiver, points the plugin stub authority at
     * the host package, starts DroidPlugin only for the listed APP_NAME values, and sets up
     * FileDownloader with a 15 second connect timeout and no proxy.
     */
    public void init(Context context) {
        this.mContext = context;
        registerNetworkListener();
        PluginManager.STUB_AUTHORITY_NAME = AndroidApiUtils.getPackageName(context);
        if ("lscs".equals(GlobalDefine.APP_NAME) || "swxf".equals(GlobalDefine.APP_NAME) || "yys".equals(GlobalDefine.APP_NAME)) {
            PluginHelper.getInstance().applicationOnCreate(context);
        }
        //下载组件初始化
        FileDownloader.init(context, new DownloadMgrInitialParams.InitCustomMaker()
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000)
                        .proxy(Proxy.NO_PROXY))));
    }

    /**
     * The receiver stays registered until onDestory unregisters it, so the legacy
     * CONNECTIVITY_CHANGE broadcast can start downloads at any time after init.
     */
    private void registerNetworkListener() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // 注册广播
        mContext.registerReceiver(mNetReceiver, myIntentFilter);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that calls the constructor, so the
     * first getInstance call must run on a thread that has a looper, normally the main thread.
     */
    public WoquPlugsManager() {
        mCheckHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any exception from a listener callback is swallowed here, so later timeout
                // messages are still handled.
                try {
                    switch (msg.what) {
                        // Prompts only in the manual way, only while still downloading, and only
                        // when the download was not started automatically; otherwise the timeout
                        // passes without any effect.
                        case MSG_DOWNLOAD_TIMEOUT:

                            // 手动更新等待超过10分钟提示用户取消下载
                            if (mUpdateWay.equals("1") && plugStatus == PlugStatus.DOWNLODING && !mIsAutoDownload) {
                                if (mPlugStatusListener != null) {
                                    LogTool.e("下载超时");
                                    mPlugStatusListener.downloadTimeOut(true);
                                }
                            }
                            break;
                        case MSG_INSTALL_TIMEOUT://安装超时

                            // 手动更新超过一分钟提示安装超时
                            if (mUpdateWay.equals("1")) {
                                if (plugStatus != PlugStatus.INSTALLFINISH || plugStatus != PlugStatus.INSTALLFIAL) {
                                    if (mPlugStatusListener != null) {
                                        // Setting ROLLBACKINSTALL makes doBackGroundInstall stop
                                        // before its next plugin and makes installFinish and
                                        // installFail skip their own failure handling. This
                                        // happens only when a listener exists.
                                        plugStatus = PlugStatus.ROLLBACKINSTALL;
                                        mPlugStatusListener.installTimeOut(true);// //回调回当前APP
                                    }
                                }
                            }

                            break;
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * The check and creation are not synchronized, so the first call must come from a single
     * thread.
     */
    public static WoquPlugsManager getInstance() {
        if (mInstance == null) {
            mInstance = new WoquPlugsManager();
        }
        return mInstance;
    }

    public void setmPlugStatusListener(PlugStatusListener mPlugStatusListener) {
        this.mPlugStatusListener = mPlugStatusListener;
    }

    /**
     * 检测插件/数据更新信息
     *
     * @param isUpdateUi 更新UI
     */
    public void checkPlugsUpdate(final boolean isUpdateUi, final boolean isAutoDownload, final boolean isShowToast) {
        // Stops earlier downloads and any request tagged TAG before the reset below, so callbacks
        // from a previous round don't run against the new state.
        getInstance().pauseAllCancelALL();
        LogTool.e(TAG, "检测更新");

        // The space check runs before the reset, so a failed check leaves the previous round's
        // state in place. In auto mode no toast is shown.
        if (!checkSpace(isAutoDownload)) {
            if (mPlugStatusListener != null) {
                mPlugStatusListener.plugUpdateFail();
            }
            return;
        }
        // The reset also writes 0 to download.txt and clears mDataUpdateBean, so plugIsUpdate
        // returns false until the server answers.
        resetPlugManageStatus();
        mIsAutoDownload = isAutoDownload;
        resetTimeoutListener();
        mErrorPlugBean = new ErrorPlugBean();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "plug.updateplug");
        // The server receives the current data package version together with the plugin version
        // JSON built below.
        params.put("params[databagVersion]", DataVersionManager.getInstance().getVersionValue(VersionEnum.DATA_VERSION));

        String plugString = "";
        // Before any plugin has ever installed, the version JSON comes from assets; after that it
        // comes from the backup directory's version.json, with the assets path passed as well.
        if (!isPlugUpdated()) {
            plugString = FileUtils.getTextFromAssets(mContext, FOLDER_NAME + VERSION_NAME);// 先取旧的一个插件备份的Json
        } else {
            plugString = FileUtils.getStringFormSdcard(mContext, GlobalDefine.PLUG_BAK_INDEX_DIR + "/version.json", FOLDER_NAME + VERSION_NAME);
        }

        // An empty version string leaves out the plug parameter entirely.
        if (!TextUtils.isEmpty(plugString)) {
            params.put("params[plug]", plugString);
        }
        plugStatus = PlugStatus.STARUPDATE;
        GameApiClient.post(params, TAG, new Response.Listener<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String s) {
                mDataUpdateBean = GameApiClient.parseJsonObject(s, DataUpdateBean.class);
                plugStatus = PlugStatus.ENDUPDATED;
                if (mDataUpdateBean != null && mDataUpdateBean.getData() != null) {
                    // mUpdateWay takes the server value here; later checks such as progress and
                    // error compare against it.
                    mUpdateWay = mDataUpdateBean.getData().getPlugPushWay();
                    // With UI updates in the manual way, the method returns after the callback,
                    // and the download then waits until the UI calls downloadDataAndPlugs. Without
                    // UI updates, the manual way goes on to the auto-download check below.
                    if (mPlugStatusListener != null && isUpdateUi) {
                        mPlugStatusListener.plugUpdateSuccess(isShowToast);
                        if ("1".equals(mUpdateWay)) {
                            return;
                        }
                    }
                    DataUpdateBean.DataAndPlugUpdate dataAndPlugUpdate = mDataUpdateBean.getData();
                    // The total size is computed before either way starts downloading, so progress
                    // has its denominator from the first byte.
                    initPlugsTotalSize(dataAndPlugUpdate);
                    if ("2".equals(dataAndPlugUpdate.getPlugPushWay())) {// 立即更新
                        mDownloadFinishInstall = true;
                        downloadDataAndPlugs();// 下载并安装
                    } else if ("1".equals(dataAndPlugUpdate.getPlugPushWay())) {// 手动下载
                        // NOUPDATED only when the data package needUpdate is "0" and the plugin
                        // list is empty; any plugin entry or any other needUpdate value gives
                        // UPDATED.
                        if ("0".equals(mDataUpdateBean.getData().getDatapkgData().getNeedUpdate())
                                && mDataUpdateBean.getData().getPlug().size() == 0) {
                            plugStatus = PlugStatus.NOUPDATED;
                        } else {
                            plugStatus = PlugStatus.UPDATED;
                        }
                        // In the manual way a download starts here only on Wi-Fi and only when
                        // auto download was requested.
                        if (NetworkUtils.isWifiConnect(mContext) && isAutoDownload) {
                            downloadDataAndPlugs();// 不更新界面并开始下载进入下载状态
                        }
                    }
                } else {
                    // A response that fails to parse or has no data counts as a failed check, the
                    // same as a network error.
                    plugStatus = PlugStatus.UPDATEFAIL;
                    if (mPlugStatusListener != null && isUpdateUi) {
                        mPlugStatusListener.plugUpdateFail();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogTool.e(TAG, "检测更新 失败" + volleyError.getMessage());
                plugStatus = PlugStatus.UPDATEFAIL;
                if (mPlugStatusListener != null && isUpdateUi) {
                    mPlugStatusListener.plugUpdateFail();
                }
            }
        }, false);
    }

    /**
     * Removes both pending timeouts; called when a check starts, when the install loop ends and
     * when the manager is destroyed.
     */
    private void resetTimeoutListener() {
        if (mCheckHandler != null) {
            LogTool.e("重置监听");
            mCheckHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
            mCheckHandler.removeMessages(MSG_INSTALL_TIMEOUT);
        }
    }

    /**
     * 统计初始化所有的插件总大小
     *
     * @param dataAndPlugUpdate
     * @return
     */
    public long initPlugsTotalSize(DataUpdateBean.DataAndPlugUpdate dataAndPlugUpdate) {
        // Adds the server sizes as ints, for example "100" and "250" give 350. A size that is not
        // a number stops the loop with the partial sum, so "100", "x", "50" give 100. An empty
        // list returns the field unchanged, which is 0 after a reset.
        if (dataAndPlugUpdate != null) {
            List<DataUpdateBean.PlugDataBean> mPlugUpdateList = dataAndPlugUpdate.getPlug();
            if (mPlugUpdateList.size() > 0) {
                try {
                    mTotalPlugsSize = 0;
                    // 插件数据的所有大小
                    for (int i = 0; i < mPlugUpdateList.size(); i++) {
                        mTotalPlugsSize = mTotalPlugsSize + Integer.parseInt(mPlugUpdateList.get(i).getSize());
                    }
                } catch (Exception e) {
                }
            }
        }
        return mTotalPlugsSize;
    }

    /**
     * Does nothing until a check has stored mDataUpdateBean. Each call rebuilds urls from that
     * bean, so calling it again (the receiver does) starts a new queue with the same URLs.
     */
    public void downloadDataAndPlugs() {
        if (mDataUpdateBean != null) {
            urls.clear();
            DataUpdateBean.DataAndPlugUpdate dataAndPlugUpdate = mDataUpdateBean.getData();
            DataUpdateBean.DataBean dataBean = dataAndPlugUpdate.getDatapkgData().getDataPkg();
            mDataUpdate = dataAndPlugUpdate.getDatapkgData();
            // The data package URL is queued only when its version and OSS URL are both non-empty.
            if (dataBean != null && !TextUtils.isEmpty(dataBean.getVersion()) && mDataUpdate != null && mDataUpdate.getDataPkg() != null && !TextUtils.isEmpty(dataBean.getOssUrl())) {
                urls.add(dataBean.getOssUrl());
                LogTool.e(TAG, "数据有更新");
            }
            List<DataUpdateBean.PlugDataBean> mPlugUpdateList = dataAndPlugUpdate.getPlug();

            // Starts from the backup version.json; if it can't be parsed, the empty object stays
            // and only the updated plugins end up in the saved file.
            String plugString = FileUtils.getStringFormSdcard(mContext, GlobalDefine.PLUG_BAK_INDEX_DIR + "/version.json", FOLDER_NAME + VERSION_NAME);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(plugString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mPlugUpdateList != null && mPlugUpdateList.size() > 0) {
                for (int i = 0; i < mPlugUpdateList.size(); i++) {

                    urls.add(mPlugUpdateList.get(i).getPlugUrl());
                    // The cache links a finished task back to its plugin entry by URL.
                    mPlugSizeCache.put(mPlugUpdateList.get(i).getPlugUrl(), mPlugUpdateList.get(i));
                    if (jsonObject != null) {
                        try {
                            // Overlays the new versions on the backed-up ones, for example
                            // {"a":"1","b":"1"} with plugin a at "2" becomes {"a":"2","b":"1"}.
                            jsonObject.put(mPlugUpdateList.get(i).getPlugName(), mPlugUpdateList.get(i).getPlugVersion());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LogTool.e(TAG, "插件有更新 URL：" + mPlugUpdateList.get(i).getPlugUrl());
                }
            }
            // Must run before savePlugsVersion, because it compares against the version.json left
            // in the download directory by the previous round, which the next line overwrites.
            checkPlugVersion();
            savePlugsVersion(jsonObject.toString());
            // Picks up bytes recorded in an earlier round so progress continues from the earlier
            // total.
            initDownloadSize();
            LogTool.e(TAG, "开始下载数据包和插件：");
            // With nothing to download, no queue starts and plugStatus stays unchanged.
            if (urls.size() > 0) {
                downloadPlugs();
            }
        }
    }

    /**
     * A missing file or a value that is not a number gives 0.
     */
    private void initDownloadSize() {
        try {
            String size = FileUtils.getStringFromSd(GlobalDefine.PLAY_INDEX_DIR + PLUG_DOWNLOAD_SIEZE);
            mDownloadSize = Integer.parseInt(size);
        } catch (Exception e) {
            mDownloadSize = 0;
        }
    }

    /**
     * Reads the class name of the top activity of the most recent task; download completion and
     * install both depend on it, and install only runs when that activity is MainActivity.
     */
    private boolean isMainActivity() {
        String className = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0).topActivity.getClassName();
        return className.contains("com.evvenix.corelib.ui.MainActivity");
    }

    /**
     * Compares the plugin versions in the download directory's version.json with the new server
     * versions. If any listed plugin has a different version, for example "1" saved and "2"
     * offered, every file in the download directory is deleted so files from the older round are
     * not reused. Names absent from the file are ignored, and any exception leaves the files as
     * they are.
     */
    private void checkPlugVersion() {
        try {

            FileUtils.getStringFromSd(GlobalDefine.PLUG_BAK_INDEX_DIR + "/version.json");//旧的
            String newVersion = FileUtils.getStringFromSd(GlobalDefine.PLUG_INDEX_DIR + "/version.json");//新的

            List<DataUpdateBean.PlugDataBean> mPlugUpdateList = mDataUpdateBean.getData().getPlug();

            if (!TextUtils.isEmpty(newVersion) && mPlugUpdateList != null) {

                Map oldMap = com.alibaba.fastjson.JSONObject.parseObject(newVersion);
                boolean isUpdate = false;
                if (oldMap != null && oldMap.size() > 0) {
                    Iterator iterator = oldMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        Object key = iterator.next();
                        for (int i = 0; i < mPlugUpdateList.size(); i++) {
                            String name = mPlugUpdateList.get(i).getPlugName();
                            String version = mPlugUpdateList.get(i).getPlugVersion();
                            if (key.equals(name) && !version.equals(oldMap.get(key))) {
                                isUpdate = true;
                            }
                        }
                    }
                    if (isUpdate)
                        clearDownloadPlugs();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The caller passes a JSONObject string, which is at least "{}", so the file is always written
     * from downloadDataAndPlugs.
     */
    private void savePlugsVersion(String s) {
        if (!TextUtils.isEmpty(s)) {
            FileUtils.saveStringToFile(s, GlobalDefine.PLUG_INDEX_DIR, "version.json");
        }
    }

    /**
     * 检测空间
     *
     * @param isAutoDownload
     */
    public boolean checkSpace(boolean isAutoDownload) {
        boolean checkPass = true;
        // 检测安装空间不足
        long size = SdCardUtil.getAvailableSize(GlobalDefine.APP_PATH);
        // 20 * 1024 * 1024 = 20971520 bytes free under APP_PATH are required; the toast appears
        // only for checks the user started.
        if (size < 20 * 1024 * 1024) {
            checkPass = false;
            if (!isAutoDownload)
                ToastUtil.showToastLong(mContext, "设备内部存储空间不足，请清理后重试！");
        }
        return checkPass;
    }

    /**
     * 手动更新方式下是否有待处理的更新
     */
    public boolean plugIsUpdate() {
        // True only in the manual way and only while a download is running, updates are available
        // or the download has finished; the immediate way always gives false.
        if (mDataUpdateBean == null) {
            return false;
        }
        //立即更新
        if ("2".equals(mUpdateWay))
            return false;
        //手动更新
        if ("1".equals(mUpdateWay)) {
            return (plugStatus == PlugStatus.DOWNLODING
                    || plugStatus == PlugStatus.UPDATED || plugStatus == PlugStatus.DOWNLOADFINISH);
        }
        return false;
    }

    /**
     * Throws ClassCastException if setPlugStatus stored an Enum of another type.
     */
    public PlugStatus getPlugStatus() {
        return (PlugStatus) plugStatus;
    }

    public String getUpdateWay() {
        return mUpdateWay;
    }

    /**
     * Each call restarts the 10 minute download timeout and replaces downloadListener, so
     * callbacks from any earlier queue are ignored from here on.
     */
    private void downloadPlugs() {
        if (mCheckHandler != null) {
            LogTool.e("开启超时监听");
            mCheckHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
            mCheckHandler.sendMessageDelayed(Message.obtain(mCheckHandler, MSG_DOWNLOAD_TIMEOUT), DOWNLOAD_TIMEOUT);
        }
        try {
            // Makes downloaded files land under PLUG_INDEX_DIR, where the copy steps in completed
            // look for them.
            FileDownloadUtils.setDefaultSaveRootPath(GlobalDefine.PLUG_INDEX_DIR);
//            下载监听
            downloadListener = createDownloadListener();
            final FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            final List<BaseDownloadTask> tasks = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                // The tag is the 1-based position in urls; completion is detected by URL, not by
                // this tag.
                final BaseDownloadTask singleTask = FileDownloader.getImpl().create(urls.get(i)).setTag(i + 1);
                tasks.add(singleTask);
            }
            // One automatic retry per task before error is called.
            queueSet.setAutoRetryTimes(1);
            // 串行执行任务,任务排队执行 一个任务下载完成,自动下载下一个任务
            queueSet.downloadSequentially(tasks);
            queueSet.start();
        } catch (Exception e) {
        }
        // The download timeout handler needs this status to decide whether to prompt.
        plugStatus = PlugStatus.DOWNLODING;
    }

    /**
     * Pauses downloads, cancels requests, unregisters the receiver and clears the timeouts, in
     * that order; any exception is swallowed.
     */
    public void onDestory() {
        try {
            pauseAllCancelALL();
            mContext.unregisterReceiver(mNetReceiver);
            resetTimeoutListener();
        } catch (Exception e) {
        }
    }

    /**
     * FileDownloader pauseAll pauses every task in the process, not only this manager's, and
     * cancelPost(TAG) drops the pending check or error upload.
     */
    public void pauseAllCancelALL() {
        LogTool.e("暂停，取消网络");
        onPauseAll();
        GameApiClient.cancelPost(TAG);
    }


    /**
     * Deletes only the plain files directly inside PLUG_INDEX_DIR, which includes the downloaded
     * packages, data.zip and the version.json written for this round; subdirectories are not
     * walked.
     */
    public void clearDownloadPlugs() {
        LogTool.e("清除插件");
        File file = new File(GlobalDefine.PLUG_INDEX_DIR);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    file1.delete();
                }
            }
        }
    }

    private FileDownloadListener createDownloadListener() {
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Same guard as in every callback here: a task from an earlier queue has a
                // different listener and is ignored.
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                if (task.getListener() != downloadListener) {
                    return;
                }
                LogTool.e("FileDownloadListener  connected");
            }

            // Progress reports bytes from finished files plus the current task, for example 300
            // done plus 50 so far of a 1000 total gives 350/1000. It is sent only in the manual
            // way.
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                // 下载的数据大小
                if (mUpdateWay.equals("1")) {
                    if (mPlugStatusListener != null) {
                        if (mTotalPlugsSize == 0) {
                            mTotalPlugsSize = totalBytes;
                        }
                        mPlugStatusListener.progress(mDownloadSize + soFarBytes, mTotalPlugsSize);
                    }
                }
                LogTool.e(TAG, "totalBytes=" + totalBytes + ",soFarBytes" + soFarBytes + "mDownloadSize = " + mDownloadSize);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            // A task counts as the last one only when its URL equals the final entry in urls; all
            // earlier tasks go to updateSaveDownlodPlugSize.
            @Override
            protected void completed(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                try {
                    if (urls.size() > 0 && task.getUrl().equals(urls.get(urls.size() - 1))) {
                        LogTool.e(TAG, "下载完成数据包和插件");
                        plugStatus = PlugStatus.DOWNLOADFINISH;

                        if (mPlugStatusListener != null) {
                            // 下载完成回调
                            if (mDataUpdate.getDataPkg() != null && urls.get(0).equals(mDataUpdate.getDataPkg().getOssUrl()) && urls.size() == 1) {// 只下载了一个数据包
                                mPlugStatusListener.downloadCompleted(false);
                            } else {
                                // Outside MainActivity the completion is reported without install,
                                // and the install step below is skipped too.
                                if (!isMainActivity()) {// 不是Main Activity不用安装
                                    mPlugStatusListener.downloadCompleted(false);
                                } else {
                                    // The immediate way reports false because it installs by
                                    // itself a few lines below.
                                    if ("2".equals(mUpdateWay)) {
                                        mPlugStatusListener.downloadCompleted(false);
                                    } else {
                                        mPlugStatusListener.downloadCompleted(mDownloadFinishInstall);
                                    }
                                }
                            }
                        }
                        // 最后一个插件下载完后拷贝为插件文件
                        if (mPlugSizeCache.size() > 0) {
                            DataUpdateBean.PlugDataBean plugDataBean = mPlugSizeCache.get((task.getUrl()));
                            if (plugDataBean != null) {
                                String plugName = GlobalDefine.PLUG_INDEX_DIR + plugDataBean.getPlugName()
                                        + PLUG_SUFFIX;
                                if (!new File(plugName).exists()) {
                                    FileUtils.copyFile(task.getPath(), plugName);
                                }
                            }
                        }
                        // If the last task was the data package, it becomes data.zip and its byte
                        // count is recorded.
                        renameDataPackageName(task);

                        // Installs right away in the immediate way or when install after download
                        // was requested, but only from MainActivity; the download timeout is
                        // cleared first so it can't prompt during install.
                        if ("2".equals(mUpdateWay) || mDownloadFinishInstall) {// 立即更新下载完成后安装
                            if (isMainActivity()) {// 是Main Activity才需要安装
                                resetDownloadTimoutListener();
                                installDownloadDataAndPlugs();
                            }
                        }
                    } else {
                        // 记录已下载大小并拷贝下载的文件
                        updateSaveDownlodPlugSize(task);
                        LogTool.e(TAG, "下载完成一个 URL：" + task.getUrl());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            // Shows a failure prompt only in the manual way for downloads the user started, and
            // clears the download timeout so no second prompt follows.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (mPlugStatusListener != null && mUpdateWay.equals("1")) {
                    if (mIsAutoDownload) {// 自动更新下载失败不作提示
                    } else {
                        resetDownloadTimoutListener();
                        mPlugStatusListener.downloadFail(true);
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }
        };
    }

    /**
     * Leaves the install timeout in place and removes only the download one.
     */
    private void resetDownloadTimoutListener() {
        if (mCheckHandler != null) {
            LogTool.e("重置监听");
            mCheckHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
        }
    }

    /**
     * 解压数据包和安装插件(ui界面点击立即更新按钮) 有数据更新解压数据包 没有或者解压完直接安装插件
     */
    public void installDownloadDataAndPlugs() {
        // Resets the stored download size to 0 first, so the next round's progress starts from
        // zero.
        FileUtils.saveStringToFile(String.valueOf(0), GlobalDefine.PLAY_INDEX_DIR, PLUG_DOWNLOAD_SIEZE);
        mDataUpdate = mDataUpdateBean.getData().getDatapkgData();// 数据包更新信息
        if (mDataUpdate == null) {
            return;
        }
        DataUpdateBean.DataBean dataUpdateBean = mDataUpdate.getDataPkg();
        // A blank bean has no OSS URL, so the comparison below fails and the plugins install
        // without data extraction.
        if (dataUpdateBean == null) {// 没有数据包更新：直接安装插件
            dataUpdateBean = new DataUpdateBean.DataBean();
        }
        String dataFilePath = dataUpdateBean.getOssUrl();
        // Relies on the data package URL being first in urls when it was queued.
        if (urls.get(0).equals(dataFilePath)) {// 第一个下载的是数据包
            // 解压
            LogTool.e(TAG, "解压数据包");
            plugStatus = PlugStatus.INSTALLING;
            File cacheFile = new File(GlobalDefine.PLUG_INDEX_DIR);
            File file = new File(cacheFile.getPath() + "/" + DATA_FILENAME);
            // The copy result, not the extraction result, decides whether plugin install goes
            // ahead; extraction success only updates the version, status and UI.
            boolean isCopy = FileUtils.copyFiles(file, new File(GlobalDefine.DATA_DIR_ROM + "/" + DATA_FILENAME));
            if (ZipUtils.extractDataFile(DATA_FILENAME)) {// 安装成功
                updateLocalDataVersion(dataUpdateBean);
                plugStatus = PlugStatus.INSTALLFINISH;
                if (mPlugStatusListener != null) {// 更新UI
                    // With data only, the download directory is cleared now; with plugins,
                    // installFinish clears it after the plugins are backed up.
                    if (urls.size() == 1) {// 只下载了数据包时删除plugs下载缓存目录，有插件时安装完再删
                        clearDownloadPlugs();
                    }
                    mPlugStatusListener.installSuccess();
                }
                // In the manual way, the templates are reset and data observers are notified so
                // the new data is loaded.
                if ("1".equals(mUpdateWay)) {
                    AppEngine.getInstance().getTemplateHelper().onResetAll();
                    DataObserverManager.getInstance().notifyObserver(mUpdateWay);
                }
            }
            if (isCopy) {// 是否拷贝到系统盘可以访问
                updateOrInstallPlugs();// 安装插件
            } else {
                installFail();
            }
        } else {// 没有数据包更新
            plugStatus = PlugStatus.INSTALLING;
            updateOrInstallPlugs();// 无数据更新直接更新插件
        }
    }

    /**
     * Saves the data version only when non-empty; the next check sends it as databagVersion.
     */
    private void updateLocalDataVersion(DataUpdateBean.DataBean dataUpdateBean) {
        if (dataUpdateBean != null) {
            String version = dataUpdateBean.getVersion();
            if (!TextUtils.isEmpty(version)) {
                DataVersionManager.getInstance().saveVersion(VersionEnum.DATA_VERSION, version);
            }
        }
    }

    /**
     * For a task that isn't last, adds the plugin's server-declared size to the running total and
     * copies the file to <name>.pkg. A data package task is handled by renameDataPackageName
     * instead. All exceptions are swallowed.
     */
    private void updateSaveDownlodPlugSize(final BaseDownloadTask task) {
        try {
            if (mPlugSizeCache.size() > 0) {
                DataUpdateBean.PlugDataBean plugDataBean = mPlugSizeCache.get((task.getUrl()));
                if (plugDataBean != null) {
                    updateDownloadSize(plugDataBean.getSize());
                    String plugName = GlobalDefine.PLUG_INDEX_DIR + plugDataBean.getPlugName()
                            + PLUG_SUFFIX;
                    FileUtils.copyFile(task.getPath(), plugName);
                }
                renameDataPackageName(task);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds size to the stored total, for example a file holding "300\n" and size "200" gives 500.
     * An empty or "0" file is replaced by size. A value that is not a number throws
     * NumberFormatException to the caller.
     */
    private void updateDownloadSize(String size) {
        String savedSize = FileUtils.getStringFromSd(GlobalDefine.PLAY_INDEX_DIR + PLUG_DOWNLOAD_SIEZE);
        if (TextUtils.isEmpty(savedSize) || "0".equals(savedSize)) {
            FileUtils.saveStringToFile(size, GlobalDefine.PLAY_INDEX_DIR, PLUG_DOWNLOAD_SIEZE);
            mDownloadSize = Integer.parseInt(size);
        } else {
            savedSize = savedSize.replace("\n", "");
            int plugsDownloadSize = Integer.parseInt(savedSize) + Integer.parseInt(size);
            FileUtils.saveStringToFile(String.valueOf(plugsDownloadSize), GlobalDefine.PLAY_INDEX_DIR,
                    PLUG_DOWNLOAD_SIEZE);
            mDownloadSize = plugsDownloadSize;
        }
    }

    /**
     * The data package is recorded by its actual byte count from the task, while plugins use their
     * declared server size.
     */
    private void renameDataPackageName(final BaseDownloadTask task) {
        if (urls.size() > 0 && mDataUpdate != null && mDataUpdate.getDataPkg() != null) {
            String dataFilePath = mDataUpdate.getDataPkg().getOssUrl();
            if (task.getUrl().equals(dataFilePath)) {
                String dataPath = GlobalDefine.PLUG_INDEX_DIR + DATA_FILENAME;
                FileUtils.copyFile(task.getPath(), dataPath);
                updateDownloadSize(String.valueOf(task.getSmallFileTotalBytes()));// 记录下载数据包大小
            }
        }
    }

    /**
     * 更新插件
     */
    private void updateOrInstallPlugs() {
        // Runs InstallTask only when something was downloaded and the server listed plugins;
        // otherwise it does nothing and the status set by the caller stays.
        if (urls.size() >= 1 && mDataUpdateBean != null) {
            DataUpdateBean.DataAndPlugUpdate dataAndPlugUpdate = mDataUpdateBean.getData();
            List<DataUpdateBean.PlugDataBean> mPlugUpdateList = dataAndPlugUpdate.getPlug();
            if (mPlugUpdateList != null && mPlugUpdateList.size() > 0) {
                LogTool.e(TAG, "开始安装插件");
                mInstallTask = new InstallTask(mPlugUpdateList);
                mInstallTask.execute();
            }
        }
    }

    /**
     * 回调插件更新结果
     *
     * @param isSuccess true为更新成功
     */
    private void installFinish(boolean isSuccess) {
        // Runs on the main thread from onPostExecute. On success it extracts DATA_FILENAME through
        // ZipUtils again, saves the data version, backs up the new plugins and only then clears
        // the download directory, since the backup copies from it.
        if (isSuccess) {
            try {
                LogTool.e(TAG, "安装插件成功");
                if (ZipUtils.extractDataFile(DATA_FILENAME)) {// 解压数据包
                    if (mDataUpdate != null) {
                        DataUpdateBean.DataBean dataUpdateBean = mDataUpdate.getDataPkg();
                        updateLocalDataVersion(dataUpdateBean);
                    }
                    LogTool.e(TAG, "解压数据包成功");

                    copyPlugsForBak();
                    LogTool.e(TAG, "拷贝插件备份");
                    clearDownloadPlugs();
                    plugStatus = PlugStatus.INSTALLFINISH;
                    if (mPlugStatusListener != null) {// 更新成功回调ui
                        mPlugStatusListener.installSuccess();
                    }
                } else {
                    // A failed extraction after plugins installed counts as a failure: the
                    // listener is told and the backed-up plugins are reinstalled.
                    installFail();
                    LogTool.e(TAG, "解压数据失败回滚");
                    rollbackInstallPlugs(true);// 进行回滚安装并进行通知上传更新失败日志
                }
            } catch (Exception e) {
                // 出现异常时按安装失败处理
                if (plugStatus != PlugStatus.ROLLBACKINSTALL) {
                    plugStatus = PlugStatus.INSTALLFIAL;
                    LogTool.e(TAG, "安装失败");
                    rollbackInstallPlugs(true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadPlugsInstallFail();
                        }
                    }).start();
                }
            }
        } else {
            try {
                if (plugStatus != PlugStatus.ROLLBACKINSTALL) {
                    plugStatus = PlugStatus.INSTALLFIAL;
                    LogTool.e(TAG, "安装失败");
                    rollbackInstallPlugs(true);// 进行回滚安装并进行通知上传更新失败日志
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadPlugsInstallFail();
                        }
                    }).start();
                }
            } catch (Exception e) {
                if (plugStatus != PlugStatus.ROLLBACKINSTALL) {
                    plugStatus = PlugStatus.INSTALLFIAL;
                    LogTool.e(TAG, "安装失败");
                    rollbackInstallPlugs(true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadPlugsInstallFail();
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * 更新插件失败
     */
    private void installFail() {
        // Does nothing during a rollback, so a timeout rollback ends without a failure callback.
        // Otherwise it tells the listener (manual way only), deletes the downloads and marks the
        // install failed.
        if (plugStatus != PlugStatus.ROLLBACKINSTALL) {
            if (mPlugStatusListener != null && mUpdateWay.equals("1")) {
                mPlugStatusListener.installFail();
            }
            clearDownloadPlugs();
            plugStatus = PlugStatus.INSTALLFIAL;
        }
    }

    /**
     * 上传插件安装失败信息
     */
    private void uploadPlugsInstallFail() {
        // Sends the code, message and plugin name recorded by setPlugsInstallError. The response
        // is ignored, and the request carries TAG, so pauseAllCancelALL can cancel it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "plug.senderrormessage");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", mErrorPlugBean.errorCode);
            jsonObject.put("errorMsg", mErrorPlugBean.errorMsg);
            jsonObject.put("errorPlugName", mErrorPlugBean.errorPlugName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params[errorMessage]", jsonObject.toString());
        // The status moves to STARUPDATE while the error report is sent.
        plugStatus = PlugStatus.STARUPDATE;
        GameApiClient.post(params, TAG, new Response.Listener<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String s) {

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, false);
    }

    /**
     * 执行插件安装
     *
     * @param allPlugList
     * @return
     */
    private boolean doBackGroundInstall(List<DataUpdateBean.PlugDataBean> allPlugList) {
        // Runs on the AsyncTask worker thread and arms the 1 minute install timeout. Plugins
        // install in list order and the loop stops at the first result other than 1, for example
        // with a, b, c where b fails: a stays installed, b is recorded as the error and c is never
        // tried.
        boolean isSuccess = true;
        if (mCheckHandler != null) {
            mCheckHandler.removeMessages(MSG_INSTALL_TIMEOUT);
            mCheckHandler.sendMessageDelayed(Message.obtain(mCheckHandler, MSG_INSTALL_TIMEOUT), INSTALL_TIMEOUT);
        }
        PackageInfo packageInfo = null;
        for (int i = 0; i < allPlugList.size(); i++) {
            // The install timeout handler sets ROLLBACKINSTALL, which ends the loop here and makes
            // the task return false.
            if (plugStatus == PlugStatus.ROLLBACKINSTALL) {// 超时安装了
                isSuccess = false;
                break;
            }
            String plugName = allPlugList.get(i).getPlugName();
            try {
                packageInfo = PluginManager.getInstance().getPackageInfo(plugName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // -100 stays as the reported code when installPackage throws before returning.
            int ret = -100;
            try {
                String pluginFilePath = GlobalDefine.PLUG_INDEX_DIR + plugName + PLUG_SUFFIX;
                if (packageInfo != null) {
                    // 2：覆盖安装
                    ret = PluginManager.getInstance().installPackage(pluginFilePath, 2);
                } else {
                    ret = PluginManager.getInstance().installPackage(pluginFilePath, 0);
                }
                if (ret == 1) {// 1：安装成功
                    LogTool.e(TAG, "安装插件成功" + plugName + ",ret=" + ret);
                    // Marks that a plugin has installed, which makes later checks read
                    // version.json from the backup directory.
                    updatePlugsInstallState(PLUG_IS_UPDATED_TRUE);
                } else {
                    isSuccess = false;
                    setPlugsInstallError(plugName, ret, "");
                    LogTool.e(TAG, "安装插件失败" + plugName + ",ret=" + ret);
                    break;
                }
            } catch (RemoteException e) {
                isSuccess = false;
                //安装插件回调失败信息
                setPlugsInstallError(plugName, ret, e.getMessage());
                LogTool.e(TAG, "安装插件失败" + plugName + ",ret=" + ret);
                break;
            }
        }
        // Clears both timeouts once the loop ends, whether it succeeded or not.
        resetTimeoutListener();
        return isSuccess;
    }

    /**
     * A null message keeps the previous text, while the empty string passed after a failed install
     * code replaces it.
     */
    private void setPlugsInstallError(String plugName, int code, String msg) {
        if (msg != null) {
            mErrorPlugBean.errorMsg = msg;
        }
        mErrorPlugBean.errorCode = String.valueOf(code);
        mErrorPlugBean.errorPlugName = plugName;
    }

    /**
     * 更新插件的安装状态
     *
     * @param s
     */
    private void updatePlugsInstallState(String s) {
        AppEngine.getInstance().getUserInfoHelper().setExtraInfo(PLUG_IS_UPDATED, s);
    }

    /**
     * 标识插件是否成功升级过
     *
     * @return
     */
    private boolean isPlugUpdated() {
        // Set by updatePlugsInstallState after any successful plugin install; nothing in this
        // class clears it again.
        return PLUG_IS_UPDATED_TRUE.equals(AppEngine.getInstance().getUserInfoHelper().getExtraInfo
                (PLUG_IS_UPDATED));
    }

    /**
     * 初始化（安装）默认插件
     */
    public void initHotsDefaultPlugs() {
        // Checks space silently and, if there is enough, hands default plugin setup to
        // PlugInitHelper.
        if (checkSpace(true)) {
            LogTool.e(TAG, "initHotsDefaultPlugs");
            PlugInitHelper.initHotsDefaultPlugs(mContext);
        }
    }

    /**
     * Runs off the calling thread: cancels the install task, deletes the downloads and reinstalls
     * the backup without a failure notice. Once cancelled, AsyncTask skips onPostExecute, so
     * installFinish does not run.
     */
    public void installTimeOutRollback() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mInstallTask != null) {
                    mInstallTask.cancel(true);
                }
                clearDownloadPlugs();
                rollbackInstallPlugs(false);// 进行回滚安装，不通知失败
            }
        }).start();
    }

    /**
     * 安装失败时回滚以前把旧的安装
     */
    private void rollbackInstallPlugs(boolean isNotify) {

        LogTool.e(TAG, "回滚安装");
        String oldVersion = FileUtils.getStringFromSd(GlobalDefine.PLUG_BAK_INDEX_DIR + "/version.json");
        PackageInfo packageInfo = null;
        // ROLLBACKINSTALL makes installFail a no-op and stops any running install loop. A
        // successful reinstall switches it to INSTALLFIAL, so with isNotify the installFail below
        // reports only after at least one plugin came back.
        plugStatus = PlugStatus.ROLLBACKINSTALL;
        try {
            int ret = -100;
            //如果本地缓存 version.json 文件不为空
            if (!TextUtils.isEmpty(oldVersion)) {
                // Each key in the backup version.json names a plugin whose <key>.pkg in the backup
                // directory is installed, with overwrite if already present. An exception on any
                // key ends the loop and goes to the catch below.
                Map oldMap = com.alibaba.fastjson.JSONObject.parseObject(oldVersion);
                Iterator iterator = oldMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    String pluginFilePath = GlobalDefine.PLUG_BAK_INDEX_DIR + key + PLUG_SUFFIX;
                    try {
                        packageInfo = PluginManager.getInstance().getPackageInfo((String) key, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (packageInfo == null) {
                        ret = PluginManager.getInstance().installPackage(pluginFilePath, 0);
                    } else {
                        ret = PluginManager.getInstance().installPackage(pluginFilePath, 2);
                    }

                    if (ret == 1) {
                        LogTool.e(TAG, "回滚安装成功");
                        plugStatus = PlugStatus.INSTALLFIAL;
                    }
                }
            } else {
                //没有备份版本信息时用assets中的插件重新安装
                FileUtils.deleteAllFileInFolder(GlobalDefine.PLUG_BAK_INDEX_DIR);
                // Without backup version info, the backup directory is rebuilt from the assets
                // "plugs" folder and every file whose name contains the plugin suffix is installed
                // fresh.
                FileUtils.copyAssets(mContext, "plugs", GlobalDefine.PLUG_BAK_INDEX_DIR);
                File file = new File(GlobalDefine.PLUG_BAK_INDEX_DIR);
                if (file != null && file.isDirectory()) {
                    String[] fileList = file.list();
                    for (String s : fileList) {
                        if (s.contains(getPLUG_SUFFIX())) {
                            String pluginFile = GlobalDefine.PLUG_BAK_INDEX_DIR + File.separator + s;
                            ret = PluginManager.getInstance().installPackage(pluginFile, 0);
                            if (ret == 1) {
                                LogTool.e(TAG, "回滚安装成功");
                                plugStatus = PlugStatus.INSTALLFIAL;
                            }
                        }
                    }
                }
            }
            if (isNotify) {
                installFail();
            }
        } catch (Exception e) {
            if (isNotify) {
                installFail();
            }
            // The failure is recorded but not uploaded from here.
            setPlugsInstallError("rollbackInstallPlugs", -100, e.getMessage());
            LogTool.e(TAG, "回滚安装失败");
        }
        // Always ends idle, whatever the outcome, so the status set above only lasts for the
        // installFail call.
        plugStatus = PlugStatus.IDEL;
    }

    /**
     * 重置插件所的状态
     */
    private void resetPlugManageStatus() {
        // Brings the manager back to manual, idle and empty before each check, including the
        // stored download size and the URL-to-plugin cache.
        plugStatus = PlugStatus.IDEL;
        mUpdateWay = "1";
        mDownloadSize = 0;
        mTotalPlugsSize = 0;
        mDownloadFinishInstall = false;
        mDataUpdateBean = null;
        FileUtils.saveStringToFile(String.valueOf(0), GlobalDefine.PLAY_INDEX_DIR, PLUG_DOWNLOAD_SIEZE);
        mPlugSizeCache.clear();
    }

    /**
     * 拷贝插件成功后备份
     */
    private void copyPlugsForBak() {
        // Copies each updated <name>.pkg and the new version.json into the backup directory, which
        // later rollbacks and checks read. It must run before clearDownloadPlugs deletes the
        // source files.
        if (mDataUpdateBean != null) {
            DataUpdateBean.DataAndPlugUpdate dataAndPlugUpdate = mDataUpdateBean.getData();
            List<DataUpdateBean.PlugDataBean> mPlugUpdateList = dataAndPlugUpdate.getPlug();
            if (mPlugUpdateList != null && mPlugUpdateList.size() > 0) {
                for (int i = 0; i < mPlugUpdateList.size(); i++) {
                    String plugName = mPlugUpdateList.get(i).getPlugName();
                    String localFile = GlobalDefine.PLUG_INDEX_DIR + plugName + PLUG_SUFFIX;
                    String destFile = GlobalDefine.PLUG_BAK_INDEX_DIR + plugName + PLUG_SUFFIX;
                    FileUtils.copyFile(localFile, destFile);
                }
            }
            FileUtils.copyFile(GlobalDefine.PLUG_INDEX_DIR + "/version.json", GlobalDefine.PLUG_BAK_INDEX_DIR + "/version.json");//version
        }
    }

    /**
     * Pauses every FileDownloader task in the process.
     */
    public void onPauseAll() {
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * The UI can set this before downloading in the manual way, so the last completed file starts
     * installation.
     */
    public void setDownloadFinishInstall(boolean mDownloadFinishInstall) {
        this.mDownloadFinishInstall = mDownloadFinishInstall;
    }

    public DataUpdateBean getDataUpdateBean() {
        return mDataUpdateBean;
    }

    public String getPLUG_SUFFIX() {
        return PLUG_SUFFIX;
    }

    public String getVERSION_NAME() {
        return VERSION_NAME;
    }

    public boolean ismDownloadFinishInstall() {
        return mDownloadFinishInstall;
    }

    /**
     * Only PlugStatus values may be passed, because getPlugStatus casts the stored Enum.
     */
    public void setPlugStatus(Enum status) {
        this.plugStatus = status;
    }

    /**
     * Raw AsyncTask: doInBackground runs the install loop on a worker thread and onPostExecute
     * hands the Boolean result to installFinish on the main thread.
     */
    class InstallTask extends AsyncTask {
        List<DataUpdateBean.PlugDataBean> mPlugDataList;

        public InstallTask(List<DataUpdateBean.PlugDataBean> mPlugDataList) {
            this.mPlugDataList = mPlugDataList;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return doBackGroundInstall(mPlugDataList);
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            installFinish((Boolean) object);
        }
    }

    /**
     * On each connectivity broadcast with a working connection it restarts the download: the
     * immediate way always does so and also sets install after download, while other ways only do
     * so on Wi-Fi. downloadDataAndPlugs returns early if no check result is stored.
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Any other action leaves connected false, so nothing happens.
            boolean connected = "android.net.conn.CONNECTIVITY_CHANGE".equals(action);
            try {

                if (connected && NetworkUtils.isConnect(mContext)) {// 网络连接了

                    if (mUpdateWay.equals("2")) {// 立即更新
                        mDownloadFinishInstall = true;
                        WoquPlugsManager.getInstance().downloadDataAndPlugs();
                    } else {
                        if (NetworkUtils.isWifiConnect(mContext)) {
                            WoquPlugsManager.getInstance().downloadDataAndPlugs();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

}
