/*
 * Declares a single no-argument callback method, execute, for implementers to supply.
 */
package com.prirarel.lib;

public abstract interface ApiListener {
	abstract void execute();
}
