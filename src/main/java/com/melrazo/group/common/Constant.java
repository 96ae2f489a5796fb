/*
 * Holds the shared string and number constants for the rest of the program. The API endpoint URLs
 * are built by joining path segments onto one base URL, so changing the host only means editing
 * base_host. Preference keys and sync keys are plain lookup names, and changing one breaks any
 * data already stored under the old name. The timing values are in milliseconds or months, and
 * MinInMilis is also used by DateFormater to turn time zone offsets into hours. The two event text
 * tables map the same numeric event code to an English or an Arabic message.
 */
package com.melrazo.group.common;

public class Constant {

    public static   final String  base_host                     = "https://sd.attendance.example";
    /**
     * Every endpoint below is built from this value, so all requests go to the same host and path
     * prefix.
     */
    public static   final String  base_api                      = base_host + "/api/telpo";

    /**
     * Each endpoint adds one path segment to base_api, which gives a URL ending in
     * /api/telpo/sites for this one.
     */
    public static final String telpo_sites_get                  = base_api+ "/sites";
    public static final String telpo_employees_get              = base_api+ "/employees";
    public static final String telpo_fingers_down               = base_api+ "/download-fingers";// list of employees fingers
    public static final String telpo_fingers_upload             = base_api+ "/upload-fingers";  // list of employees fingers to upload
    public static final String telpo_assignments_get            = base_api+ "/assignments";
    public static final String telpo_uac_feature                = base_api+ "/features";        // user role and access control
    public static final String user_events                      = base_api+ "/user/events";

    // preference / cache
    public static final String PREF_CUR_SITE_ID                 = "pref_cur_site_id";
    /**
     * Keys 95 to 100 name stored preference values, so renaming a key leaves any value saved under
     * the old name unreadable.
     */
    public static final String PREF_LANG                        = "language";
    public static final String PREF_IMEI                        = "device_imei";
    public static final String user_token                       = "user_token";
    public static final String PREF_LAST_TIME_ONLINE_GPS        = "last_time_online_gps";
    public static final String PREF_LAST_LAT_ONLINE_GPS         = "last_lat_online_gps";
    public static final String PREF_LAST_LON_ONLINE_GPS         = "last_lon_online_gps";

    //  sync
    public static final String SYNC_GET_EMPLOYEES               = "sync_employees";
    /**
     * These sync names are plain keys; the code here gives them no order and no link to the
     * endpoints above.
     */
    public static final String SYNC_GET_FINGERS                 = "sync_fingers_get";
    public static final String SYNC_UPLOAD_FINGERS              = "sync_fingers_upload";
    public static final String SYNC_GET_ASSIGN_JOBS             = "sync_assign_jobs";
    public static final String SYNC_GET_SITES                   = "sync_sites";
    public static final String SYNC_UPLOAD_EVENT_QUEUE          = "sync_event_queue";
    public static final String SYNC_GET_UAC                     = "sync_user_access_control";

    // cache
    public static final String demo_username                    = "demo_user";
    public static final String demo_password                    = "YOUR_DEMO_PASSWORD";
    /**
     * Default language code, used as a language value and stored under the PREF_LANG key.
     */
    public static final String DEF_LANG                         = "en";

    public static final String sufix_error                      = "         ";                   // whitespace prefix for error messages

    /**
     * One minute, 60 × 1000 = 60000 ms; DateFormater multiplies it by 60 to get 3600000 ms per
     * hour.
     */
    public static                                      long     MinInMilis                      = 1000 * 60;
    /**
     * 2 × 60 × 1000 gives 120000 ms.
     */
    public static                                      int      VOLLEY_TIMEOUT_MS               = 2 * 60 * 1000;    // 2 min.
    public static                                      Integer  EVENT_QUEUE_CLEAN_MONTH         = -3;               // month interval to check for queue items

    /**
     * Index in this array is the event code: code 5 selects the out-of-radius text, and codes 15
     * to 17 are placeholders. The array has 23 entries, 0 to 22, so any code above 22 or below 0
     * throws ArrayIndexOutOfBoundsException.
     */
    public static                                      String[] EventType                       = {
            "Attendance Correct",                                                                   //  0
            "Attendance not Correct. Wrong Recognition of Finger Print",                            //  1
            "Attendance not Correct. Wrong Check Site Coordinates",                                 //  2
            "Attendance not Correct. No Valid Timeslot to do Attendance",                           //  3
            "Attendance not Correct. Not valid Assignment at the time of attendance attempt",       //  4
            "Attendance attempt done Out of Radius allowed for the Assignment",                     //  5
            "Attendance attempt done more than 1 KM Out of Attendance Radius allowed for the Assignment", //6
            "Lack of attendance after last slot of the day of attendance atempt",   //  7
            "Inconsistent attendance as per site",                                  //  8
            "Inconsistent attendance as per time",                                  //  9
            "Absent working day",                                                   //  10
            "Assignment Change",                                                    //  11
            "Registration Process Successful",                                      //  12
            "QR Verfification Successful.",                                         //  13
            "QR Verfification No Successful. Check of Project Site information related to the Assignment was not successful.", // 14
            "----.",                                                                // 15
            "----.",                                                                // 16
            "----.",                                                                // 17

            "Attendance Control OK.",                                               // 18
            "Attendance Control NOK – Wrong Finger.",                               // 19
            "Attendance Control NOK – Wrong GPS Coordinates.",                      // 20
            "Attendance Control NOK – Wrong TimeSlot.",                             // 21
            "Attendance Control Absent.",                                           // 22
    };

    /**
     * Parallel to EventType, with the same 23 entries and the same placeholders at 15 to 17, so
     * one event code can index either array. Adding a code means adding an entry to both arrays at
     * the same position.
     */
    public static String[] EventType_Ar = {
            "حضور صحيح",
            "الحضور غير صحيح , بصمة غير صحيحه",
            "الحضور غير صحيح , الموقع غير صحيحه",
            "الحضور غير صحيح , لا يوجد لديك تكليف",
            "الحضور غير صحيح ,لا يوجد تكليف في وقت الحضور المسجل",
            "الحضور غير صحيح , خارج موقع العمل",
            "تم محاولة تسجيل الحضور على بعد اكثر من 1 كم من نصف القطرالمسموح للتكليف",
            "قلة الحضور بعد اخر فترة من يوم تسجيل الحضور",
            "الحضور يتعارض مع موقع",
            "الحضور يتعارض مع وقت",
            "غياب يوم عمل",
            "تغيير التكليف",
            "عملية التسجيل ناجحة",
            "تم توثيق الباركود بنجاح",
            "لم ينجح توثيق الباركود .التأكد من موقع والتكليف",
            "----.",                                                                // 15
            "----.",                                                                // 16
            "----.",                                                                // 17
            "التحكم بالحضور مفعل",
            "التحكم بالحضور غير مفعل , بصمة اصبع خاطئة",
            "التحكم بالحضور غير مفعل ، معلومات الموقع خاطئة",
            "التحكم بالحضور غير مفعل ، وقت فترة خاطئ",
            "التحكم بالحضور غائب",

    };

}
