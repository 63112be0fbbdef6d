/*
 * A comparator that reverses the natural Comparable order of its arguments.
 */
package com.rentevik.swing.table;

import java.util.Comparator;

class Descending implements Comparator {

    public int compare(Object a, Object b) {
        return -((Comparable) a).compareTo((Comparable) b);
    }
}
