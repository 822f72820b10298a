/*
 * Collects the server endpoint URLs as public constants, most of them DOMAIN plus a PHP script
 * name. Each is a compile-time constant, so Java copies its value into every class that references
 * it. A change to DOMAIN therefore reaches only callers that are recompiled. Constant names do not
 * always match script names, so search by script name when tracing a request to the server.
 */
package com.zalvanex.pharma;

public class RequestUrl {

    //if want to change then please change domain
    public static final String DOMAIN = "https://reports-api.example/pharma/";

    /**
     * DOMAIN ends with a slash, so script names are appended without one: DOMAIN +
     * "insert_users.php" ends in "pharma/insert_users.php".
     */
    public static final String INSERT_USERS = DOMAIN + "insert_users.php";
    public static final String SHOW_USERS = DOMAIN + "show_users.php";
    /**
     * INSERT_LEAD uses DOMAIN, while INSERT_LEAD_NEW points to a script of the same name,
     * insert_lead.php, on the fixed host. The two constants are not interchangeable.
     */
    public static final String INSERT_LEAD = DOMAIN + "insert_lead.php";
    public static final String GET_LEAD_ID = DOMAIN + "get_lead_id.php";
    public static final String EDIT_LEAD = DOMAIN + "edit_lead.php";
    public static final String DELETE_REQUEST = DOMAIN + "delete_request.php";
    public static final String INSERT_STUFFS = DOMAIN + "insert_stuffs.php";
    public static final String SHOW_LEAD = DOMAIN + "show_lead.php";
    public static final String LEAD_DETAILS = DOMAIN + "lead_details.php";
    public static final String LEAD_ATTACHMENTS_BY_LEAD_ID = DOMAIN + "attachments_by_lead_id.php";
    public static final String LEAD_EDIT_SHOW = DOMAIN + "lead_edit_show.php";
    public static final String SHOW_STUFFS_BY_LEAD_ID = DOMAIN + "show_stuffs_by_lead_id.php";
    public static final String SHOW_STUFFS = DOMAIN + "show_stuffs.php";
    public static final String EDIT_STUFFS = DOMAIN + "edit_stuffs.php";
    public static final String SEARCH_SUGGESTION = DOMAIN + "search_suggestion.php";
    public static final String SEARCH_TODAY = DOMAIN + "search_today.php";
    public static final String SEARCH_BY_LEAD_ID = DOMAIN + "search_by_lead_id.php";
    public static final String SEARCH_BY_STUFFS_ID = DOMAIN + "search_by_stuffs_id.php";
    public static final String SEARCH_TEXT = DOMAIN + "search_text.php";
    public static final String FOLLOW_UP_TAKEN = DOMAIN + "follow_up_taken.php";
    public static final String FOLLOW_UP_CANCEL = DOMAIN + "follow_up_cancel.php";
    public static final String SHOW_FOLLOW_UP = DOMAIN + "show_follow_up.php";
    public static final String CHANGE_PASSWORD = DOMAIN + "change_password.php";
    public static final String SHOW_LOCATION = DOMAIN + "show_location.php";
    public static final String UPLOAD_LOCATION = DOMAIN + "upload_location.php";
    public static final String UPLOAD_RECORDING = DOMAIN + "upload_recording.php";
    public static final String SHOW_TODAY_FOLLOW_UP = DOMAIN + "show_today_follow_up.php";
    /**
     * The names differ from the scripts here: ADD_Gift points to addgift.php, and
     * GET_PROFILE_IMAGE below points to selectprofilephoto.php.
     */
    public static final String ADD_Gift = DOMAIN + "addgift.php";
    public static final String DEAD_REQUEST = DOMAIN + "dead_request.php";
    public static final String INSERT_FOLLOW_UP = DOMAIN + "insert_follow_up.php";
    public static final String PROFILE_DATA = DOMAIN + "profile_data.php";
    public static final String UPLOAD_PROFILE_IMAGE = DOMAIN + "upload_profile_image.php";
    public static final String GET_PROFILE_IMAGE = DOMAIN + "selectprofilephoto.php";
    public static final String ASK_LEAD = DOMAIN + "ask_lead.php";
    public static final String ACCEPT_LEAD = DOMAIN + "accept_lead.php";
    public static final String INSERT_REMINDER = DOMAIN + "insert_reminder.php";
    public static final String ASSIGN_TO_OTHER = DOMAIN + "assign_to_other.php";
    public static final String PENDING_APPROVAL = DOMAIN + "show_pending_approval.php";
    public static final String APPROVAD_NOTIFICATION = DOMAIN + "show_approved_notification.php";
    public static final String PENDING_APPROVAL_RESPONSE = DOMAIN + "pending_approval_response.php";
    /**
     * INSERT_SECONDARY points to insert_sales.php, not to a script named after secondary.
     */
    public static final String INSERT_SECONDARY = DOMAIN + "insert_sales.php";
    public static final String SET_TARGET = DOMAIN + "settarget.php";
    public static final String GETTARGETFORSET = DOMAIN + "gettargetforset.php";
    public static final String ADD_TOUR = DOMAIN + "createtour.php";
    public static final String LoadWorkdata = DOMAIN + "loadworkdata.php";
    public static final String Insert_target = DOMAIN + "insertcompletedtarget.php";
    public static final String checkheadquat = DOMAIN + "checkheadquat.php";
    /**
     * insert_approve and insert_approve1 name two separate scripts, so choosing one over the other
     * reaches a different script.
     */
    public static final String insert_approve = DOMAIN + "insert_approve.php";
    public static final String insert_approve1 = DOMAIN + "insert_approve1.php";
    public static final String upload_expenses = DOMAIN + "uploadexpenses.php";
    public static final String getaverage = DOMAIN + "getaverage.php";
    /**
     * The script name is spelt approovealltour.php and must stay exactly as written.
     */
    public static final String approveall = DOMAIN + "approovealltour.php";
    public static final String Approve_Tour = DOMAIN + "approvetour.php";
    /**
     * Three tour constants map to scripts with overlapping names: Approve_Tour_changes points to
     * approvetourchanges1.php, Approve_Tour_changes2 to updatetour1.php, and update_tour to
     * updatetour.php.
     */
    public static final String Approve_Tour_changes = DOMAIN + "approvetourchanges1.php";
    public static final String Approve_Tour_changes2 = DOMAIN + "updatetour1.php";
    public static final String update_tour = DOMAIN + "updatetour.php";
    public static final String Insert_date = DOMAIN + "insert_date.php";
    public static final String CheckWorkDay = DOMAIN + "checkworkday.php";
    public static final String InsertWorkDay = DOMAIN + "insertworkday.php";
    public static final String loadWorkday = DOMAIN + "loadworkday.php";
    public static final String LoadTargetdata = DOMAIN + "loadtargetdata.php";
    public static final String tour_fetch = DOMAIN + "tour_fetch.php";
    /**
     * tour_fetch_dialog points to tour_fetch_dialog2.php, while tour_fetch_dialog3 matches its
     * script name.
     */
    public static final String tour_fetch_dialog = DOMAIN + "tour_fetch_dialog2.php";
    public static final String tour_fetch_dialog3 = DOMAIN + "tour_fetch_dialog3.php";
    public static final String Loc_update = DOMAIN + "locupdate.php";
    public static final String Approve_FinalTour = DOMAIN + "approvefinaltour.php";
    public static final String Decline_FinalTour = DOMAIN + "declinefinaltour.php";
    /**
     * INSERT_OUT_OF_STATION_UPLOAD points to insert_station_out_reason.php, and
     * USER_ACTIVE_LOGIN_STATUS below points to select_emp_status.php.
     */
    public static final String INSERT_OUT_OF_STATION_UPLOAD = DOMAIN + "insert_station_out_reason.php";
    public static final String Insert_Visit = DOMAIN + "insert_visit.php";
    public static final String USER_ACTIVE_LOGIN_STATUS = DOMAIN + "select_emp_status.php";
    public static final String User_Logout = DOMAIN + "user_logout.php";
    /**
     * This endpoint, and the other legacy-portal URLs below, use a fixed host over https
     * instead of DOMAIN. Changing DOMAIN does not move them.
     */
    public static final String COUNT_DETAILS = "https://legacy-portal.example/portal/count_details.php";
    /**
     * Shownonlisted points to selectnonlisted.php. Upload_leave and Upload_Non_Listed point to
     * insert_leave.php and insertnonlisted.php, and Check_Secondary to secondarycheck.php.
     */
    public static final String Shownonlisted = DOMAIN + "selectnonlisted.php";
    public static final String deletenonlisted = DOMAIN + "deletenonlisted.php";
    public static final String Upload_leave = DOMAIN + "insert_leave.php";
    public static final String Upload_Non_Listed = DOMAIN + "insertnonlisted.php";
    public static final String Check_Secondary = DOMAIN + "secondarycheck.php";

