/*
 * A dialog that shows drawing help text in fonts loaded from the app's assets and closes when its
 * view is tapped. When it is dismissed, it records in a boolean preference that the help has been
 * seen. It skips that write when debug mode is enabled.
 */
package com.brasatia.kalimat.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.kalimat.AppConfig;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;

public class DrawHelpFragment extends DialogFragment
{
    Context context = null;

    public DrawHelpFragment() {
        // Required empty public constructor

    }

    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.draw_help_fragment, container);
        TextView heading = (TextView) v.findViewById(R.id.dialog_title);
        TextView h1 = (TextView) v.findViewById(R.id.h1);
        TextView h2 = (TextView) v.findViewById(R.id.h2);


        try {
            // If any font fails to load, the remaining setTypeface calls in this block are
            // skipped, and those text views keep their default typeface.
            heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font2.otf"));
            h1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/1_roman.ttf"));
            h2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/1_roman.ttf"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Tapping anywhere on the root view dismisses the dialog.
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view) {
                // This will dismiss the dialog

                getDialog().dismiss();
            }
        });


        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host activity rather than the context passed in.
        this.context= getActivity();
    }

    /**
     * In debug builds the preference is left unchanged. Errors are caught so super.onDismiss still
     * runs.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        try {
            // Remember that the drawing help has been seen
            if (!AppConfig.DEBUG_ENABLED)
                AppUtils.setBoolPrefDefault(AppConstants.PreferenceKeys.drawHelp, true);
        } catch (Exception error) {
            error.printStackTrace();
        }
        super.onDismiss(dialog);
    }
}
