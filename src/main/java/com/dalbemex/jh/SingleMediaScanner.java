package com.dalbemex.jh;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Has the media scanner scan one file, so a saved picture shows in the gallery.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection _connection;
	private String _path;

	public SingleMediaScanner() {
		_connection = new MediaScannerConnection(HappyLifeJP_Activity.mContext, this);
	}

	/**
	 * Starts the scan and answers true; the file is scanned once the connection is up.
	 */
	public boolean scanFile(String path) {
		_path = path;
		_connection.connect();
		return true;
	}

	@Override
	public void onMediaScannerConnected() {
		_connection.scanFile(_path, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		_connection.disconnect();
	}
}
