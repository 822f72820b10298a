package com.zalvanex.pharma;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public class TourApproval_DialogBox extends Dialog {

    static String employee_id;
    static TextView tv_select_employee;

    public TourApproval_DialogBox(Activity activity, String mode) {
        super(activity);
    }
}
