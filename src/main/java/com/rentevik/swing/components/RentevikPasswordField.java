/*
 * Builds a password field that looks and behaves like the other rentevik fields: a fixed preferred
 * size, the configured font, a highlight while it has focus, and its normal or disabled colour
 * once focus leaves.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;

/**
 * Campo de contraseña con el aspecto de los campos rentevik.
 */
public class RentevikPasswordField extends JPasswordField {

    private static final long serialVersionUID = 1L;

    public RentevikPasswordField() {
        super();
        this.setPreferredSize(new Dimension(100, 20));
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                RentevikSwingConfiguration.getFontBold(),
                RentevikSwingConfiguration.getFontSize()));
        // Same focus colouring as RentevikTextField.
        this.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // A disabled field keeps its grey background and selects nothing when it gains
                // focus.
                if (isEnabled()) {
                    setBackground(RentevikPanel.getSelectedFieldColor());
                    selectAll();
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Picks white or the shared disabled grey, matching the field's state at the
                // moment focus leaves.
                setBackground(isEnabled() ? Color.white : RentevikTextField._fondoDeshabilitado);
            }
        });
    }
}
