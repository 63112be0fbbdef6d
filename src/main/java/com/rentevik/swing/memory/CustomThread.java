package com.rentevik.swing.memory;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Thread que muestra en una barra de progreso la memoria usada y total de la maquina virtual java.
 */
public class CustomThread extends Thread
{
    /** Milisegundos entre lecturas */
    private static final long INTERVALO = 1000;
    private static final long KB = 1024;
    private static final long MB = 1024 * 1024;

    /** barra donde se muestra la memoria */
    private JProgressBar _barra;

    /**
     * Constructor.
     *
     * @param barra barra de progreso donde se muestra la memoria
     */
    public CustomThread(JProgressBar barra)
    {
        super("CustomThread-HeapMemory");
        this._barra = barra;
        // A daemon thread never keeps the application alive on its own.
        this.setDaemon(true);
    }

    @Override
    public void run()
    {
        while (!isInterrupted())
        {
            Runtime runtime = Runtime.getRuntime();
            long total = runtime.totalMemory();
            long usada = total - runtime.freeMemory();
            // The bar works in KB so values above 2 GB still fit in an int.
            final int maximo = (int) (total / KB);
            final int valor = (int) (usada / KB);
            final String texto = (usada / MB) + " MB / " + (total / MB) + " MB";
            // Swing components are only touched on the event dispatch thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // The maximum goes first because setValue clamps to the current maximum.
                    // Otherwise a value above the old maximum would be cut down.
                    _barra.setMaximum(maximo);
                    _barra.setValue(valor);
                    _barra.setString(texto);
                }
            });
            try
            {
                Thread.sleep(INTERVALO);
            }
            catch (InterruptedException e)
            {
                // Thread.sleep clears the interrupt flag when it throws, so returning here is what
                // ends the thread. The while check alone would miss an interrupt that arrives
                // during the sleep.
                return;
            }
        }
    }
}
