/*
 * Drives the platform action bar through reflection, with no compile-time link to its class. The
 * base constructor loads that class, fetches the activity's bar and then has initMethods build one
 * invoker per operation. Each public method calls its invoker and swallows any exception, so a
 * missing class or bar leaves the fields null and every call does nothing through a caught
 * NullPointerException.
 */
package it.ixdevex.wer.compat.actionbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import it.ixdevex.wer.compat.ActionBarBase;
import it.ixdevex.wer.compat.MethodInvoker;

public final class ActionBarCompat extends ActionBarBase {

    /**
     * initMethods sets these fields while the superclass constructor runs, so they must keep no
     * initializers, which would run afterwards and reset them to null.
     */
    private MethodInvoker setIconMethod;
    private MethodInvoker hideMethod;
    private MethodInvoker showMethod;
    private MethodInvoker setBackgroundMethod;
    private MethodInvoker homeEnabledMethod;
    private MethodInvoker titleEnabledMethod;

    public ActionBarCompat(Activity activity) {
        super("android.app.ActionBar", activity);
    }

    @Override
    public final void obtainActionBar() {
        actionBar = ((Activity) context).getActionBar();
    }

    public final void setBackground(Drawable background) {
        try {
            setBackgroundMethod.invoke(new Object[]{ background });
        } catch (Exception e) { }
    }

    @Override
    public final void initMethods() {
        setIconMethod = new MethodInvoker(actionBar, "setIcon", Drawable.class);

        hideMethod = new MethodInvoker(actionBar, "hide");

        showMethod = new MethodInvoker(actionBar, "show");

        setBackgroundMethod = new MethodInvoker(actionBar, "setBackgroundDrawable", Drawable.class);

        // The primitive boolean.class is needed to match the setter's signature; the boxed false
        // passed in disableHome is unboxed by the reflective call.
        homeEnabledMethod = new MethodInvoker(actionBar, "setDisplayShowHomeEnabled", boolean.class);

        titleEnabledMethod = new MethodInvoker(actionBar, "setDisplayShowTitleEnabled", boolean.class);
    }

    public final void disableHome() {
        try {
            homeEnabledMethod.invoke(new Object[]{ false });
        } catch (Exception e) { }
    }

    public final void disableTitle() {
        try {
            titleEnabledMethod.invoke(new Object[]{ false });
        } catch (Exception e) { }
    }

    public final void show() {
        try {
            showMethod.invoke();
        } catch (Exception e) { }
    }

    public final void hide() {
        try {
            hideMethod.invoke();
        } catch (Exception e) { }
    }
}
