/*
 * Opens a dialog with no title that loads an image from a URL into an ImageView with Picasso.
 * Pressing done closes it.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ProductImageDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity mActivity;
    public Button btn_done;
    ImageView imageview_url;
    String image_url,activity;

    /**
     * Keeps the host activity and the image URL; the image is loaded in onCreate.
     */
    public ProductImageDialog(Activity activity,String image_url) {
        super(activity);
        this.mActivity = activity;
        this.image_url = image_url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product_image_dialog);

        btn_done    = findViewById(R.id.btn_done);
        // This dialog itself is the listener, so a tap on done goes to onClick below and then
        // dismiss().
        btn_done.setOnClickListener(this);
        imageview_url = findViewById(R.id.image_url);

        // Concatenating with an empty string makes a null image_url load the text "null" instead
        // of passing null.
        Picasso.get()
                .load(""+image_url)
                .into(imageview_url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                accept();
                break;

        }
        dismiss();
    }

    private void accept() {
    }
}
