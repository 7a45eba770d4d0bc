/*
 * Activity for a trip planner stop list. It shows a screen with no title bar, sends a tracking
 * event named after itself, and makes the header title close the screen.
 */
package com.priratro.bmtc.newtripplanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class NewSrcDes_TripPlanner_BusstopList extends Activity {
	String BusRouteNumber , map_startlatlng,map_endlatlng,map_startBusStopName,map_endBusStopName;
	ArrayList<String> busidlist , polylinepath,buslatitutelist,buslongitudelist;
	private TextView headerTitle,favouritetitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_tripplanner_busstoplist);
		TransUtility.sendTracking(NewSrcDes_TripPlanner_BusstopList.this, "NewSrcDes_TripPlanner_BusstopList");
		
		headerTitle = (TextView)findViewById(R.id.headerTitle);
		favouritetitle = (TextView) findViewById(R.id.favouritetitle);
		
		// The header title works as a back control: finish returns to whichever screen started
		// this one.
		headerTitle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view_title) 
			{
				NewSrcDes_TripPlanner_BusstopList.this.finish();
			}
		});
		
		
	}

}
