// Stand-in for the Facebook SDK's GraphResponse: the reply to a GraphRequest (its content goes to the
// callback as a JSONObject).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
