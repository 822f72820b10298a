/*
 * Dialog that asks which kind of client to review and then opens the location approval screen for
 * it. The done button reads the checked radio button's label, maps it to a client type code and
 * passes that code as the "cl_type" extra to LocationApprovalActivity before closing. The close
 * icon only dismisses the dialog.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ClientCat_DialogBox extends Dialog implements View.OnClickListener  {

    public Activity mActivity;
    public Button btn_done;
    ImageView image_cut;
    RadioGroup radiogroup_client;
    RadioButton radio_chemist,radio_doctor,radio_stockist;
    String radio_select_customer;

    int selected_item;
    RadioButton client_radiobutton;

    String activity;

    public ClientCat_DialogBox(Activity activity) {
        super(activity);
        this.mActivity = activity;
        // Default label, kept until done is pressed and the checked button's text replaces it.
        radio_select_customer ="Chemist";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clientcat_dialogbox);
        btn_done = findViewById(R.id.btn_done);

        image_cut = findViewById(R.id.imageview_cut);
        radiogroup_client=findViewById(R.id.radiogroup_client);
        radio_chemist=findViewById(R.id.radio_chemist);
        radio_doctor=findViewById(R.id.radio_doctor);
        radio_stockist=findViewById(R.id.radio_stockist);

        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selected_item = radiogroup_client.getCheckedRadioButtonId();
                client_radiobutton = findViewById(selected_item);
                // The mapping below depends on the label text, not the button id: "Chemist" gives
                // "1", "Doctor" gives "2", and any other label gives "3".
                radio_select_customer = client_radiobutton.getText().toString();

                String cl_type = "";
                if (radio_select_customer.equals("Chemist")) {
                    cl_type = "1";
                } else if (radio_select_customer.equals("Doctor")) {
                    cl_type = "2";
                } else {
                    cl_type = "3";
                }
                // Started from the Activity captured in the constructor, and the dialog dismisses
                // itself right after.
                Intent location=new Intent(mActivity,LocationApprovalActivity.class);
                location.putExtra("cl_type", cl_type);
                mActivity.startActivity(location);
                dismiss();
            }
        });

    }

    private void accept(){

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_done:
                accept();
                break;

        }dismiss();
    }
}
