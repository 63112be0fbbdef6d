package com.rentevik.swing.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Vector;

/**
 * <p>
 * Título: Modelo para el tree</p>
 * <p>
 * Descripción: Información de nodo que implementa Transferable</p>
 */
public class GabTreeInfo implements Transferable, Serializable {

    private static final long serialVersionUID = 1L;
    public static final DataFlavor INFO_FLAVOR = new DataFlavor(GabTreeInfo.class, "Tree node info");
    private static DataFlavor[] flavors = {INFO_FLAVOR};
    private String Name = null;
    private long timeCreation;
    private GabTreeInfo Parent = null;
    private Vector<GabTreeInfo> Children = null;

    public GabTreeInfo(String name) throws InterruptedException {
        this.Children = new Vector<>();
        this.Name = name;
        // The creation time in milliseconds is what the drop logic compares to tell nodes apart,
        // so each node waits a millisecond to never share it with the one built before.
        Thread.sleep(1);
        timeCreation = (Calendar.getInstance().getTimeInMillis());
    }

    public String getName() {
        return this.Name;
    }

    /**
     * Ajusta el nombre del nodo
     *
     * @param name String
     */
    public void setName(String name) {
        this.Name = name;
    }

    /**
     * Añade un hijo al array de hijos del nodo actual y le asigna
     * este nodo como padre
     *
     * @param infoNode GabTreeInfo
     */
    public void add(GabTreeInfo infoNode) {
        // The parent link is set before the child is listed, so the child always points back to
        // this node once add returns.
        infoNode.setParent(this);
        this.Children.add(infoNode);
    }

    public void remove(GabTreeInfo infoNode) {
        // The parent is cleared even when infoNode was not in Children, so removing a non-child
        // still detaches it from its real parent.
        infoNode.setParent(null);
        this.Children.remove(infoNode);
    }

    /**
     * Método getParent
     *
     * @return GabTreeInfo
     */
    public GabTreeInfo getParent() {
        return this.Parent;
    }

    public void setParent(GabTreeInfo node) {
        this.Parent = node;
    }

    /**
     * Método getChildren, con el que obtendremos los hijos
     * del nodo actual
     *
     * @return Vector
     */
    public Vector getChildren() {
        // The live Vector is returned, so changes made through it skip the parent bookkeeping of
        // add and remove.
        return this.Children;
    }

    /**
     * Método Clone
     *
     * @return Object
     */
    public Object Clone() throws InterruptedException {
        // Only the name is carried over; children and parent are left empty and a new creation
        // time is taken, so the copy never matches the original by time.
        return new GabTreeInfo(this.Name);
    }

    /**
     * Método toString, público
     *
     * @return String
     */
    public String toString() {
        return Name;
    }

    /**
     * Método isDataFlavorSupported que indica si la fuente es soportada
     *
     * @param flavor DataFlavor
     * @return boolean
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Only the exact INFO_FLAVOR is accepted, so a drop from any source offering other flavors
        // is treated as unsupported.
        return (flavor.equals(INFO_FLAVOR));
    }

    /**
     * Método getTransferData que nos obtiene la Fuente a transferir
     *
     * @param flavor DataFlavor
     * @throws UnsupportedFlavorException
     * @throws IOException
     * @return Object
     */
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        if (flavor.equals(INFO_FLAVOR)) {
            // The live node itself is handed over, not a copy, so a drop within the same JVM sees
            // and changes this very object and its Children.
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Método getTransferDataFlavors público
     *
     * @return DataFlavor[]
     */
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
    }

    /**
     * @return the timeCreation
     */
    public long getTimeCreation() {
        return timeCreation;
    }
}
