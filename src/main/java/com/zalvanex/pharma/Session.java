/*
 * Wraps the app's default SharedPreferences so the signed-in user's login and profile values are
 * saved and read under fixed keys. Each setter writes one key with commit(), which saves
 * synchronously and blocks the calling thread until the write finishes. Each getter reads its key
 * back and returns an empty string when nothing was stored. All instances share the same
 * preferences file, so a value set through one Session is seen by another and by code that reads
 * the same key directly, as SelectEmployeeActivity does with "emptype" and "user_id".
 */
package com.zalvanex.pharma;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Session {
    private SharedPreferences prefs;
    /**
     * The getters read prefs rather than these fields, so a value survives creating a new Session.
     */
    String emp_type,email,col_image_url,emp_address,emp_gender;

    public Session(Context ctx){
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }
    /**
     * Stored under key "col_image_url"; returns an empty string until setCol_image_url runs.
     */
    public String getCol_image_url() {
        return prefs.getString("col_image_url", "");
    }

    public void setCol_image_url(String col_image_url) {
        prefs.edit().putString("col_image_url", col_image_url).commit();
        this.col_image_url = col_image_url;
    }
    public String getEmp_address() {
        // The address lives under key "col_address", not under a key named after the field.
        return prefs.getString("col_address", "");
    }

    public void setEmp_address(String emp_address) {
        prefs.edit().putString("col_address", emp_address).commit();
        this.emp_address = emp_address;
    }


    /**
     * Stored under key "user_id", the same key SelectEmployeeActivity reads directly from prefs.
     */
    public void setUserId(String user_id){
        prefs.edit().putString("user_id", user_id).commit();
    }

    public String getUserId() {
        String id=prefs.getString("user_id","");
        return id;
    }
    public void setHeadquarter(String head_quarter){
        prefs.edit().putString("head_quarter", head_quarter).commit();
    }

    public String getHeadquarter() {
        String headquarter=prefs.getString("head_quarter","");
        return headquarter;
    }
    /**
     * The display name goes under "col_name"; the login name uses a separate key through
     * setUserName.
     */
    public void setName(String user_name){
        prefs.edit().putString("col_name", user_name).commit();
    }

    public String getName() {
        String User_name=prefs.getString("col_name","");
        return User_name;
    }

    public void setUserName(String col_username){
        prefs.edit().putString("col_username", col_username).commit();
    }
    public String getUserName() {
        String username=prefs.getString("col_username","");
        return username;
    }
    public void setPassword(String password){
        prefs.edit().putString("col_password", password).commit();
    }
    public String getPassword() {
        String prefpassword=prefs.getString("col_password","");
        return prefpassword;
    }
    public void setMobile(String moblie_no){
        prefs.edit().putString("col_mobile", moblie_no).commit();
    }
    public String getMobile() {
        String mobilecheck=prefs.getString("col_mobile","");
        return mobilecheck;
    }
    public void setEmail(String email){
        prefs.edit().putString("col_email", email).commit();
    }
    public String getEmail() {
        String email=prefs.getString("col_email","");
        return email;
    }
    public void setUserStatus(String col_user_status){
        prefs.edit().putString("col_user_status", col_user_status).commit();
    }
    public String getUserStatus() {
        String col_user_status=prefs.getString("col_user_status","");
        return col_user_status;
    }
    public void setFirebaseId(String col_fid){
        prefs.edit().putString("col_fid", col_fid).commit();
    }
    public String getFirebaseId() {
        String col_fid=prefs.getString("col_fid","");
        return col_fid;
    }
    public void setUserType(String col_user_type){
        prefs.edit().putString("col_user_type", col_user_type).commit();
    }
    public String getUserType() {
        String col_user_type=prefs.getString("col_user_type","");
        return col_user_type;
    }
    /**
     * The flag is stored as text, so callers compare strings; the getter returns an empty string,
     * not "false", when nothing was ever set.
     */
    public void setPreferenceTrueOrFlase(String TrueOrFalse){
        prefs.edit().putString("check", TrueOrFalse).commit();
    }
    public String getPreferenceTrueOrFlase() {
        String check=prefs.getString("check","");
        return check;
    }
    public void setUserRating(String Userrating){
        prefs.edit().putString("rating", Userrating).commit();
    }
    public String getUserRating() {
        String rating=prefs.getString("rating","");
        return rating;
    }
    public void setUserImage(String image){
        prefs.edit().putString("image", image).commit();
    }
    public String getUserImage() {
        String image=prefs.getString("image","");
        return image;
    }
    public void setLocation(String userlocation){
        prefs.edit().putString("location", userlocation).commit();
    }
    public String getLocation() {
        String location=prefs.getString("location","");
        return location;
    }
    /**
     * Stored under key "emptype". SelectEmployeeActivity compares this with "SM", "ZM", "RM" and
     * "AR" to pick its query.
     */
    public String getEmp_type() {
        return prefs.getString("emptype", "");
    }
    public void setEmp_type(String emp_type) {
        prefs.edit().putString("emptype", emp_type).commit();
    }

}
