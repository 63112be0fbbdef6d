package com.rentevik.swing.memory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Panel que muestra la memoria de la maquina virtual java en una barra de progreso.
 */
public class HeapMemoryPanel extends JPanel
{
    /** progresbar principal */
    private JProgressBar pbMemory;

    /**
     * Constructor.
     */
    public HeapMemoryPanel()
    {
        this.initComponents();
        // The constructor starts monitoring at once, so every new panel starts its own
        // CustomThread.
        this.run();
    }

    /**
     * Inicializa los componentes.
     */
    private void initComponents()
    {
        this.pbMemory = new JProgressBar();

        this.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));

        this.pbMemory.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
        // Width may stretch up to 32767 while the height stays fixed at 18 in every size, which
        // keeps the bar one row high.
        this.pbMemory.setMaximumSize(new Dimension(32767, 18));
        this.pbMemory.setMinimumSize(new Dimension(10, 18));
        this.pbMemory.setPreferredSize(new Dimension(150, 18));
        this.pbMemory.setStringPainted(true);
        this.add(this.pbMemory);
    }

    /**
     * Arranca el thread para monitorizar la memoria de la JVM.
     */
    public void run()
    {
        // The thread is given only the progress bar, so it updates the bar and never the panel
        // itself.
        CustomThread thread = new CustomThread(this.pbMemory);
        thread.start();
    }
}
