/*
 * Prepares the bundled SQLite databases on the IntentService worker thread and keeps the mountain
 * point data current. onHandleIntent resolves the databases directory, and then checkAndUpdateData
 * copies each asset database whose preference flag is missing. It recopies tumao2.db when no
 * version timestamp is stored or the app version code differs. Otherwise, once the calendar day
 * has moved on, it asks the server for mountain points changed since the stored time. Each
 * successful copy or update records its state in SharedPrefsHelper, and later runs read that state
 * to skip finished work.
 */
package com.talviren.pashanqu.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.httplib.own.response.MountainPointResponse;
import com.talviren.pashanqu.MyApp;
import com.talviren.pashanqu.db.MountainPointDao;
import com.talviren.pashanqu.util.SharedPrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;

public class UpdateDataService extends IntentService {
    /**
     * Resolved at the start of each onHandleIntent. copyAssetDatabase needs it set before any
     * copy.
     */
    private File databaseDir;
    /**
     * Day-only pattern, so timestamps on the same calendar day format to equal strings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public UpdateDataService() {
        super("UpdateDataService");
    }

    //首次安装应用则复制数据到data/data/包名/databases/下
    //版本号不同则复制数据到data/data/包名/databases/下并保存当时的日期到SharedPreference中，同时更新app版本号。
    //同一版本号如果已超过一天则利用接口对data/data/包名/databases/中的数据进行更新操作
    private void checkAndUpdateData() {
        if (!SharedPrefsHelper.isCityOk(this)) {
            copyAssetDatabase("tumao1.db");
        }
        if (!SharedPrefsHelper.isSayingInfoOk(this)) {
            copyAssetDatabase("tumao3.db");
        }
        Long lastUpdateTime = SharedPrefsHelper.getDbVersion(this);

        // 0 means no copy or update has saved version info yet. A version mismatch forces a fresh
        // copy, and that copy also stores the new version code.
        if (lastUpdateTime == 0 || !isAppVersionMatch()) {
            copyAssetDatabase("tumao2.db");
        } else {
            String lastUpdateStamp = dateFormat.format(new Date(lastUpdateTime));
            String todayStamp = dateFormat.format(new Date());
            // The yyyy-MM-dd form sorts the same way as the dates, so a greater string means a
            // later day. Two times on the same day give equal strings, and no request is sent.
            if (todayStamp.compareTo(lastUpdateStamp) > 0) {
                updateMountainData(lastUpdateTime);
            }
        }

        // Set once the copies are done. The server update runs in a callback and may still be
        // pending at this point.
        MyApp.initialized.set(true);
    }

    private void updateMountainData(long preTimestamp) {
        // The stored timestamp is sent so the server can return only the points changed since the
        // last copy or update.
        DynamicService.getClimbingApi().updateLibVersion(preTimestamp, "0", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String body) {
                if (!TextUtils.isEmpty(body)) {
                    try {
                        MountainPointResponse response = JSON.parseObject(body, MountainPointResponse.class);
                        List<MountainPoint> mountainPoints = response.getUpdateLib();
                        // An empty or missing list still saves version info below, so the next
                        // request waits for another day.
                        if (mountainPoints != null && !mountainPoints.isEmpty()) {
                            MountainPointDao mountainPointDao = new MountainPointDao(UpdateDataService.this);
                            mountainPointDao.savePoints(mountainPoints);
                        }

                        SharedPrefsHelper.saveVersionInfo(UpdateDataService.this, System.currentTimeMillis(), getAppVersionCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, UpdateDataService.class);
        intent.setAction("ACTION_UPDATE");
        context.startService(intent);
    }

    private void copyAssetDatabase(String assetName) {
        FileOutputStream out = null;
        InputStream asset = null;
        // Every asset name is written into the same databases directory. An existing file is
        // deleted and recreated so the copy starts from an empty file.
        File dbFile = new File(databaseDir, assetName);
        if (!databaseDir.exists()) {
            databaseDir.mkdirs();
        }
        try {
            if (dbFile.exists()) {
                dbFile.delete();
                dbFile.createNewFile();
            }
            asset = getAssets().open(assetName);
            out = new FileOutputStream(dbFile);
            int len;
            // Copies in 10 KB chunks; read returns -1 at the end of the asset.
            byte[] buf = new byte[1024 * 10];
            while ((len = asset.read(buf)) != -1) {
                out.write(buf, 0, len);
                out.flush();
            }
            // Flags are saved only after the whole asset was written. An IOException skips them,
            // so the copy is tried again on the next start.
            if ("tumao2.db".equals(assetName)) {
                SharedPrefsHelper.saveVersionInfo(this, System.currentTimeMillis(), getAppVersionCode());
            } else if ("tumao1.db".equals(assetName)) {
                SharedPrefsHelper.saveCityOk(this, true);
            } else if ("tumao3.db".equals(assetName)) {
                SharedPrefsHelper.saveSayingInfo(this, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (asset != null) {
                try {
                    asset.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false when the package lookup fails, which makes checkAndUpdateData recopy
     * tumao2.db.
     */
    private boolean isAppVersionMatch() {
        boolean flag = false;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            int versionCode = packageInfo.versionCode;
            flag = versionCode == SharedPrefsHelper.getAppVersion(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return flag;
    }

    private int getAppVersionCode() {
        // 1 is returned if the package lookup fails.
        int versionCode = 1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The parent of the tumao2.db path is the app's databases directory, which is used for all
        // three assets.
        databaseDir = getDatabasePath("tumao2.db").getParentFile();
        if (intent != null) {
            String action = intent.getAction();
            if ("ACTION_UPDATE".equals(action)) {
                checkAndUpdateData();
            }
        }
    }
}
