// Stand-in for the LINE SDK's LoginDelegate (LINE login isn't available here): the app creates
// one but never uses it, so it carries nothing.
package com.linecorp.linesdk;

public interface LoginDelegate {

    class Factory {
        public static LoginDelegate create() {
            return new LoginDelegate() {
            };
        }
    }
}
