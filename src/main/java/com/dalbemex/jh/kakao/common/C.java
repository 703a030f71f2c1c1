/*
 * Shared constants for an auth preference key and client credentials. CLIENT_REDIRECT_URI is built
 * from CLIENT_ID once, at class initialization, so later changes to CLIENT_ID do not update it.
 */
package com.dalbemex.jh.kakao.common;

public class C {
	public static final String PREF_KEY = "happyLifeKr.kakao.auth.pref.key";
	
	public static String CLIENT_ID = "YOUR_KAKAO_CLIENT_ID";
    public static String CLIENT_SECRET = "YOUR_KAKAO_CLIENT_SECRET";
    public static String CLIENT_REDIRECT_URI = "kakao" + CLIENT_ID + "://exec";
}
