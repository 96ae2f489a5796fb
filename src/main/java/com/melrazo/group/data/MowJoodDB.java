/*
 * Keeps the app's local SQLite store of nine tables: prefs, a queue of attendance events, sites,
 * employees, assigned jobs with their time slots, finger records with raw blobs, finger store
 * links, and one set of access-control flags. Each table has a create step run from onCreate, plus
 * insert, list or lookup, and clear methods; the readers turn each cursor row into a model object.
 * Links between tables are followed in Java rather than SQL: jobs get their slots by the local
 * jobNo, and events and jobs get their employee by empID. Event and finger rows carry a TAS flag,
 * and the JSON builders export only rows where it is 0; updateEventQueueStatus flips events to 1
 * up to a record number read earlier with lastEventRecordNo. Every clear method empties its table
 * and restarts its AUTOINCREMENT counter, and a version change drops and rebuilds all tables.
 */
package com.melrazo.group.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.melrazo.group.common.DateFormater;
import com.melrazo.group.common.Util;
import com.melrazo.group.model.AssignJobModel;
import com.melrazo.group.model.AssignJobSlotModel;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.EventModel;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;
import com.melrazo.group.model.FingerStoreRecord;
import com.melrazo.group.model.SiteModel;
import com.melrazo.group.model.UACModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method fetches the connection through the helper, which caches it after the first open, and
 * closes its cursor before returning, so no model or list handed back keeps a cursor alive.
 */
public class MowJoodDB extends SQLiteOpenHelper {

    /**
     * Any increase makes SQLiteOpenHelper call onUpgrade on the next open, which drops every
     * table, prefs included, and so discards all stored rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "mobile_group.db";

    // PRE-CREATED TABLE NAMES
    private static final String TABLE_PREFS = "prefs";
    /**
     * Table names are joined straight into CREATE, DELETE and DROP statement text, so each must
     * stay a valid bare SQL identifier.
     */
    private static final String TABLE_TELPO_SITES = "table_telpo_sites";
    private static final String TABLE_EVENTS_QUEUE = "table_events_queue";
    private static final String TABLE_TELPO_EMPLOYEES = "table_telpo_employees";
    private static final String TABLE_ASSIGNED_JOBS = "jobs";
    private static final String TABLE_ASSIGNED_JOBS_SLOT = "jobs_slots";
    private static final String TABLE_FINGER = "fingers";
    private static final String TABLE_FINGER_STORE = "finger_store";
    private static final String TABLE_UAC = "table_user_access_control";

    private Context mContext;

