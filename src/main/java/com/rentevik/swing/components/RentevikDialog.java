package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;

/**
 * Se suministra la configuración de los dialog.
 * @category GUI
 */
public abstract class RentevikDialog extends JDialog implements ContainerListener, KeyListener
{
    /**
     * Array donde se guardan los dialog abiertos.
     */
    private static ArrayList<RentevikDialog> _openDialogs=new ArrayList<>();
    
    /**
     * Hace visible el formulario.
     * @param v
     */
    public void setVisible(boolean v)
    {
        // The dialogs form a stack: the last one opened is the only one enabled.
        if (v)
        {
            if (_openDialogs.size()>0)
            {
                _openDialogs.get(_openDialogs.size()-1).setEnabled(false);
                // A dialog opened on top of a modal one becomes modal too, so it keeps input above
                // it.
                if (_openDialogs.get(_openDialogs.size()-1).isModal())
                    this.setModal(true); 
            }
            // Checked so that showing the same dialog twice does not push it twice.
            if (!_openDialogs.contains(this)) _openDialogs.add(this);
            this.setEnabled(v);
            super.setVisible(v);
        }
        else
        {
            if (_openDialogs.size()>0)
            {
                // Removes this dialog wherever it sits, then re-enables and focuses the one now on
                // top.
                _openDialogs.remove(this);
                if (_openDialogs.size()>0)
                {
                    _openDialogs.get(_openDialogs.size()-1).setEnabled(true);
                    _openDialogs.get(_openDialogs.size()-1).requestFocus();
                }
            }
            // Modality is cleared on hide because it may have been inherited from the dialog
            // below.
            this.setModal(false);
            this.setEnabled(v);
            super.setVisible(v);
        }
    }
    
