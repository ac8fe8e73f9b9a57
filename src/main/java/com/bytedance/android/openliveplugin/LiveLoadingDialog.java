/*
 * Keeps one shared loading dialog: show() builds a cancelable, transparent, undimmed dialog for
 * the given Activity, or shows the stored one again. dismiss() and the dialog's cancel button both
 * hide it.
 */
package com.bytedance.android.openliveplugin;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.qlm.wenquge.kbc1527c425614d778598be060060b20c.R;

public class LiveLoadingDialog {

  /**
   * Built for each new Activity and reused while that Activity calls show().
   */
  public static Dialog loadingDialog;

  /**
   * Returns true only if a stored dialog was showing and got dismissed; returns false when none
   * exists or it is already hidden.
   */
  public static boolean dismiss() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
      return true;
    }
    return false;
  }

  public static void show(Activity act) {
    if (act != null) {

      // Builds a new dialog when none is stored or the stored one was created for a different
      // Activity.
      if (loadingDialog == null || loadingDialog.getOwnerActivity() != act) {
        float density = act.getResources().getDisplayMetrics().density;

        Builder builder = new Builder(act);
        builder.setCancelable(true);

        View contentView = act.getLayoutInflater().inflate(R.layout.live_init_progress_dialog, null);

        contentView.findViewById(R.id.live_progress_cancel)
            .setOnClickListener(new OnClickListener() {

              @Override
              public void onClick(View v) {
                dismiss();
              }
            });
        builder.setView(contentView);
        loadingDialog = builder.create();
        loadingDialog.setOwnerActivity(act);
        // Without a window the new dialog stays stored but unshown; a later show() for the same
        // Activity takes the else branch and shows it.
        if (loadingDialog.getWindow() == null) {
          return;
        }

        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.getWindow().setDimAmount(0f);
        // The size is set after show(); with density 2.0 the window becomes 184x160 pixels.
        loadingDialog.show();

        // Fixed dialog size of 92x80 dp, converted to pixels
        loadingDialog.getWindow().setLayout(Math.round(92 * density), Math.round(80 * density));
      } else {
        // Same Activity: the stored dialog is reused.
        if (!loadingDialog.isShowing()) {
          loadingDialog.show();
        }
      }

    }
  }
}
