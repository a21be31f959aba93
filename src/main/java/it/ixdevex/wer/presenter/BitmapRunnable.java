/*
 * Posted by VideoPresenter.showThumbnail to pass one bitmap to the video activity's preview when
 * the presenter's handler runs it.
 */
package it.ixdevex.wer.presenter;

import android.graphics.Bitmap;

final class BitmapRunnable implements Runnable {
    final VideoPresenter presenter;
    final Bitmap bitmap;

    BitmapRunnable(VideoPresenter presenter, Bitmap bitmap) {
        this.presenter = presenter;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.presenter.getVideoActivity().setPreviewBitmap(this.bitmap);
    }
}
