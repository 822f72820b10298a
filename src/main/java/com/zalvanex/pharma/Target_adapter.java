/*
 * Lists TargetData rows, showing an employee name, a target and a zero-padded serial number, and
 * can narrow them with a case-insensitive substring filter. ArrayAdapter keeps the list passed to
 * the constructor, so arrayList is the list the filter clears and refills. originalList is a
 * separate copy taken at construction and is the source for every filter pass, which is why
 * clearing the shown list loses no rows.
 */
package com.zalvanex.pharma;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class Target_adapter extends ArrayAdapter<TargetData> {
    Context context;
    ArrayList<TargetData> arrayList;
    private ArrayList<TargetData> filterList;
    private ArrayList<TargetData> originalList;



    private TargetFilter filter;


    /**
     * The copies are taken once here. Rows added to arrayLists later never reach originalList, so
     * later filtering ignores them.
     */
    public Target_adapter(@NonNull Context context, int resource, @NonNull ArrayList<TargetData> arrayLists) {
        super(context, resource,arrayLists);
        this.context=context;
        arrayList=arrayLists;
        this.filterList = new ArrayList<>();
        filterList.addAll(arrayLists);
        this.originalList = new ArrayList<>();
        originalList.addAll(arrayLists);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        if(filter==null){

            filter=new TargetFilter();
        }
        return filter;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A fresh row view is inflated on every call; convertView is never reused.
        View v= LayoutInflater.from(context).inflate(R.layout.target_adapter,parent,false);
        TextView txt1=v.findViewById(R.id.tv1);
        TextView txt2=v.findViewById(R.id.tv2);
        TextView txt3=v.findViewById(R.id.tv3);
        String text="";
        // Serial numbers are 1-based and padded to two digits. Position 0 gives "01", position 8
        // gives "09", and position 9 gives "10".
        if((position+1)<10){
            text="0"+(position+1);
        }else{
            text=""+(position+1);
        }
        txt1.setText(arrayList.get(position).getEmp_name());
        txt2.setText(arrayList.get(position).getTarget());
        txt3.setText(text);

        return v;
    }

    private class TargetFilter extends Filter{


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased once, so each row only has to lowercase its own fields.
            if (constraint!=null) constraint=constraint.toString().toLowerCase();
            FilterResults filterResults=new FilterResults();
            if(constraint!=null && constraint.toString().length()>0){
                ArrayList<TargetData> filterList= new ArrayList<>();
                for (int x=0;x<originalList.size();x++){
                    TargetData targetData=originalList.get(x);
                    // A row matches when the query is a substring of the name or the target. Both
                    // fields must be non-null, or toLowerCase() throws.
                    if(targetData.emp_name.toLowerCase().contains(constraint)||
                            targetData.target.toLowerCase().contains(constraint)){
                        filterList.add(targetData);
                    }
                }

                filterResults.count=filterList.size();
                filterResults.values=filterList;
            }else{
                // A null or empty query returns originalList itself, which brings back the full
                // set of rows.
                synchronized (this){
                    filterResults.values=originalList;
                    filterResults.count=originalList.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // results.values always holds an ArrayList of rows, either the new match list or
            // originalList.
            filterList=(ArrayList<TargetData>) results.values;
            notifyDataSetChanged();
            // clear() and add() change arrayList, which getView reads. Copying from originalList
            // is still fine, because originalList is a different list.
            clear();

            for (int x=0,y=filterList.size();x<y;x++){
                add(filterList.get(x));
            }
            notifyDataSetInvalidated();
        }
    }
}
