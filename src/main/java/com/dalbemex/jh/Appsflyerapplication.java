/*
 * Sets up AppsFlyer attribution when the application process starts. onCreate builds a listener
 * whose four callbacks only log what the SDK reports, turns on the SDK's debug logging, and then
 * initialises the SDK with the developer key and that listener. Nothing is stored; results reach
 * only the debug log.
 */
package com.dalbemex.jh;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class Appsflyerapplication extends Application {

	/**
	 * Passed unchanged to init as the developer key.
	 */
	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

	@Override
	public void onCreate() {

		AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener(){

		       @Override
		       public void onInstallConversionDataLoaded(Map<String, String> conversionData ){
		        Log.d("AppsFlyer_4.8.8", " onInstallConversionDataLoaded MapSet: " + conversionData.toString());
		         // After logging the whole map, logs one line per key, reading each value back
		         // through get.
		         for (String attrName : conversionData.keySet()) {
		             Log.d("AppsFlyer_4.8.8", " onInstallConversionDataLoaded attribute: " + attrName + " = " + conversionData.get(attrName));
		           }
		        }

		        @Override
		        public void onInstallConversionFailure(String errorMessage) {
		         Log.d("AppsFlyer_4.8.8", " onInstallConversionFailure error getting conversion data: " + errorMessage);
		      }

		        @Override
		        public void onAppOpenAttribution(Map<String, String> attributionData) {
		         Log.d("AppsFlyer_4.8.8", "onAppOpenAttribution MapSet: " + attributionData.toString());
		            for (String attrName : attributionData.keySet()) {
		             Log.d("AppsFlyer_4.8.8", " onAppOpenAttribution attribute: " + attrName + " = " + attributionData.get(attrName));
		          }
		       }

		        @Override
		        public void onAttributionFailure(String errorMessage) {
		         Log.d("AppsFlyer_4.8.8", "onAttributionFailure error getting conversion data: " + errorMessage);
		      }
		    };

		// Debug logging is switched on before init, so the SDK's own start-up messages are logged
		// too.
		AppsFlyerLib.getInstance().setDebugLog(true);

	    AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener, getApplicationContext());
	}
}
