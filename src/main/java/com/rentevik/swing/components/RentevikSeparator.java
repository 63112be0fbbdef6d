package com.rentevik.swing.components;

import javax.swing.JSeparator;

/**
 * Separador con el color del borde de los campos rentevik.
 */
public class RentevikSeparator extends JSeparator {

    private static final long serialVersionUID = 1L;

    public RentevikSeparator() {
        super();
        // Uses the text-field border colour, so separators and fields always match.
        setForeground(RentevikTextField.getAzulBorde());
    }
}
