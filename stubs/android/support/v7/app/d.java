// Stand-in: obfuscated name of support library 28.0.0 AlertDialog (wraps the dialog that the real Builder.create() makes); maps the called members.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class d {
    public final AlertDialog real;

    d(AlertDialog real) { this.real = real; }

    // Dialog members the code calls by their real names.
    public void show() { real.show(); }
    public void dismiss() { real.dismiss(); }
    public void setTitle(CharSequence title) { real.setTitle(title); }
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) { real.setOnDismissListener(listener); }

    /** AlertDialog.Builder */
    public static class a_2 extends AlertDialog.Builder {
        public a_2(Context context) { super(context); }
        public a_2(Context context, int themeResId) { super(context, themeResId); }

        /** setTitle(int) */
        public a_2 a(int titleId) { setTitle(titleId); return this; }
        /** setTitle(CharSequence) */
        public a_2 a(CharSequence title) { setTitle(title); return this; }
        /** setMessage(int) */
        public a_2 b(int messageId) { setMessage(messageId); return this; }
        /** setMessage(CharSequence) */
        public a_2 b(CharSequence message) { setMessage(message); return this; }
        /** setIcon(int) */
        public a_2 c(int iconId) { setIcon(iconId); return this; }
        /** setIcon(Drawable) */
        public a_2 a(Drawable icon) { setIcon(icon); return this; }
        /** setView(int) */
        public a_2 d(int layoutResId) { setView(layoutResId); return this; }
        /** setView(View) */
        public a_2 b(View view) { setView(view); return this; }
        /** setPositiveButton(int, listener) */
        public a_2 a(int textId, DialogInterface.OnClickListener listener) { setPositiveButton(textId, listener); return this; }
        /** setPositiveButton(CharSequence, listener) */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) { setPositiveButton(text, listener); return this; }
        /** setNegativeButton(int, listener) */
        public a_2 b(int textId, DialogInterface.OnClickListener listener) { setNegativeButton(textId, listener); return this; }
        /** setNegativeButton(CharSequence, listener) */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) { setNegativeButton(text, listener); return this; }
        /** setNeutralButton(CharSequence, listener) */
        public a_2 c(CharSequence text, DialogInterface.OnClickListener listener) { setNeutralButton(text, listener); return this; }
        /** setItems(CharSequence[], listener) */
        public a_2 a(CharSequence[] items, DialogInterface.OnClickListener listener) { setItems(items, listener); return this; }
        /** setItems(int, listener) */
        public a_2 d(int itemsId, DialogInterface.OnClickListener listener) { setItems(itemsId, listener); return this; }
        /** create */
        public d b() { return new d(create()); }
    }
}
