// Stand-in written for this project for LitePal (org.litepal), from its callers.
package org.litepal;

import org.litepal.crud.LitePalStore;

/** A query built by {@link LitePal#where}. */
public final class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The first matching row (lowest id) as a modelClass instance, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        return LitePalStore.findFirst(modelClass, conditions);
    }
}