    /**
     * Iniciación con propietario.
     * @param propietario
     */
    public RentevikDialog(Window propietario)
    {
        super(propietario);
        // Registers the key listener on the dialog and every descendant, so function keys work
        // whichever child has focus.
        addKeyAndContainerListenerRecursively(this);
        this.getContentPane().setBackground(RentevikPanel.getColorFondoFormularios());
        this.getContentPane().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, RentevikPanel.getTeclasRetroceso());
    }
    
    /**
     * Sin propietario.
     */
    public RentevikDialog()
    {
        addKeyAndContainerListenerRecursively(this);
        this.getContentPane().setBackground(RentevikPanel.getColorFondoFormularios());
        this.getContentPane().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, RentevikPanel.getTeclasRetroceso());
    }
    
    /**
     * Al cerrar la ventana se ejecuta la acción de <i>esc</i>.
     */
    protected void processWindowEvent(WindowEvent e)
    {
        // Closing runs esc() and skips the default handling, so esc() decides whether the dialog
        // hides.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)    // Cierre de la ventana
            esc();
        else super.processWindowEvent(e);
    }
    
    /**
     * Cambia el título de la ventana.
     * @param titulo
     */
    public void setTitle(String titulo)
    {
        // Titles go through the language dictionary before display.
        super.setTitle(RentevikDiccionaryCommitted.getLanguageValue(titulo));
    }

    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <i>esc</i> o cerrar la ventana.
     */
    public abstract void esc();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <I>f12</I>.
     */
    public abstract void f12Pressed();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <I>f11</I>.
     */
    public abstract void f11Pressed();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <I>f10</I>.
     */
    public abstract void f10Pressed();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <I>f9</I>.
     */
    public abstract void f9Pressed();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <I>f8</I>.
     */
    public abstract void f8Pressed();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <I>f7</I>.
     */
    public abstract void f7Pressed();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <I>f6</I>.
     */
    public abstract void f6Pressed();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <I>f5</I>.
     */
    public abstract void f5Pressed();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <I>f4</I>.
     */
    public abstract void f4Pressed();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <I>f3</I>.
     */
    public abstract void f3Pressed();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <i>f2</i>.
     */
    public abstract void f2Pressed();
    
    /**
     * Acción que se tienen que llevar a cabo al pulsar la tecla <i>f1</i>.
     */
    public abstract void f1Pressed();
    
    /**
     * Iniciación del formulario.
     */
    public abstract void initialize();
    
    
    /**
     * Añade el escuchador a los contenedores descendientes.
     * @param comp 
     */
    private void addKeyAndContainerListenerRecursively(Component comp) 
    {
        //Remove KeyListener from the component
        comp.removeKeyListener(this);

        //Add KeyListener to the component
        comp.addKeyListener(this);

        //Check if the component is a container.
        if (comp instanceof Container) 
        {
            // The container listener keeps registration current as children are added or removed
            // later.
            Container container = (Container) comp;
            //The component is a container, remove this listener as a ContainerListener from it
            container.removeContainerListener(this);
            //and then add it as a ContainerListener
            container.addContainerListener(this);
            //Get the container's list of child components.
            Component[] componentList = container.getComponents();
            // recursively add this listener to each of the components
            for (int i = 0; i < componentList.length; i++) 
            {
                addKeyAndContainerListenerRecursively(componentList[i]);
            }
        }
    }  // addKeyAndContainerListenerRecursively()
    
    /**
     * Eliminar los escuchadores de control.
     * @param comp
     */
    private void removeKeyAndContainerListenerRecursively(Component comp) 
    {
        //Remove KeyListener from the component
        comp.removeKeyListener(this);

        //Check if the component is a container.
        if (comp instanceof Container) 
        {
            Container container = (Container) comp;
            //The component is a container, remove this listener as a ContainerListener from it
            container.removeContainerListener(this);
            //Get the container's list of child components.
            Component[] componentList= container.getComponents();

            // recursively remove this listener from each of the components
            for (int i = 0; i < componentList.length; i++) 
            {
                removeKeyAndContainerListenerRecursively(componentList[i]);
            }
        }
    }  // removeKeyAndContainerListenerRecursively()
    
    /**
     * Se añade un componente en el formulario.
     */
    public void componentAdded(ContainerEvent e) 
    {
        // Components added after construction, and their descendants, get the key listener too.
        addKeyAndContainerListenerRecursively(e.getChild());
    } // componentAdded() 
    
    /**
     * Se quita un componente del formulario.
     */
    public void componentRemoved(ContainerEvent e) 
    {
        // Removed subtrees lose the listeners so they don't keep calling this dialog.
        removeKeyAndContainerListenerRecursively(e.getChild());
    } // componentRemoved()
    
    /**
     * Captura el código clave.
     */
    public void keyPressed(KeyEvent e)
    {
        // si la tecla pulsada es f12
        if (e.getKeyCode()==KeyEvent.VK_F12)
            f12Pressed();
        // si la tecla pulsada es esc
        else if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
            esc();
        // si la tecla pulsada es F1
        else if (e.getKeyCode()==KeyEvent.VK_F1)
            f1Pressed();
        // si la tecla pulsada es F2
        else if (e.getKeyCode()==KeyEvent.VK_F2)
            f2Pressed();
        // si la tecla pulsada es F3
        else if (e.getKeyCode()==KeyEvent.VK_F3)
            f3Pressed();
        // si la tecla pulsada es F4
        else if (e.getKeyCode()==KeyEvent.VK_F4)
            f4Pressed();
        // si la tecla pulsada es F5
        else if (e.getKeyCode()==KeyEvent.VK_F5)
            f5Pressed();
        // si la tecla pulsada es F6
        else if (e.getKeyCode()==KeyEvent.VK_F6)
            f6Pressed();
        // si la tecla pulsada es F7
        else if (e.getKeyCode()==KeyEvent.VK_F7)
            f7Pressed();
        // si la tecla pulsada es F8
        else if (e.getKeyCode()==KeyEvent.VK_F8)
            f8Pressed();
        // si la tecla pulsada es F9
        else if (e.getKeyCode()==KeyEvent.VK_F9)
            f9Pressed();
        // si la tecla pulsada es F10
        else if (e.getKeyCode()==KeyEvent.VK_F10)
            f10Pressed();
        // si la tecla pulsada es F11
        else if (e.getKeyCode()==KeyEvent.VK_F11)
            f11Pressed();
    }
    
    /**
     * Captura el código clave al soltarlo.
     */
    public void keyReleased(KeyEvent e)
    {
    }
    
    /**
     * Captura el código clave.
     */
    public void keyTyped(KeyEvent e)
    {}
}
