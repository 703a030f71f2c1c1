package com.prirarel.lib.provision;

import java.util.List;
import java.util.Map;

/**
 * A reply of the provision server: status 200 is success, 0 (none) or 500 and up an error,
 * anything else a refusal whose message is shown to the user.
 */
public class Response {
    int status;
    String message;
    String session;
    Map info;
    List<Map> data;

    public Response() {
    }

    public Response(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    // The session is in info for a whole reply, and at the top when only info was kept.
    public String getSession() {
        if (session == null && info != null) {
            return (String) info.get("session");
        }
        return session;
    }

    public Map getInfo() {
        return info;
    }

    public List<Map> getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == 200;
    }

    public boolean isError() {
        return status == 0 || status >= 500;
    }

    public boolean isOtherStatus() {
        return !isSuccess() && !isError();
    }
}
