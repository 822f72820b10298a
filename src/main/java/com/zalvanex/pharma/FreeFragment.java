/*
 * Shows the fragment_free layout as it stands, inflated for the container without attaching it,
 * with no views bound and no behaviour added.
 */
package com.zalvanex.pharma;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FreeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_free, container, false);
    }
}
