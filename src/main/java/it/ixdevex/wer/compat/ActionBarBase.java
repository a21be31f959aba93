package it.ixdevex.wer.compat;

public abstract class ActionBarBase {

    protected Class actionBarClass;
    protected Object actionBar;
    protected Object context;

    public ActionBarBase(String className, Object context) {
        this.context = context;
        // Class for Action Bar:
        try {
            actionBarClass = Class.forName(className);
        } catch (Exception e) {
            // NOP: if the class is missing, nothing else is set up.
        }
        if (actionBarClass != null) {
            // This runs inside the constructor, before subclass field initializers and constructor
            // bodies have run.
            this.obtainActionBar();
            if (actionBar != null) {
                this.initMethods();
            }
        }
    }

    protected abstract void obtainActionBar();

    protected abstract void initMethods();
}
