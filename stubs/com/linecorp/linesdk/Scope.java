// Stand-in for the LINE SDK's Scope (LINE login isn't available here): a permission the app asks
// for; only PROFILE is used.
package com.linecorp.linesdk;

public final class Scope {

    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
