// Stand-in for Google Maps' UiSettings (Maps SDK behind Google Play services, which can't run
// here): there are no gestures to switch, so it only remembers the setting.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        this.allGesturesEnabled = enabled;
    }
}
