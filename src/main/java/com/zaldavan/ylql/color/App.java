/*
 * Sets up app-wide services once the process starts and gives access to the running application.
 * onCreate runs AppInitializer, then LitePal, then analytics pre-init, in that order. getImgPath
 * builds and logs a directory path under the public Pictures folder named after the app label.
 */
package com.zaldavan.ylql.color;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.zaldavan.ylql.color.utils.AppInitializer;
import com.zaldavan.ylql.color.utils.FileNameUtils;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

@SuppressLint("SdCardPath")
public class App extends android.app.Application {
    private static final String TAG = App.class.getSimpleName();
    @Override
    public void onCreate() {
        super.onCreate();
        // The field is set before the initializers run, so getContext already returns this object
        // to any code they reach; before onCreate it returns null.
        instance = this;

        //初始化
        AppInitializer.init(this);

        initDB();

        initUmeng();


    }

    public static App getContext() {
        return instance;
    }

    private static App instance;


    private void initDB(){
        LitePal.initialize(this);
    }

    private void initUmeng(){
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel));
    }


    public String getImgPath() {
        String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        log("getImgPath(): ", imgPath, FileNameUtils.getFileName(imgPath));
        return imgPath;
    }


    /**
     * The pieces are joined with no separator, and a null or empty array logs an empty message.
     */
    private void log(String... s) {
        StringBuilder builder = new StringBuilder();
        if (s != null && s.length > 0) {
            for (String entity : s) {
                builder.append(entity);
            }
        }
        Log.d(TAG, builder.toString());
    }
}
