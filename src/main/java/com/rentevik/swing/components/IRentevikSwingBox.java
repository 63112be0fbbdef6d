/*
 * Contract for a box component that reports its own value and its text field's value.
 */
package com.rentevik.swing.components;

public interface IRentevikSwingBox {
    String getBoxValue();
    String getTextFieldValue();
}
