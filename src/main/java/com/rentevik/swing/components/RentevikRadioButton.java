package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Font;

import javax.swing.JRadioButton;

/**
 * Implementación por defecto de los <code>JRadioButton's</code> para los
 * componentes rentevik.
 */
public class RentevikRadioButton extends JRadioButton {

    private static final long serialVersionUID = 1L;

    public RentevikRadioButton() {
        // A null background lets the button inherit its parent's colour.
        this.setBackground(null);
        // The font comes from the shared configuration, so every rentevik radio button changes
        // together.
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                RentevikSwingConfiguration.getFontBold(),
                RentevikSwingConfiguration.getFontSize()));
    }

    @Override
    public void setText(String texto) {
        // Callers pass the key; the shown text is its entry for the current language.
        super.setText(RentevikDiccionaryCommitted.getLanguageValue(texto));
    }
}
