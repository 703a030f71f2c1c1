/*
 * Reads four query parameters from an Intent's data URI and keeps them only when all four are
 * present. In every other case, including a null intent, a null URI or any missing key, params
 * stays null. Then get returns null and hasChattingPlusData returns false.
 */
package com.dalbemex.jh.kakao.common;

import android.content.Intent;
import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChattingPlusHelper {
	
	/**
	 * Each constant's toString gives the exact query-parameter name that is looked up in the URI.
	 */
	public enum Key {
		CLIENT_TOKEN("clientToken"),
		CHATROOM_TITLE("title"),
		CHATROOM_ID("chatRoomId"),
		USER_NAMES("userNames"),
		;
		
		private final String key;
		
		private Key(String key) {
			this.key = key;
		}
		
		@Override
		public String toString() {
			return key;
		}
	}
	
	private final Map<String, String> params;

	public ChattingPlusHelper(Intent intent) {
		final Map<String, String> tmpParams = new HashMap<String, String>();
		
		if (intent != null) {
			final Uri uri = intent.getData();
			// An intent without data gives up at once, without checking which keys exist.
			if (uri == null) {
				params = null;
				return;
			}
			
			for (Key key : Key.values()) {
				String value = uri.getQueryParameter(key.toString());
				if (value != null) {
					tmpParams.put(key.toString(), value);
				}
			}
		}
		
		// When intent is null, tmpParams is empty and this check also leaves params null.
		if (!tmpParams.containsKey(Key.CHATROOM_ID.toString())
				|| !tmpParams.containsKey(Key.CHATROOM_TITLE.toString())
				|| !tmpParams.containsKey(Key.CLIENT_TOKEN.toString())
				|| !tmpParams.containsKey(Key.USER_NAMES.toString())) {
			params = null;
		} else {
			params = Collections.unmodifiableMap(tmpParams);
		}
	}
	
	/**
	 * Returns null both when the helper holds no data and when the key is absent.
	 */
	public String get(Key key) {
		String val = null;
		if (params != null) {
			val = params.get(key.toString());
		}
		
		return val;
	}
	
	public Map<String, String> getParams() {
		return params;
	}
	
	public boolean hasChattingPlusData() {
		return params != null && !params.isEmpty();
	}
}
