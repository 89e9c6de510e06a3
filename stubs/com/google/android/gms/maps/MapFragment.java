// Stand-in for Google Maps' MapFragment (a platform android.app.Fragment hosting the Maps
// renderer behind Google Play services, which can't run here): shows an empty FrameLayout and
// hands one stand-in GoogleMap to getMapAsync callers on the main looper, so the app's code runs
// under Robolectric.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Like the real one, the callback never runs inside this call: it is posted to the main
     * looper (under Robolectric it runs when the main looper idles). The map is then marked
     * loaded, which fires its OnMapLoadedCallback.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap();
        }
        final GoogleMap m = map;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(m);
                m.markLoaded();
            }
        });
    }
}
