/*
 * Collects one photo for a secondary entry and posts it together with the entry data handed in
 * through the intent. onCreate reads four extras, builds the spinner and wires the image and the
 * submit button. A tap on the image offers camera or gallery, and onActivityResult turns the
 * returned bitmap into a Base64 JPEG string kept in imageString. Submit refuses until imageString
 * is set; uploadData then sends a form POST with five values and shows a success or error alert
 * whose dismissal closes the screen.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Last step of a secondary entry: SecondaryDetailActivity hands over the lines (json_secondary),
 * emp_id, stockist_id and med_month; the user adds a photo (camera or gallery) and sends it all
 * to insert_sales.php.
 */
public class UploadImageActivity extends AppCompatActivity {

    ImageView image_upload;
    Button btn_submit;
    /**
     * imageString stays null until a pick succeeds; it gates the submit button and is the image
     * value sent.
     */
    String json_secondary, emp_id, stockist_id, med_month, imageString;
    /**
     * A framework dialog from SpotsDialog, unlike the support AlertDialog used for the picker
     * choice.
     */
    android.app.AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Upload Image</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        Intent intent = getIntent();
        json_secondary = intent.getStringExtra("json_secondary");
        emp_id = intent.getStringExtra("emp_id");
        stockist_id = intent.getStringExtra("stockist_id");
        med_month = intent.getStringExtra("med_month");

        alertDialog = new SpotsDialog.Builder().setContext(this).build();
        image_upload = findViewById(R.id.image_upload);
        btn_submit = findViewById(R.id.btn_submit);

        // Only attaches the tap listener; no picker opens until the image is tapped.
        setImage();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A later pick replaces the earlier string, so the last picture chosen is the one
                // sent.
                if (imageString == null) {
                    Toast.makeText(UploadImageActivity.this, "Please add a photo", Toast.LENGTH_SHORT).show();
                } else {
                    uploadData();
                }
            }
        });
    }

    private void setImage() {
        image_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(UploadImageActivity.this);
                builder.setMessage("How do you want to add the picture?");
                // Back or a tap outside closes the choice without a pick, leaving imageString as
                // it was.
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Camera",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Request code 0 is the one handled by case 0 in onActivityResult.
                                startActivityForResult(takePictureIntent, 0);
                            }
                        });

                builder.setNegativeButton(
                        "Gallery",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Request code 2 is the one handled by case 2 in onActivityResult.
                                startActivityForResult(intent, 2);
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes pass through, and a result that is not RESULT_OK keeps the previous
        // picture and string.
        switch (requestCode) {
            // Camera: the "data" extra holds a thumbnail bitmap.
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // The same bitmap is both encoded and shown, so what is sent matches the
                    // preview.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    imageString = getStringImage(bitmap);
                    image_upload.setImageBitmap(bitmap);
                }
                break;

            // Gallery: the picked image's content uri.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = data.getData();
                    try {
                        // The full picture is decoded from the content stream; if the file can't
                        // be opened, the exception is only logged and imageString keeps its
                        // earlier value.
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                        imageString = getStringImage(bitmap);
                        image_upload.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which wraps lines; the text
     * is about 4/3 of the JPEG size, so 300,000 bytes become roughly 400,000 characters.
     */
    private String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageByteArray = baos.toByteArray();
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    private void uploadData() {
        // The spinner opens before the request, and each listener dismisses it first.
        alertDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestUrl.INSERT_SECONDARY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                alertDialog.dismiss();
                // The body must equal "success" exactly; any other text, surrounding whitespace
                // included, goes to the error alert.
                if (response.equals("success")) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(UploadImageActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Secondary Added");
                    pDialog.show();
                    // Either alert finishes the activity when dismissed, so the user leaves this
                    // screen after any server answer.
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    // "not_allow": an entry for this stockist and month exists already.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(UploadImageActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Already Added for this month and for this stockist");
                    pDialog.show();
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.dismiss();
                // A network or HTTP error only shows the error text; the screen stays open so
                // Submit can be pressed again.
                Toast.makeText(UploadImageActivity.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the values are read
                // at send time and form-encoded.
                Map<String, String> params = new HashMap<String, String>();
                params.put("json_secondary", json_secondary);
                params.put("emp_id", emp_id);
                params.put("stockist_id", stockist_id);
                params.put("med_month", med_month);
                params.put("image", imageString);
                return params;
            }
        };
        // Adding the request to the queue starts it; the listeners above run on the answer.
        RequestQueue requestQueue = AppRequestQueue.get(UploadImageActivity.this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen without sending anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
