/*
 * Presenter for the dialog page, which hands the application and view to BasePresenter and keeps
 * the owning DialogActivity in a field.
 */
package it.ixdevex.wer.view.activity;

import android.app.Application;

import it.ixdevex.wer.presenter.BasePresenter;
import it.ixdevex.wer.view.BaseActivity;

/**
 * Presenter bound to the dialog page.
 * 
 * @see DialogActivity
 */
final class DialogPresenter extends BasePresenter {
	final DialogActivity dialogActivity;

	DialogPresenter(DialogActivity activity, Application application, BaseActivity view) {
		super(application, view);
		this.dialogActivity = activity;
	}
}
