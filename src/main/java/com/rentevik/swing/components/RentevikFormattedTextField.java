package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

/**
 * Implementación por defecto de los <code>JFormattedTextField's</code> para los
 * componentes rentevik.
 *
 * <p>
 * <strong>RentevikFormattedTextField</strong> Implementacion de un
 * <code>TextField</code> con formato de <code>JFormattedTextField</code>
 * especial
 * </p>
 */
public class RentevikFormattedTextField extends JFormattedTextField implements FocusListener, KeyListener {

    /**
     * Shared highlight colour used while the field has focus.
     */
    private static final long serialVersionUID = 1L;

    private static Color _selected = new Color(0xff, 0xea, 0x97);

    /**
     * selectAll runs after the superclass has done its focus work, so typing replaces the whole
     * value on entry.
     */
    protected void processFocusEvent(FocusEvent fe) {
        super.processFocusEvent(fe);
        if (fe.getID() == FocusEvent.FOCUS_GAINED) {
            selectAll();
        }
    }

    /**
     * Draws a bevel: the border colour along the top and left edges, white along the bottom and
     * right.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(RentevikTextField.getAzulBorde());
        g.drawLine(0, 0, this.getWidth(), 0);
        g.drawLine(0, 0, 0, this.getHeight());
        g.setColor(Color.white);
        // Lines at getWidth and getHeight fall one pixel outside the component and are clipped, so
        // the white edges may not show.
        g.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight());
        g.drawLine(this.getWidth(), 0, this.getWidth(), this.getHeight());
    }

    /**
     * Constructor con formato numerico
     *
     * @param format
     */
    public RentevikFormattedTextField(NumberFormat format) {
        super(format);
        this.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        this.setPreferredSize(new Dimension(100, 20));
        this.addFocusListener(this);
        this.addKeyListener(this);
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                RentevikSwingConfiguration.getFontBold(),
                RentevikSwingConfiguration.getFontSize()));
    }

    public RentevikFormattedTextField(MaskFormatter dateFormatter) {
        super(dateFormatter);
        this.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        this.setPreferredSize(new Dimension(100, 20));
        this.addFocusListener(this);
        this.addKeyListener(this);
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                RentevikSwingConfiguration.getFontBold(),
                RentevikSwingConfiguration.getFontSize()));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Checks isEnabled after the super call, so colours follow the state the component
        // actually took.
        if (isEnabled()) {
            this.setBackground(Color.white);
            this.setForeground(javax.swing.UIManager.getColor("TextField.foreground"));
        } else {
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);
        }
    }

    /**
     * Configura acciones que se realizan cuando el elemento obtiene el foco
     *
     * @param e
     */
    @Override
    public void focusGained(FocusEvent e) {
        // Called both by the focus listener and by RentevikFechaSpinner; it selects the whole text
        // after setting the highlight.
        this.setCaretPosition(0);
        this.setBackground(_selected);
        selectAll();
    }

    public void transferFocusRentevikFormattedTextField() {
    }

    /**
     * Configura acciones que se realizan cuando el elemento pierde el foco
     *
     * @param e
     */
    @Override
    public void focusLost(FocusEvent e) {
        if (isEnabled()) {
            this.setBackground(Color.white);
            this.setForeground(javax.swing.UIManager.getColor("TextField.foreground"));
        } else {
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);
        }
    }

    /**
     * Configura acciones que se realizan cuando se pulsa una tecla
     *
     * @param e
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Enter moves focus to the next component, like Tab.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            this.transferFocus();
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
