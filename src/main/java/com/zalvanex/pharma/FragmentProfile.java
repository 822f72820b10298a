/*
 * Shows the logged-in employee's profile and lets them replace the profile photo. Name, role title
 * and address come from the session when the view is built. Mobile, Aadhaar number, gender and
 * photo URL come later from a Volley POST. Tapping the photo offers camera or gallery via
 * startActivityForResult with request codes 0 and 2. onActivityResult turns the picture into a
 * Base64 JPEG, uploads it and shows it at once. Any non-empty upload reply is stored in the
 * session as the user's image.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProfile extends Fragment {

    CircleImageView emp_photo;
    ImageView emp_edit;
    TextView emp_name,emp_city,emp_type,emp_mobile,emp_gender,emp_aadhar;
    /**
     * Filled only by getProfileImage's response; they stay null until then, and they also stay
     * null when parsing fails.
     */
    String col_aadhar,col_mobile,col_image_url,col_gender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        emp_photo=view.findViewById(R.id.emp_photo);
        emp_edit=view.findViewById(R.id.emp_edit);
        emp_name=view.findViewById(R.id.emp_name);
        emp_type=view.findViewById(R.id.emp_type);
        emp_city=view.findViewById(R.id.emp_city);

        emp_mobile=view.findViewById(R.id.mobile);
        emp_gender=view.findViewById(R.id.gender);
        emp_aadhar=view.findViewById(R.id.aadhar);

        emp_name.setText(MainActivity.session.getName());
        // Maps the session's role code to a title; a code not listed here leaves the layout's
        // default text.
        if (MainActivity.session.getEmp_type().equals("MR"))
        {
            emp_type.setText("Medical Representative");
        }
        else if (MainActivity.session.getEmp_type().equals("AR"))
        {
            emp_type.setText("Area Sales Manager");
        }
        else if (MainActivity.session.getEmp_type().equals("RM"))
        {
            emp_type.setText("Regional Sales Manager");
        }
        else if (MainActivity.session.getEmp_type().equals("ZM"))
        {
            emp_type.setText("Zonal Sales Manager");
        }
        else if (MainActivity.session.getEmp_type().equals("SM"))
        {
            emp_type.setText("Sales Manager");
        }

        emp_city.setText(MainActivity.session.getEmp_address());

        emp_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the fragment's context is an Activity, which the dialog constructor
                // needs along with the context.
                Activity activity= (Activity) getContext();
                AadharDialogBox aadharDialogBox= new AadharDialogBox(activity,getContext());
                aadharDialogBox.show();
            }
        });

        getProfileImage();


        //click to import image
        setImage();


        return view;
    }

    public void getProfileImage()
    {

        // POSTs the employee id and type as form fields and expects a JSON array whose first
        // object holds the profile fields.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://backend.example/pharma/selectprofilephoto.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray= new JSONArray(response);
                    // getJSONObject(0) throws JSONException on an empty array, and so does
                    // getString for a missing key; both land in the catch below.
                    JSONObject jsonObject=jsonArray.getJSONObject(0);

                    col_aadhar=jsonObject.getString("col_aadhar");
                    col_mobile=jsonObject.getString("col_mobile");
                    col_image_url=jsonObject.getString("col_image_url");
                    col_gender=jsonObject.getString("col_gender");
                    Log.d("responseprofile",response);
                    // An empty URL loads the shared sample picture instead, so the photo view is
                    // never left without an image request.
                    if (col_image_url!=null && !col_image_url.equals(""))
                    {
                        Picasso.get().load( col_image_url ).into(emp_photo);
                    }
                    else
                    {
                        Picasso.get().load("https://backend.example/pharma/profilepic/sampleimage.jpg").into(emp_photo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // These lines run even after a JSONException, and then show whatever values the
                // fields held before (null on first load).
                emp_mobile.setText(col_mobile);
                emp_aadhar.setText(col_aadhar);
                // Gender codes: "1" is Male, "2" is Female, and anything else, including null,
                // shows "Not Define".
                if ("1".equals(col_gender))
                    emp_gender.setText("Male");
                else if("2".equals(col_gender))
                    emp_gender.setText("Female");
                else
                    emp_gender.setText("Not Define");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("userloginactivity", "getting exception" + error.toString());
            }
        })
        {
            // Volley calls this when it builds the body, so the session values are read at send
            // time, not when the request is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> para = new HashMap<>();
                para.put("empid",MainActivity.session.getUserId());
                para.put("emptype",MainActivity.session.getEmp_type());

                return para;
            }
        };
        // Both requests go through the queue returned by AppRequestQueue.get for this context.
        RequestQueue requestQueue = AppRequestQueue.get(getContext());
        requestQueue.add(stringRequest);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request codes match the ones setImage passes to startActivityForResult: 0 for the
        // camera and 2 for the gallery.
        switch (requestCode)
        {
            case 0:
                if(resultCode == Activity.RESULT_OK){
                    // Without an output URI, the camera intent returns a small thumbnail Bitmap
                    // under the "data" extra, and that thumbnail is what gets uploaded.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    //uploading the image
                    uploadImage(getStringImage(bitmap));
                    emp_photo.setImageBitmap(bitmap);
                }

                break;

            // Request code 2 is the gallery pick. decodeStream returns null for content it cannot
            // decode, and then nothing is uploaded.
            case 2:
                if(resultCode == Activity.RESULT_OK){
                    Uri selectedImage = data.getData();
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(selectedImage));
                        if (bitmap == null) {
                            Toast.makeText(getContext(), "Failed to upload.", Toast.LENGTH_LONG).show();
                            // This break leaves the switch, so nothing is uploaded and the photo
                            // is not changed.
                            break;
                        }
                        uploadImage(getStringImage(bitmap));
                        emp_photo.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Compresses to JPEG at quality 100 and Base64-encodes the bytes; Base64.DEFAULT inserts line
     * breaks into the output.
     */
    private String getStringImage(Bitmap bitmap){

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] imageByteArray = baos.toByteArray();

        String encodedImage = Base64.encodeToString(imageByteArray, Base64.DEFAULT);
        return  encodedImage;
    }

    /**
     * POSTs the encoded image with the user id and type; the reply body is taken as the new image
     * reference.
     */
    private void uploadImage(final String imageString){

        String URL = "https://backend.example/pharma/upload_profile_image.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                //set the image url in the session varriable or user data class
                if(!response.isEmpty()) {
                    // The reply is stored exactly as received; only an empty reply counts as
                    // failure, and network errors are only logged.
                    MainActivity.session.setUserImage(response);
                    if (getContext() != null)
                        Toast.makeText(getContext(), "Profile successfully uploaded.", Toast.LENGTH_LONG).show();
                }else if (getContext() != null){
                    Toast.makeText(getContext(), "Failed to upload.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("userloginactivity", "getting exception" + error.toString());
            }
        }){
            // The Base64 image is sent as an ordinary form field, so its size sets the size of the
            // request body.
            protected Map<String, String> getParams() {
                Map<String,String> para = new HashMap<>();
                para.put("image",imageString);
                para.put("user_id",MainActivity.session.getUserId());
                para.put("emp_type",MainActivity.session.getEmp_type());
                return para;
            }
        };



        RequestQueue requestQueue = AppRequestQueue.get(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Attaches the picture chooser to the photo itself; the result comes back through
     * onActivityResult.
     */
    private void setImage() {
        emp_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("How do you want to set your picture?");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Camera",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // Request code 0 selects the camera branch in
                                    // onActivityResult.
                                    startActivityForResult(takePictureIntent, 0);

                            }
                        });

                builder.setNegativeButton(
                        "Gallery",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // Request code 2 selects the gallery branch, which decodes the
                                    // picked content URI.
                                    startActivityForResult(intent, 2);

                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
}
