/*
 * Shows a stockist list screen with a date label and a search field. onCreate styles the action
 * bar and wires two header rows so the search icon shows the search row and the back icon restores
 * the default row. It fills the date label with today's date and opens a date picker when the
 * label is tapped, then installs the search filter. The filter only acts while stockist_adapter is
 * non-null.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StockistActivity extends AppCompatActivity {
    ListView listview_stockist;
    Stockist_Adapter stockist_adapter;
    EditText et_search;LinearLayout linearLayout1,linearLayout2;
    AlertDialog alertDialog;
    TextView tv_datepicker;
    DatePickerDialog datePickerDialog;
    ImageView image_search, image_back;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Stockist List</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495E")));
        alertDialog=new SpotsDialog.Builder().
                setContext(this).
                build();
        et_search=findViewById(R.id.et_search);
        linearLayout1=findViewById(R.id.linear_layout_1);
        linearLayout2=findViewById(R.id.linear_layout_2);
        listview_stockist=findViewById(R.id.listview_stockist);
        tv_datepicker=findViewById(R.id.tv_datepicker);
        image_search=findViewById(R.id.image_search);
        image_back=findViewById(R.id.image_back);
        // linearLayout1 is the default header and linearLayout2 the search row. Each icon shows
        // one and hides the other, so after any tap exactly one is visible.
        image_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout2.setVisibility(View.VISIBLE);
                linearLayout1.setVisibility(View.GONE);
            }
        });
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout1.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.GONE);
            }
        });
        // The label starts as today's date with zero-padded fields. For example, the fifth of
        // March gives "05/03/" followed by the four-digit year.
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(date);
        tv_datepicker.setText(dateString);
        tv_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date currently shown in the
                // label.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog = new DatePickerDialog(StockistActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear counts from zero, hence the +1. Nothing is
                                // zero-padded here, so the fifth of March shows as "5/3/" plus the
                                // year, unlike the padded label set in onCreate.
                                tv_datepicker.setText((dayOfMonth) + "/"
                                        + (monthOfYear + 1) + "/" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        filter_list();
    }

    private void filter_list() {
        //enables text filtering for the list
        listview_stockist.setTextFilterEnabled(true);
        // Item taps are ignored; the list only needs to be filterable.
        listview_stockist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                //filter the list contents through the adapter's filter
                if (stockist_adapter != null) {
                    // Each edit re-filters with the whole current text of the search box, so
                    // deleting characters widens the match again.
                    stockist_adapter.getFilter().filter(text.toString());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The Up arrow enabled in onCreate just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
