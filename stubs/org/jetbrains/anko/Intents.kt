// Stand-in written for this project for Anko (org.jetbrains.anko), from its callers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

/** `context.startActivity<T>("key" to value, ...)`: starts T with the pairs as extras. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
