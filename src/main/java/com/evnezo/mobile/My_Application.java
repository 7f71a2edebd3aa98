/*
 * Application subclass that bundles app-wide helpers. It lazily builds one analytics tracker and
 * keeps static device-ID and app-running state. It derives a persistent device ID from hashed
 * hardware and settings IDs and stores it through My_SharedPreference. It also checks the network
 * and server and reads the app version, OS level and account name. closeApp shuts down in a fixed
 * order: it prunes old cache files, clears the running flag, starts a thread that kills the
 * process once it reaches the background, and finishes the activity.
 */
package com.evnezo.mobile;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.evnezo.Util.Logging;
import com.evnezo.Util.My_OkHttp;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class My_Application extends Application {

    /**
     * Age in days after which closeApp's cache sweep deletes a file.
     */
    private static final int CLEAR_CACHE_DAY_TERM = 3;				// 캐쉬 삭제 기간 체크 (날짜 필요)
    private static final String TAG = My_Application.class.getSimpleName();
    /**
     * checkServer treats the server as up only when the response body equals this tag, ignoring
     * case.
     */
    private static String CHECK_SERVER_READ_TAG = "check_server";
    /**
     * Filled only through setDEVICE_ID; getMyDeviceIDFromContext does not write this field.
     */
    private static String DEVICE_ID = null;
    private Tracker mTracker;
    //============================================================================================================

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Synchronized lazy creation: the first caller builds a tracker from the global_tracker
        // XML with advertising-ID collection on. Every later call returns that same instance.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }
    //============================================================================================================
    // App Application 생성 시 호출되는 함수
    //============================================================================================================
    @Override
    public void onCreate() {
        // AsyncTask 클래스를 미리 로드함
        try {
            // Class.forName loads and initializes AsyncTask here, on the thread running onCreate,
            // before super.onCreate. A ClassNotFoundException is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {}
        super.onCreate();
    }
    //============================================================================================================
    // App Application 종료 시 호출되는 함수
    //============================================================================================================
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    //============================================================================================================
    // DeviceID 정보를 읽고 저장하는 함수
    //============================================================================================================
    public static String getDEVICE_ID() {
        return DEVICE_ID;
    }

    public static void setDEVICE_ID(String dEVICE_ID) {
        DEVICE_ID = dEVICE_ID;
    }
    //============================================================================================================
    // App Running 여부 확인하는 변수
    //============================================================================================================
    public static boolean isAppRunning() {
        return isAppRunning;
    }

    public static void setAppRunning(boolean isAppRunning) {
        My_Application.isAppRunning = isAppRunning;
    }

    /**
     * Process-wide flag read and written through the static accessors above. Both closeApp and
     * requestKillProcess set it to false.
     */
    public static boolean isAppRunning = false;
    //============================================================================================================
    // 현재 Device 값을 고유하게 키 값을 만들기 위한 Method
    //============================================================================================================
    public String getMyDeviceIDFromContext (Context mContext){
        String deviceID = "";

        // Preference에 저장한 Device Id 가 있으면 그대로 사용하고, 없으면 새로 만들어 저장한다.
        //----------------------------------------
        My_SharedPreference my_sharedPreference = new My_SharedPreference();
        deviceID = my_sharedPreference.load_DeviceId_Preferences(mContext);

        // A stored ID is used only if it is non-null, non-empty and not the literal text "null".
        // Otherwise a new ID is derived and saved, so later calls return the same string until the
        // preference is cleared.
        if(deviceID != null && !deviceID.equals("") && !deviceID.equalsIgnoreCase("null")){
            // 이미 저장된 Unique Id 값이 있으므로 Return 값으로 사용함.
            return deviceID;
        }else{
            if (Build.VERSION.SDK_INT >= 23){
                // api 23 이상 사용자는 아래와 같은 방법으로  ID 생성함.
                //-----------------------
                String serialnumber = null;

                // The serial is read by reflection and may be null. In that case "" is used
                // instead, so hashCode below always has a string.
                if(getDeviceSerialNumber() != null){
                    serialnumber = getDeviceSerialNumber();
                }else{
                    serialnumber ="";
                }

                ContentResolver cr = mContext.getContentResolver();
                // Concatenating with "" turns a null ANDROID_ID into the text "null", so the hash
                // still has input.
                String androidId = "" + Settings.Secure.getString(cr,Settings.Secure.ANDROID_ID);

                // The high 64 bits are androidId's hash, sign-extended from int. The low 64 bits
                // hold the serial's hash in their upper half and zeros below. For example, a
                // serial hash of 1 gives low bits 0x0000000100000000.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long)serialnumber.hashCode() << 32));
                if(deviceUuid != null){
                    deviceID = deviceUuid.toString();
                }else{
                    deviceID = serialnumber + androidId;
                }
            } else {
                // 기기 정보 가져오기
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

                String tmDevice, tmSerial, androidId;
                // The same "" + step turns a null device ID or SIM serial into "null" before
                // hashing.
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();

                ContentResolver cr = mContext.getContentResolver();
                androidId = "" + Settings.Secure.getString(cr,Settings.Secure.ANDROID_ID);

                // The low half packs the device hash into its upper 32 bits and the SIM serial
                // hash into its lower 32. The 0xffffffffL mask stops a negative serial hash such
                // as -1 from sign-extending to all ones and covering the device hash bits.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
                if(deviceUuid != null){
                    deviceID = deviceUuid.toString();
                }else{
                    deviceID = tmDevice + tmSerial + androidId;
                }
            }
            // ID 정보를 생성헀으면 저장하고 다음 부터는 저장된 Id 정보를 사용한다.
            my_sharedPreference.save_DeviceId_Preferences(mContext, deviceID);
        }
        return deviceID;
    }
    //============================================================================================================
    // 안드로이드 api 23 이상 부터 디바이스 ID 정보를 생성하기 위해 Serial 번호를 읽는 함수
    //============================================================================================================
    private static String getDeviceSerialNumber() {
        try {
            // Reads Build.SERIAL by reflection. Any exception, including a missing field, yields
            // null.
            return (String) Build.class.getField("SERIAL").get(null);
        } catch (Exception e) {
            return null;
        }
    }

    //============================================================================================================
    // Network 상태를 체크해서 결과값을 Boolean 으로 반환하는 함수
    //============================================================================================================
    public boolean checkNet() {
        boolean b_wifi = false, b_mobile = false, b_lte_4g = false;

        String network_service = Context.CONNECTIVITY_SERVICE;
        ConnectivityManager con_manager = (ConnectivityManager) getSystemService(network_service);
        // Mobile(3G, LTE) 사용 상태 확인 코드
        NetworkInfo mobile = con_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // WIFI 사용 상태 확인 코드
        NetworkInfo wifi = con_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // WiMAX TYPE
        NetworkInfo lte_4g = con_manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

        // A null NetworkInfo means that network type is unavailable and counts as disconnected.
        // The method returns true if any of mobile, Wi-Fi or WiMAX is connected.
        if (mobile != null) {b_mobile = mobile.isConnected();}
        if (wifi != null) {b_wifi = wifi.isConnected();}
        if (lte_4g != null) {b_lte_4g = lte_4g.isConnected();}

        if (b_wifi || b_mobile || b_lte_4g) {
            return true;
        } else {
            return false;
        }
    }
    //============================================================================================================
    //Server 정상유무 Check 함수
    //============================================================================================================
    public boolean checkServer(String server_url) {
        boolean result = false;
        try {
            My_OkHttp my_HTTP = new My_OkHttp();
            // Server 체크 문자열을 읽어온다.
            String check_string  = my_HTTP.getString2Get(server_url);

            // Server 에서 정상적으로 응답하면
            if(check_string != null && !check_string.equals("") && check_string.equalsIgnoreCase(CHECK_SERVER_READ_TAG)){
                result = true;
            }else{
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    //============================================================================================================
    // App Version 값을 확인하는 함수 : Server Version 체크할때 사용
    //============================================================================================================
    public static String getAppVersion(Context ctx) {
        String result = "";
        try {
            // If the package lookup fails, the empty string set above is returned.
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            result = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }
    //============================================================================================================
    // int 형 App Version 값을 확인하는 함수 : Manifest 값의 Version 값이 int형 이므로 그거랑 비교할때 필요함.
    //============================================================================================================
    public static int getIntAppVersion(Context context){
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0);
            // Unlike getAppVersion, a failed lookup here is rethrown as an unchecked exception
            // instead of returning a default.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    //============================================================================================================
    // 폰에 등록된 User Account 정보를 표시하는 함수 : Google 계정 정보를 불러온다. 주로 이메일 주소
    //============================================================================================================
    public static String getUserAccountName(Context ctx) {
        String result = "NoUserAccount";

        // Only the first Google-type account is used. No accounts, an empty name, the text "null",
        // or any exception all leave "NoUserAccount".
        Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");

        if (accounts.getClass().isArray())
        {
            try
            {
                if (Array.getLength(accounts) > 0)
                {
                    String email = accounts[0].name;
                    if (email == null || email.equals("") || email.equalsIgnoreCase("null"))
                    {
                        result = "NoUserAccount";
                    }
                    else
                    {
                        result = email;
                    }
                }

            } catch (Exception ex)
            {
            }
        }
        return result;
    }
    //============================================================================================================
    //단말기 OS Version 정보 알려주는 함수
    //============================================================================================================
    public static String getDeviceOSVer() {

        // Returns the API level as text, for example "23" on Android 6.0.
        return String.valueOf(Build.VERSION.SDK_INT);		// 단말기 OS Version 정보 리턴
    }
    //============================================================================================================
    //앱을 종료 해주는 함수
    //============================================================================================================
    public void closeApp(Activity act){
        // 앱 종료 전  caching 되었던 불필요한 데이터를 일정 시간이 지난 후 삭제
        clearCache(getApplicationContext(), CLEAR_CACHE_DAY_TERM);
        // The cache sweep has already run on the calling thread. The flag is then cleared and the
        // killer thread started before finish. This lets the thread wait until the process leaves
        // the foreground.
        if(isAppRunning()){
            setAppRunning(false);
        }
        requestKillProcess();
        act.finish();									// Activity 종료
    }
    //============================================================================================================
    /**
     * 캐쉬 저장 기간이 지나면 삭제하는 메소드
     * @param context - 앱 종료 전  caching 되었던 불필요한 데이터를 일정 시간이 지난 후 삭제하기 위한 Context 객체
     * @param numDays - 캐쉬 삭제 기간까지의 일 수
     */
    private static void clearCache(final Context context, final int numDays) {
        // numDays comes from closeApp as CLEAR_CACHE_DAY_TERM. The count returned by
        // clearCacheFolder is only logged.
        Logging.i(TAG, String.format("Starting cache prune, deleting files older than %d days", numDays));
        int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);
        Logging.i(TAG, String.format("Cache pruning completed, %d files deleted", numDeletedFiles));
    }
    //============================================================================================================
    /**
     * @param dir - 삭제할 디렉토리
     * @param numDays - 캐쉬 삭제 기간까지의 일 수
     * @return 디렉토리에서 삭제된 파일의 숫자
     */
    private static int clearCacheFolder(final File dir, final int numDays) {

        int deletedFiles = 0;
        // A null or non-directory argument deletes nothing and returns 0.
        if (dir != null && dir.isDirectory()) {
            try {
                // If listFiles returns null, the resulting exception is caught below and the count
                // so far is returned.
                for (File child : dir.listFiles()) {
                    // 자식 폴더를 발견하면 해당 폴더 재귀처리
                    if (child.isDirectory()) {
                        // Children are recursed into first, so old entries are removed before the
                        // directory itself is tested. File.delete fails on a non-empty directory,
                        // and failed deletions are not counted.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // 기간이 지난 항목은 삭제 과정진행
                    if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
                        // The cutoff is now minus numDays times DAY_IN_MILLIS, computed as a long.
                        // For 3 days that is 259,200,000 ms, so entries unmodified for more than
                        // 72 hours are deleted.
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the sweep of this directory. Files deleted before it stay
                // counted in the return value.
                Logging.e(TAG, "Failed to clean the cache, error %s", e);
            }
        }
        return deletedFiles;
    }
    //============================================================================================================
    /**
     * App 프로세스가 background 로 전환되면 해당 프로세스를 종료하는 함수
     */
    public void requestKillProcess () {
        // The flag is cleared immediately. The kill itself happens later, on a separate named
        // thread.
        setAppRunning(false);
        try {
            final Context c = this.getApplicationContext();
            new Thread(new Runnable() {
                public void run() {
                    ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
                    String name = getApplicationInfo().processName;
                    // Each pass rescans the running processes for this app's process name. If the
                    // name is not in the list, the outer loop simply scans again.
                    loop: while (true) {
                        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo i : list) {
                            if (i.processName.equals(name)) {
                                // Lower importance values are more foreground. While the process
                                // ranks above IMPORTANCE_BACKGROUND, the thread yields and
                                // rescans.
                                if (i.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                                    Thread.yield();
                                    continue loop;
                                }
                                // Once the process is in the background, it asks the system to
                                // kill this package's background processes and the loop ends.
                                am.killBackgroundProcesses(getPackageName());
                                break loop;
                            }
                        }
                    }
                }
            }, "Process Killer").start();
        } catch (Exception e) {
        }
    }
    //============================================================================================================
}
