// Stand-in written for this project for Anko (org.jetbrains.anko), from its callers.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View

/** The view's background drawable (View.getBackground / setBackground). */
var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }
