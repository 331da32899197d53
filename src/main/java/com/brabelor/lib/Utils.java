/*
 * Turns "app_cmd>" URLs from a web view into device actions and calls back into the page.
 * isAppCommand must run first: it splits the query into mParams, which doAlert then reads,
 * switching on the "action" key to launch apps or store listings, show toasts, copy to the
 * clipboard, write SharedPreferences, or push results into the page through javascript: URLs. The
 * context and web view are static, so every instance shares whichever pair the latest constructor
 * stored, and destroy clears them for all. The "PackageList" preferences written by the "packadd"
 * action are read back by IntentReceiver.
 */
package com.brabelor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.brabelor.http.api.BaseResult;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * <code>Utils</code>
 * <p/>
 * Parses and executes "app_cmd>" commands coming from the web view.
 */


public class Utils {

    /**
     * Prefix a URL must start with for isAppCommand to treat it as a command; its length is cut
     * off before the query is parsed.
     */
    public static final String CMD_PREFIX = "app_cmd>";

    private PackageManager pm;
    /**
     * Static yet assigned per instance, so a new Utils replaces the context seen by all others;
     * the "close" action casts it to Activity, so it must be one for that action.
     */
    private static Context context;
    /**
     * Last "ad_no" received through the "set_ad" action, or whatever setAdNo stored.
     */
    private String mAdNo;
    private static WebView mWebView;

    private static AdvertisingIdClient.AdInfo adInfo = null;
    private static String advertising_id = null;


    /**
     * Keys persist across isAppCommand calls: a later command overwrites only the keys it repeats,
     * so a value left from an earlier command can still be read by doAlert.
     */
    public Hashtable<String, String> mParams = new Hashtable<String, String>();


    public Utils(Context context, PackageManager pm, WebView webView) {
        this.context = context;
        this.pm = pm;
        this.mWebView = webView;
    }

    /**
     * Returns true for any path with the prefix, even when no pair parses. Example:
     * "app_cmd>action=toast&text=hi" yields action→toast and text→hi; a piece such as "flag" or
     * "a=" splits into fewer than two parts and is skipped, while "a=b=c" stores a→b.
     */
    public boolean isAppCommand(String path) {
        boolean isCommand = false;
        if (path.startsWith(CMD_PREFIX)) {
            String query = path.substring(CMD_PREFIX.length());
            String[] params = query.split("\\&");
            for (int i = 0; i < params.length; i++) {
                String[] param = params[i].split("\\=");
                if (param.length >= 2)
                    mParams.put(param[0], param[1]);
            }
            isCommand = true;
        }
        return isCommand;

    }

    public Hashtable<String, String> getParam() {
        return mParams;
    }

    //package Installed Check
    public void installedAppCheck(String package_name) {

        boolean is_installed = isInInstalledPackages(package_name);

        LogUtil.d("javascript:confirm_coupon(" + is_installed + ");");

        // The boolean is printed as true or false into the page's confirm_coupon call.
        mWebView.loadUrl("javascript:confirm_coupon(" + is_installed + ");");

    }

    /**
     * Linear scan of every package the manager reports; the flag also lists packages removed while
     * their data directories were kept, so those count as installed here.
     */
    private boolean isInInstalledPackages(String package_name) {

        boolean isInstalled = false;
        LogUtil.d("isInInstalledPackages");
        List<PackageInfo> appinfo = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        LogUtil.i("appinfo: " + appinfo);

        for (int i = 0; i < appinfo.size(); i++) {
            PackageInfo pi = appinfo.get(i);

            if (pi.packageName.equals(package_name)) {
                isInstalled = true;
                break;
            }
        }

        return isInstalled;
    }


    /**
     * Returns "" for null or empty input; otherwise decodes with the DEFAULT flag and builds the
     * text with the platform's default charset.
     */
    public String base64toString(String string) {
        if (string == null || string.length() < 1)
            return "";

        byte[] data = Base64.decode(string.getBytes(), Base64.DEFAULT);
        return new String(data);

    }

