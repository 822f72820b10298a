/*
 * Shows the month chosen in SecondaryDetailActivity and a list of products fetched for the
 * logged-in user, using ConsumedAdapter. It reads its inputs from SecondaryDetailActivity's static
 * fields, shows a spinner and then calls ApiService.getmedicine through Retrofit. The request
 * itself sends only the user id.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsumedFragment extends Fragment {
    ListView listview_consumed;
    static ImageView image_correct;
    TextView tv_month;
    String stockist_id,stockist_name,month;
    ConsumedAdapter consumedAdapter;
    AlertDialog alertDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_consumed, container, false);
        listview_consumed=view.findViewById(R.id.listview_consumed);
        tv_month=view.findViewById(R.id.tv_month);
        image_correct=view.findViewById(R.id.image_correct);
        alertDialog=new SpotsDialog.Builder().setContext(getContext()).build();

        // These static fields must already be set by SecondaryDetailActivity before this view is
        // created.
        month=SecondaryDetailActivity.month;
        stockist_id=SecondaryDetailActivity.stockist_id;
        stockist_name=SecondaryDetailActivity.stockist_name;

        tv_month.setText(month);
        loadData();
        return view;
    }
    /**
     * Asynchronous. A null body, such as on a non-success HTTP status, gives a "Not Found" toast.
     * A transport failure only closes the spinner without any message.
     */
    public void loadData() {
        alertDialog.show();
        Call<ArrayList<ProductData>> loadall = myRetrofit.getInstance().create(ApiService.class).getmedicine(MainActivity.session.getUserId());
        loadall.enqueue(new Callback<ArrayList<ProductData>>() {
            @Override
            public void onResponse(Call<ArrayList<ProductData>> call, Response<ArrayList<ProductData>> response) {
                if (response.body() == null) {
                    alertDialog.dismiss();
                    if (getContext() == null) return;
                    Toast.makeText(getContext(), "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    if (getContext() == null) return;
                    // A new adapter wraps the returned list directly and replaces any earlier one
                    // on each load.
                    consumedAdapter = new ConsumedAdapter(getContext(), android.R.layout.simple_list_item_1, response.body());
                    listview_consumed.setAdapter(consumedAdapter);
                }
            }
            @Override
            public void onFailure(Call<ArrayList<ProductData>> call, Throwable t) {
                alertDialog.dismiss();
            }
        });
    }
}
