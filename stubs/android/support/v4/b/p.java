// Stand-in: obfuscated name of support library 28.0.0 Fragment; maps the called members.
package android.support.v4.b;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class p extends Fragment {

    // ---- calls (obfuscated name -> real member) ----

    /** setArguments */
    public void g(Bundle args) { setArguments(args); }

    /** getArguments */
    public final Bundle h() { return getArguments(); }

    /** getContext */
    public Context i() { return getContext(); }

    /**
     * getActivity. The obfuscated library returned its FragmentActivity here, whose e() was
     * getSupportFragmentManager; every host activity of this app extends the AppCompatActivity
     * stand-in, which carries that e().
     */
    public final android.support.v7.app.e j() { return (android.support.v7.app.e) getActivity(); }

    /** getResources */
    public final Resources k() { return getResources(); }

    /** isAdded */
    public final boolean n() { return isAdded(); }

    /** isDetached */
    public final boolean o() { return isDetached(); }

    /** getString(int) */
    public final String a(int resId) { return getString(resId); }

    /** startActivity */
    public void a(Intent intent) { startActivity(intent); }

    /** requestPermissions */
    public final void a(String[] permissions, int requestCode) { requestPermissions(permissions, requestCode); }

    /** setHasOptionsMenu */
    public void e(boolean hasMenu) { setHasOptionsMenu(hasMenu); }

    /** getLayoutInflater(Bundle) */
    @SuppressWarnings("deprecation")
    public LayoutInflater b(Bundle savedInstanceState) { return getLayoutInflater(savedInstanceState); }

    // ---- callbacks: the real callback runs the obfuscated one, whose default is the real one ----

    @Override public void onAttach(Context context) { a(context); }
    public void a(Context context) { super.onAttach(context); }

    @Override public void onCreate(Bundle savedInstanceState) { a(savedInstanceState); }
    public void a(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) { d(savedInstanceState); }
    public void d(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); }

    @Override public void onStart() { d(); }
    public void d() { super.onStart(); }

    @Override public void onResume() { u(); }
    public void u() { super.onResume(); }

    @Override public void onSaveInstanceState(Bundle outState) { e(outState); }
    public void e(Bundle outState) { super.onSaveInstanceState(outState); }

    @Override public void onPause() { v(); }
    public void v() { super.onPause(); }

    @Override public void onStop() { e(); }
    public void e() { super.onStop(); }

    @Override public void onDestroy() { w(); }
    public void w() { super.onDestroy(); }

    @Override public void onDetach() { c(); }
    public void c() { super.onDetach(); }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { a(requestCode, resultCode, data); }
    public void a(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a(requestCode, permissions, grantResults);
    }
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { a(menu, inflater); }
    public void a(Menu menu, MenuInflater inflater) { super.onCreateOptionsMenu(menu, inflater); }

    @Override public boolean onOptionsItemSelected(MenuItem item) { return a(item); }
    public boolean a(MenuItem item) { return super.onOptionsItemSelected(item); }
}
