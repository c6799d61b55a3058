/*
 * Shared, stateless dialog action that only closes the dialog it belongs to, and does nothing when
 * no dialog is passed.
 */
package com.smart.power.point.files;

final class DismissClickListener implements com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
  public static final DismissClickListener INSTANCE = new DismissClickListener();
  /**
   * dialogInterface.dismiss()
   */
  @Override
  public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialogInterface, int which) {
    if (dialogInterface != null) {
      dialogInterface.dismiss();
    }
  }
}
