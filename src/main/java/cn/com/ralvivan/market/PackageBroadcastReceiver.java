/*
 * Keeps SenterMarketActivity's static installed-package list in step with system package
 * broadcasts, and does nothing while that list is null. An added package is appended to the list,
 * marks the known app ids as installed and gets its downloaded file deleted. A removed package is
 * dropped from the list. Replacements only make sure the name is present and return early, while
 * additions and removals then refresh the market list, either at once or through needUpdateList,
 * depending on screen density.
 */
package cn.com.ralvivan.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.Set;

import platform.app.common.AppContext;

public class PackageBroadcastReceiver extends BroadcastReceiver {
    @SuppressWarnings("unchecked")
	@Override
    public void onReceive(Context context, Intent intent) {
    	if(SenterMarketActivity.installedPackages != null) {
    		String action = intent.getAction();
        	// Data strings have the form package:name, so skipping the 8 characters of package:
        	// leaves, for example, com.example.app.
        	String packageName = intent.getDataString().substring(8);
        	if(Intent.ACTION_PACKAGE_ADDED.equals(action)) { // 包添加操作
        		Log.e("", "收到包被安装×××××××××××××");
        		SenterMarketActivity.installedPackages.add(packageName);
        		
        		// 排查新安装的是否为功能应用
        		if(AppContext.getString(R.string.function_package_name).equals(packageName)) {
        			try {
        				
        				// Records the version string in MessageDb when the installed package is
        				// the function app; any failure is ignored.
        				MessageDb.updateVersion(AppContext.getString(R.string.version));
        				
        			} catch(Exception e) {}
        			
        		}
        		
        		// 排查新安装的应用包
        		for(int movePackageList = 0; movePackageList < SenterMarketActivity.installedPackages.size(); movePackageList++) {
        			for(Map.Entry entry: (Set<Map.Entry>) SenterMarketActivity.packageIds.entrySet()) {
        				if(((String) SenterMarketActivity.installedPackages.get(movePackageList)).equals(entry.getKey())) {
        					AppContext.markInstalled(Integer.parseInt((String) entry.getValue()));
        				}
        			}
        		}
        		for(int movePackageList = 0; movePackageList < SenterMarketActivity.appInfos.size(); movePackageList++) {
        			// 删除已安装的安装包文件
        			if(((String) ((Map) SenterMarketActivity.appInfos.get(movePackageList)).get("package")).equals(packageName)) {
        				try {
        					// The file is named by the app's md5 inside downloadDir; only entries
        					// whose package matches the new one are deleted, and errors are
        					// swallowed.
        					File file = new File(AppContext.downloadDir + "/" + (String) ((Map) SenterMarketActivity.appInfos.get(movePackageList)).get("md5"));
        					if(file.exists()) {
        						file.delete();
        					}
        				} catch (Exception e) {}
        			}
        		}
        		
        		
        	} else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)) { // 包删除操作
        		SenterMarketActivity.installedPackages.remove(packageName);
        		Log.e("", "收到包被卸除×××××××××××××");
        	} else if(Intent.ACTION_PACKAGE_REPLACED.equals(action)) { // 包重装
        		// The added broadcast of the replacement has already put the name back.
        		if(!SenterMarketActivity.installedPackages.contains(packageName)) {
        			SenterMarketActivity.installedPackages.add(packageName);
        		}
        		Log.e("", "收到包被重装×××××××××××××");
        		return;
        	}
        	
        	// 刷新列表
        	if(AppContext.getContext() != null) {
        		
        		// For example, a density of 2.0 only sets the flag, while 1.5 rebuilds listData
        		// and calls refreshList at once.
        		if(AppContext.getDensity() > 1.5) {
	      	      	SenterMarketActivity.needUpdateList = true;
	      	      Log.e("", "标志需要更新列表×××××××××××××");
        		} else {
        			SenterMarketActivity.listData = AppContext.getAppList();
        			SenterMarketActivity.refreshList();
        		}
        	}
    	}
    }
}
