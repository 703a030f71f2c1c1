// Stand-in for Google Play services' Scope: an access scope that GoogleApiClient.Builder.addScope takes.
package com.google.android.gms.common.api;

public final class Scope {
}
