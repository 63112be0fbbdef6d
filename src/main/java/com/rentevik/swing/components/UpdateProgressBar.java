package com.rentevik.swing.components;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Ventana con una barra de progreso indeterminada, mostrada mientras se descarga una
 * actualización o se espera una respuesta.
 */
public class UpdateProgressBar extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;

    private JProgressBar _barra;

    /**
     * @param propietario diálogo propietario
     */
    public UpdateProgressBar(Dialog propietario) {
        super(propietario);
        _barra = new JProgressBar();
        // Nothing reports the real progress, so the bar only shows that work is going on.
        _barra.setIndeterminate(true);
        _barra.setPreferredSize(new Dimension(300, 20));

        JPanel panel = new RentevikPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        panel.add(_barra, BorderLayout.CENTER);
        setContentPane(panel);
        setResizable(false);
        // pack() must run before the location is set, because centring uses the packed size. The
        // 300x20 bar plus the 15-pixel border on each side gives a content size of about 330x50.
        pack();
        // The usual owner is the zero-size dialog at the centre of the screen, so this centres the
        // bar on the screen.
        setLocationRelativeTo(propietario);
    }
}
