/*
 * Sends the app's HTTP calls in two ways. GET and form POST requests are queued asynchronously
 * through the shared RequestManager, each under a tag that cancelRequest can later use, and their
 * results reach the Volley listeners the caller passes in. POST form fields come from one map held
 * by the instance and read only when Volley builds the body, so setParams must be called before
 * that happens. The complaint upload instead runs a blocking multipart POST through Apache
 * HttpClient and returns the response body as text.
 */
package com.priratro.bmtc.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.priratro.bmtc.pojo.RequestManager;
import com.priratro.bmtc.tripplanner.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ApiService implements ApiInterface {

    Context context;
    private RequestManager requestSession;

    /**
     * Initial timeout in milliseconds; DefaultRetryPolicy adds timeout times the backoff
     * multiplier on each retry, so with the default multiplier of 1 a retry waits 40000.
     */
    int sockeTimeout = 20000;
    /**
     * Shared by every POST this instance queues, so a later setParams also changes the body of
     * earlier posts whose bodies have not yet been built.
     */
    private HashMap<String, String> params;

    public ApiService(Context context) {
        this.context = context;
        initializeRequest();
    }

    private void initializeRequest() {
        // Given the application context rather than the context passed in.
        requestSession = RequestManager.getInstance(context.getApplicationContext());
    }

    public void makeGetRequest(String tagName, String url, Response.Listener<String> resultListener, Response.ErrorListener errorListener) {

        // Without a RequestManager nothing is queued and neither listener is ever called;
        // makePostRequest does the same.
        if (requestSession != null) {


            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    resultListener, errorListener);
            RetryPolicy policy = new DefaultRetryPolicy(sockeTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            requestSession.addToRequestQueue(stringRequest, tagName);
        }
    }

    public void makePostRequest(String tagName, String url, Response.Listener<String> resultListener, Response.ErrorListener errorListener) {
        if (requestSession != null) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    resultListener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // A null map sends an empty form body instead of failing.
                    return getParamsValues() != null ? getParamsValues() : new HashMap<String, String>();
                }
            };

            RetryPolicy policy = new DefaultRetryPolicy(sockeTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            requestSession.addToRequestQueue(stringRequest, tagName);
        }
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getParamsValues() {
        return params;
    }

    /**
     * A null tag is ignored; otherwise pending requests queued under that same tag are cancelled
     * through RequestManager.
     */
    public void cancelRequest(String tagName) {

        if (tagName != null) {
            requestSession.cancelPendingRequest(tagName);
        }
    }

    /**
     * The connection attempt gives up after 5 seconds and a read after 10 seconds without data;
     * these limits apply only to the HttpClient upload, not to the queued requests.
     */
    private HttpParams HTTPRequestTimeout() {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);

        return httpParameters;
    }


    /**
     * COMPLAINTS_POST_URL, or the same URL on the host named by the system property
     * "complaints.address" when that is set (a run on a test machine points it at its own server).
     */
    static String complaintsPostUrl() {
        String address = System.getProperty("complaints.address");
        // The regex replaces the first "//host/" run only. Example: with the property set to
        // testhost:8080, only the host and port change while the path and query stay.
        return address == null ? COMPLAINTS_POST_URL : COMPLAINTS_POST_URL.replaceFirst("//[^/]+/", "//" + address + "/");
    }

    /**
     * Blocks until the whole response has been read, so it has to run off the main thread. Returns
     * the body with its line breaks dropped, or null when the response has no entity or any
     * exception occurs while building, sending or reading.
     */
    public String reportComplaint(int busRoute, String busNo, int complaintOn,String description,
                                  String date, String time,String name,String phone,String eMail,File file) {

        String result=null;
        try
        {
            HttpClient httpclient = new DefaultHttpClient(HTTPRequestTimeout());
            HttpPost httppost = new HttpPost(complaintsPostUrl());

            Utility.printLog("ComplaintFragment the  issues of api call  "+COMPLAINTS_POST_URL);

            MultipartEntity entity = new MultipartEntity();

            // Integers are sent as decimal text, and RouteId is always sent, even when it is 0.
            entity.addPart("RouteId", new StringBody(""+busRoute, Charset.forName("UTF-8")));

            // The bus number and email parts are optional and are added only when their text is
            // non-empty.
            if(busNo.length()>0) {
                entity.addPart("BusRegNumber", new StringBody(busNo, Charset.forName("UTF-8")));
            }

            // These parts carry the same fixed text on every call, whatever the arguments are.
            entity.addPart("BusTypeId",new StringBody("1", Charset.forName("UTF-8")));
            entity.addPart("TicketNumber",new StringBody("A325SD", Charset.forName("UTF-8")) );
            entity.addPart("CrewName",new StringBody("TEST", Charset.forName("UTF-8")) );

            entity.addPart("TokenNumber",new StringBody("ABCD", Charset.forName("UTF-8")) );

            entity.addPart("PFACNumber",new StringBody("EFGH", Charset.forName("UTF-8")) );

            entity.addPart("ComplaintAgainstCode",new StringBody("C", Charset.forName("UTF-8")) );

            entity.addPart("SubCategoryId",new StringBody(""+complaintOn, Charset.forName("UTF-8")) );

            entity.addPart("CallRemarks",new StringBody(description, Charset.forName("UTF-8")) );

            // Date and time are joined with a hyphen, so date D and time T are sent as "D-T".
            entity.addPart("TravelDateTime",new StringBody(date + "-" + time, Charset.forName("UTF-8")) );

            entity.addPart("CallerName",new StringBody(name, Charset.forName("UTF-8")) );

            entity.addPart("CallerMobilenumber",new StringBody(phone, Charset.forName("UTF-8")) );

            if(eMail.length()>0) {
                entity.addPart("CallerEmailId", new StringBody(eMail, Charset.forName("UTF-8")));
            }

            // The file part is added only when a file is given, under the COMPLAINT_PIC key.
            if (file != null) {
                entity.addPart(COMPLAINT_PIC, new FileBody(file));
            }

            httppost.setEntity(entity);
            Utility.printLog("ComplaintFragment The value in complaint module is :: "+entity.toString());

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();

            if (r_entity != null)
            {

                StringBuilder sb=new StringBuilder();

                InputStream instream = r_entity.getContent();
                // With no charset given, InputStreamReader decodes the response with the platform
                // default charset.
                BufferedReader reader=new BufferedReader(new InputStreamReader(instream));

                for(String line =null;(line=reader.readLine())!=null;){
                    sb.append(line);
                }
                result = sb.toString();
            }
        }catch(Exception e){

        }
        return result;

    }
}
