// Stand-in: obfuscated name of support library 28.0.0 DialogFragment; maps the called members.
package android.support.v4.b;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class o extends DialogFragment {

    /** setStyle(style, theme) */
    public void a(int style, int theme) { setStyle(style, theme); }

    /** show(FragmentManager, tag) */
    public void a(FragmentManagerStandIn manager, String tag) { show(manager.real, tag); }

    /** getDialog */
    public Dialog a() { return getDialog(); }

    /** getActivity (see p.j()) */
    public final android.support.v7.app.e j() { return (android.support.v7.app.e) getActivity(); }

    // ---- callbacks ----

    @Override public void onAttach(Context context) { a(context); }
    public void a(Context context) { super.onAttach(context); }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
