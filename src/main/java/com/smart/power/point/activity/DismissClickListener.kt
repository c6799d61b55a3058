package com.smart.power.point.activity

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

/**
 * A single stateless listener shared by cancel buttons. It only closes the dialog.
 */
object DismissClickListener : c.b {
    override fun a(dialog: b, index: Int) {
        dialog.dismiss()
    }

}
