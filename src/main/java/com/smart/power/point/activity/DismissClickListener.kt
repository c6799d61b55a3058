/*
 * Shared dialog action listener that only dismisses the dialog it was tapped in, used for cancel
 * buttons.
 */
package com.smart.power.point.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object DismissClickListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

}
