// Stand-in for Api of com.google.android.gms:play-services-base: names an API that the
// GoogleApiClient stand-in is built with (here only AppIndex.API).
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
