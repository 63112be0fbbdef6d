/*
 * Lets an object supply the text shown for it in a cell.
 */
package com.rentevik.swing.renderer;

public interface IRentevikCellWritable {

    public String getCellText();
}
