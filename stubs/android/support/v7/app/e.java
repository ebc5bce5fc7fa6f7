// Stand-in: obfuscated name of support library 28.0.0 AppCompatActivity; maps the called members.
package android.support.v7.app;

import android.support.v4.b.FragmentManagerStandIn;
import android.support.v7.widget.Toolbar;

public class e extends AppCompatActivity {

    /** setSupportActionBar */
    public void a(Toolbar toolbar) { setSupportActionBar(toolbar); }

    /** getSupportActionBar; null when there is none */
    public a_2 g() { return a_2.wrap(getSupportActionBar()); }

    /** getSupportFragmentManager (FragmentActivity) */
    public FragmentManagerStandIn e() { return new FragmentManagerStandIn(getSupportFragmentManager()); }

    /** getDelegate */
    public g j() { return new g(getDelegate()); }
}
