// Stand-in for Google Play services' Status: the result of a call such as sign-out; the stand-in's
// calls always succeed, so it carries nothing.
package com.google.android.gms.common.api;

public final class Status {
}
