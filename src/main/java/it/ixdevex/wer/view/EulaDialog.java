/*
 * A full-screen, non-cancelable dialog that shows the page at a given URL in a WebView and reports
 * which of its two buttons was pressed. The page is loaded only when the dialog is shown. While it
 * loads, the shared DialogManager shows a loading dialog, which is dismissed at full progress, on
 * a load error or on a certificate error. A load error also hides the cancel button. Either button
 * first dismisses this dialog and then calls the listener set for it, if any.
 */
package it.ixdevex.wer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import it.ixdevex.wer.R;
import it.ixdevex.wer.WeRApplication;

import junit.framework.Assert;

public final class EulaDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Package-private so the anonymous WebViewClient can hide it after a load error.
     */
    Button cancelButton;
    private Button agreeButton;
    private View.OnClickListener agreeListener;
    private View.OnClickListener cancelListener;

    public EulaDialog(Context context, final String url) {
        super(context);
        // Must come before setContentView; Android refuses window features requested after content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.eula_dialog);

        // Stretches the dialog window to the full width and height.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.agreeButton = (Button) this.findViewById(R.id.ButtonIAgree);
        this.cancelButton = (Button) this.findViewById(R.id.ButtonCancel);

        this.agreeButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        // The WebView is set up and loaded only in onShow, so creating the dialog starts no load.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Dialog eulaDialog = (Dialog) dialog;
                WebView webView = (WebView) eulaDialog.findViewById(R.id.eula_webview);
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(final WebView view, final int progress) {
                        super.onProgressChanged(view, progress);
                        // At 100 the page has fully loaded, so the loading dialog is closed.
                        if (progress == 100) {
                            DialogManager.getInstance().dismissProgress();
                        }
                    }
                });

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                        // Runs on every page start, including link clicks handled below.
                        // showLoading replaces any progress dialog already showing.
                        DialogManager.getInstance().showLoading(
                                EulaDialog.this.getContext(),
                                WeRApplication.getAppContext().getString(R.string.loading_EULA));

                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(final WebView view, final int errorCode, final String description,
                                                final String failingUrl) {
                        DialogManager.getInstance().dismissProgress();
                        // After a failed load only the agree button is left visible.
                        EulaDialog.this.cancelButton.setVisibility(View.GONE);
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                                   final SslError error) {
                        // do not load pages with an invalid certificate
                        handler.cancel();
                        // cancel() refuses the connection, so the page is not loaded, and the
                        // loading dialog is closed.
                        DialogManager.getInstance().dismissProgress();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                        // Link clicks are loaded in this same WebView. Returning true tells the
                        // WebView the app has handled the URL itself.
                        view.loadUrl(url);
                        return true;
                    }
                });

                webView.loadUrl(url);
                webView.getSettings().setBuiltInZoomControls(true);
            }
        });

        // Back presses do not close the dialog; only its two buttons do.
        this.setCancelable(false);
    }

    public void setAgreeListener(View.OnClickListener listener) {
        this.agreeListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        Button pressed = (Button) v;
        // The dialog is dismissed before the listener runs, for both buttons.
        this.dismiss();

        if (pressed == this.agreeButton) {
            if (this.agreeListener != null) {
                this.agreeListener.onClick(v);
            }
        } else {
            // Every click other than agree must come from cancel. Assert throws
            // AssertionFailedError for any other view.
            Assert.assertEquals(true, pressed == this.cancelButton);
            if (this.cancelListener != null) {
                this.cancelListener.onClick(v);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // When the heights are equal, both buttons are left as they are.
        super.onWindowFocusChanged(hasFocus);
        // Give both buttons the height of the taller one
        if (this.cancelButton.getHeight() > this.agreeButton.getHeight()) {
            this.agreeButton.setHeight(this.cancelButton.getHeight());
        } else {
            if (this.agreeButton.getHeight() > this.cancelButton.getHeight()) {
                this.cancelButton.setHeight(this.agreeButton.getHeight());
            }
        }

    }
}
