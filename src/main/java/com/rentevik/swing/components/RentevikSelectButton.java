package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Cursor;
import java.awt.Font;

import javax.swing.JButton;

/**
 * Botón pequeño de selección (por ejemplo, año anterior y siguiente).
 */
public class RentevikSelectButton extends JButton {

    private static final long serialVersionUID = 1L;

    public RentevikSelectButton() {
        super();
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                RentevikSwingConfiguration.getFontBold(),
                RentevikSwingConfiguration.getFontSize()));
        // The hand cursor marks the button as clickable.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * The text is taken as a dictionary key. Symbols that are not keys must go through
     * setSpecialText instead.
     */
    @Override
    public void setText(String text) {
        super.setText(RentevikDiccionaryCommitted.getLanguageValue(text));
    }

    /**
     * Muestra el texto tal cual, sin pasar por el diccionario (símbolos como "<" o ">").
     * @param text texto a mostrar
     */
    public void setSpecialText(String text) {
        super.setText(text);
    }
}
