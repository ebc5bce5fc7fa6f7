/*
 * Inflates the support_us_fragment layout as the dialog's content and wires its two buttons. The
 * rate button opens the store page of the running package through a market URI, then closes the
 * dialog; the later button only closes it. Nothing is stored, so the dialog may be shown again.
 */
package com.brasatia.kalimat.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.kalimat.R;

/**
 * Dialog shown after the happy answer on the support-us card. It asks for a rating on the store
 * page of the app; either button dismisses it.
 */
public class SupportUsFragment extends DialogFragment
{

    public SupportUsFragment() {
        // Required empty public constructor

    }

    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.support_us_fragment, container);

        v.findViewById(R.id.support_rate).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view) {
                // On a device with no app for market URIs, startActivity throws
                // ActivityNotFoundException; the catch logs it so the dialog still closes.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The host activity's package name forms the URI, so the link follows whatever
                    // application id the app is built with.
                    intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try, whether or not an activity was opened.
                getDialog().dismiss();
            }
        });

        v.findViewById(R.id.support_later).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        return v;
    }
}
