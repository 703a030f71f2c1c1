// Stand-in for the Facebook SDK's HttpMethod: the method of a GraphRequest.
package com.facebook;

public enum HttpMethod {
    GET, DELETE
}