    /**
     * Nothing is opened here: SQLiteOpenHelper creates or opens the file on the first
     * getWritableDatabase or getReadableDatabase call, and runs onCreate at that moment if the
     * file is new.
     */
    public MowJoodDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Runs once, when the database file does not exist yet. The tables declare no foreign keys, so
     * creating the slots table before the jobs table has no effect; the link between them lives
     * only in the jobNo values the code writes.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createPrefsTable(db);
        createEventsQueueTable(db);
        createTelpoSites(db);
        createEmployeeTable(db);
        createAssignJobSlotTable(db);
        createAssignJobTable(db);
        createFingerTable(db);
        createFingerStoreTable(db);
        createUAC(db);
    }

    /**
     * There is no migration: every table is dropped and rebuilt empty, so an upgrade also loses
     * queued events still at TAS 0 and all stored prefs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREFS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS_QUEUE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TELPO_SITES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TELPO_EMPLOYEES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ASSIGNED_JOBS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ASSIGNED_JOBS_SLOT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FINGER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FINGER_STORE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_UAC);
        onCreate(db);
    }

    /**
     * Empties eight of the nine tables and restarts their AUTOINCREMENT counters; the prefs table
     * is left as it is. Returns true in every case, because a failing statement throws from
     * execSQL instead of returning a status.
     */
    public boolean clearAllRecords() {
        clearEventsQueueTable();
        clearTelpoSitesTable();
        clearTelpoEmployeesTable();
        clearAssignJobTable();
        clearAssignJobSlotTable();
        clearFingerTable();
        clearFingerStoreTable();
        clearUAC();
        return true;
    }

    // TABLE PREFERENCES
    private void createPrefsTable(SQLiteDatabase db) {
        // pref carries no UNIQUE constraint; one row per name is kept only by the way insertPref
        // picks the key.
        String CREATE_PREF_TABLE = "CREATE TABLE " + TABLE_PREFS + " (" +
                "prefNo INTEGER PRIMARY KEY AUTOINCREMENT," +
                "pref TEXT," +
                "val TEXT DEFAULT \'\')";
        db.execSQL(CREATE_PREF_TABLE);
    }

    /**
     * Upserts by name without a unique index. The subquery looks up the prefNo already used for
     * prefName: when found, INSERT OR REPLACE overwrites that row; when absent it yields NULL, and
     * a NULL INTEGER PRIMARY KEY makes SQLite assign a fresh number. Example: on an empty table
     * insertPref("lang","en") stores prefNo 1, and a later insertPref("lang","ar") replaces row 1
     * instead of adding row 2. The method returns 0 whatever happened.
     */
    public long insertPref(String prefName, String prefVal) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.execSQL("INSERT OR REPLACE INTO " + TABLE_PREFS + "(" +
                        "prefNo, " +
                        "pref, " +
                        "val) " +
                        "values" +
                        " ((select prefNo from " + TABLE_PREFS +
                        " where pref = ?), ?, ?);",
                new Object[]{prefName, prefName, prefVal});
        return 0;
    }

    /**
     * Returns name-to-value pairs from every row; an empty table gives an empty map, and null
     * comes back only when no database is returned. If two rows ever shared a name, the one read
     * later would overwrite the earlier entry.
     */
    public Map<String, String> listPrefs() {
        Map<String, String> prefs =
                new HashMap<String, String>();

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // query the db
        Cursor cursor = db.query(TABLE_PREFS, null, null, null,
                null, null, null);

        if (cursor != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and the empty collection is returned; the same holds for every
            // cursor loop below.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String prefName = cursor.getString(cursor.getColumnIndex("pref"));
                String prefVal = cursor.getString(cursor.getColumnIndex("val"));
                prefs.put(prefName, prefVal);
                cursor.moveToNext();
            }
            // close cursor
            cursor.close();
        }
        return prefs;
    }

    // TABLE EVENTS QUEUE
    public void clearEventsQueueTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_EVENTS_QUEUE);
        // Removing the table's entry from sqlite_sequence restarts AUTOINCREMENT, so the next
        // event gets recordNo 1 again; a number captured by lastEventRecordNo before the clear no
        // longer bounds the new rows.
        db.execSQL("delete from sqlite_sequence where name='"+ TABLE_EVENTS_QUEUE +"'");
    }

    /**
     * One row per attendance event. isDeleted is the soft-delete flag that getListEventQueue
     * filters on, and TAS is the upload flag read by listJSONEventQueue and set by
     * updateEventQueueStatus; the two flags are independent of each other.
     */
    public void createEventsQueueTable(SQLiteDatabase db) {
        String CREATE_EVENTS_QUEUE_TABLE = "CREATE TABLE " + TABLE_EVENTS_QUEUE + " (" +
                "recordNo INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mask INTEGER," +
                "temperature TEXT," +
                "isDeleted INTEGER," +
                "EventTypeNo INTEGER," +
                "attendNo INTEGER," +
                "empID TEXT," +
                "assignmentNo TEXT," +
                "projectNo TEXT," +
                "shiftNo TEXT," +
                "siteNo TEXT," +
                "slotNo INTEGER," +
                "timeIn TEXT," +
                "timeOut TEXT," +
                "Duration INTEGER," +
                "Long TEXT," +
                "Latt TEXT," +
                "ExecBy TEXT," +
                "ExecAt TEXT," +
                "Allow INTEGER," +
                "Erp INTEGER," +
                "TAS INTEGER," +
                "DayInMilis LONG," +
                "Upd_By TEXT," +
                "Upd_At TEXT)";

        db.execSQL(CREATE_EVENTS_QUEUE_TABLE);
    }

    /**
     * Every new event starts with isDeleted 0, while TAS is copied from the model, so only a model
     * with TAS 0 is picked up by the next JSON export. recordNo is left to AUTOINCREMENT, and the
     * row id that insert returns (-1 on failure) is not passed on.
     */
    public void insertEventQueue(final EventModel eventModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mask", eventModel.getMask());
        values.put("temperature", eventModel.getTemperature());
        values.put("isDeleted", 0);
        values.put("EventTypeNo", eventModel.getEventTypeNo());
        values.put("attendNo", eventModel.getAttendNo());
        values.put("empID", eventModel.getEmpID());
        values.put("assignmentNo", eventModel.getAssignmentNo());
        values.put("projectNo", eventModel.getProjectNo());
        values.put("siteNo", eventModel.getSiteNo());
        values.put("timeIn", eventModel.getTimeIn());
        values.put("timeOut", eventModel.getTimeOut());
        values.put("Duration", eventModel.getDuration());
        values.put("Long", eventModel.getLong());
        values.put("Latt", eventModel.getLatt());
        values.put("ExecBy", eventModel.getExecBy());
        values.put("ExecAt", eventModel.getExecAt());
        values.put("Allow", eventModel.getAllow());
        values.put("Erp", eventModel.getErp());
        values.put("TAS", eventModel.getTAS());
        values.put("DayInMilis", eventModel.getDayInMilis());
        values.put("Upd_By", eventModel.getUdp_by());
        values.put("Upd_At", eventModel.getUpd_At());
        values.put("shiftNo", eventModel.getShiftNo());
        values.put("slotNo", eventModel.getSlotNo());

        db.insert(TABLE_EVENTS_QUEUE, null, values);
    }

    /**
     * Soft delete: the row stays with isDeleted 1, which hides it from getListEventQueue but not
     * from listJSONEventQueue, which filters on TAS alone. recordNo is unboxed for the comparison
     * with -1, so a null argument throws NullPointerException.
     */
    public void deleteEventQueue(Integer recordNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isDeleted", 1);
        // -1 marks all records as deleted
        if (recordNo != -1)
            db.update(TABLE_EVENTS_QUEUE, values, "recordNo=?", new String[]{"" + recordNo});
        else
            db.update(TABLE_EVENTS_QUEUE, values, null, null);
    }

    /**
     * Lists rows with isDeleted 0 whatever their TAS value. For each row a second query fetches
     * the employee by empID, so N events cost N+1 queries, and an event whose employee is not
     * stored gets a null employee. DayInMilis is stored but not read back into the model.
     */
    public ArrayList<EventModel> getListEventQueue() {
        SQLiteDatabase db = this.getReadableDatabase();
        EventModel eventModel;
        if (db == null) {
            return null;
        }

        ArrayList<EventModel> events = new ArrayList<>();
        // query the db

        Cursor cursor = db.query(TABLE_EVENTS_QUEUE, null, "isDeleted = 0", null,
                null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                eventModel = new EventModel();
                eventModel.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                eventModel.setMask(cursor.getInt(cursor.getColumnIndex("mask")));
                eventModel.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
                eventModel.setUpd_At(cursor.getString(cursor.getColumnIndex("Upd_At")));
                eventModel.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
                eventModel.setRecordNo(cursor.getInt(cursor.getColumnIndex("recordNo")));
                eventModel.setEventTypeNo(cursor.getInt(cursor.getColumnIndex("EventTypeNo")));
                eventModel.setAttendNo(cursor.getInt(cursor.getColumnIndex("attendNo")));
                eventModel.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                eventModel.setAssignmentNo(cursor.getString(cursor.getColumnIndex("assignmentNo")));
                eventModel.setProjectNo(cursor.getString(cursor.getColumnIndex("projectNo")));
                eventModel.setSiteNo(cursor.getString(cursor.getColumnIndex("siteNo")));
                eventModel.setTimeIn(cursor.getString(cursor.getColumnIndex("timeIn")));
                eventModel.setTimeOut(cursor.getString(cursor.getColumnIndex("timeOut")));
                eventModel.setDuration(cursor.getInt(cursor.getColumnIndex("Duration")));
                eventModel.setLong(cursor.getString(cursor.getColumnIndex("Long")));
                eventModel.setLatt(cursor.getString(cursor.getColumnIndex("Latt")));
                eventModel.setExecBy(cursor.getString(cursor.getColumnIndex("ExecBy")));
                eventModel.setExecAt(cursor.getString(cursor.getColumnIndex("ExecAt")));
                eventModel.setAllow(cursor.getInt(cursor.getColumnIndex("Allow")));
                eventModel.setErp(cursor.getInt(cursor.getColumnIndex("Erp")));
                eventModel.setTAS(cursor.getInt(cursor.getColumnIndex("TAS")));
                eventModel.setUdp_by(cursor.getString(cursor.getColumnIndex("Upd_By")));
                eventModel.setShiftNo(cursor.getString(cursor.getColumnIndex("shiftNo")));
                eventModel.setSlotNo(cursor.getInt(cursor.getColumnIndex("slotNo")));
                EmployeeModel employee = getEmployeeFromEmpID(eventModel.getEmpID());
                eventModel.setEmployeeModel(employee);
                events.add(eventModel);
                cursor.moveToNext();
            }
            // close cursor
            cursor.close();
        }
        return events;
    }

    /**
     * Builds the upload payload from rows with TAS 0, including rows marked deleted. Columns are
     * renamed for the payload (EventTypeNo becomes eventTypeCode, Upd_By becomes updBy), the three
     * time columns pass through DateFormater.getUtcTime, and face is sent as an empty string. A
     * JSONException only cuts that row short; the partly filled object is still added. This method
     * only reads, so the rows stay at TAS 0 until updateEventQueueStatus runs.
     */
    public JSONArray listJSONEventQueue() {
        JSONArray EventList = new JSONArray();

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null)
            return null;

        // query the db for events not yet sent (TAS = 0)
        Cursor cursor = db.query(TABLE_EVENTS_QUEUE, null, "TAS=?",
                new String[]{Integer.toString(0)},
                null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JSONObject Event = new JSONObject();
                try {
                    Event.put("eventTypeCode", cursor.getInt(cursor.getColumnIndex("EventTypeNo")));
                    Event.put("attendNo", cursor.getInt(cursor.getColumnIndex("attendNo")));
                    Event.put("projectNo", cursor.getString(cursor.getColumnIndex("projectNo")));
                    Event.put("siteNo", cursor.getString(cursor.getColumnIndex("siteNo")));
                    Event.put("timeIn", DateFormater.getUtcTime(cursor.getString(cursor.getColumnIndex("timeIn"))));
                    Event.put("timeOut", DateFormater.getUtcTime(cursor.getString(cursor.getColumnIndex("timeOut"))));
                    Event.put("long", cursor.getString(cursor.getColumnIndex("Long")));
                    Event.put("latt", cursor.getString(cursor.getColumnIndex("Latt")));
                    Event.put("execBy", cursor.getString(cursor.getColumnIndex("ExecBy")));
                    Event.put("execAt", DateFormater.getUtcTime(cursor.getString(cursor.getColumnIndex("ExecAt"))));
                    Event.put("allow", cursor.getInt(cursor.getColumnIndex("Allow")));
                    Event.put("erp", cursor.getInt(cursor.getColumnIndex("Erp")));
                    Event.put("updBy", cursor.getString(cursor.getColumnIndex("Upd_By")));
                    Event.put("empID", cursor.getString(cursor.getColumnIndex("empID")));
                    Event.put("mask", cursor.getInt(cursor.getColumnIndex("mask")));
                    Event.put("temperature", cursor.getString(cursor.getColumnIndex("temperature")));
                    Event.put("face", "");
                    Event.put("assignmentNo", cursor.getString(cursor.getColumnIndex("assignmentNo")));
                    Event.put("shiftNo", cursor.getString(cursor.getColumnIndex("shiftNo")));
                    Event.put("slotNo", cursor.getInt(cursor.getColumnIndex("slotNo")));
                    // Concatenating onto an empty string sends the time zone as a JSON string
                    // whatever type getTimeZoneValue returns.
                    Event.put("timeZone", "" + DateFormater.getTimeZoneValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventList.put(Event);
                cursor.moveToNext();
            }

            // close cursor
            cursor.close();
        }
        return EventList;
    }

    /** The highest recordNo in the event queue, 0 when it is empty. */
    public long lastEventRecordNo() {
        // While its sqlite_sequence entry stands, AUTOINCREMENT never reuses a number, so every
        // row inserted after this call gets a higher recordNo; that is what makes the value usable
        // as an upload boundary.
        return DatabaseUtils.longForQuery(this.getReadableDatabase(),
                "SELECT IFNULL(MAX(recordNo), 0) FROM " + TABLE_EVENTS_QUEUE, null);
    }

    /**
     * Marks the rows still at TAS=0 up to lastRecordNo as sent and stamps Upd_At. Rows inserted
     * after the upload took the queue have higher numbers and stay unsent.
     */
    public void updateEventQueueStatus(long lastRecordNo) {

        // Read lastEventRecordNo before listJSONEventQueue builds the payload, then pass that
        // number here. Example: the max is 40 when the payload is built and event 41 arrives
        // meanwhile; TAS=0 AND recordNo<=40 marks rows 1 to 40 and leaves 41 for the next run.
        // getReadableDatabase normally hands back the same writable connection, which lets this
        // update go through.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null)
            return;

        ContentValues values = new ContentValues();
        values.put("TAS", 1);
        // Upd_At records when the rows were marked, as text from DateFormater.getDateTimeFormat
        // applied to the current time in milliseconds.
        String dateTime = DateFormater.getDateTimeFormat(Calendar.getInstance().getTimeInMillis());
        values.put("Upd_At", dateTime);

        // 1st arg = table
        // 2nd arg = values
        // 3rd arg = where
        db.update(TABLE_EVENTS_QUEUE,
                values,
                "TAS=? AND recordNo<=?",
                new String[]{Integer.toString(0), Long.toString(lastRecordNo)});
    }

    /**
     * Touches only rows still waiting for upload (TAS 0): it writes the fixed label Queue Manager
     * into Upd_By and stamps Upd_At, but leaves TAS alone, so listJSONEventQueue still exports
     * these rows, now with that updBy value.
     */
    public void updateEventQueueUdpBy() {

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("Upd_By", "Queue Manager");
        String dateTime = DateFormater.getDateTimeFormat(Calendar.getInstance().getTimeInMillis());
        values.put("Upd_At", dateTime);

        // 1st arg = table
        // 2nd arg = values
        // 3rd arg = where
        db.update(TABLE_EVENTS_QUEUE,
                values,
                "TAS=?",
                new String[]{Integer.toString(0)});
    }

    // TABLE TELPO SITES
    private void createTelpoSites(SQLiteDatabase db) {
        // id is the local row number; siteNo holds the site's own number with no uniqueness, so
        // inserting the same site twice stores two rows unless clearTelpoSitesTable runs in
        // between.
        String CREATE_TELPO_SITES_TABLE = "CREATE TABLE " + TABLE_TELPO_SITES + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "siteNo INTEGER," +
                "siteName TEXT," +
                "siteNameEn TEXT," +
                "manager TEXT," +
                "contact TEXT," +
                "lat TEXT," +
                "lon TEXT," +
                "groupRadius INTEGER," +
                "group_GPS_waiting INTEGER," +
                "updBy TEXT," +
                "updAt TEXT)";
        db.execSQL(CREATE_TELPO_SITES_TABLE);
    }

    /**
     * The row id returned by insert, -1 when SQLite rejects the row, is not passed on, so a failed
     * insert goes unreported.
     */
    public void insertTelpoSites(final SiteModel siteModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("siteNo", siteModel.getSiteNo());
        values.put("siteName", siteModel.getSiteName());
        values.put("siteNameEn", siteModel.getSiteNameEn());
        values.put("manager", siteModel.getManager());
        values.put("contact", siteModel.getContact());
        values.put("lat", siteModel.getLat());
        values.put("lon", siteModel.getLon());
        values.put("groupRadius", siteModel.getGroupRadius());
        values.put("group_GPS_waiting", siteModel.getGroup_GPS_waiting());
        values.put("updBy", siteModel.getUpdBy());
        values.put("updAt", siteModel.getUpdAt());
        db.insert(TABLE_TELPO_SITES, null, values);
    }

    /**
     * Returns every stored site with its local id filled in. There is no ORDER BY, so the list
     * comes in whatever order SQLite returns; an empty table gives an empty list, and null only
     * comes back when no database is returned.
     */
    public ArrayList<SiteModel> getListTelpoSitesModel() {
        SQLiteDatabase db = this.getReadableDatabase();
        SiteModel siteModel;
        if (db == null) {
            return null;
        }

        ArrayList<SiteModel> sites = new ArrayList<>();
        // query the db
        Cursor cursor = db.query(TABLE_TELPO_SITES, null, null, null,
                null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                siteModel = new SiteModel();
                siteModel.setSiteNo(cursor.getInt(cursor.getColumnIndex("siteNo")));
                siteModel.setSiteName(cursor.getString(cursor.getColumnIndex("siteName")));
                siteModel.setSiteNameEn(cursor.getString(cursor.getColumnIndex("siteNameEn")));
                siteModel.setManager(cursor.getString(cursor.getColumnIndex("manager")));
                siteModel.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                siteModel.setLat(cursor.getString(cursor.getColumnIndex("lat")));
                siteModel.setLon(cursor.getString(cursor.getColumnIndex("lon")));
                siteModel.setGroupRadius(cursor.getInt(cursor.getColumnIndex("groupRadius")));
                siteModel.setGroup_GPS_waiting(cursor.getInt(cursor.getColumnIndex("group_GPS_waiting")));
                siteModel.setUpdBy(cursor.getString(cursor.getColumnIndex("updBy")));
                siteModel.setUpdAt(cursor.getString(cursor.getColumnIndex("updAt")));
                siteModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                sites.add(siteModel);
                cursor.moveToNext();
            }
            // close cursor
            cursor.close();
        }
        return sites;
    }

    /**
     * Returns true in every case; a failing statement throws from execSQL rather than producing
     * false.
     */
    public boolean clearTelpoSitesTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_TELPO_SITES);
        db.execSQL("delete from sqlite_sequence where name='" + TABLE_TELPO_SITES + "'");
        return true;
    }

    // TABLE EMPLOYEES
    public boolean clearTelpoEmployeesTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_TELPO_EMPLOYEES);
        // With the sequence entry gone, the next employee inserted gets indexNo 1 again.
        db.execSQL("delete from sqlite_sequence where name='" + TABLE_TELPO_EMPLOYEES + "'");
        return true;
    }

    private void createEmployeeTable(SQLiteDatabase db) {
        // indexNo is local; empID is the value other methods here join on (events, jobs and
        // fingers all look employees up by it), yet it is not unique, so single lookups take the
        // first match.
        String CREATE_TELPO_EMPLOYEES_TABLE = "CREATE TABLE " + TABLE_TELPO_EMPLOYEES + " (" +
                "indexNo INTEGER PRIMARY KEY AUTOINCREMENT," +
                "empNo TEXT," +
                "empName TEXT," +
                "empNameAr TEXT," +
                "empID TEXT," +
                "natID TEXT," +
                "phone TEXT," +
                "email TEXT," +
                "assigned_jobs TEXT," +
                "verified TEXT," +
                "avatar_url TEXT)";
        db.execSQL(CREATE_TELPO_EMPLOYEES_TABLE);
    }

    /**
     * Returns the new indexNo, or -1 when SQLite rejects the row. Nothing checks for an existing
     * empID first, so storing the same employee twice adds a second row.
     */
    public long insertEmployees(final EmployeeModel employeeModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("empName", employeeModel.getEmpName());
        values.put("empNameAr", employeeModel.getEmpNameAr());
        values.put("empID", employeeModel.getEmpID());
        values.put("natID", employeeModel.getNatID());
        values.put("phone", employeeModel.getPhone());
        values.put("email", employeeModel.getEmail());
        values.put("empNo", employeeModel.getEmpNo());
        values.put("assigned_jobs", employeeModel.getAssigned_jobs());
        values.put("avatar_url", employeeModel.getAvatar_url());
        values.put("verified", employeeModel.getVerified());
        return db.insert(TABLE_TELPO_EMPLOYEES, null, values);
    }

    /**
     * Builds one fresh model per row; the local indexNo is not copied into it.
     */
    public ArrayList<EmployeeModel> getEmployeeList() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // query the db
        Cursor cursor = db.query(TABLE_TELPO_EMPLOYEES, null, null, null,
                null, null, null);
        ArrayList<EmployeeModel> employeeModelArrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                EmployeeModel employeeModel = new EmployeeModel();
                employeeModel.setEmpName(cursor.getString(cursor.getColumnIndex("empName")));
                employeeModel.setEmpNameAr(cursor.getString(cursor.getColumnIndex("empNameAr")));
                employeeModel.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                employeeModel.setNatID(cursor.getString(cursor.getColumnIndex("natID")));
                employeeModel.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                employeeModel.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                employeeModel.setEmpNo(cursor.getString(cursor.getColumnIndex("empNo")));
                employeeModel.setAssigned_jobs(cursor.getString(cursor.getColumnIndex("assigned_jobs")));
                employeeModel.setAvatar_url(cursor.getString(cursor.getColumnIndex("avatar_url")));
                employeeModel.setVerified(cursor.getString(cursor.getColumnIndex("verified")));
                employeeModelArrayList.add(employeeModel);
                cursor.moveToNext();
            }

            // close cursor
            cursor.close();

        }

        return employeeModelArrayList;

    }

    /**
     * Returns the first row with this empID, or null when none matches; the break stops the loop
     * after one row, so any duplicates are ignored. empId is bound as a selection argument, and
     * Android rejects a null bind value with an exception.
     */
    public EmployeeModel getEmployeeFromEmpID(String empId) {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // query the db
        Cursor cursor = db.query(TABLE_TELPO_EMPLOYEES, null, "empID=?",
                new String[]{empId}, null, null, null);

        ArrayList<EmployeeModel> employeeModelArrayList = new ArrayList<>();
        EmployeeModel employeeModel = null;
        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                employeeModel = new EmployeeModel();
                employeeModel.setEmpName(cursor.getString(cursor.getColumnIndex("empName")));
                employeeModel.setEmpNameAr(cursor.getString(cursor.getColumnIndex("empNameAr")));
                employeeModel.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                employeeModel.setNatID(cursor.getString(cursor.getColumnIndex("natID")));
                employeeModel.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                employeeModel.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                employeeModel.setEmpNo(cursor.getString(cursor.getColumnIndex("empNo")));
                employeeModel.setAssigned_jobs(cursor.getString(cursor.getColumnIndex("assigned_jobs")));
                employeeModel.setAvatar_url(cursor.getString(cursor.getColumnIndex("avatar_url")));
                employeeModel.setVerified(cursor.getString(cursor.getColumnIndex("verified")));
                break;
            }

            // close cursor
            cursor.close();

        }

        return employeeModel;

    }

    /**
     * Returns each empID with double-quote characters around it, so E12 becomes the four-character
     * text "E12" including the quotes, and joining the items with commas gives a list of quoted
     * values. A null empID turns into null inside quotes, because string concatenation renders
     * null as those four letters.
     */
    public ArrayList<String> getemployeeIDS() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }
        // query the db
        Cursor cursor = db.query(TABLE_TELPO_EMPLOYEES, null, null, null,
                null, null, null);
        ArrayList<String> employeeModelArrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                employeeModelArrayList.add("\"" + cursor.getString(cursor.getColumnIndex("empID")) + "\"");
                cursor.moveToNext();
            }
            // close cursor
            cursor.close();
        }
        return employeeModelArrayList;
    }

    // TABLE ASSIGNED JOBS
    public boolean clearAssignJobTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_ASSIGNED_JOBS);
        db.execSQL("delete from sqlite_sequence where name='" + TABLE_ASSIGNED_JOBS + "'");
        return true;
    }

    /**
     * jobNo is the local key that the slots table points at through its own jobNo column; every
     * other field, numeric-looking ones such as radius and GPS_holding_time included, is stored as
     * TEXT.
     */
    private void createAssignJobTable(SQLiteDatabase db) {
        String CREATE_ASSIGN_JOBS_TABLE = "CREATE TABLE " + TABLE_ASSIGNED_JOBS + " (" +
                "jobNo INTEGER PRIMARY KEY AUTOINCREMENT," +
                "empID TEXT," +
                "assignmentNo TEXT," +
                "projectName TEXT," +
                "projectNameEn TEXT," +
                "projectID TEXT," +
                "projectNo TEXT," +
                "projectDateStart TEXT," +
                "projectDateEnd TEXT," +
                "siteName TEXT," +
                "siteNameEn TEXT," +
                "siteNo TEXT," +
                "GPS_control TEXT," +
                "radius TEXT," +
                "lat TEXT," +
                "lon TEXT," +
                "GPS_holding_time TEXT," +
                "repetition_interval TEXT," +
                "dateStart TEXT," +
                "dateEnd TEXT," +
                "shiftNo TEXT," +
                "shiftName TEXT," +
                "shiftNameEn TEXT)";
        db.execSQL(CREATE_ASSIGN_JOBS_TABLE);
    }

    /**
     * Returns the new jobNo, or -1 on failure. Slots have to be inserted after their job, with the
     * slot model's jobNo set to this returned number, because listAssignJobSlot finds them only by
     * that local key.
     */
    public long insertAssignJob(final AssignJobModel jobModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("empID", jobModel.getEmpID());
        values.put("assignmentNo", jobModel.getAssignmentNo());
        values.put("projectName", jobModel.getProjectName());
        values.put("projectNameEn", jobModel.getProjectNameEn());
        values.put("projectID", jobModel.getProjectID());
        values.put("projectNo", jobModel.getProjectNo());
        values.put("projectDateStart", jobModel.getProjectDateStart());
        values.put("projectDateEnd", jobModel.getProjectDateEnd());
        values.put("siteName", jobModel.getSiteName());
        values.put("siteNameEn", jobModel.getSiteNameEn());
        values.put("siteNo", jobModel.getSiteNo());
        values.put("GPS_control", jobModel.getGPS_control());
        values.put("radius", jobModel.getRadius());
        values.put("lat", jobModel.getLat());
        values.put("lon", jobModel.getLon());
        values.put("GPS_holding_time", jobModel.getGPS_holding_time());
        values.put("repetition_interval", jobModel.getRepetition_interval());
        values.put("dateStart", jobModel.getDateStart());
        values.put("dateEnd", jobModel.getDateEnd());
        values.put("shiftName", jobModel.getShiftName());
        values.put("shiftNameEn", jobModel.getShiftNameEn());
        values.put("shiftNo", jobModel.getShiftNo());
        return db.insert(TABLE_ASSIGNED_JOBS, null, values);
    }

    /**
     * With no matching row the result is null. Only the first matching row is used. All four
     * arguments bind as strings and must not be null.
     */
    public AssignJobModel getAssignJobFrom(String projectNo, String siteNo, String assignmentNo, String empID) {
        AssignJobModel assignJobModel = new AssignJobModel();
        ArrayList<AssignJobModel> assignJobModelList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // query the db jobs
        Cursor cursor = db.query(TABLE_ASSIGNED_JOBS, null,
                "projectNo=?" +
                        " AND " +
                        "siteNo=?" +
                        " AND " +
                        "assignmentNo=?" +
                        " AND " +
                        "empID=? ",
                new String[]{projectNo, siteNo, assignmentNo, empID},
                null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            // getCount decides whether any row matched; moveToFirst has already put the cursor on
            // the first row, so only that row is read even when several jobs share all four keys.
            if (cursor.getCount() != 0) {
                assignJobModel.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                assignJobModel.setAssignmentNo(cursor.getString(cursor.getColumnIndex("assignmentNo")));
                assignJobModel.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
                assignJobModel.setProjectNameEn(cursor.getString(cursor.getColumnIndex("projectNameEn")));
                assignJobModel.setProjectID(cursor.getString(cursor.getColumnIndex("projectID")));
                assignJobModel.setProjectNo(cursor.getString(cursor.getColumnIndex("projectNo")));
                assignJobModel.setProjectDateStart(cursor.getString(cursor.getColumnIndex("projectDateStart")));
                assignJobModel.setProjectDateEnd(cursor.getString(cursor.getColumnIndex("projectDateEnd")));
                assignJobModel.setSiteName(cursor.getString(cursor.getColumnIndex("siteName")));
                assignJobModel.setSiteNameEn(cursor.getString(cursor.getColumnIndex("siteNameEn")));
                assignJobModel.setSiteNo(cursor.getString(cursor.getColumnIndex("siteNo")));
                assignJobModel.setRadius(cursor.getString(cursor.getColumnIndex("radius")));
                assignJobModel.setGPS_control(cursor.getString(cursor.getColumnIndex("GPS_control")));
                assignJobModel.setLat(cursor.getString(cursor.getColumnIndex("lat")));
                assignJobModel.setLon(cursor.getString(cursor.getColumnIndex("lon")));
                assignJobModel.setGPS_holding_time(cursor.getString(cursor.getColumnIndex("GPS_holding_time")));
                assignJobModel.setRepetition_interval(cursor.getString(cursor.getColumnIndex("repetition_interval")));
                assignJobModel.setDateStart(cursor.getString(cursor.getColumnIndex("dateStart")));
                assignJobModel.setDateEnd(cursor.getString(cursor.getColumnIndex("dateEnd")));
                assignJobModel.setShiftName(cursor.getString(cursor.getColumnIndex("shiftName")));
                assignJobModel.setShiftNameEn(cursor.getString(cursor.getColumnIndex("shiftNameEn")));
                assignJobModel.setShiftNo(cursor.getString(cursor.getColumnIndex("shiftNo")));

                // set slot info
                ArrayList<AssignJobSlotModel> assignJobSlotModels = listAssignJobSlot(cursor.getInt(cursor.getColumnIndex("jobNo")));
                // listAssignJobSlot returns null only when no database is returned, and then the
                // slot list is simply not set. The slot query runs while this cursor is still
                // open.
                if (assignJobSlotModels != null)
                    assignJobModel.setSlotInfoList(assignJobSlotModels);

                assignJobModelList.add(assignJobModel);
            }
            // close cursor
            cursor.close();
        }
        // The one-element list acts as the found flag: the AssignJobModel is created up front, but
        // it is returned only when a row filled it.
        return assignJobModelList.isEmpty() ? null : assignJobModel;
    }

    /**
     * An empty empID lists every job. empID must not be null, because isEmpty is called on it.
     * A job whose employee is not stored gets an empty employee name.
     */
    public ArrayList<AssignJobModel> listAssignJob(String empID) {
        ArrayList<AssignJobModel> assignJobModels = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // query all jobs, or only the jobs of the given employee
        Cursor cursor;
        // An empty string drops the WHERE clause; any other value filters on empID.
        if (empID.isEmpty())
            cursor = db.query(TABLE_ASSIGNED_JOBS, null,

                    null, null,
                    null, null, null);
        else
            cursor = db.query(TABLE_ASSIGNED_JOBS, null,
                    "empID=?",
                    new String[]{empID},
                    null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AssignJobModel assignJobModel = new AssignJobModel();
                assignJobModel.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                assignJobModel.setAssignmentNo(cursor.getString(cursor.getColumnIndex("assignmentNo")));
                assignJobModel.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
                assignJobModel.setProjectNameEn(cursor.getString(cursor.getColumnIndex("projectNameEn")));
                assignJobModel.setProjectID(cursor.getString(cursor.getColumnIndex("projectID")));
                assignJobModel.setProjectNo(cursor.getString(cursor.getColumnIndex("projectNo")));
                assignJobModel.setProjectDateStart(cursor.getString(cursor.getColumnIndex("projectDateStart")));
                assignJobModel.setProjectDateEnd(cursor.getString(cursor.getColumnIndex("projectDateEnd")));
                assignJobModel.setSiteName(cursor.getString(cursor.getColumnIndex("siteName")));
                assignJobModel.setSiteNameEn(cursor.getString(cursor.getColumnIndex("siteNameEn")));
                assignJobModel.setSiteNo(cursor.getString(cursor.getColumnIndex("siteNo")));
                assignJobModel.setRadius(cursor.getString(cursor.getColumnIndex("radius")));
                assignJobModel.setGPS_control(cursor.getString(cursor.getColumnIndex("GPS_control")));
                assignJobModel.setLat(cursor.getString(cursor.getColumnIndex("lat")));
                assignJobModel.setLon(cursor.getString(cursor.getColumnIndex("lon")));
                assignJobModel.setGPS_holding_time(cursor.getString(cursor.getColumnIndex("GPS_holding_time")));
                assignJobModel.setRepetition_interval(cursor.getString(cursor.getColumnIndex("repetition_interval")));
                assignJobModel.setDateStart(cursor.getString(cursor.getColumnIndex("dateStart")));
                assignJobModel.setDateEnd(cursor.getString(cursor.getColumnIndex("dateEnd")));
                assignJobModel.setShiftName(cursor.getString(cursor.getColumnIndex("shiftName")));
                assignJobModel.setShiftNameEn(cursor.getString(cursor.getColumnIndex("shiftNameEn")));
                assignJobModel.setShiftNo(cursor.getString(cursor.getColumnIndex("shiftNo")));

                // set slot info
                ArrayList<AssignJobSlotModel> assignJobSlotModels = listAssignJobSlot(cursor.getInt(cursor.getColumnIndex("jobNo")));
                if (assignJobSlotModels != null)
                    assignJobModel.setSlotInfoList(assignJobSlotModels);

                // Each job costs two extra queries, one for its slots and one for its employee, so
                // listing N jobs runs 2N+1 queries; an employee lookup that finds nothing leaves
                // empName as an empty string.
                EmployeeModel employeeModel = getEmployeeFromEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                assignJobModel.setEmpName(employeeModel == null ? "" : employeeModel.getEmpName());

                assignJobModels.add(assignJobModel);
                cursor.moveToNext();
            }
            // close cursor
            cursor.close();
        }
        return assignJobModels;
    }

    // TABLE ASSIGNED JOBS SLOTS
    public boolean clearAssignJobSlotTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_ASSIGNED_JOBS_SLOT);
        // Jobs and slots are linked only by jobNo, and both counters restart after a clear, so
        // clearing one table without the other would let old slots attach to new jobs that reuse
        // the same numbers; clearAllRecords clears both.
        db.execSQL("delete from sqlite_sequence where name='" + TABLE_ASSIGNED_JOBS_SLOT + "'");
        return true;
    }

    private void createAssignJobSlotTable(SQLiteDatabase db) {
        // slotNo is local and not read back by listAssignJobSlot; slotNoOnline holds the slot's
        // separate number and jobNo points at jobs.jobNo. Each weekday column holds one integer
        // for that day, and start and finish hold integer text.
        String CREATE_ASSIGN_JOBS_SLOT_TABLE = "CREATE TABLE " + TABLE_ASSIGNED_JOBS_SLOT + " (" +
                "slotNo INTEGER PRIMARY KEY AUTOINCREMENT," +
                "slotName TEXT," +
                "slotNameEn TEXT," +
                "start TEXT," +
                "finish TEXT," +
                "arrive TEXT," +
                "depart TEXT," +
                "Sunday INTEGER," +
                "Monday INTEGER," +
                "Tuesday INTEGER," +
                "Wednesday INTEGER," +
                "Thursday INTEGER," +
                "Friday INTEGER," +
                "Saturday INTEGER," +
                "slotNoOnline INTEGER," +
                "jobNo INTEGER)";
        db.execSQL(CREATE_ASSIGN_JOBS_SLOT_TABLE);
    }

    /**
     * Returns the new slotNo, or -1 on failure. start and finish must be integer text, because
     * listAssignJobSlot parses both with Integer.parseInt.
     */
    public long insertAssignJobSlot(final AssignJobSlotModel jobSlotModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("slotName", jobSlotModel.getSlotName());
        values.put("slotNameEn", jobSlotModel.getSlotNameEn());
        values.put("start", jobSlotModel.getStart());
        values.put("finish", jobSlotModel.getFinish());
        values.put("arrive", jobSlotModel.getArrive());
        values.put("depart", jobSlotModel.getDepart());
        values.put("slotNoOnline", jobSlotModel.getSlotNoOnline());
        values.put("jobNo", jobSlotModel.getJobNo());
        values.put("Sunday", jobSlotModel.getSunday());
        values.put("Monday", jobSlotModel.getMonday());
        values.put("Tuesday", jobSlotModel.getTuesday());
        values.put("Wednesday", jobSlotModel.getWednesday());
        values.put("Thursday", jobSlotModel.getThursday());
        values.put("Friday", jobSlotModel.getFriday());
        values.put("Saturday", jobSlotModel.getSaturday());

        return db.insert(TABLE_ASSIGNED_JOBS_SLOT, null, values);
    }

    /**
     * Returns the slots whose jobNo equals the given local job number, with start and finish
     * turned from stored minutes into display strings. A start or finish that is null or not an
     * integer makes Integer.parseInt throw NumberFormatException, which leaves the method.
     */
    public ArrayList<AssignJobSlotModel> listAssignJobSlot(int jobNo) {
        ArrayList<AssignJobSlotModel> assignJobSlotList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // query the slots of the given job
        Cursor cursor = db.query(TABLE_ASSIGNED_JOBS_SLOT, null, "jobNo=?",
                new String[]{Integer.toString(jobNo)}, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AssignJobSlotModel assignJobSlotModel = new AssignJobSlotModel();
                assignJobSlotModel.setSlotName(cursor.getString(cursor.getColumnIndex("slotName")));
                assignJobSlotModel.setSlotNameEn(cursor.getString(cursor.getColumnIndex("slotNameEn")));
                assignJobSlotModel.setArrive(cursor.getString(cursor.getColumnIndex("arrive")));
                assignJobSlotModel.setDepart(cursor.getString(cursor.getColumnIndex("depart")));
                assignJobSlotModel.setJobNo(cursor.getInt(cursor.getColumnIndex("jobNo")));
                assignJobSlotModel.setSlotNoOnline(cursor.getInt(cursor.getColumnIndex("slotNoOnline")));
                assignJobSlotModel.setSunday(cursor.getInt(cursor.getColumnIndex("Sunday")));
                assignJobSlotModel.setMonday(cursor.getInt(cursor.getColumnIndex("Monday")));
                assignJobSlotModel.setTuesday(cursor.getInt(cursor.getColumnIndex("Tuesday")));
                assignJobSlotModel.setWednesday(cursor.getInt(cursor.getColumnIndex("Wednesday")));
                assignJobSlotModel.setThursday(cursor.getInt(cursor.getColumnIndex("Thursday")));
                assignJobSlotModel.setFriday(cursor.getInt(cursor.getColumnIndex("Friday")));
                assignJobSlotModel.setSaturday(cursor.getInt(cursor.getColumnIndex("Saturday")));
                String start = cursor.getString(cursor.getColumnIndex("start"));
                String finish = cursor.getString(cursor.getColumnIndex("finish"));
                String startTime;
                String endTime;

                // start and finish are stored as minutes of the day
                int startHour = Integer.parseInt(start) / 60;
                int startMin = Integer.parseInt(start) % 60;
                // Worked example: start 510 gives 510/60 = 8 and 510%60 = 30, formatted as 08:30.
                // Locale.ENGLISH keeps the digits ASCII whatever the device language, and no wrap
                // is applied, so 1500 would give 25:00.
                startTime = String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMin);
                if (startHour >= 12) {
                    startTime = "   :  " + startTime;
                } else {
                    startTime = "   :  " + startTime;
                }

                // finish goes through the same conversion: 1335 gives 22 hours and 15 minutes, so
                // 22:15, which then gets its own prefix text.
                int endHour = Integer.parseInt(finish) / 60;
                int endMin = Integer.parseInt(finish) % 60;
                endTime = String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMin);
                if (endHour >= 12) {
                    endTime = ":  " + endTime;
                } else {
                    endTime = ":  " + endTime;
                }
                // The formatted strings take the place of the raw minute values in the model, so
                // callers of this method never see the stored numbers.
                assignJobSlotModel.setStart(startTime);
                assignJobSlotModel.setFinish(endTime);

                assignJobSlotList.add(assignJobSlotModel);
                cursor.moveToNext();
            }
            // close cursor
            cursor.close();
        }
        return assignJobSlotList;
    }

    // TABLE FINGERS
    public void clearFingerTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_FINGER);
        db.execSQL("delete from sqlite_sequence where name='" + TABLE_FINGER + "'");
    }

    /**
     * One row per captured finger: finger and template are raw BLOBs, position is the integer form
     * of FingerPosition, and updAt is epoch milliseconds. sync is written as 0 by updateFinger, as
     * Util.curUtc() by replaceFinger and syncFinger, and as the model's value by insertFinger; TAS
     * selects rows for the JSON export.
     */
    private void createFingerTable(SQLiteDatabase db) {
        String CREATE_FINGERS_TEMPLATES_TABLE = "CREATE TABLE " + TABLE_FINGER + " (" +
                "fingerNo INTEGER PRIMARY KEY AUTOINCREMENT," +
                "empID TEXT," +
                "position INTEGER," +
                "finger BLOB," +
                "template BLOB," +
                "algo TEXT," +
                "TAS INTEGER," +
                "sync INTEGER," +
                "updBy TEXT," +
                "updAt INTEGER)";
        db.execSQL(CREATE_FINGERS_TEMPLATES_TABLE);
    }

    /**
     * A fingerNo of 0 lets AUTOINCREMENT choose the key; any other value is inserted as given, and
     * insert reports -1 if that key already exists. On success the new key is written back into
     * the record and returned; on failure 0 is returned and the record is left as it was.
     * getPosition and getUpdAt must be non-null, as both are dereferenced.
     */
    public long insertFinger(FingerRecord fingerRecord) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (fingerRecord.getFingerNo() != 0) {
            values.put("fingerNo", fingerRecord.getFingerNo());
        }
        values.put("empID", fingerRecord.getEmpID());
        values.put("algo", fingerRecord.getAlgo());
        values.put("finger", fingerRecord.getFinger());
        values.put("template", fingerRecord.getTemplate());
        values.put("position", fingerRecord.getPosition().value());
        values.put("updBy", fingerRecord.getUpdBy());
        values.put("updAt", fingerRecord.getUpdAt().getTime());
        values.put("sync", fingerRecord.getSync());
        values.put("TAS", fingerRecord.getTAS());

        long id = db.insert(TABLE_FINGER, null, values);
        if (id < 1)
            return 0;
        else
            fingerRecord.setFingerNo((int) id);
        return id;

    }

    /**
     * Rewrites the row with this fingerNo, stamping updAt with the current time and setting sync
     * to 0. Returns 0 when at least one row was updated and 1 when none matched; a record whose
     * fingerNo is 0 matches nothing, since AUTOINCREMENT keys start at 1.
     */
    public long updateFinger(FingerRecord fingerRecord) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (fingerRecord.getFingerNo() != 0) {
            values.put("fingerNo", fingerRecord.getFingerNo());
        }
        values.put("empID", fingerRecord.getEmpID());
        values.put("algo", fingerRecord.getAlgo());
        values.put("finger", fingerRecord.getFinger());
        values.put("template", fingerRecord.getTemplate());
        values.put("position", fingerRecord.getPosition().value());
        values.put("updBy", fingerRecord.getUpdBy());
        values.put("updAt", new Date().getTime());
        values.put("sync", 0);
        values.put("TAS", fingerRecord.getTAS());

        int result = db.update(TABLE_FINGER, values, "fingerNo=?",
                new String[]{"" + fingerRecord.getFingerNo()});
        if (result != 0)
            return 0;
        else
            return 1;
    }

    /**
     * SQL REPLACE: with fingerNo 0 a NULL key makes SQLite assign a new row, and with a known
     * fingerNo the old row is deleted and a new one inserted under the same key. Unlike
     * updateFinger it stores Util.curUtc() in sync. Returns the row id or -1, and does not write
     * the id back into the record.
     */
    public long replaceFinger(FingerRecord fingerRecord) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (fingerRecord.getFingerNo() == 0) {
            values.putNull("fingerNo");
        } else {
            values.put("fingerNo", fingerRecord.getFingerNo());
        }
        values.put("empID", fingerRecord.getEmpID());
        values.put("algo", fingerRecord.getAlgo());
        values.put("finger", fingerRecord.getFinger());
        values.put("template", fingerRecord.getTemplate());
        values.put("position", fingerRecord.getPosition().value());
        values.put("updBy", fingerRecord.getUpdBy());
        values.put("updAt", new Date().getTime());
        values.put("sync", Util.curUtc());
        values.put("TAS", fingerRecord.getTAS());

        return db.replace(TABLE_FINGER, null, values);
    }

    /**
     * Changes only the sync column. Returns the number of rows changed, 0 when fingerNo is
     * unknown, or -1 when no database is returned.
     */
    public int syncFinger(int fingerNo) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();

        if (db == null) {
            return -1;
        }
        values.put("sync", Util.curUtc());
        return db.update(TABLE_FINGER, values, "fingerNo=?",
                new String[]{Integer.toString(fingerNo)});
    }

    /**
     * Returns the fingerNo of the first row for this employee and position, 0 when none exists (0
     * is never a real key, since AUTOINCREMENT starts at 1), or -1 when no database is returned.
     */
    public int getEmpFingerNo(String empID, int position) {
        int fingerNo = 0;
        ArrayList<String> employeeModelArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return -1;
        }
        Cursor cursor = db.query(TABLE_FINGER, null,
                "empID=?" + " AND " + "position" + "=?",
                new String[]{
                        empID,
                        Integer.toString(position)},
                null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                fingerNo = cursor.getInt(cursor.getColumnIndex("fingerNo"));
                break;
            }
            // close cursor
            cursor.close();
        }
        return fingerNo;
    }

    /**
     * Loads both the finger and template blobs, unlike the list methods below, and returns null
     * when fingerNo matches no row. valid is set true on every record built from a row.
     */
    public FingerRecord getFinger(int fingerNo) {
        FingerRecord fingerRecord = null;
        ArrayList<String> employeeModelArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.query(TABLE_FINGER, null,
                "fingerNo=?",
                new String[]{"" + fingerNo},
                null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                fingerRecord = new FingerRecord();
                fingerRecord.setFingerNo(cursor.getInt(cursor.getColumnIndex("fingerNo")));
                fingerRecord.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                fingerRecord.setAlgo(cursor.getString(cursor.getColumnIndex("algo")));

                fingerRecord.setFinger(cursor.getBlob(cursor.getColumnIndex("finger")));
                fingerRecord.setTemplate(cursor.getBlob(cursor.getColumnIndex("template")));


                // FingerPosition.valueOf maps the stored integer back to the enum whose value()
                // the insert methods wrote.
                fingerRecord.setPosition(FingerPosition.valueOf(
                        cursor.getInt(cursor.getColumnIndex("position"))));
                fingerRecord.setUpdBy(cursor.getString(cursor.getColumnIndex("updBy")));
                fingerRecord.setUpdAt(cursor.getLong(cursor.getColumnIndex("updAt")));
                fingerRecord.setValid(true);

                fingerRecord.setSync(cursor.getLong(cursor.getColumnIndex("sync")));
                fingerRecord.setTAS(cursor.getInt(cursor.getColumnIndex("TAS")));
                break;
            }
            // close cursor
            cursor.close();
        }
        return fingerRecord;
    }

    /**
     * Lists one employee's fingers without reading the finger or template blobs; getFinger is the
     * lookup that loads both. With no database it returns an empty list, not null.
     */
    public List<FingerRecord> listFingers(String EmpID) {
        List<FingerRecord> fingerRecordList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return fingerRecordList;
        }

        // query the fingers of the given employee
        Cursor cursor = db.query(TABLE_FINGER, null, "empID=?",
                new String[]{EmpID}, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FingerRecord fingerRecord = new FingerRecord();
                fingerRecord.setFingerNo(cursor.getInt(cursor.getColumnIndex("fingerNo")));
                fingerRecord.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                fingerRecord.setAlgo(cursor.getString(cursor.getColumnIndex("algo")));
                fingerRecord.setPosition(FingerPosition.valueOf(
                        cursor.getInt(cursor.getColumnIndex("position"))));
                fingerRecord.setUpdBy(cursor.getString(cursor.getColumnIndex("updBy")));
                fingerRecord.setUpdAt(cursor.getLong(cursor.getColumnIndex("updAt")));
                fingerRecord.setValid(true);
                fingerRecord.setSync(cursor.getLong(cursor.getColumnIndex("sync")));
                fingerRecord.setTAS(cursor.getInt(cursor.getColumnIndex("TAS")));
                fingerRecordList.add(fingerRecord);

                cursor.moveToNext();
            }

            // close cursor
            cursor.close();
        }
        return fingerRecordList;
    }

    /**
     * Same mapping as listFingers(String), over every row and again without blobs; with no
     * database it returns null rather than an empty list.
     */
    public List<FingerRecord> listAllFingers() {
        List<FingerRecord> fingerRecordList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // query all fingers
        Cursor cursor = db.query(TABLE_FINGER, null, null,
                null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FingerRecord fingerRecord = new FingerRecord();
                fingerRecord.setFingerNo(cursor.getInt(cursor.getColumnIndex("fingerNo")));
                fingerRecord.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                fingerRecord.setAlgo(cursor.getString(cursor.getColumnIndex("algo")));
                fingerRecord.setPosition(FingerPosition.valueOf(
                        cursor.getInt(cursor.getColumnIndex("position"))));
                fingerRecord.setUpdBy(cursor.getString(cursor.getColumnIndex("updBy")));
                fingerRecord.setUpdAt(cursor.getLong(cursor.getColumnIndex("updAt")));
                fingerRecord.setValid(true);
                fingerRecord.setSync(cursor.getLong(cursor.getColumnIndex("sync")));
                fingerRecord.setTAS(cursor.getInt(cursor.getColumnIndex("TAS")));
                fingerRecordList.add(fingerRecord);

                cursor.moveToNext();
            }

            // close cursor
            cursor.close();
        }
        return fingerRecordList;
    }

    /**
     * Reads every row's template blob but not the finger blob, so one call holds all templates in
     * memory at once.
     */
    public List<FingerRecord> listFingerTemplates() {
        List<FingerRecord> employeeFingers = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // query all fingers
        Cursor cursor = db.query(TABLE_FINGER, null, null,
                null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FingerRecord fingerRecord = new FingerRecord();
                fingerRecord.setFingerNo(cursor.getInt(cursor.getColumnIndex("fingerNo")));
                fingerRecord.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                fingerRecord.setAlgo(cursor.getString(cursor.getColumnIndex("algo")));
                fingerRecord.setTemplate(cursor.getBlob(cursor.getColumnIndex("template")));
                fingerRecord.setPosition(FingerPosition.valueOf(
                        cursor.getInt(cursor.getColumnIndex("position"))));
                fingerRecord.setUpdBy(cursor.getString(cursor.getColumnIndex("updBy")));
                fingerRecord.setUpdAt(cursor.getLong(cursor.getColumnIndex("updAt")));
                fingerRecord.setValid(true);
                fingerRecord.setSync(cursor.getLong(cursor.getColumnIndex("sync")));
                fingerRecord.setTAS(cursor.getInt(cursor.getColumnIndex("TAS")));
                employeeFingers.add(fingerRecord);
                cursor.moveToNext();
            }
            // close cursor
            cursor.close();
        }
        return employeeFingers;
    }

    /**
     * Returns the number of rows deleted, which is 0 or 1 because fingerNo is the primary key.
     */
    public long deleteFinger(long fingerNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_FINGER,
                "fingerNo" + " = ? ",
                new String[]{Long.toString(fingerNo)});
    }

    /**
     * Deletes every finger row of this employee and returns how many were removed; that employee's
     * finger store rows stay in place.
     */
    public long deleteFingerByID(String empId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_FINGER,
                "empID" + " = ? ",
                new String[]{empId});
    }

    // TABLE FINGER STORE
    private void clearFingerStoreTable() {
        // Private, so within this class only clearAllRecords empties this table.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_FINGER_STORE);
        db.execSQL("delete from sqlite_sequence where name='" + TABLE_FINGER_STORE + "'");
    }

    private void createFingerStoreTable(SQLiteDatabase db) {
        // Links an employee and finger position to a storeNo value; storeNo is written from, and
        // read back into, the record's recordNo field.
        String CREATE_FINGERS_STORE_TABLE = "CREATE TABLE " + TABLE_FINGER_STORE + " (" +
                "fingerStoreNo INTEGER PRIMARY KEY AUTOINCREMENT," +
                "empID TEXT," +
                "position INTEGER," +
                "storeNo INTEGER," +
                "sync INTEGER," +
                "updBy TEXT," +
                "updAt INTEGER)";
        db.execSQL(CREATE_FINGERS_STORE_TABLE);
    }

    /**
     * Same key rule as insertFinger: 0 lets AUTOINCREMENT choose, the new key is written back on
     * success, and 0 is returned on failure. getPosition and getUpdAt must be non-null.
     */
    public long insertFingerStore(FingerStoreRecord fingerStoreRecord) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (fingerStoreRecord.getFingerStoreNo() != 0) {
            values.put("fingerStoreNo", fingerStoreRecord.getFingerStoreNo());
        }
        values.put("position", fingerStoreRecord.getPosition().value());
        values.put("empID", fingerStoreRecord.getEmpID());
        values.put("storeNo", fingerStoreRecord.getRecordNo());
        values.put("updBy", fingerStoreRecord.getUpdBy());
        values.put("updAt", fingerStoreRecord.getUpdAt().getTime());
        values.put("sync", fingerStoreRecord.getSync());

        long id = db.insert(TABLE_FINGER_STORE, null, values);
        if (id < 1)
            return 0;
        else
            fingerStoreRecord.setFingerStoreNo((int) id);
        return id;
    }


    /**
     * Returns this employee's store rows in SQLite's order; null comes back only when no database
     * is returned.
     */
    public List<FingerStoreRecord> listFingerStore(String EmpID) {
        List<FingerStoreRecord> fingerStoreRecordList = new ArrayList<FingerStoreRecord>();

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // query the finger store records of the given employee
        Cursor cursor = db.query(TABLE_FINGER_STORE, null, "empID=?",
                new String[]{EmpID}, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FingerStoreRecord fingerStoreRecord = new FingerStoreRecord();
                fingerStoreRecord.setFingerStoreNo(cursor.getInt(cursor.getColumnIndex("fingerStoreNo")));
                fingerStoreRecord.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                fingerStoreRecord.setRecordNo(cursor.getInt(cursor.getColumnIndex("storeNo")));
                fingerStoreRecord.setPosition(FingerPosition.valueOf(
                        cursor.getInt(cursor.getColumnIndex("position"))));
                fingerStoreRecord.setUpdBy(cursor.getString(cursor.getColumnIndex("updBy")));
                fingerStoreRecord.setUpdAt(cursor.getLong(cursor.getColumnIndex("updAt")));


                fingerStoreRecord.setSync(cursor.getLong(cursor.getColumnIndex("sync")));
                fingerStoreRecordList.add(fingerStoreRecord);
                cursor.moveToNext();
            }
            // close cursor
            cursor.close();
        }
        return fingerStoreRecordList;
    }

    /**
     * Same mapping as the filtered overload, over every store row.
     */
    public List<FingerStoreRecord> listFingerStore() {
        List<FingerStoreRecord> fingerStoreRecordList = new ArrayList<FingerStoreRecord>();

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // query all finger store records
        Cursor cursor = db.query(TABLE_FINGER_STORE, null, null,
                null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FingerStoreRecord fingerStoreRecord = new FingerStoreRecord();
                fingerStoreRecord.setFingerStoreNo(cursor.getInt(cursor.getColumnIndex("fingerStoreNo")));
                fingerStoreRecord.setEmpID(cursor.getString(cursor.getColumnIndex("empID")));
                fingerStoreRecord.setRecordNo(cursor.getInt(cursor.getColumnIndex("storeNo")));
                fingerStoreRecord.setPosition(FingerPosition.valueOf(
                        cursor.getInt(cursor.getColumnIndex("position"))));
                fingerStoreRecord.setUpdBy(cursor.getString(cursor.getColumnIndex("updBy")));
                fingerStoreRecord.setUpdAt(cursor.getLong(cursor.getColumnIndex("updAt")));
                fingerStoreRecord.setSync(cursor.getLong(cursor.getColumnIndex("sync")));
                fingerStoreRecordList.add(fingerStoreRecord);
                cursor.moveToNext();
            }
            // close cursor
            cursor.close();
        }
        return fingerStoreRecordList;
    }

    /**
     * Returns the number of rows deleted, 0 or 1 for a primary key.
     */
    public long deleteFingerStore(long fingerStoreNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_FINGER_STORE,
                "fingerStoreNo" + " = ? ",
                new String[]{Long.toString(fingerStoreNo)});
    }

    /**
     * Builds the finger payload from rows with TAS 0, with both blobs turned into Base64 text by
     * toBase64, so a null blob is sent as an empty string. Position is sent as the number
     * FingerPosition gives back after the round trip through valueOf. This method only reads, so
     * the same rows come back on the next call until their TAS changes.
     */
    public JSONArray listFingers() {
        JSONArray jsonArray = new JSONArray();

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) return null;

        // query the fingers not yet sent (TAS = 0)
        Cursor cursor = db.query(TABLE_FINGER, null, "TAS=?",
                new String[]{Integer.toString(0)},
                null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JSONObject fingerObj = new JSONObject();
                try {
                    fingerObj.put("empID", cursor.getString(cursor.getColumnIndex("empID")));
                    fingerObj.put("algo", cursor.getString(cursor.getColumnIndex("algo")));
                    fingerObj.put("position", FingerPosition
                            .valueOf(cursor.getInt(cursor.getColumnIndex("position"))).value());
                    fingerObj.put("finger", toBase64(cursor.getBlob(
                            cursor.getColumnIndex("finger"))));
                    fingerObj.put("template", toBase64(cursor.getBlob(
                            cursor.getColumnIndex("template"))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(fingerObj);
                cursor.moveToNext();
            }
            // close cursor
            cursor.close();
        }
        return jsonArray;
    }

    /**
     * Null gives an empty string. Base64.DEFAULT breaks the output into lines of at most 76
     * characters and ends it with a newline, so the text is not a single line.
     */
    private static String toBase64(byte[] bytes) {
        if (bytes == null)
            return "";
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    // TABLE USER ACCESS CONTROL
    private void createUAC(SQLiteDatabase db) {
        // getUAC reads only one row, so the table serves as a single record of integer permission
        // flags.
        String CREATE_USER_ACCESS_CONTROL_TABLE = "CREATE TABLE " + TABLE_UAC + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "admin_device INTEGER," +
                "enrolment_faces INTEGER," +
                "enrolment_finger_print INTEGER," +
                "finger_print_of_employees INTEGER," +
                "delete_items INTEGER," +
                "review_logs INTEGER)";
        db.execSQL(CREATE_USER_ACCESS_CONTROL_TABLE);
    }

    /**
     * Appends a row instead of replacing one; because getUAC reads only the first row SQLite
     * returns, new flags take effect only after clearUAC has removed the old row.
     */
    public void insertUAC(final UACModel uacModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("admin_device", uacModel.getAdmin_device());
        values.put("enrolment_faces", uacModel.getEnrolment_faces());
        values.put("enrolment_finger_print", uacModel.getEnrolment_finger_print());
        values.put("finger_print_of_employees", uacModel.getFinger_print_of_employees());
        values.put("delete_items", uacModel.getDelete_items());
        values.put("review_logs", uacModel.getReview_logs());
        db.insert(TABLE_UAC, null, values);
    }

    /**
     * Returns null only when no database is returned. With an empty table it hands back a fresh
     * UACModel whose fields were never set, so the result alone does not show whether any flags
     * were stored.
     */
    public UACModel getUAC() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return null;
        }
        UACModel uacModel = new UACModel();
        Cursor cursor = db.query(TABLE_UAC, null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                uacModel.setAdmin_device(cursor.getInt(cursor.getColumnIndex("admin_device")));
                uacModel.setEnrolment_faces(cursor.getInt(cursor.getColumnIndex("enrolment_faces")));
                uacModel.setEnrolment_finger_print(cursor.getInt(cursor.getColumnIndex("enrolment_finger_print")));
                uacModel.setFinger_print_of_employees(cursor.getInt(cursor.getColumnIndex("finger_print_of_employees")));
                uacModel.setDelete_items(cursor.getInt(cursor.getColumnIndex("delete_items")));
                uacModel.setReview_logs(cursor.getInt(cursor.getColumnIndex("review_logs")));
                break;
            }
            // close cursor
            cursor.close();
        }
        return uacModel;
    }

    public boolean clearUAC() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_UAC);
        // Resetting the sequence makes the next inserted row take id 1 again.
        db.execSQL("delete from sqlite_sequence where name='" + TABLE_UAC + "'");
        return true;
    }
}