    public static final String INSERT_CLIENT = DOMAIN + "insertclient.php";
    public static final String UPDATE_CLIENT = DOMAIN + "updateclient.php";
    public static final String Approve_Client = DOMAIN + "approove_client.php";
    public static final String INSERT_LEAD_NEW = "https://legacy-portal.example/portal/insert_lead.php";
    /**
     * Tutor_Credits points to get_credits_for_tutor.php and CONVERT_STUFFS to convert_stuffs.php
     * on the fixed host. SHOW_STUFFS and EDIT_STUFFS above stay on DOMAIN.
     */
    public static final String Tutor_Credits = "https://legacy-portal.example/portal/get_credits_for_tutor.php";
    public static final String CONVERT_STUFFS = "https://legacy-portal.example/portal/convert_stuffs.php";
    public static final String ADD_STOCK = DOMAIN + "addstock.php";
    //Edit
    public static final String Modify_client = DOMAIN + "modifyclient.php";
    /**
     * Approve_change points to approvechange.php, a different script from approove_client.php
     * behind Approve_Client above.
     */
    public static final String Approve_change = DOMAIN + "approvechange.php";
    
    //Check Tour Month
    public static final String checktour = DOMAIN + "checktourmonth.php";
    /**
     * checktour points to checktourmonth.php, and loadlastvisit points to lastvisit.php.
     */
    public static final String loadlastvisit = DOMAIN + "lastvisit.php";

    public static final String USER_LOGIN = DOMAIN + "user_login.php";
    public static final String USER_DETAILS_BY_ID = DOMAIN + "user_details_by_id.php";
    public static final String URL_REGISTER_DEVICE = "";
    
    /**
     * AADHAR points to update_aadhar.php on DOMAIN.
     */
    public static final String AADHAR = DOMAIN + "update_aadhar.php";
}
