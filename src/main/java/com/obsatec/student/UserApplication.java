/*
 * Process-wide application object. On start it records itself for getInstance and configures the
 * shared image loader. It then holds session state that others set: the fetched Config, the last
 * located point, a LocalSelector, the logged-in Client and the Back press counter used by
 * MainActivity. The Client is reloaded from Preferences by getClient and refreshUser and cleared
 * by logout.
 */
package com.obsatec.student;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.baidu.frontia.FrontiaApplication;
import com.obsatec.student.greendao.DaoMaster;
import com.obsatec.student.model.Client;
import com.obsatec.student.model.Config;
import com.obsatec.student.model.CurrentAddress;
import com.obsatec.student.model.LocalSelector;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UserApplication extends FrontiaApplication {
    private static UserApplication instance;
    public static int backCount = 0;
    public CurrentAddress currentAddress;
    private Client client;
    private Config config;
    public LocalSelector selector;

    public void setLocalSelector(LocalSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "push-dao", null);
        UserApplication.initImageLoader(getApplicationContext());
    }


    public void setConfig(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        if (config == null) {
            // Created lazily so callers never get null, even if the network config never arrived.
            config = new Config();
        }
        return config;
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO starts the most recently requested image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }


    /**
     * 用户登出
     */
    public void logout() {
        this.client = null;
        Preferences.getInstance(this).clearUser();
    }

    /**
     * 设置当前地址
     */
    public void setCurrentAddress(LatLonPoint latLng) {
        if (currentAddress == null) {
            // Created on the first fix; later fixes only replace latLng.
            currentAddress = new CurrentAddress();
        }
        currentAddress.latLng = latLng;
    }

    /**
     * 获取当前登录用户
     */
    public Client getClient() {
        // Re-reads Preferences on each call, so a saved login shows up without a restart.
        refreshUser();
        return client;
    }


    /**
     * 刷新用户
     */
    public void refreshUser() {
        client = Preferences.getInstance(this).getUser();
    }

    /**
     * 检查用户是否已经登录
     */
    public boolean isLogin() {
        // Uses the cached client without re-reading Preferences. It is therefore false until
        // getClient or refreshUser has loaded a phone, and again after logout.
        if (client == null || TextUtils.isEmpty(client.phone)) {
            return false;
        }
        return true;
    }

    public static UserApplication getInstance() {
        return instance;
    }
}
