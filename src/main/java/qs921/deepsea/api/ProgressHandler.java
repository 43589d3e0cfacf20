/*
 * Repositions the percentage label over the update progress bar each time
 * UpdateProgressBuilder.setProgress posts a message with the percentage in arg1. It formats the
 * label text, measures the label's natural width and slides it along the bar in proportion to
 * progress.
 */
package qs921.deepsea.api;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import qs921.deepsea.api.UpdateProgressDialog.UpdateProgressBuilder;
import qs921.deepsea.util.ResourceUtil;

final class ProgressHandler extends Handler {

    private UpdateProgressBuilder builder;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so messages are
     * handled on the thread that built the builder.
     */
    ProgressHandler(UpdateProgressBuilder builder) {
        super();
        this.builder = builder;

    }

    @Override
    public final void handleMessage(Message msg) {
        int progress = msg.arg1;

        String progress_value = builder.context.getString(ResourceUtil.getStringId(builder.context, "nto_sh_update_progress_value"), progress);
        builder.progressValueView.setText(progress_value);
        // Unspecified specs measure the label at its natural size, without regard to its parent.
        int W = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int H = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        builder.progressValueView.measure(W, H);
        final int tvWidth = builder.progressValueView.getMeasuredWidth();
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        builder.progressValueView.measure(w, h);
        int width = builder.progressBar.getMeasuredWidth();
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) builder.progressValueView.getLayoutParams();
        // Works out to (barWidth - labelWidth) * progress / max, so the label stays inside the
        // bar. For example, a 600 bar, a 60 label, max 100 and progress 50 give 300 - 30 = 270.
        params1.leftMargin = (int) ((double) progress / builder.progressBar.getMax() * width - (double) tvWidth * progress / builder.progressBar.getMax());
        builder.progressValueView.setLayoutParams(params1);
    }
}
