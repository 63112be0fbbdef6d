package com.rentevik.swing.memory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Panel que muestra la memoria de la maquina virtual java en una barra de progreso.
 * Incluye un boton de limpieza que ejecta la recoleccion de basura.
 */
public class HeapMemoryPanelWithButton extends JPanel
{

    /** boton de limpieza */
    private JButton btGarbage;
    /** progresbar principal */
    private JProgressBar pbMemory;

    /**
     * Constructor.
     */
    public HeapMemoryPanelWithButton()
    {
        this.initComponents();
        // Monitoring starts as soon as the panel is built, so each instance starts one more
        // CustomThread.
        this.run();
    }

    /**
     * Inicializa los componentes.
     */
    private void initComponents()
    {
        this.pbMemory = new JProgressBar();
        this.btGarbage = new JButton();

        this.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));

        this.pbMemory.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
        this.pbMemory.setMaximumSize(new Dimension(32767, 18));
        this.pbMemory.setMinimumSize(new Dimension(10, 18));
        this.pbMemory.setPreferredSize(new Dimension(150, 18));
        this.pbMemory.setStringPainted(true);
        this.add(this.pbMemory);

        // The icon is loaded from this path string when the panel is built.
        this.btGarbage.setIcon(new ImageIcon("/images/papelera.gif"));
        this.btGarbage.setToolTipText("Run Garbage Colector");
        this.btGarbage.setFocusPainted(false);
        // The zero margin together with the fixed 24x18 size lets the icon fill the button at the
        // same height as the bar.
        this.btGarbage.setMargin(new Insets(0, 0, 0, 0));
        this.btGarbage.setMaximumSize(new Dimension(24, 18));
        this.btGarbage.setMinimumSize(new Dimension(24, 18));
        this.btGarbage.setPreferredSize(new Dimension(24, 18));
        this.btGarbage.setRolloverEnabled(true);
        this.btGarbage.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    btGarbageActionPerformed(event);
                }
            });

        this.add(this.btGarbage);

    }

    /**
     * Boton de limpieza. Ejecta el metodo gc().
     *
     * @param event evento accion
     */
    private void btGarbageActionPerformed(ActionEvent event)
    {
        // This only asks the JVM to collect garbage. Any drop in the bar shows up when the
        // monitoring thread next reads memory, not in this call.
        System.gc();
    }

    /**
     * Arranca el thread para monitorizar la memoria de la JVM.
     */
    public void run()
    {
        // This is the same start-up as in HeapMemoryPanel. Calling run() again starts a second
        // thread on the same bar.
        CustomThread thread = new CustomThread(this.pbMemory);
        thread.start();
    }
}
