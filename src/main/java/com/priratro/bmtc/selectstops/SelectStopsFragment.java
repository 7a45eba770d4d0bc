/*
 * Fragment for the stops menu that offers two ways to pick a stop: by name, which opens
 * Select_Name_BusStops, or near the user, which opens Select_NearBusStops. onCreateView inflates
 * the layout, sends a tracking event, keeps the host activity as a MenuInterfaceListener and then
 * calls headerInitialize to find the header and buttons in the new view and register this fragment
 * as their click listener. The home image in the header asks the host to change its drawer.
 */
package com.priratro.bmtc.selectstops;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

public class SelectStopsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * This belongs to this fragment instance only. The old view is detached
     * from its parent before a new one is inflated. If inflation fails, the detached old view is
     * reused.
     */
    private View rootView;
    Button btn_selectstop;
    private MenuInterfaceListener mainListener;
    Button btn_stopsnearme;

    private RelativeLayout relative_header;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView != null) {

            Utility.printLog("Right now " + "Hey  onCreate rootView");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(
                    R.layout.fragment_stop_service, container,
                    false);
            Utility.printLog("Right now " + "Hey  onCreate try");
        } catch (InflateException e) {
            Utility.printLog("Right now " + "Hey  onCreate catch "+e.getMessage());
        }
        TransUtility.sendTracking(getActivity(), "SelectStopsFragment");
        // The host activity must implement MenuInterfaceListener; any other host makes this cast
        // throw a ClassCastException.
        mainListener = (MenuInterfaceListener) getActivity();

        headerInitialize(rootView);
        return rootView;

    }

    private void headerInitialize(View rootView) {

        // Header views are looked up inside the inflated fragment view, not the activity, so these
        // ids have to exist in fragment_stop_service.
        topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);

        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);

        topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
        headerTitle.setText(R.string.stops);
        home_image.setOnClickListener(this);


        btn_selectstop = (Button) rootView.findViewById(R.id.btn_selectstop);
        btn_stopsnearme = (Button) rootView.findViewById(R.id.btn_stopsnearme);
        // home_image is looked up a second time and given the same listener again; this is the
        // same view, so the second call only replaces the listener with an identical one.
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        btn_selectstop.setOnClickListener(this);
        btn_stopsnearme.setOnClickListener(this);
        home_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, but a view has one id, so at most one branch runs for
        // each click.
        if (v.getId() == R.id.btn_selectstop) {
            Intent i = new Intent(getContext(), Select_Name_BusStops.class);
            startActivity(i);

        }
        if (v.getId() == R.id.btn_stopsnearme) {
            Intent i = new Intent(getContext(), Select_NearBusStops.class);
            startActivity(i);
        }
        if (v.getId() == R.id.home_image) {
            mainListener.changeDrawyer();

        }
    }

    /**
     * Implements a hook inherited from BaseFragment; this fragment takes no action when a dialog
     * is dismissed.
     */
    @Override
    public void onDialogDismiss() {

    }
}
