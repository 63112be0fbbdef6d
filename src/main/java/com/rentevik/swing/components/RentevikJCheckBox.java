package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;

/**
 * Implementación por defecto de los <code>JCheckBox's</code> para los
 * componentes rentevik.
 *
 * <p>
 * <strong>RentevikJCheckBox</strong> Implementacion de un <code>CheckBox</code>
 * default
 * </p>
 *
 */
public class RentevikJCheckBox extends JCheckBox implements KeyListener {

    /**
     * Constructor por defecto
     */
    public RentevikJCheckBox() {
        // A null background lets the checkbox inherit its parent's colour.
        this.setBackground(null);
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                RentevikSwingConfiguration.getFontBold(),
                RentevikSwingConfiguration.getFontSize()));
        this.addKeyListener(this);
    }

    /**
     * Constructor que añade un texto al componente
     *
     * @param texto texto a mostrar
     */
    public RentevikJCheckBox(String texto) {
        // The text goes through the overridden setText, so it is translated like every other call.
        this.setText(texto);
        this.setBackground(null);
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                RentevikSwingConfiguration.getFontBold(),
                RentevikSwingConfiguration.getFontSize()));
        this.addKeyListener(this);
    }

    /**
     * Establece el texto que mostrara la clase
     *
     * @param texto a mostrar
     */
    @Override
    public void setText(String texto) {
        // Every label is passed through the dictionary; callers pass the key, not the shown text.
        super.setText(RentevikDiccionaryCommitted.getLanguageValue(texto));
    }

    /**
     * Configura acciones que se realizan cuando se pulsa una tecla
     *
     * @param e
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Enter moves focus to the next component instead of toggling the box.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            transferFocus();
        }
    }

    /**
     * Configura acciones que se realizan cuando se suelta la tecla previamente
     * pulsada
     *
     * @param e
     */
    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Configura acciones que se realizan cuando se pulsa y se suelta una tecla
     *
     * @param e
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }
}
