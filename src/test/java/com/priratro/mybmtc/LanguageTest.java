/*
 * Taps the language buttons on the dashboard and builds the restart each tap starts, checking the
 * header and a drawer row first in Kannada and then in English.
 */
package com.priratro.mybmtc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the language buttons restart the dashboard in Kannada and back in English. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.headerTitle)).getText().toString();
    }

    private static String firstDrawerRow(Activity activity) {
        ListView list = activity.findViewById(R.id.drawer_list);
        // Builds a fresh view for position 1 rather than position 0, so the text checked is that
        // of the trip planner row.
        return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.menu_content)).getText().toString();
    }

    @Test
    public void kannadaThenEnglish() throws Exception {
        AppHost.startServer();
        AppHost.launch();
        // The 30 s covers the splash's startup against the server; each later restart has 1 s.
        Activity dashboard = AppHost.start(AppHost.nextStarted(30000));
        assertEquals("City Bus", title(dashboard));

        dashboard.findViewById(R.id.kannadabutton).performClick();
        // The click must start DashBoardActivity within 1 s. The text checks are then made on the
        // newly built activity, not on the one that was clicked.
        Intent restart = AppHost.nextStarted(1000);
        assertEquals(DashBoardActivity.class.getName(), restart.getComponent().getClassName());
        Activity kannada = AppHost.start(restart);
        assertEquals("ನಗರ ಬಸ್", title(kannada));
        assertEquals("ಪ್ರಯಾಣ ಯೋಜಕ", firstDrawerRow(kannada));

        kannada.findViewById(R.id.englishbutton).performClick();
        Activity english = AppHost.start(AppHost.nextStarted(1000));
        assertEquals("City Bus", title(english));
        assertEquals("Trip Planner", firstDrawerRow(english));
    }
}
