// Stand-in for the Tapjoy SDK's TapjoyConnectFlag: the default connect flags (none).
package com.tapjoy;

import java.util.Hashtable;

public final class TapjoyConnectFlag {

    public static final Hashtable<String, Object> CONNECT_FLAG_DEFAULTS = new Hashtable<String, Object>();

    private TapjoyConnectFlag() {
    }
}
