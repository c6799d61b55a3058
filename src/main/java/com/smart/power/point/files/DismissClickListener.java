package com.smart.power.point.files;

/**
 * Shared handler for dialog buttons that only close the dialog.
 */
final class DismissClickListener implements com.qmuiteam.qmui.widget.dialog.c.b {
  public static final DismissClickListener INSTANCE = new DismissClickListener();
  /**
   * dialogInterface.dismiss()
   */
  @Override
  public final void a(com.qmuiteam.qmui.widget.dialog.b dialogInterface, int which) {
    // A null dialog is ignored instead of throwing.
    if (dialogInterface != null) {
      dialogInterface.dismiss();
    }
  }
}
