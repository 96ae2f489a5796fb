/*
 * Pulls reference data for the device from the portal's HTTP API into the local MowJoodDB and
 * pushes local fingers and queued events back, using Volley string requests that carry an Accept
 * header and the device IMEI. SynRun works through the requested task names one by one on a single
 * worker thread, and each download task blocks on a RequestFuture until its response arrives.
 * Tasks depend on one another through stored state: the sites task writes pref_cur_site_id, which
 * the employee and job tasks need, and the finger download needs employee IDs already in the
 * database. Each task reports its outcome through ISyncEvent.taskDone, with 1 for done and 0 for
 * failure. The finger upload and the static event-queue upload are asynchronous and report from
 * Volley callbacks instead.
 */
package com.melrazo.group.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melrazo.group.common.Constant;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;
import com.melrazo.group.model.AssignJobModel;
import com.melrazo.group.model.AssignJobSlotModel;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;
import com.melrazo.group.model.SiteModel;
import com.melrazo.group.model.UACModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one batch of sync tasks for a caller. Create a new instance for each batch, because the
 * task list is fixed in the constructor.
 */
public class SyncDataTask
{
    private MowJoodApplication appl;
    /**
     * Receives taskDone(1) or taskDone(0) for each task. The methods call it without a null check,
     * so the constructor must be given a listener.
     */
    private ISyncEvent syncEvent=null;
    /**
     * Used both to build each RequestQueue and to show toasts. It has to stay valid for as long as
     * the worker thread runs.
     */
    private Context context;
    private MowJoodDB db;
    /**
     * The task names in the order they run. Names that match no case in SynRun are skipped, and a
     * name listed twice runs twice.
     */
    private List<String> taskList=null;
    /**
     * Arrays.asList gives a fixed-size list backed by taskArry, so writes into the caller's array
     * show up in this list. The database is read once from the application singleton, which
     * therefore has to be set up before this runs.
     */
    public SyncDataTask(Context ctx,ISyncEvent taskEvent,String[] taskArry)
    {
        syncEvent = taskEvent;
        context=ctx;
        taskList=Arrays.asList(taskArry);
        appl = MowJoodApplication.Me;
        db = appl.getDb();
    }

