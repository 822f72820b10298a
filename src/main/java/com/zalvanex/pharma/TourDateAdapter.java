/*
 * Shows one row per day of a tour month, filling a freshly inflated layout with that day's route,
 * area and the names of the staff at each level. Each row is lettered and coloured from its area
 * value and its weekday. The weekday comes from joining the row's day with the month string passed
 * to the constructor, so that string must be in "month/year" form. The user's role, read from
 * MainActivity.session, hides that role's own name column. Tapping a row opens a FromTo_DialogBox
 * for that position with the row's current from and to values.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TourDateAdapter extends ArrayAdapter<TourDateData> {
    Context context;
    /**
     * The list handed to super, so getView reads rows from the same list that getCount measures.
     */
    ArrayList<TourDateData> arrayList;
    private ArrayList<TourDateData> originalList;
    private ArrayList<TourDateData> filterList;
    /**
     * month holds the constructor's inputmonth; getView appends it after the day and splits on
     * "/", so it needs a month part and then a year part, such as "3/2019".
     */
    String month,activity;
    /**
     * Weekday name of the row drawn last; each getView call overwrites it before the Sunday test.
     */
    String finalDay;
    Date maindate;
    /**
     * Static, so it refers to the background view of whichever row was inflated most recently;
     * getView reassigns it before colouring.
     */
    static RelativeLayout  linearLayout;

    public TourDateAdapter(@NonNull Context context, int resource, @NonNull ArrayList<TourDateData> objects,String inputmonth) {
        super(context, resource, objects);
        this.context=context;
        this.arrayList=objects;
        this.filterList = new ArrayList<TourDateData>();
        this.filterList.addAll(arrayList);
        this.originalList = new ArrayList<TourDateData>();
        this.originalList.addAll(arrayList);
        month = inputmonth;
    }

    /**
     * Defers to ArrayAdapter, so the row count is the size of the list given to the constructor.
     */
    @Override
    public int getCount()
    {

        return super.getCount();
    }

    @Override
    public @NonNull
    View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater=LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is not used, so the size, visibility
        // and colour changes below always start from the layout's defaults.
        final View v=inflater.inflate(R.layout.tourdateadapter,parent,false);

        TextView tv1 = v.findViewById(R.id.tv1);
        TextView tv2 = v.findViewById(R.id.tv2);
        TextView tv4 = v.findViewById(R.id.tv4);
        TextView tv5 = v.findViewById(R.id.tv5);
        TextView tv6 = v.findViewById(R.id.tv6);
        TextView tv7 = v.findViewById(R.id.tv7);
        TextView tv8 = v.findViewById(R.id.tv8);
        TextView tv9 = v.findViewById(R.id.tv9);
        TextView tv10 = v.findViewById(R.id.tv10);
        TextView tv11 = v.findViewById(R.id.tv11);

        linearLayout = v.findViewById(R.id.linearbg);

        // Prefixing "" turns the day into text; the H, L or S branches below may later replace it.
        tv1.setText(""+arrayList.get(position).getDay());
        tv2.setText(arrayList.get(position).getFrom());
        tv4.setText(arrayList.get(position).getTo());
        tv5.setText(arrayList.get(position).getArea());
        tv6.setText(arrayList.get(position).getArea_name());
        tv7.setText(arrayList.get(position).getMr_name());
        tv8.setText(arrayList.get(position).getAr_name());
        tv9.setText(arrayList.get(position).getRm_name());
        tv10.setText(arrayList.get(position).getZm_name());
        tv11.setText(arrayList.get(position).getSm_name());

        // Values longer than 20 characters drop to 12sp so they fit; shorter ones keep the
        // layout's size.
        if (arrayList.get(position).getFrom().length()>20)
        {
            tv2.setTextSize(12);
        }

        if (arrayList.get(position).getTo().length()>20)
        {
            tv4.setTextSize(12);
        }

        if (arrayList.get(position).getArea().length()>20)
        {
            tv5.setTextSize(12);
        }

        if (arrayList.get(position).getArea_name().length()>20)
        {
            tv6.setTextSize(12);
        }

        // An empty employee id at a level hides that level's name column; a null id would make
        // equals throw here.
        if (arrayList.get(position).getMr_emp().equals(""))
        {
            tv7.setVisibility(View.GONE);
        }

        if (arrayList.get(position).getAr_emp().equals(""))
        {
            tv8.setVisibility(View.GONE);
        }

        if (arrayList.get(position).getRm_emp().equals(""))
        {
            tv9.setVisibility(View.GONE);
        }

        if (arrayList.get(position).getZm_emp().equals(""))
        {
            tv10.setVisibility(View.GONE);
        }

        if (arrayList.get(position).getSm_emp().equals(""))
        {
            tv11.setVisibility(View.GONE);
        }

        // The user's own role column is hidden too; a role other than MR, AR, RM, ZM or SM hides
        // nothing in this chain.
        if (MainActivity.session.getEmp_type().equals("MR"))
        {
            tv7.setVisibility(View.GONE);
        }
        else if (MainActivity.session.getEmp_type().equals("AR"))
        {
            tv8.setVisibility(View.GONE);
        }
        else if (MainActivity.session.getEmp_type().equals("RM"))
        {
            tv9.setVisibility(View.GONE);
        }
        else if (MainActivity.session.getEmp_type().equals("ZM"))
        {
            tv10.setVisibility(View.GONE);
        }
        else if (MainActivity.session.getEmp_type().equals("SM"))
        {
            tv11.setVisibility(View.GONE);
        }

        // Example: day "5" and month "3/2019" give "5/3/2019", split into "5", "3", "2019", so
        // endday 5, endmonth 3 and endyear 2019; a non-numeric part throws NumberFormatException.
        String endDateString = arrayList.get(position).getDay() + "/" + month;
        String parts[] = endDateString.split("/");
        int endyear = Integer.parseInt(parts[2]);
        int endmonth = Integer.parseInt(parts[1]);
        int endday = Integer.parseInt(parts[0]);

        GregorianCalendar endGregorianCalendar = new GregorianCalendar();
        // GregorianCalendar months are zero-based, so March (3) is set as 2; the time of day stays
        // at now, which does not affect the weekday.
        endGregorianCalendar.set(endyear, endmonth - 1, endday);
        Date endDate = endGregorianCalendar.getTime();

        // "EEEE" gives the full weekday name, in English whatever the device language, for the
        // "Sunday" test below.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        finalDay = simpleDateformat.format(endDate);

        // Holiday gives "H" on red, Leave gives "L" on yellow, the four work area types get green,
        // and any other area keeps the layout's default background.
        if (arrayList.get(position).getArea().equals("Holiday"))
        {
            tv1.setText("H");
            linearLayout.setBackgroundColor(Color.parseColor("#E53935"));
        }
        else if (arrayList.get(position).getArea().equals("Leave"))
        {
            tv1.setText("L");
            linearLayout.setBackgroundColor(Color.parseColor("#FDD835"));
        }
        else if (arrayList.get(position).getArea().equals("Head Quarter") || arrayList.get(position).getArea().equals("Ex-Station") || arrayList.get(position).getArea().equals("Out-Station")
                || arrayList.get(position).getArea().equals("Personal Meeting"))
        {
            linearLayout.setBackgroundColor(Color.parseColor("#7CB342"));
        }

        // This runs after the area chain, so a Sunday overrides even Holiday or Leave: the letter
        // becomes "S" and the background red.
        if (finalDay.equals("Sunday"))
        {
            tv1.setText("S");
            linearLayout.setBackgroundColor(Color.parseColor("#E53935"));
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast needs the adapter's context to be an Activity; the "b" flag, row
                // position, month and the row's from and to values go to the dialog.
                FromTo_DialogBox openDialog =new FromTo_DialogBox((Activity) getContext(),position,"b",month,arrayList.get(position).getFrom(),arrayList.get(position).getTo());
                openDialog.show();
            }
        });

        return v;
    }
}
