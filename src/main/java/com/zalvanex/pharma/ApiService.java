/*
 * Declares the Retrofit interface for the app's form-encoded POST endpoints, each typed to return
 * a Call over a list of one data class. Each method sends an application/x-www-form-urlencoded
 * body built from its @Field parameters, and nothing goes out until the caller executes or
 * enqueues the returned Call. Every path starts with a slash, so Retrofit resolves it from the
 * root of the base URL's host and drops any path the base URL carries. Key spellings are not
 * uniform across endpoints (cl_type and cltype, emp_type and emptype, empid and emp_id), so copy
 * them per method rather than by analogy.
 */
package com.zalvanex.pharma;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * The parameter emp_type goes out under the key emptype, while etype is a separate field;
     * month and activity are sent exactly as passed.
     */
    @FormUrlEncoded
    @POST("/pharma/gettargetlist.php")
    Call<ArrayList<TargetData>> gettargetlist(@Field("empid") String empid,
                                              @Field("month") String month,
                                              @Field("activity") String activity,
                                              @Field("etype") String etype,
                                              @Field("emptype") String emp_type);

    /**
     * The int cl_type is converted to its decimal text, so 2 is sent as "2"; the four string
     * fields follow it under their own keys.
     */
    @FormUrlEncoded
    @POST("/pharma/getclientlist.php")
    Call<ArrayList<ClientData>> getclient(@Field("cl_type") int cl_type,
                                          @Field("client_creator") String client_creator,
                                          @Field("emp_type") String emp_type,
                                          @Field("workday") String workday,
                                          @Field("workarea") String workarea
    );

    /**
     * Uses the key cltype rather than cl_type and emp_id rather than client_creator, and sends the
     * same three keys as getteamclient, differing from it only in path.
     */
    @FormUrlEncoded
    @POST("/pharma/getsponserclientlist.php")
    Call<ArrayList<ClientTeamData>> getsponserclientlist(@Field("cltype") int cl_type,
                                                         @Field("emp_id") String emp_id,
                                                         @Field("emp_type") String emp_type
    );
    @FormUrlEncoded
    @POST("/pharma/getteamclientlist.php")
    Call<ArrayList<ClientTeamData>> getteamclient(@Field("cltype") int cl_type,
                                                  @Field("emp_id") String emp_id,
                                                  @Field("emp_type") String emp_type
    );

    /**
     * The third field is an int sent under client_created_type and, like cl_type, goes out as
     * decimal text.
     */
    @FormUrlEncoded
    @POST("/pharma/getotherclientlist.php")
    Call<ArrayList<ClientData>> getotherclient(@Field("cl_type") int cl_type,
                                               @Field("emp_id") String emp_id,
                                               @Field("client_created_type") int created_type
    );
    @FormUrlEncoded
    @POST("/pharma/getsponser.php")
    Call<ArrayList<ClientData>> getsponser(@Field("cl_type") int cl_type,
                                           @Field("client_creator") String client_creator,
                                           @Field("emp_type") String emp_type
    );
    /**
     * Sends a single field and types the reply as a CityData list.
     */
    @FormUrlEncoded
    @POST("/pharma/selectcity.php")
    Call<ArrayList<CityData>> getcity(@Field("request_from") String request_from);



    /**
     * Its four keys match getvisitreport's three plus nonlisted; otherwise only the path differs.
     */
    @FormUrlEncoded
    @POST("/pharma/select_visit_list.php")
    Call<ArrayList<VisitData>> getvisit(@Field("employee_id") String employee_id,
                                        @Field("report_date") String report_date,
                                        @Field("client_type") String client_type,
                                        @Field("nonlisted") String nonlisted);

    @FormUrlEncoded
    @POST("/pharma/getassignedclientlist.php")
    Call<ArrayList<ClientData>> getassignedclient(@Field("cl_type") int cl_type,
                                                  @Field("emp_id") String emp_id
    );

    /**
     * Sends the id under employee_id, while getgift below uses empid.
     */
    @FormUrlEncoded
    @POST("/pharma/selectmedicine.php")
    Call<ArrayList<ProductData>> getmedicine(@Field("employee_id") String employee_id);

    @FormUrlEncoded
    @POST("/pharma/selectgift.php")
    Call<ArrayList<GiftData>> getgift(@Field("empid") String emp_id);

    /**
     * Sends client_id, client_type and emp_type, and types the reply as VisitData like the other
     * visit calls.
     */
    @FormUrlEncoded
    @POST("/pharma/getvisitapprovallist.php")
    Call<ArrayList<VisitData>> getvisitapprovallist(@Field("client_id") String client_id,
                                                    @Field("client_type") String client_type,
                                                    @Field("emp_type") String emp_type);
    /**
     * Sends etype and emp_type as two separate keys, as gettargetlist does but with emptype
     * spelled differently there.
     */
    @FormUrlEncoded
    @POST("/pharma/getleavereport.php")
    Call<ArrayList<LeaveReportData>> getleavereport(@Field("etype") String etype,
                                                    @Field("empid") String empid,
                                                    @Field("emp_type") String emp_type);

    @FormUrlEncoded
    @POST("/pharma/select_leave.php")
    Call<ArrayList<LeaveData>> getleave(@Field("empid") String empid);

    @FormUrlEncoded
    @POST("/pharma/getvisitreport.php")
    Call<ArrayList<VisitData>> getvisitreport(@Field("employee_id") String employee_id,
                                              @Field("report_date") String report_date,
                                              @Field("client_type") String client_type);

    @FormUrlEncoded
    @POST("/pharma/getsecondaryreport.php")
    Call<ArrayList<SecondaryReportData>> getsecondaryreport(@Field("emp_id") String emp_id,
                                                            @Field("emp_type") String emp_type,
                                                            @Field("par_date") String par_date,
                                                            @Field("stockist_id") String stockist_id,
                                                            @Field("employee_id") String employee_id,
                                                            @Field("employee_type") String employee_type,
                                                            @Field("range1") String range1,
                                                            @Field("range2") String range2,
                                                            @Field("type") String type);

    @FormUrlEncoded
    @POST("/pharma/getsecondarylist.php")
    Call<ArrayList<PobData>> getpob(@Field("empid") String empid);

    /**
     * The date is sent as passed, because the interface fixes no format for it.
     */
    @FormUrlEncoded
    @POST("/pharma/selectnonlisted.php")
    Call<ArrayList<NonListedData>> getnonlisted(@Field("empid") String empid,
                                                @Field("date") String date);

    /**
     * Unlike getclient, cl_type here is a String, and the emp_id parameter goes out under the key
     * client_creator.
     */
    @FormUrlEncoded
    @POST("/pharma/getselectclientlist.php")
    Call<ArrayList<SelectClientData>> getselectclient(@Field("cl_type") String cl_type,
                                                      @Field("client_creator") String emp_id
    );

    /**
     * empType is sent under emp_type and emp_id under empid.
     */
    @FormUrlEncoded
    @POST("/pharma/getselectemployeelist.php")
    Call<ArrayList<SelectEmployeeData>> getselectemployee(@Field("etype") String etype,
                                                          @Field("emp_type") String empType,
                                                          @Field("empid") String emp_id
    );

    /**
     * The employee id is sent under the bare key id.
     */
    @FormUrlEncoded
    @POST("/pharma/getnotificationapproval.php")
    Call<ArrayList<NotrificationData>> getnotrification(@Field("id") String empid,
                                                        @Field("emp_type") String emp_type);

    /**
     * Sends emp_id and emp_type and types the reply as a RandomBean list.
     */
    @FormUrlEncoded
    @POST("/pharma/getnotificationreport.php")
    Call<ArrayList<RandomBean>> getnotificationreport(@Field("emp_id") String empid,
                                                      @Field("emp_type") String emp_type);

    @FormUrlEncoded
    @POST("/pharma/getcsv.php")
    Call<ArrayList<SecondaryReportData>> getcsv(@Field("emp_id") String emp_id,
                                                @Field("emp_type") String emp_type,
                                                @Field("par_date") String par_date,
                                                @Field("stockist_id") String stockist_id,
                                                @Field("employee_id") String employee_id,
                                                @Field("employee_type") String employee_type,
                                                @Field("range1") String range1,
                                                @Field("range2") String range2,
                                                @Field("type") String type);

    /**
     * The only method whose reply is declared as List rather than ArrayList, so callers must treat
     * the result as List<AverageBean>.
     */
    @FormUrlEncoded
    @POST("/pharma/averagevisit.php")
    Call<List<AverageBean>> getaverage(@Field("empid") String empid,
                                       @Field("ctype") String ctype);

    /**
     * Sends only empid and activity and types the reply as TargetData, the same type as
     * gettargetlist.
     */
    @FormUrlEncoded
    @POST("/pharma/loadmrtarget.php")
    Call<ArrayList<TargetData>> loadmrtarget(@Field("empid") String empid,
                                             @Field("activity") String activity);

    @FormUrlEncoded
    @POST("/pharma/gettournotif.php")
    Call<ArrayList<TourNotiData>> gettourapprovalnoti(@Field("empid") String empid,
                                                      @Field("emp_type") String emp_type);

    @FormUrlEncoded
    @POST("/pharma/getfinaltourchange.php")
    Call<ArrayList<FinalTourData>> getfinaltourchange(@Field("empid") String empid,
                                                      @Field("emp_type") String emp_type);

    /**
     * gettourapproval and gettourfinal send the same four keys (empid, emp_type, employee_id and
     * month) and differ only in path.
     */
    @FormUrlEncoded
    @POST("/pharma/gettourapproval.php")
    Call<ArrayList<TourPlanBean>> gettourapproval(@Field("empid") String empid,
                                                  @Field("emp_type") String emp_type,
                                                  @Field("employee_id") String employee_id,
                                                  @Field("month") String month);

    /**
     * getchangetourapproval and getchangetourapproval1 take identical fields and differ only in
     * path.
     */
    @FormUrlEncoded
    @POST("/pharma/getchangetourapproval.php")
    Call<ArrayList<TourPlanBean>> getchangetourapproval(@Field("empid") String empid,
                                                        @Field("emp_type") String emp_type,
                                                        @Field("date") String date);

    @FormUrlEncoded
    @POST("/pharma/getchangetourapproval1.php")
    Call<ArrayList<TourPlanBean>> getchangetourapproval1(@Field("empid") String empid,
                                                         @Field("emp_type") String emp_type,
                                                         @Field("date") String date);

    @FormUrlEncoded
    @POST("/pharma/gettourfinal.php")
    Call<ArrayList<TourPlanBean>> gettourfinal(@Field("empid") String empid,
                                               @Field("emp_type") String emp_type,
                                               @Field("employee_id") String employee_id,
                                               @Field("month") String month);

    /**
     * The emp_type parameter goes out under the key emptype here, as in gettargetlist, rather than
     * the emp_type key used by other calls.
     */
    @FormUrlEncoded
    @POST("/pharma/getmrchangelist.php")
    Call<ArrayList<UpdatedBean>> getnotrificationchange(@Field("empid") String empid,
                                                        @Field("emptype") String emp_type
    );
}
