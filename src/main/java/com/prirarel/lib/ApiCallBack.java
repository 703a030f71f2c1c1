package com.prirarel.lib;

/**
 * A callback that carries the object it was called back with: a Response from the API, or the
 * text a local notification brought.
 */
public abstract class ApiCallBack<T> {
	public enum STATUS { success, failed, suspended }

	private T returnObject;
	private STATUS status;

	public abstract void run();

	public T getReturnObject() {
		return returnObject;
	}

	public void setReturnObject(T returnObject) {
		this.returnObject = returnObject;
	}

	public STATUS getStatus() {
		return status;
	}

	public void setStatus(STATUS status) {
		this.status = status;
	}
}
