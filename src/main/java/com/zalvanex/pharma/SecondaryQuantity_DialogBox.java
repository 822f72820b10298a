/*
 * A dialog that asks for the opening, sales, closing and primary quantities of one medicine and
 * appends them as a SecondaryData line to SecondaryDetailActivity's shared list. The done button
 * checks that all four boxes have text, adds the line, and reattaches the detail adapter to that
 * activity's static ListView so the new row shows. It then dismisses itself and finishes the
 * activity that opened it. The close image only dismisses the dialog.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

public class SecondaryQuantity_DialogBox extends Dialog implements
        View.OnClickListener {

    public Activity mActivity;
    public Button btn_done;
    String medicinename, medicineid, activity;
    static ListView listview_items;
    ImageView image_cut;
    EditText edt_opening, edt_sales, edt_closing, edt_primary;

    /**
     * mActivity is the screen that is finished after a successful add.
     */
    public SecondaryQuantity_DialogBox(Activity mActivity, String medicinename, String medicineid, String activity) {
        super(mActivity);
        this.mActivity = mActivity;
        this.medicineid = medicineid;
        this.medicinename = medicinename;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.secondaryquantity_dialogbox);
        btn_done = findViewById(R.id.btn_done);
        image_cut = findViewById(R.id.imageview_cut);
        edt_opening = findViewById(R.id.edt_opening);
        edt_sales = findViewById(R.id.edt_sales);
        edt_closing = findViewById(R.id.edt_closing);
        edt_primary = findViewById(R.id.edt_primary);


        listview_items = findViewById(R.id.listview_items);
        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so any text such as "0" or a non-number passes. The
                // toast asks the user to enter 0 in any blank box.
                if (!edt_opening.getText().toString().equals("") && !edt_sales.getText().toString().equals("") && !edt_closing.getText().toString().equals("") && !edt_primary.getText().toString().equals("")) {

                    // Concatenating with "" turns a null id or name into the text "null" instead
                    // of a null field.
                    SecondaryDetailActivity.arrayList.add(new SecondaryData("" + medicineid, "" + medicinename, "" + edt_opening.getText().toString(), "" + edt_sales.getText().toString(), "" + edt_closing.getText().toString(), "" + edt_primary.getText().toString()));
                    // Setting the adapter again makes the ListView rebuild from the list.
                    // SecondaryDetailActivity never attaches the adapter itself, so this is also
                    // where the first attachment happens.
                    SecondaryDetailActivity.listview_items.setAdapter(SecondaryDetailActivity.secondaryDetailAdapter);
                    dismiss();
                    // Finishing mActivity closes the screen that opened this dialog, so the user
                    // returns to the screen before it.
                    mActivity.finish();
                } else {
                    Toast.makeText(mActivity, "Atleast Fill 0", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_done:
                accept();
                break;
            default:
                break;
        }
        dismiss();
    }

    private void accept() {


    }
}