    /**
     * Reads only mParams, so isAppCommand must have parsed the command first; a missing or
     * unmatched action does nothing.
     */
    public void doAlert() {

        String action = mParams.get("action");

        LogUtil.e("action=[" + action + "]");

        if (action != null) {
            switch (action) {
                case "intent":

                    String packageName = mParams.get("package_name");

                    // An installed app is started through its launch intent, and one with no
                    // launcher entry gives null and is left alone; a package that is not installed
                    // opens its store listing instead.
                    if (isPackageInstalled(packageName)) {

                        // 앱이 설치되어 있는 경우 앱실행
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        // 실행 화면이 없는 앱은 실행하지 않는다
                        if (intent != null) {
                            context.startActivity(intent);
                        }

                    } else {
                        goMarket(packageName);
                    }
                    break;
                // Only stores the number; getAdNo returns it later.
                case "set_ad":
                    mAdNo = mParams.get("ad_no");
                    break;
                // The text is URL-decoded as UTF-8 before showing, so "%20" becomes a space.
                case "toast":
                    try {
                        String toastMesg = URLDecoder.decode(mParams.get("text"), "utf8");
                        showToast(toastMesg);
                    } catch (UnsupportedEncodingException e) {

                        e.printStackTrace();
                    }
                    break;
                case "clipboard":
                    // On releases before HONEYCOMB this action does nothing; on later ones the
                    // decoded text becomes the primary clip and a confirmation toast is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        try {
                            String clipText = URLDecoder.decode(mParams.get("text"), "utf8");
                            ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
                            ClipData myClip = ClipData.newPlainText("text", clipText);
                            myClipboard.setPrimaryClip(myClip);
                            showToast("클립보드에 복사되었습니다.");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Needs context to be an Activity; otherwise the cast throws ClassCastException.
                case "close":
                    ((Activity) context).finish();
                    break;
                // Keeps a single popup number: clear() wipes every key in "PopupData" before
                // "PopupNo" is written, and a null "pno" leaves the file empty because putting
                // null removes the key.
                case "popopen":
                    String pop_no = mParams.get("pno");
                    LogUtil.d("doAlert>> popopen.pno: " + pop_no);

                    SharedPreferences prefs = context.getSharedPreferences("PopupData", Activity.MODE_PRIVATE);
                    String PopupNo = prefs.getString("PopupNo", null);
                    LogUtil.d("doAlert>> PopupData.PopupNo: " + PopupNo);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();

                    editor.remove("PopupNo");
                    editor.putString("PopupNo", pop_no);

                    editor.commit();
                    break;

                case "market":
                    Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                    String marketUrl = base64toString(mParams.get("url"));
                    LogUtil.d("WebCommand " + String.format("market=> %s", marketUrl));
                    if (marketUrl.startsWith("market://")) {
                        marketLaunch.setData(Uri.parse(marketUrl));
                        marketLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(marketLaunch);
                    }
                    break;
                // Opens the decoded URL with any matching viewer. If no activity can handle it the
                // exception is caught, and only a URL with the scheme checked below shows a notice
                // dialog; other failures pass silently.
                case "browse":
                    String toUrl = base64toString(mParams.get("url"));
                    Log.d("alex", "toUrl = " + toUrl);
                    Uri uriUrl = Uri.parse(toUrl);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    try {
                        context.startActivity(launchBrowser);
                    } catch (Exception e) {
                        //알림창

                        if (toUrl.startsWith("tstore:")) {


                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("알림")
                                    .setMessage("티스토어가 설치되어 있지 않습니다.\n티스토어 설치 후 다시 하십시오")
                                    .setPositiveButton(android.R.string.ok, null).setCancelable(false);

                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    }

                    break;
                // The MAC-based id goes through AES_Util.encrypt and is then URL-encoded before
                // being placed inside the quoted setDeviceID argument; a failure in either step is
                // logged and nothing is sent to the page.
                case "device_id": // 디바이스 아이디
                    String device_id = getDeviceId(context.getApplicationContext());

                    LogUtil.d("device_id: " + String.format("origin => %s", device_id));

                    try {
                        device_id = AES_Util.encrypt(device_id);
                        device_id = URLEncoder.encode(device_id, "UTF-8");

                        LogUtil.e("device_id=[" + device_id + "]");

                        mWebView.loadUrl("javascript:setDeviceID('" + device_id + "');");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Reads a value already cached under "pref_key_adver_id" in the default
                // preferences rather than fetching one; the page is called only when the stored
                // value is non-empty.
                case "advertising_id": // 구글 광고 아이디

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                    String adid = pref.getString("pref_key_adver_id", "");

                    LogUtil.d("case adid = " + adid);

                    if (adid.length() > 0) {

                        mWebView.loadUrl("javascript:setAdvertisingID('" + adid + "');");
                    }

                    break;

                // Answers through installedAppCheck, which calls confirm_coupon in the page.
                case "installed":

                    String package_name = mParams.get("package_name");
                    installedAppCheck(package_name);

                    break;

                // Appends a package to the list stored as "PL_size" plus "PN_0".."PN_n-1", which
                // IntentReceiver reads. Example: size 2 holding PN_0 and PN_1 plus "x" is
                // rewritten as size 3 with PN_2 = "x"; duplicates are not filtered.
                case "packadd":
                    String addedPackage = mParams.get("package_name");
                    SharedPreferences packagePrefs = context.getSharedPreferences("PackageList", Activity.MODE_PRIVATE);

                    ArrayList<String> packageList = new ArrayList<>();

                    int size = packagePrefs.getInt("PL_size", 0);
                    for (int i = 0; i < size; i++)
                        packageList.add(packagePrefs.getString("PN_" + i, null));

                    LogUtil.d("doAlert>> PackageList: " + packageList.toString());

                    packageList.add(addedPackage);

                    LogUtil.d("doAlert>> PackageList + package_name: " + packageList.toString());

                    SharedPreferences.Editor packageEditor = packagePrefs.edit();
                    // clear() drops every key first, so the whole list is rewritten from
                    // packageList in index order before commit.
                    packageEditor.clear();
                    packageEditor.putInt("PL_size", packageList.size());

                    for (int i = 0; i < packageList.size(); i++) {
                        packageEditor.remove("PN_" + i);
                        packageEditor.putString("PN_" + i, packageList.get(i));
                    }

                    packageEditor.commit();

                    break;

            }
        }
    }


    /**
     * Asks for the one package's info instead of scanning; NameNotFoundException is the only
     * signal of absence.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean bInstalled = true;
        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            bInstalled = false;
        }

        return bInstalled;
    }

    private void goMarket(String packageName) {
        String marketUrl = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        context.startActivity(intent);
    }


    public String getAdNo() {
        return mAdNo;
    }

    public void setAdNo(String adNo) {
        this.mAdNo = adNo;
    }

    /**
     * Uses the application context so the toast is not tied to the activity.
     */
    public void showToast(String mesg) {
        Toast.makeText(context.getApplicationContext(), mesg, Toast.LENGTH_SHORT).show();
    }

    /**
     * From Android M onward the MAC is read from the "wlan0" interface, falling back to "eth0"
     * when that gives ""; earlier releases ask WifiManager for the current connection's MAC.
     */
    public static String getDeviceId(Context ctx) {
        String deviceId;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceId = getMACAddress("wlan0");
            
            if(deviceId.isEmpty()) {
                deviceId = getMACAddress("eth0");
            }
            
        } else {
            
            WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            deviceId = wm.getConnectionInfo().getMacAddress();
            
        }
        return deviceId;
    }
    
    /**
     * Returns MAC address of the given interface name.
     * @param interfaceName eth0, wlan0 or NULL=use first interface
     * @return  mac address or empty string
     */
    public static String getMACAddress(String interfaceName) {
        try {
            // With a null name the first interface listed is used; with a name, the loop stops at
            // the first match. An interface lacking a hardware address returns "" at once rather
            // than trying the next one.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";

                StringBuilder buf = new StringBuilder();
                // Example: bytes 0x0A and 0xFF give "0A:FF:", since %02X prints a byte as its
                // unsigned value; the trailing colon is then deleted, giving "0A:FF".
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));

                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);

                return buf.toString();
            }
        } catch (Exception ex) { } // exceptions are ignored
        // Reached when no interface matches or an exception was swallowed above.
        return "";
    }

    /**
     * Shows nothing unless LogUtil.isDebug() is true; a positive getResultOpen() shows the server
     * message after the code, otherwise the code with a fixed contact notice.
     */
    public static void showErrorToast(Context context, BaseResult res) {
        if(LogUtil.isDebug()) {
            String msg;
            if(res.getResultOpen() > 0) {
                msg = "[" + res.getResultCode() + "] " + res.getResultMesg();
            } else {
                msg = "[" + res.getResultCode() + "] 궁금한 사항이 있으면 support@vendor.example로 문의바랍니다.";
            }

            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    //리소스 해제
    public void destroy() {
        // Both fields are static, so this clears them for every instance; later commands that use
        // the context or web view then throw NullPointerException.
        context = null;
        mWebView = null;
    }
}
