// Stand-in for the Tapjoy SDK's TJConnectListener: the outcome of Tapjoy.connect.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
