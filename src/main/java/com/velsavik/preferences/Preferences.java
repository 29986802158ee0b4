package com.velsavik.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.velsavik.util.LogUtil;
import com.velsavik.util.MISCUtil;

import org.json.JSONObject;

/**
 * Application-wide preferences and device information.
 *
 */
public class Preferences {

    private static final String TAG = "Preferences";
 

    static Preferences instance = null;

    // Shared preference storage.
    protected SharedPreferences pref = null;

    // context
    protected Context context = null;

    // 最初の起動か否か。
    public boolean firstExecute = true;

    // 端末認証しているか否か。
    public boolean isRegistered = false;

    // 使用する言語。
    public String language;
    
    // stores the flag for check whether the device language has been changed
    public boolean languageSettingChanged = false;

    // デバイスのパッケージ名。
    public String APP_PACKAGE;
  
    // デバイスのメーカー及び型番。
    public String model;

    // デバイスの電話番号。
    public String myPhoneNumber;

    // Variable for new version checking
    public String newsetVersion;

    // デバイスのバージョン。
    public String osVersion;

    // デバイスのID。
    public String deviceId;
	
	// OSの言語設定。
    public String deviceSettingLanguage;

    // アプリケーションのバージョンコード。
    public String appVersionCode;

    // アプリケーションのバージョン文字列。
    public String appVersion;

    // デバイスの解像度。
    public String resolution;

    // program start system tick
    public long programStarted;

    // devide width
    public int screenWidth;
    
    // device height
    public int screenHeight;
    
    // call variable
    public boolean hasCaller = false;

    // JSON Object list of the campaign banner data
    public JSONObject jsonBannerList = null;
    
    /**
     * Protected constructor for singleton.
     */
    protected Preferences() {
    }

    /**
     * Returns the singleton instance.
     *
     * @return a preference instance
     */
    public static Preferences getInstance() {
        // Created on the first call, but init(Context) must still run before device fields or
        // shared preferences can be used.
        if (Preferences.instance != null) {
            return Preferences.instance;
        }
        Preferences.instance = new Preferences();
        return Preferences.instance;
    }

    /**
     * Contextを設定して初期化する。
     *
     * @param context コンテキスト
     */
    public void init(Context context) {
        this.context = context;
        this.init();
    }
    
    /**
     * Only checks the context. It does not show whether pref was opened.
     */
    public boolean isInitialized(){
    	return context != null;
    }

    /**
     * 初期化する。
     */
    public void init() {

        // Without a context every field stays as it was and pref stays null, so read, store and
        // clear only log an error.
        if (context == null) {
            // Context has not been set.
            LogUtil.e(TAG, "Init failure : no context has set");
        } else {

            // Application package name.
            this.APP_PACKAGE = context.getPackageName();

            // Model
            this.model = Build.MODEL;

            // OS version.
            this.osVersion = Build.VERSION.RELEASE;

            // Set the APK version
            try {
                // Needs APP_PACKAGE from the line above. On NameNotFoundException both version
                // fields keep their previous values, which are null on the first init.
                PackageInfo pi = context.getPackageManager().getPackageInfo(this.APP_PACKAGE, 0);
                this.appVersionCode = String.valueOf(pi.versionCode);
                this.appVersion = pi.versionName;
            } 
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // set device size
			Display display = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int displayWidth = display.getWidth();
			int displayHeight = display.getHeight();

            // 端末解像度。
            this.resolution = displayWidth + "x" + displayHeight;
            
            // language setting
            deviceSettingLanguage = context.getResources().getConfiguration().locale.getLanguage();

            // Program start time
            programStarted = System.currentTimeMillis();
            LogUtil.d(TAG, "Program started : " + MISCUtil.convertMS2Format(programStarted,null));
            
            // 端末画面サイズ
            setScreenSize();

            // shared_pref
            pref = context.getSharedPreferences(this.APP_PACKAGE, Context.MODE_PRIVATE);
        }
    }

    /**
     * Preferenceを読み込む。
     */
    public void readSharedPreference() {
        if (pref == null) {
            // shared pref not exist.
            LogUtil.e(TAG, "readSharedPreference failure : pref is null");
        } else {
            // The first read after install gives firstExecute true, and after any
            // storeSharedPreference it gives false. Language falls back to deviceSettingLanguage,
            // so init must run first.
            this.firstExecute = pref.getBoolean("firstExecute", true);
            this.isRegistered = pref.getBoolean("isRegistered", false);
            this.language = pref.getString("language", deviceSettingLanguage);
        }
    }

    /**
     * Preferenceを保存する。
     */
    public void storeSharedPreference() {
        if (pref == null) {
            // shared pref not exist.
            LogUtil.e(TAG, "storeSharedPreference failure : pref is null");
        } else {
            SharedPreferences.Editor ed = pref.edit();
            // Always writes false whatever the field holds, so the next read reports a repeat
            // start.
            ed.putBoolean("firstExecute", false);
            ed.putBoolean("isRegistered", this.isRegistered);
            ed.putString("language", this.language);
            // commit writes synchronously on the calling thread.
            ed.commit();
            LogUtil.d(TAG, "storeSharedPreference success");
        }
    }
   
    /**
     * Preferenceをクリアする。
     */
    public void clearSharedPreference() {
        if (pref == null) {
            // shared pref not exist.
            LogUtil.e(TAG, "clearSharedPreference failure : pref is null");
        } else {
            SharedPreferences.Editor ed = pref.edit();
            // After clearing, the next read returns the defaults: firstExecute true, isRegistered
            // false, and language from the OS setting.
            ed.clear();
            ed.commit();
        }
    }

    // method for obtaining device screen widht and height
    public void setScreenSize()
    {
    	// context is used without a check, so this needs init(Context) first.
    	Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	screenWidth = display.getWidth();
    	screenHeight = display.getHeight();
    	LogUtil.d(TAG, "Width : "+screenWidth+", Height : "+screenHeight);
    }
    
    /**
     * Utilities function to get the Device ID which is identified by IMEI
     */
    public static String getDeviceId(Context context) {
    	// Static, so it works without init, but needs a context that can supply the telephony
    	// service.
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
    
    // Method for getting the local cache directory path
    public String getLocalCachDir() {

        String location = context.getExternalCacheDir() + "/pack";
        return location;
    }
}
