// Stand-in for the Google Maps platform fragment. Its view is an empty FrameLayout, and
// getMapAsync hands over one GoogleMap per fragment on the main looper while it is attached.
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

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // as a real map, none once the fragment has gone
                if (getActivity() != null) {
                    callback.onMapReady(getMap());
                }
            }
        });
    }

    /** Stand-in only: this fragment's map, so a test can read what the app drew. */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }
}
