package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Implementación por defecto de los <code>JTextField's</code> para los
 * componentes rentevik.
 */
public class RentevikTextField extends JTextField implements FocusListener {

    private static final long serialVersionUID = 1L;

    /** Color del borde de los campos */
    private static Color _azulBorde = new Color(127, 157, 185);
    /** Colores de los campos deshabilitados, compartidos por los demás campos rentevik */
    public static Color _fondoDeshabilitado = new Color(236, 236, 236), _letraDeshabilitado = new Color(109, 109, 109);

    /**
     * Constructor por defecto. The document comes from createDefaultModel, so subclasses can
     * replace it there.
     */
    public RentevikTextField() {
        super();
        // The empty border only adds padding. The visible edge is drawn in paintComponent.
        this.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        this.setPreferredSize(new Dimension(100, 20));
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                RentevikSwingConfiguration.getFontBold(),
                RentevikSwingConfiguration.getFontSize()));
        // The field listens to its own focus changes to swap its colours.
        this.addFocusListener(this);
    }

    /**
     * @return el color del borde de los campos
     */
    public static Color getAzulBorde() {
        return _azulBorde;
    }

    /**
     * Draws the same bevel as the other rentevik fields: border colour on top and left, white on
     * bottom and right.
     */
    @Override
    public void paintComponent(Graphics g) {
        // The lines are drawn after the normal painting so that the field background does not
        // cover them.
        super.paintComponent(g);
        g.setColor(getAzulBorde());
        g.drawLine(0, 0, this.getWidth(), 0);
        g.drawLine(0, 0, 0, this.getHeight());
        g.setColor(Color.white);
        g.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight());
        g.drawLine(this.getWidth(), 0, this.getWidth(), this.getHeight());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // isEnabled is read after the super call, so the colours follow the state that actually
        // ends up set.
        if (isEnabled()) {
            this.setBackground(Color.white);
            // The enabled text colour comes from the look and feel, not from a fixed value.
            this.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            this.setBackground(_fondoDeshabilitado);
            this.setForeground(_letraDeshabilitado);
        }
    }

    /**
     * Configura acciones que se realizan cuando el elemento obtiene el foco
     *
     * @param e
     */
    @Override
    public void focusGained(FocusEvent e) {
        if (isEnabled()) {
            // Because the whole text is selected on focus, typing replaces the entire content.
            this.setBackground(RentevikPanel.getSelectedFieldColor());
            selectAll();
        }
    }

    /**
     * Configura acciones que se realizan cuando el elemento pierde el foco.
     * Subclasses that override it call it first to restore the colours.
     *
     * @param e
     */
    @Override
    public void focusLost(FocusEvent e) {
        // Uses the same colours as setEnabled, so a disabled field keeps its disabled look after
        // losing focus.
        if (isEnabled()) {
            this.setBackground(Color.white);
            this.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            this.setBackground(_fondoDeshabilitado);
            this.setForeground(_letraDeshabilitado);
        }
    }
}
