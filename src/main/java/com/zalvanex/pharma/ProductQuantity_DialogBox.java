/*
 * Asks for a quantity and appends the chosen medicine to ClientVisitActivity's shared item list.
 * The mode string picks the sell type code: "1" for client_visit, "0" for sample_visit, "2" for
 * gift. After adding, it reattaches the list adapter, updates the item count and the matching "Add
 * More" label, and resizes the list view. It then closes both the dialog and the activity that
 * opened it. Every change goes through static members of ClientVisitActivity, so that activity's
 * fields must already be set up.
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

public class ProductQuantity_DialogBox extends Dialog implements
        android.view.View.OnClickListener  {

    public Activity mActivity;
    public Button btn_done;
    ImageView image_cut;

    EditText edt_quantity;
    String medicineid,medicinename;
    String activity;

    /**
     * Takes the name before the id, the reverse of ProductAddDialogBox's constructor.
     */
    public ProductQuantity_DialogBox(Activity mActivity,String medicinename,String medicineid,String activity) {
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
        setContentView(R.layout.productquantity_dialogbox);

        btn_done = findViewById(R.id.btn_done);
        image_cut = findViewById(R.id.imageview_cut);

        edt_quantity = findViewById(R.id.edt_quantity);


        // The close image dismisses the dialog without adding anything.
        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any mode other than these three does nothing, and the dialog stays open.
                if (activity.equals("client_visit")){

                    // The quantity is stored as typed, so it may be empty. Prefixing "" turns a
                    // null id or name into the text "null".
                    ClientVisitActivity.arrayList.add(new ProductlistData(""+medicineid,""+medicinename,""+edt_quantity.getText().toString(),"1"));

                    // Setting the adapter again makes the list show the item just appended to the
                    // shared list.
                    ClientVisitActivity.product_listview.setAdapter(ClientVisitActivity.productListView_adapter);


                    ClientVisitActivity.tv_item_quantity.setText(""+ClientVisitActivity.arrayList.size());
                    ClientVisitActivity.tv_select_product.setText("Add More Product");
                    Helper.getListViewSize(ClientVisitActivity.product_listview);
                    dismiss();
                    // Finishing mActivity closes the screen that opened this dialog, so the user
                    // returns to ClientVisitActivity.
                    mActivity.finish();

                }else if (activity.equals("sample_visit")){

                    ClientVisitActivity.arrayList.add(new ProductlistData(""+medicineid,""+medicinename,""+edt_quantity.getText().toString(),"0"));

                    ClientVisitActivity.product_listview.setAdapter(ClientVisitActivity.productListView_adapter);


                    ClientVisitActivity.tv_item_quantity.setText(""+ClientVisitActivity.arrayList.size());
                    ClientVisitActivity.tv_select_sample.setText("Add More Samples");
                    Helper.getListViewSize(ClientVisitActivity.product_listview);

                    dismiss();
                    mActivity.finish();
                }else if (activity.equals("gift")){

                    ClientVisitActivity.arrayList.add(new ProductlistData(""+medicineid,""+medicinename,""+edt_quantity.getText().toString(),"2"));

                    ClientVisitActivity.product_listview.setAdapter(ClientVisitActivity.productListView_adapter);
                    ClientVisitActivity.tv_item_quantity.setText(""+ClientVisitActivity.arrayList.size());
                    ClientVisitActivity.txtgift.setText("Add More Gifts");
                    Helper.getListViewSize(ClientVisitActivity.product_listview);

                    dismiss();
                    mActivity.finish();
                }



            }
        });

    }

    /**
     * Runs only for views that register this dialog as their listener. btn_done gets its own
     * listener in onCreate instead.
     */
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
