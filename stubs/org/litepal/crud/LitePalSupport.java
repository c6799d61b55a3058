// Stand-in written for this project for LitePal (org.litepal), from its callers.
package org.litepal.crud;

/**
 * Base class of the stored models: their non-static fields of types String, int, long, boolean,
 * double, float (and boxed forms) are the columns of a table named after the class.
 */
public class LitePalSupport {

    /** Row id once saved or loaded; 0 before. */
    transient long baseObjId;

    /** Inserts the row, or updates it when this object was saved or loaded before. */
    public boolean save() {
        return LitePalStore.save(this);
    }
}