    /**
     * Returns at once. The tasks run later on a new background thread, so the caller learns about
     * each result only through syncEvent.
     */
    public void SynRun()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

            }
        });
        // A worker thread is needed because every download method blocks on future.get(), while
        // Volley delivers responses on the main thread. Calling these methods on the main thread
        // would wait on a result that can never be delivered.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Tasks run one after another in list order. Order "sync_sites" before
                // "sync_employees" and "sync_assign_jobs", and "sync_employees" before
                // "sync_fingers_get". Otherwise the later task finds no site ID or no employees
                // and reports 0.
                for(int i=0;i<taskList.size();i++)
                {
                    switch(taskList.get(i))
                    {
                        case "sync_sites":
                            // Each table is cleared only once its answer parses, so if the request
                            // or parsing fails the table keeps its old rows.
                            callgetSites();
                            break;

                        case "sync_employees":
                            callgetEmployee();
                            break;

                        // Unlike the other cases, this returns as soon as the POST is queued, so
                        // the loop moves to the next task before the upload has finished. Its
                        // taskDone can therefore arrive after the taskDone of a later task.
                        case "sync_fingers_upload":
                            callgetFaceUpload();
                            break;

                        case "sync_assign_jobs":
                            callAssignedJobs();
                            break;

                        case "sync_fingers_get":
                            callgetFingerDownload();
                            break;

                        case "sync_user_access_control":
                            callGetUAC();
                            break;
                    }
                }

            }
        }).start();
    }

    /**
     * Sends every queued event to the server in one POST, then marks the queue from the reply.
     * Success updates the status up to lastRecordNo. A failed, malformed or error response calls
     * updateEventQueueUdpBy instead. The method is static and needs only a Context, so it can be
     * called without a SyncDataTask. It returns before the server replies.
     */
    public static void callUploadEventQueue(Context ctx)
    {
        Log.e("---","callUploadEventQueue");
        JSONArray jsonArray = MowJoodApplication.Me.getDb().listJSONEventQueue();
        // Events queued later have higher numbers, so a success leaves them for the next upload.
        final long lastRecordNo = MowJoodApplication.Me.getDb().lastEventRecordNo();
        // The JSON is turned into a string here, so the body holds the events as they were at this
        // moment, even if the queue changes before Volley sends the request.
        final String __params = jsonArray.toString();

        // An empty queue sends nothing and changes no row, even though lastRecordNo has already
        // been read.
        if(jsonArray.length()==0)
            return;

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://portal.example/api/telpo/user/events",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("onResponse",response);
                        try
                        {
                            JSONObject jsonResult = new JSONObject(response);
                            // Only a top-level "result" equal to "success" counts as accepted. A
                            // missing key, any other value, or a body that is not a JSON object
                            // falls through to updateEventQueueUdpBy.
                            if(jsonResult.has("result"))
                            {
                                if(jsonResult.getString("result").equals("success"))
                                    MowJoodApplication.Me.getDb().updateEventQueueStatus(lastRecordNo);
                                else
                                    MowJoodApplication.Me.getDb().updateEventQueueUdpBy();

                            }else
                                MowJoodApplication.Me.getDb().updateEventQueueUdpBy();


                        } catch (JSONException e) {
                            MowJoodApplication.Me.getDb().updateEventQueueUdpBy();
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("onErrorResponse","callUploadEventQueue");
                MowJoodApplication.Me.getDb().updateEventQueueUdpBy();
            }
        })
        {
            // Volley form-encodes this map into the POST body. The whole event array travels as
            // one string field named event_data.
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                Log.e("getParams","callUploadEventQueue");
                params.put("event_data",__params);
                return params;
            }
            // Each request in this file sends the same two headers. The IMEI is read when Volley
            // builds the request, not when the method was called.
            @Override
            public Map<String, String> getHeaders()  throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("imei",MowJoodApplication.Me.getImei());
                Log.e("headers","callUploadEventQueue");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(ctx);
        // Allows at most one retry after the first attempt, with the timeout from
        // Constant.VOLLEY_TIMEOUT_MS. Every request in this file uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.VOLLEY_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Downloads the assignments for the current site and rebuilds the job and slot tables from
     * them. Each job row is inserted first, and its returned ID links that job's slots.
     */
    private  void callAssignedJobs()
    {

        // The value 0 means no site has been synced yet. Any other value is the siteNo that
        // callgetSites stored last.
        int siteId = appl.getPrefInt("pref_cur_site_id",0);
        if(siteId==0)
        {
            showToast("First, Need to sync the sites");
            syncEvent.taskDone(0);
            return;
        }else
            showToast("Sync Assigned Jobs...");

        RequestFuture<String> future = RequestFuture.newFuture();
        // The constructor without a method argument makes a GET request. The site ID is put into
        // the path, so site 12 fetches ".../assignments/12".
        StringRequest request = new StringRequest("https://portal.example/api/telpo/assignments/" + siteId,future,future)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("imei",appl.getImei());

                return headers;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.VOLLEY_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(request);

        try {
            // Blocks until the listener or error listener fires. A Volley failure comes out as an
            // exception and ends in the outer catch with taskDone(0).
            String response =  future.get();
            try
            {
                // Both tables are cleared only after the body parses as an array. A key missing in
                // a later record then throws after some rows are already inserted, so the tables
                // hold only the records before it.
                JSONArray jsonArray = new JSONArray(response);
                db.clearAssignJobTable();
                db.clearAssignJobSlotTable();
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject record = jsonArray.getJSONObject(i);
                    String assignmentNo = record.getString("assignmentNo");
                    String empID = record.getString("empID");
                    String dateStart= record.getString("dateStart");
                    String dateEnd = record.getString("dateEnd");
                    String GPS_control = record.getString("GPS_control");
                    String GPS_Holding_Time = record.getString("GPS_holding_time");
                    String site_assignments_radius = record.getString("site_assignmenst_radius");
                    String repetition_interval = record.getString("repetition_interval");
                    String siteName = record.getJSONObject("site").getString("siteName");
                    String siteNameEn = record.getJSONObject("site").getString("siteNameEn");
                    String siteNo = record.getJSONObject("site").getString("siteNo");
                    String siteLat = record.getJSONObject("site").getString("lat");
                    String siteLon= record.getJSONObject("site").getString("lon");
                    String projectNo = record.getJSONObject("project").getString("projectNo");
                    String projectName = record.getJSONObject("project").getString("projectName");
                    String projectNameEn = record.getJSONObject("project").getString("projectNameEn");
                    String projectId = record.getJSONObject("project").getString("projectID");

                    String projectDateStart = record.getJSONObject("project").getString("dateStart");
                    String projectDateEnd = record.getJSONObject("project").getString("dateEnd");
                    String shiftNo = record.getJSONObject("shift").getString("shiftNo");
                    String shiftName = record.getJSONObject("shift").getString("shiftName");
                    String shiftNameEn = record.getJSONObject("shift").getString("shiftNameEn");
                    // The returned row ID becomes the parent key of every slot inserted below for
                    // this job.
                    long job_id =db.insertAssignJob(new AssignJobModel(empID,assignmentNo,projectName,projectNameEn,siteName,siteNameEn,GPS_control,site_assignments_radius,GPS_Holding_Time,repetition_interval,
                            dateStart,dateEnd,shiftName,shiftNameEn,siteLat,siteLon,projectId,projectNo,projectDateStart,projectDateEnd,siteNo,shiftNo));
                    JSONArray jsonArraySlots = record.getJSONObject("shift").getJSONArray("slots");

                    for(int s=0;s<jsonArraySlots.length();s++)
                    {
                      JSONObject slot =   jsonArraySlots.getJSONObject(s);
                      String slotName = slot.getString("slotName");
                        String slotNameEn = slot.getString("slotNameEn");
                        String slotFinish = slot.getString("finish");
                        String slotStart = slot.getString("start");
                        String slotArrive= slot.getString("arrive");
                        String slotDepart = slot.getString("depart");
                        // Each weekday flag is read as an int, so the server must send a number
                        // for it. A boolean or an absent key throws JSONException.
                        Integer slotNo = slot.getInt("slotNo");
                        Integer sunday = slot.getInt("Sunday");
                        Integer Monday = slot.getInt("Monday");
                        Integer Tuesday = slot.getInt("Tuesday");
                        Integer Wednesday = slot.getInt("Wednesday");
                        Integer Thursday = slot.getInt("Thursday");
                        Integer Friday = slot.getInt("Friday");
                        Integer Saturday = slot.getInt("Saturday");
                        db.insertAssignJobSlot(new AssignJobSlotModel(slotName,slotNameEn,slotStart,slotFinish,slotArrive,slotDepart,
                                job_id,slotNo,sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday));
                    }

                }

            } catch (JSONException e) {

                e.printStackTrace();
                // This runs when the body is not a job array. It then tries to read the body as an
                // error object and shows the first "token" or "phone" message. If that message is
                // empty, it shows a generic text instead.
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    if(jsonResult.has("errors"))
                    {
                        JSONObject errorJson = jsonResult.getJSONObject("errors");
                        if(errorJson.has("token"))
                        {
                            String tokenError = errorJson.getJSONArray("token").getString(0);
                            if(!tokenError.isEmpty())
                                this.showToast(tokenError);
                            else
                                this.showToast("Error SYNC_GET_ASSIGN_JOBS");
                        }
                        else if(errorJson.has("phone"))
                        {
                            String phoneError = errorJson.getJSONArray("phone").getString(0);
                            if(!phoneError.isEmpty())
                                this.showToast("Error SYNC_GET_ASSIGN_JOBS\n\n"+phoneError);
                            else
                                this.showToast("Error SYNC_GET_ASSIGN_JOBS");
                        }
                        else
                            this.showToast("Error SYNC_GET_ASSIGN_JOBS");
                    }
                    else
                        this.showToast("Error SYNC_GET_ASSIGN_JOBS");

                }
                catch (Exception e22)
                {
                    e22.printStackTrace();
                }
            }

            // Reached after a successful parse and also after the error branch has shown its
            // toast. A server error object therefore still reports 1 here.
            syncEvent.taskDone(1);

        } catch (Exception e) {
            e.printStackTrace();
            syncEvent.taskDone(0);
            this.showToast(e.toString());
        }

    }
    /**
     * Replaces the site table with the server's list and records a current site ID in preferences
     * for the tasks that need one.
     */
    private  void callgetSites()
    {
        this.showToast("Sync Sites...");
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET, "https://portal.example/api/telpo/sites",future,future)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("imei",appl.getImei());

                return headers;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.VOLLEY_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(request);

        try {
            // A network failure skips the table clear below, so the old sites and the old
            // pref_cur_site_id stay.
            String response =  future.get();
            try
            {
                JSONArray jsonArray = new JSONArray(response);
                db.clearTelpoSitesTable();
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject record = jsonArray.getJSONObject(i);
                    Integer __siteNo = record.getInt("siteNo");
                    String __sitename = record.getString("siteName");
                    String __siteNameEn = record.getString("siteNameEn");
                    String __manager = record.getString("manager");
                    String __contact = record.getString("contact");
                    String __lat = record.getString("lat");
                    String __lon = record.getString("lon");
                    Integer __groupRadius = record.getInt("groupRadius");
                    Integer __group_GPS_waiting = record.getInt("group_GPS_waiting");
                    String __updBy = record.getString("updBy");
                    String __updAt = record.getString("updAt");
                    db.insertTelpoSites(new SiteModel(__siteNo,__sitename,__siteNameEn,__manager,__contact,__lat,__lon,__groupRadius,__group_GPS_waiting,__updBy,__updAt));
                    // The preference is rewritten for every record, so the last site in the array
                    // wins. Sites 3, 7 and 12 leave 12. An empty array clears the table, leaves
                    // the preference as it was, and still reports 1.
                    appl.putPref("pref_cur_site_id",__siteNo);
                }

                syncEvent.taskDone(1);
            } catch (JSONException e) {
                e.printStackTrace();
                syncEvent.taskDone(0);
                this.showToast(e.toString());
            }

        } catch (Exception e) {
            syncEvent.taskDone(0);
            this.showToast(e.toString());
        }

    }

    /**
     * Rebuilds the employee table for the current site. That table is what callgetFingerDownload
     * reads employee IDs from, so this task must run first.
     */
    private  void callgetEmployee()
    {


        int siteId = appl.getPrefInt("pref_cur_site_id",0);
        if(siteId==0)
        {
            showToast("First, Need to sync the sites");
            syncEvent.taskDone(0);
            return;
        }else
            showToast("Sync Employee...");

        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest("https://portal.example/api/telpo/employees/" + siteId,future,future)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("imei",appl.getImei());

                return headers;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.VOLLEY_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(request);

        try {
            String response =  future.get();
            try
            {
                JSONArray jsonArray = new JSONArray(response);
                // Clearing happens once the body is a valid array, even if every element then
                // turns out to be an error object. In that case the table ends up empty.
                db.clearTelpoEmployeesTable();
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject record = jsonArray.getJSONObject(i);
                    // Each element is treated as an employee if it has "empName". Otherwise the
                    // method looks for an "errors" object. An error element shows a toast but does
                    // not stop the loop or change the final result of 1.
                    if(record.has("empName"))
                    {
                        String empName = record.getString("empName");
                        String empNameAR = record.getString("empNameAr");
                        String empId = record.getString("empID");
                        String natId = record.getString("natID");
                        String phone = record.getString("phone");
                        String email = record.getString("email");
                        String empNo = record.getString("empNo");
                        String assignedJobs = record.getString("assigned_jobs");
                        // The server sends a relative avatar path, so the portal host is put in
                        // front before storing it.
                        String avatar_url = "https://portal.example" + record.getString("avatar_url");
                        String verified =record.getString("verified");

                        db.insertEmployees(new EmployeeModel(empName,empNameAR,empId,natId,phone,email,empNo,assignedJobs,avatar_url,verified));
                    }
                    else if(record.has("errors"))
                    {

                        JSONObject errorJson = record.getJSONObject("errors");
                        if(errorJson.has("token"))
                        {
                            String tokenError = errorJson.getJSONArray("token").getString(0);
                            if(!tokenError.isEmpty())
                                this.showToast(tokenError);
                            else
                                this.showToast("Error SYNC_GET_USER_INFO");
                        }
                        else
                            this.showToast("Error SYNC_GET_USER_INFO");

                    }
                    else
                        this.showToast("Error SYNC_GET_USER_INFO");
                }

                syncEvent.taskDone(1);
            } catch (JSONException e) {
                e.printStackTrace();
                syncEvent.taskDone(0);
                this.showToast(e.toString());
            }

        } catch (Exception e) {
            syncEvent.taskDone(0);
            this.showToast(e.toString());
        }

    }

    /**
     * Posts every locally stored finger in one request. The result arrives on the main thread
     * through the two listeners below, not by blocking like the download tasks.
     */
    private  void callgetFaceUpload()
    {
        this.showToast("Upload Finger Info...");
        final String __faces = appl.getDb().listFingers().toString();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, "https://portal.example/api/telpo/upload-fingers",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any HTTP success counts as done. The response body is not read.
                        syncEvent.taskDone(1);
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for timeouts, network errors and non-2xx statuses after the one allowed
                // retry.
                showToast(error.toString());
                syncEvent.taskDone(0);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("imei",appl.getImei());

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError
            {
                Map<String, String> params = new HashMap<>();

                // Fingers are read from the database when this method is called, not when Volley
                // builds the request body.
                params.put("faces",__faces);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.VOLLEY_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Downloads finger records for every stored employee in POST requests of at most ten IDs each,
     * keeps them in memory, and swaps them into the finger table only after the last request has
     * parsed.
     */
    private  void callgetFingerDownload(){

        // An empty list means employees have not been synced. The task then fails at once, without
        // any request and without touching the finger table.
        ArrayList<String> employeeIdList = appl.getDb().getemployeeIDS();
        if(employeeIdList.size()==0)
        {
            this.showToast("First, Need to sync the Employee");
            syncEvent.taskDone(0);
            return;
        }else
            this.showToast("Download Finger Info...");

        //<editor-fold defaultstate="collapsed" desc="Build chuncks sub lists">
        ArrayList<List<String>> chunks = new ArrayList<>();
        // Slices the ID list into views of chunkSize. With 23 IDs the loop produces [0,10),
        // [10,20) and [20,23), and start ends at 30, which stops the loop.
        int start = 0;
        final int chunkSize = 10;

        while (start < employeeIdList.size()) {
            int end = start + chunkSize;
            chunks.add(employeeIdList.subList(start, Math.min(end, employeeIdList.size())));
            start = end;
        }

        //</editor-fold>

        ArrayList<FingerRecord> fingerRecords = new ArrayList<>();
        for (int i = 0; i < chunks.size(); i++)
        {
            // AbstractList.toString gives the bracketed, comma-separated form, for example "[E1,
            // E2, E3]". That string is sent as emp_ids.
            final String empIDS = chunks.get(i).toString();

            RequestFuture<String> future = RequestFuture.newFuture();
            StringRequest request = new StringRequest(Request.Method.POST, "https://portal.example/api/telpo/download-fingers",future,future)
            {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("imei",appl.getImei());

                    return headers;
                }


                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("emp_ids",empIDS);
                    return params;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(context);
            request.setRetryPolicy(new DefaultRetryPolicy(Constant.VOLLEY_TIMEOUT_MS, 1, 1.0f));
            requestQueue.add(request);
            try {

                // The chunks are fetched one at a time. Each blocks until its response arrives, so
                // at most one download request is in flight.
                String response =  future.get();
                try
                {
                    JSONArray jsonArray = new JSONArray(response);
                    for(int k=0;k<jsonArray.length();k++)
                    {

                        JSONObject record = jsonArray.getJSONObject(k);
                        Integer fingerNo = record.getInt("fingerNo");
                        String empID = record.getString("empID");
                        String algo =record.getString("algo");
                        // The numeric position from the server is mapped through
                        // FingerPosition.valueOf. The finger image and the template come as Base64
                        // text and are stored as raw bytes.
                        FingerPosition position = FingerPosition.valueOf(record.getInt("position"));
                        byte[]   finger = Base64.decode(record.getString("finger"),Base64.DEFAULT);
                        byte[] template =  Base64.decode(record.getString("template"),Base64.DEFAULT);
                        String updBy = record.getString("updBy");
                        Date updAt = Util.getDate(record.getString("updAt"));

                        FingerRecord fingerRecord = new FingerRecord();
                        fingerRecord.setFingerNo(fingerNo);
                        fingerRecord.setEmpID(empID);
                        fingerRecord.setAlgo(algo);
                        fingerRecord.setPosition(position);
                        fingerRecord.setFinger(finger);
                        fingerRecord.setTemplate(template);
                        fingerRecord.setUpdBy(updBy);
                        fingerRecord.setUpdAt(updAt);
                        // Stamps each record with the local time of this download in milliseconds,
                        // not the server's updAt.
                        fingerRecord.setSync(new Date().getTime());
                        fingerRecord.setTAS(1);

                        fingerRecords.add(fingerRecord);
                    }

                    // Enrolment and the success callback happen only after the last chunk. A
                    // failure in any chunk returns early with taskDone(0), and the stored fingers
                    // stay as they were.
                    if(i==chunks.size()-1)
                    {
                        appl.getDb().clearFingerTable();
                        for (FingerRecord fr : fingerRecords)
                            appl.getDb().insertFinger(fr);
                        appl.enrolAll();
                        syncEvent.taskDone(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    syncEvent.taskDone(0);
                    this.showToast(e.toString());
                    return;
                }

            } catch (Exception e) {
                syncEvent.taskDone(0);
                this.showToast(e.toString());
                return;
            } finally {
                // Runs after every chunk, whether it succeeded, failed or returned early, so each
                // per-chunk queue is stopped before the next one is created.
                requestQueue.stop();
            }
        }
    }

    /**
     * Loads the six device feature switches and stores them both in the database and on the
     * application object, so later code can read them without a database query.
     */
    private void callGetUAC(){
        this.showToast("Sync User Access Info...");
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET, "https://portal.example/api/telpo/features",future,future)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("imei", appl.getImei());

                return headers;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.VOLLEY_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(request);

        try {
          String response = future.get();
            try
            {
                // Every feature object and its "enabled" flag is read before anything is cleared.
                // One missing key throws JSONException and leaves the stored access settings and
                // the application's model as they were.
                JSONObject featuresObj =  new JSONObject(response);
                JSONObject jsonObject = featuresObj.getJSONObject("device_features");
                // Booleans are stored as integers. Enabled becomes 1 and disabled becomes 0.
                Integer admin_device_enabled = (jsonObject.getJSONObject("admin_device").getBoolean("enabled")) ? 1 : 0;
                Integer enrolment_faces_enabled = (jsonObject.getJSONObject("enrolment_faces").getBoolean("enabled")) ? 1 : 0;
                Integer enrolment_finger_print_enabled = (jsonObject.getJSONObject("enrolment_finger_print").getBoolean("enabled")) ? 1 : 0;
                Integer finger_print_of_employees_enabled = (jsonObject.getJSONObject("finger_print_of_employees").getBoolean("enabled")) ? 1 : 0;
                Integer delete_items_enabled = (jsonObject.getJSONObject("delete_items").getBoolean("enabled")) ? 1 : 0;
                Integer review_logs_enabled = (jsonObject.getJSONObject("review_logs").getBoolean("enabled")) ? 1 : 0;

                UACModel uac = new UACModel(admin_device_enabled,enrolment_faces_enabled,enrolment_finger_print_enabled,finger_print_of_employees_enabled,delete_items_enabled,review_logs_enabled);

                // The table is cleared before the insert, so it holds one access row after a
                // successful sync.
                db.clearUAC();
                db.insertUAC(uac);
                appl.setUacModel(uac);

                syncEvent.taskDone(1);
            } catch (JSONException e) {
                e.printStackTrace();
                syncEvent.taskDone(0);
                this.showToast(e.toString());
            }

        } catch (Exception e) {
            syncEvent.taskDone(0);
            this.showToast(e.toString());
        }
    }

    /**
     * Can be called from the worker thread. The toast is posted to the main looper, because a
     * Toast must be made and shown there.
     */
    private void showToast(final String msg)
    {
        Handler threadHandler = new Handler(Looper.getMainLooper());
        // The 100 ms delay only postpones the toast. Messages sent in quick succession still show
        // in the order they were posted.
        threadHandler.postDelayed(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                // getView can return null, so the text is centred only when a view with at least
                // one child exists. Otherwise the toast shows as it is.
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                if(toastLayout != null && toastLayout.getChildCount()>0)
                    ((TextView) toastLayout.getChildAt(0)).setGravity(Gravity.CENTER);
                toast.show();
            }
        }, 100);
    }

}
