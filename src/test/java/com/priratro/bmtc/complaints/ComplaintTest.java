/*
 * Robolectric tests that drive the complaint screen end to end against the local server started by
 * AppHost. Each test opens the dashboard, taps the drawer row, and fills the form by real clicks
 * on pickers and dialogs. It then checks the resulting dialog, success fragment, files,
 * preferences and server log. pickerOf and photoSource store the last request made for a result in
 * the shared field asked, and answer or receiveResult use it, so each picker must be answered
 * before the next one is opened. Gallery is registered as the media provider so that any picked
 * image resolves to one chosen file.
 */
package com.priratro.bmtc.complaints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priratro.bmtc.service.BusID_ListService;
import com.priratro.mybmtc.AppHost;
import com.priratro.mybmtc.ListItemsActivity;
import com.priratro.mybmtc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Random;

/** Complaints: drawer row 6, a bus or app complaint, its photo, its checks, the success screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplaintTest {

    private android.app.Application app;
    private Activity dashboard;
    /**
     * Request of the picker opened last; each new pickerOf or photoSource call overwrites it.
     */
    private ShadowActivity.IntentForResult asked;

    /**
     * startServer comes before launch; nextStarted waits up to 30 s for the first activity the
     * launch starts, and that activity is kept as the dashboard.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        AppHost.launch();
        dashboard = AppHost.start(AppHost.nextStarted(30000));
        // External storage is reported as mounted; the photo tests read the app's copy from the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Drawer row 6, as a passenger taps it. */
    private Activity complaints() {
        ListView drawer = dashboard.findViewById(R.id.drawer_list);
        // getView builds a real row for position 6 so the click carries a view; the position and
        // the id are both 6.
        drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
        // The started intent comes from the application's record and is checked to be
        // ComplaintActivity before it is brought up.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ComplaintActivity.class.getName(), next.getComponent().getClassName());
        return AppHost.start(next);
    }

    /** Taps the view and starts the screen that it asks a result of. */
    private Activity pickerOf(Activity caller, int viewId) {
        caller.findViewById(viewId).performClick();
        // Robolectric only records the start; AppHost.start then creates the picker from the
        // recorded intent.
        asked = shadowOf(caller).getNextStartedActivityForResult();
        return AppHost.start(asked.intent);
    }

    private void answer(Activity caller, Activity picker) {
        // The picker must already be finishing with its result set; receiveResult matches the
        // original request and hands its code and data to the caller.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly instead of typing it key by key; an empty string clears the field.
     */
    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static void pickDate(Activity a, Calendar day) {
        a.findViewById(R.id.lineardate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, and so is the month argument of updateDate, so the value
        // passes through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the button click, so the chosen value is
        // on screen before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(Activity a, int hour, int minute) {
        a.findViewById(R.id.linearTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is in 24-hour form; 21 and 30 are shown as 09:30 PM, as fillBusComplaint
        // checks.
        picker.updateTime(hour, minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar daysFromNow(int days) {
        // The current time of day is kept; -1 gives yesterday, 0 today and 1 tomorrow at the same
        // clock time.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static AlertDialog dialogTitled(String title) throws Exception {
        // Polls for up to 30 s because the reply may come after the click returns; the title check
        // keeps an older dialog with another title from matching.
        AppHost.waitFor("the dialog " + title, 30000, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Fills a bus complaint through the pickers: route 335E, Rash driving, yesterday 9:30 PM. */
    private void fillBusComplaint(Activity screen) throws Exception {
        // Runs the route service by hand with flags 0 and start id 1, then waits until
        // busid_file.txt has content so the route list exists before the picker opens.
        Robolectric.buildService(BusID_ListService.class).create().startCommand(0, 1);
        AppHost.waitFor("the route file", 30000, () -> app.getFileStreamPath("busid_file.txt").length() > 0);
        Activity routes = pickerOf(screen, R.id.editbus_route);
        assertEquals(Complaints_Dropdownlist.class.getName(), asked.intent.getComponent().getClassName());
        type(routes, R.id.complaint_textviewenterbusroute, "335");
        ListView list = routes.findViewById(R.id.complaint_timetable_routes_listview);
        // After filtering by 335, exactly two routes remain and 335E is listed first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("335E", list.getAdapter().getItem(0));
        AppHost.screen(routes, "complaint_routes");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        answer(screen, routes);

        Activity types = pickerOf(screen, R.id.editcomplaint_on);
        assertEquals(ListItemsActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("complaint_complaint_type", asked.intent.getStringExtra("list_activity_type"));
        ListView typeList = types.findViewById(R.id.listItemsViews);
        // Row 0 is clicked through its inner listMainLay view; the checks below show it is the
        // type Rash driving.
        typeList.getAdapter().getView(0, null, typeList).findViewById(R.id.listMainLay).performClick();
        answer(screen, types);

        type(screen, R.id.editbus_no, "KA01F1234");
        pickDate(screen, daysFromNow(-1));
        pickTime(screen, 21, 30);
        type(screen, R.id.editOtherComplaint, "The driver jumped the signal");
        type(screen, R.id.complaintPerson, "Asha");
        type(screen, R.id.complaintPersonPhone, "9876543210");
        type(screen, R.id.complaintPersonEmail, "asha@example.com");
        assertEquals("335E", text(screen, R.id.editbus_route));
        assertEquals("Rash driving", text(screen, R.id.editcomplaint_on));
        // The picker's 21:30 is shown in 12-hour form with a leading zero.
        assertEquals("09:30 PM", text(screen, R.id.textTime));
    }

    @Test
    public void drawerRowSixOpensTheComplaintScreen() throws Exception {
        Activity screen = complaints();
        assertEquals(app.getString(R.string.complaint_title), text(screen, R.id.headerTitle));
        // Bus is the default kind, so the bus-only group linearlayout1 is visible when the screen
        // opens.
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.radio_bus)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearlayout1).getVisibility());
        AppHost.screen(screen, "complaint");
    }

    @Test
    public void busComplaintSendsThePickedFieldsAndOkClearsThem() throws Exception {
        Activity screen = complaints();
        fillBusComplaint(screen);
        AppHost.screen(screen, "complaint_bus_filled");
        screen.findViewById(R.id.buttonSendMail).performClick();
        AlertDialog answer = dialogTitled(app.getString(R.string.complaint_title));
        // The pattern fixes the message's wording but accepts any number as the complaint id; the
        // message text is passed first so a failure shows it.
        assertTrue(shadowOf(answer).getMessage().toString(),
                shadowOf(answer).getMessage().toString().matches("Complaint \\d+ registered: Rash driving on route 335E\\."));
        // OK on the answer clears the form; the loop checks that each listed field is left empty.
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.editbus_route, R.id.editbus_no, R.id.editcomplaint_on, R.id.textdate,
                R.id.textTime, R.id.editOtherComplaint, R.id.complaintPerson, R.id.complaintPersonPhone}) {
            assertEquals("", text(screen, id));
        }
    }

    @Test
    public void appComplaintSendsOnlyTheAppFields() throws Exception {
        Activity screen = complaints();
        // Choosing app hides the four bus-only groups: route, registration, issue type and
        // date-time.
        screen.findViewById(R.id.radio_app).performClick();
        for (int id : new int[] {R.id.linearlayout1, R.id.linear_busregister, R.id.linear_issueon, R.id.linearlayout2}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
        type(screen, R.id.editOtherComplaint, "The map does not load");
        type(screen, R.id.complaintPerson, "Ravi");
        // An 11-digit number with a leading 0 is accepted here, while the validation test below
        // rejects 0987654321 and 98765432101.
        type(screen, R.id.complaintPersonPhone, "09876543210");
        AppHost.screen(screen, "complaint_app");
        screen.findViewById(R.id.buttonSendMail).performClick();
        AlertDialog answer = dialogTitled(app.getString(R.string.complaint_title));
        // For an app complaint the message names Mobile app in place of a complaint type and
        // route.
        assertTrue(shadowOf(answer).getMessage().toString().matches("Complaint \\d+ registered: Mobile app\\."));
    }

    @Test
    public void photoFromTheGalleryIsCopiedScaledShownAndDeletedAndFromTheCameraCopied() throws Exception {
        // The package manager reports a camera, so the camera option can be used in the second
        // half of the test.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Registers Gallery under the media authority, so a query on a picked image URI returns
        // Gallery.path.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Activity screen = complaints();
        File original = new File(app.getCacheDir(), "big.jpg");
        Gallery.path = original.getPath();
        Bitmap noise = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // The fixed seed 1 gives the same image, and so the same file size, on every run.
        Random random = new Random(1);
        int[] pixels = new int[1600 * 1200];
        for (int i = 0; i < pixels.length; i++) {
            // 0xFF000000 sets full alpha, and the random value fills the 24 colour bits, so the
            // noise compresses poorly.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        noise.setPixels(pixels, 0, 1600, 0, 0, 1600, 1200);
        try (FileOutputStream out = new FileOutputStream(original)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // 1600 by 1200 noise saved at quality 100 exceeds 2 MB (2048 * 1024 bytes), so the copy is
        // expected to come out smaller.
        assertTrue(original.length() > 2048 * 1024);

        // Both the gallery and the camera path end in this one file.
        File copy = new File(Environment.getExternalStorageDirectory(), "BMTC/complaints/compliant.jpg");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        View preview = screen.findViewById(R.id.cameraComplaintImg);
        View delete = screen.findViewById(R.id.buttonDeleteImage);
        photoSource(screen, R.id.takegallery);
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // The result carries a media URI with id 1; Gallery answers any id with the same file
        // path.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only width and height, without decoding any pixels.
        size.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(copy)) {
            BitmapFactory.decodeStream(in, null, size);
        }
        // The original has 1,920,000 pixels; the copy must fall between 850,000 and 900,000, for
        // example 1095 by 821 (898,995), a linear scale of about 0.68.
        assertTrue(size.outWidth * size.outHeight <= 900000 && size.outWidth * size.outHeight > 850000);
        // The gallery original stays in place; only the app's own copy is removed later.
        assertTrue(original.exists());
        // The preference holds the copy's file URI, not the gallery URI that was picked.
        assertEquals(Uri.fromFile(copy).toString(), prefs.getString("complaint_image_path", ""));
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
        AppHost.screen(screen, "complaint_photo");
        // Scrolls until the preview's bottom edge is in view for a second screenshot.
        screen.findViewById(R.id.scrollView1).scrollTo(0, preview.getBottom());
        AppHost.screen(screen, "complaint_photo");

        // Delete removes the copy file and the preference key itself, and hides both the preview
        // and the button.
        delete.performClick();
        assertFalse(copy.exists());
        assertFalse(prefs.contains("complaint_image_path"));
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());

        photoSource(screen, R.id.takecamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // The camera request names its output file in EXTRA_OUTPUT; the test writes a small JPEG
        // there in place of a camera app.
        File shot = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        long shotLength = shot.length();
        // A camera result carries no data intent, so the photo can only come from the output file;
        // equal lengths show the 64 by 48 shot is copied as is, and the shot file is then removed.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(shotLength, copy.length());
        assertFalse(shot.exists());
        assertEquals(View.VISIBLE, preview.getVisibility());
    }

    private void photoSource(Activity screen, int source) {
        // Opens the source chooser, taps the gallery or camera view, checks that the chooser has
        // closed, and then records the request that was started.
        screen.findViewById(R.id.linearuploadimage).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(source).performClick();
        assertFalse(chooser.isShowing());
        asked = shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void busComplaintWithAPhotoIsRegisteredThroughTheFormAndShowsItsIdUntilBack() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Activity screen = complaints();
        fillBusComplaint(screen);
        File picked = new File(app.getCacheDir(), "small.jpg");
        // Picked by the same Gallery provider, this time as a small 64 by 48 image.
        Gallery.path = picked.getPath();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photoSource(screen, R.id.takegallery);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")));
        File copy = new File(Environment.getExternalStorageDirectory(), "BMTC/complaints/compliant.jpg");
        assertTrue(copy.exists());

        screen.findViewById(R.id.buttonSendMail).performClick();
        // Waits until both the success fragment and its id view exist, which happens only after
        // the server has answered the send.
        AppHost.waitFor("the success screen", 30000, () -> ((ComplaintActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("complaint_success_fragment") != null && screen.findViewById(R.id.complainIdTxtView) != null);
        assertTrue(text(screen, R.id.complainIdTxtView).matches("Your Complaint ID is : \\d+"));
        // After a successful send the copy is deleted, and the preference is set to an empty
        // string rather than removed, unlike the delete button.
        assertFalse(copy.exists());
        // The local server's log shows the upload carried a complaint_pic field with a file named
        // compliant.jpg.
        assertTrue(new String(Files.readAllBytes(Paths.get("target/server/server.log")), "UTF-8")
                .contains("complaint_pic=file compliant.jpg"));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("complaint_image_path", null));
        AppHost.screen(screen, "complaint_success");

        // Back on the success screen keeps the activity open and returns to the complaint fragment
        // with an empty form.
        screen.onBackPressed();
        AppHost.idle(0);
        assertFalse(screen.isFinishing());
        assertTrue(((ComplaintActivity) screen).getSupportFragmentManager().findFragmentByTag("complaint_fragment") instanceof ComplaintFragment);
        assertEquals("", text(screen, R.id.editbus_route));
    }

    @Test
    public void eachMissingOrBadFieldShowsItsMarkerAndSendsNothing() throws Exception {
        Activity screen = complaints();
        View send = screen.findViewById(R.id.buttonSendMail);
        int[] markers = {R.id.textOtherComplaintOnRequird, R.id.textComplaintPersonRequird, R.id.textComplaintPhoneRequird,
                R.id.textComplaintOnRequird, R.id.textRegNoRequird, R.id.textDateTimeRequird, R.id.textEmailRequird};
        // An address with no dot after the at sign counts as bad, so its marker shows along with
        // the six empty-field markers.
        type(screen, R.id.complaintPersonEmail, "asha@example");
        send.performClick();
        for (int marker : markers) {
            assertEquals(View.VISIBLE, screen.findViewById(marker).getVisibility());
        }
        assertEquals(app.getString(R.string.mobile_req), text(screen, R.id.textComplaintPhoneRequird));
        assertEquals(app.getString(R.string.datetime_req), text(screen, R.id.textDateTimeRequird));
        AppHost.screen(screen, "complaint_markers");

        String[][] phones = {{"98765", "Enter at least 10 digit."}, {"0987654321", "Please enter valid Mobile Number"},
                {"98765432101", "Please enter valid Mobile Number"}};
        for (String[] phone : phones) {
            type(screen, R.id.complaintPersonPhone, phone[0]);
            send.performClick();
            assertEquals(phone[1], text(screen, R.id.textComplaintPhoneRequird));
        }
        // A date with no time gives the time-required message.
        pickDate(screen, daysFromNow(0));
        send.performClick();
        assertEquals(app.getString(R.string.time_req), text(screen, R.id.textDateTimeRequird));
        // The date is cleared by emptying its text, so only the time is set for the next check.
        type(screen, R.id.textdate, "");
        pickTime(screen, 0, 0);
        send.performClick();
        assertEquals(app.getString(R.string.date_req), text(screen, R.id.textDateTimeRequird));
        // Tomorrow at 00:00 lies in the future and is refused; today at 00:00 has already passed,
        // so the date-time marker hides.
        pickDate(screen, daysFromNow(1));
        send.performClick();
        assertEquals(app.getString(R.string.complaint_time_error_msg), text(screen, R.id.textDateTimeRequird));
        pickDate(screen, daysFromNow(0));
        send.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.textDateTimeRequird).getVisibility());

        // Other markers are still showing, so no progress dialog, and therefore no send, may
        // appear within 300 ms.
        AppHost.idle(300);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** The gallery's media provider: every image is the file at path. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller must ask for exactly one column, because the row holds a single value,
            // the path, whatever the URI, selection or order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
