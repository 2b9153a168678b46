package cn.com.pelrovio.projectk;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.com.pelrovio.projectk.act.home.ErrorActivity;
import cn.com.pelrovio.projectk.act.init.AppStart;

import com.baidu.location.LocationClient;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

/**
 * The application: shared HTTP client, the logged-in member's database, the schedule database,
 * the image loader, the location client and the crash screen.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private HttpUtils httpUtils;
    private DbUtils memberDbUtils;
    /** Local schedule events; emptied at logout. */
    public DbUtils mSchedulUtils;
    /** The device's location, for posts that tell where they were written. */
    public LocationClient mLocationClient;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CustomActivityOnCrash.install(this);
        CustomActivityOnCrash.setErrorActivityClass(ErrorActivity.class);
        httpUtils = new HttpUtils();
        mSchedulUtils = DbUtils.create(this, "schedule.db");
        mLocationClient = new LocationClient(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public HttpUtils getHttpUtils() {
        return httpUtils;
    }

    /** Opens the database of the member who logged in; each member has a database of his own. */
    public synchronized void initMemberDb(String memberId) {
        if (memberDbUtils != null) {
            memberDbUtils.close();
        }
        memberDbUtils = DbUtils.create(this, "member_" + memberId + ".db");
    }

    public synchronized DbUtils getMemberDbUtils() {
        return memberDbUtils;
    }

    public synchronized void closeDB() {
        if (memberDbUtils != null) {
            memberDbUtils.close();
            memberDbUtils = null;
        }
    }

    public AlarmManager getAlarmManager() {
        return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    /** Starts the app again from its first screen. */
    public void restartApplication() {
        Intent intent = new Intent(this, AppStart.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getImageOptions(int drawableRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }
}
