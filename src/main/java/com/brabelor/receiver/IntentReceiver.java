/*
 * Handles a broadcast whose data URI names a package, checking it against the list the "packadd"
 * action stored in the "PackageList" preferences. The "PL_size" count and the "PN_i" entries are
 * loaded into packageList, and only a listed package leads to mContext and mPm being set.
 */
package com.brabelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brabelor.lib.LogUtil;

import java.util.ArrayList;

public class IntentReceiver extends BroadcastReceiver {
	PackageManager mPm;

	Context mContext;
	String packageName;
	SharedPreferences prefs;

	ArrayList<String> packageList = new ArrayList<String>();
	
	@Override
	public void onReceive(Context context, Intent intent) {
        LogUtil.d("IntentReceiver>> PACKAGE_OBSERVER_Intent action = " + intent.getAction());
        LogUtil.d("IntentReceiver>> PACKAGE_OBSERVER_Intent data = " + intent.getData());
                
        Uri uri = intent.getData();
        if(uri != null) {
            LogUtil.d("IntentReceiver>> Uri: " + uri.toString());
 
            // For a URI such as "package:com.example.app" the scheme-specific part is
            // "com.example.app".
            packageName = uri.getSchemeSpecificPart();
            LogUtil.d("IntentReceiver>> packageName: " + packageName);
 
            prefs = context.getSharedPreferences("PackageList", Context.MODE_PRIVATE);
            int size = prefs.getInt("PL_size", 0);
            for(int i =0 ;i <size; i++)
            	packageList.add(prefs.getString("PN_"+i, null));

            LogUtil.d("IntentReceiver>> PackageList: " + packageList.toString());
 
            // only packages registered via "packadd" are tracked
            if(packageList.contains(packageName)) {
            	// For a package not on the list, the context and package manager fields stay as
            	// they were.
            	mContext = context;
            	
                mPm =  mContext.getPackageManager();
            }
            
        }
        
    }
}
