// Stand-in written for this project for LitePal (org.litepal), from its callers.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalStore;

/**
 * Entry point: one SQLite table per model class (see {@link org.litepal.crud.LitePalSupport}).
 * Conditions are given as LitePal takes them: a where clause with ? placeholders, then its
 * arguments, which are always bound as parameters.
 */
public final class LitePal {

    private LitePal() {
    }

    /** Optional: without it the running Application's context is used. */
    public static void initialize(Context context) {
        LitePalStore.init(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Deletes the rows of modelClass's table matching the conditions (all rows when none). */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteAll(modelClass, conditions);
    }
}
