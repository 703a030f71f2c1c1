// Stand-in for Google Play services' Api<O>: a handle naming a service that
// GoogleApiClient.Builder.addApi takes, O being the type of its options.
package com.google.android.gms.common.api;

public final class Api<O> {
}
