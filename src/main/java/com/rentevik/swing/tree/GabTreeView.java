package com.rentevik.swing.tree;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

/**
 * Nuevo árbol general, creación de componentes para facilitar la realización de
 * aplicaciones
 *
 */
public class GabTreeView extends JTree implements TreeSelectionListener, DragGestureListener,
        DropTargetListener, DragSourceListener, ActionListener, MouseListener {

    //Comandos del popup
    private static String ADD_COMMAND = "Crear";
    private static String ADD_TOPLEVEL_COMMAND = "Añadir a la raíz";
    private static String EXPAND_ALL_COMMAND = "Expandir todo";
    private static String EXPAND_ROW_COMMAND = "Expandir rama";
    private static String COLLAPSE_ROW_COMMAND = "Cerrar rama";
    private static String COLLAPSE_ALL_COMMAND = "Cerrar todo";
    private static String REMOVE_COMMAND = "Borrar";
    private static String TRANSFORM_TREE_TO_XML_COMMAND = "Guardar como xml";
    private static String CLEAR_COMMAND = "Borrar todo";
    //Comandos que indican el tipo de línea entre elementos del árbol
    public static String STYLE_HORIZONTAL = "Horizontal";
    public static String STYLE_ANGLED = "Angled";
    public static String STYLE_NONE = "None";
    public static String[] DEFAUL_POPUP = new String[]{
        ADD_COMMAND,
        REMOVE_COMMAND,
        CLEAR_COMMAND,
        "##",
        EXPAND_ROW_COMMAND,
        COLLAPSE_ROW_COMMAND,
        EXPAND_ALL_COMMAND,
        COLLAPSE_ALL_COMMAND};
    //beep
    private Toolkit toolkit = Toolkit.getDefaultToolkit();
    //Popup de acciones
    private PopupMenu _treePopup;
    //campos
    protected javax.swing.tree.TreePath SelectedTreePath = null;
    protected GabTreeNode SelectedNode = null;
    //Destino puede ser el mismo árbol
    private DragSource dragSource = null;
    //Raiz del árbol
    protected GabTreeNode rootNode;
    //Modelo
    protected DefaultTreeModel treeModel;
    //Formulario de nodo
    private NodeFormView _nodeFormView;

    /**
     * Contructor por defecto
     *
     * @param rootNode GabTreeNode
     * @param treeModel DefaultTreeModel
     * @param lineStyleName String
     */
    public GabTreeView(GabTreeNode rootNode, DefaultTreeModel treeModel, String lineStyleName, Dimension dim, ImageIcon leafIcon, ImageIcon openIcon, ImageIcon closeIcon) throws SAXException, IOException, ParserConfigurationException {
        super(treeModel);
        this.rootNode = rootNode;
        this.treeModel = treeModel;
        this.setEditable(false);
        this.getSelectionModel().setSelectionMode(
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        this.putClientProperty("JTree.lineStyle", lineStyleName);
        this.setShowsRootHandles(true);
        //crear el popup
        this.buidPopup(DEFAUL_POPUP);
        this.add(_treePopup);
        //renderer
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        if (leafIcon != null) {
            renderer.setLeafIcon(leafIcon);
        }
        if (closeIcon != null) {
            renderer.setClosedIcon(closeIcon);
        }
        if (openIcon != null) {
            renderer.setOpenIcon(openIcon);
        }
        this.setCellRenderer(renderer);
        //preferencias
        this.setPreferredSize(dim);
        //Escuchar cuando se produce un evento de selección 
        this.addTreeSelectionListener(this);
        //para escuchar cuando ocurran eventos del ratón (como que se pulse el botón
        //derecho para que aparezca el popup)
        this.addMouseListener(this);
        //ahora habilitamos mediante el uso de Source el Drag & Drop
        this.dragSource = DragSource.getDefaultDragSource();
        // The tree is both the drag source and the listener, for copy or move gestures.
        DragGestureRecognizer dgr = this.dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE,
                this);
        //Quitamos el bit 4 de las acciones de origen
        dgr.setSourceActions(dgr.getSourceActions() & (~4));
        //Creamos un destino para hacer el Drag and Drop, en nuestro caso tambien será el árbol
        new DropTarget(this, this);
        //Creamos el form para el nodo (Content)
        _nodeFormView = new NodeFormView(this);
    }

    /**
     * Método transformString
     *
     * @param xmlTree String
     * @throws InterruptedException
     * @throws JDOMException
     * @throws IOException
     * @return GabTreeNode
     */
    public static GabTreeNode transformStringToTree(String xmlTree)
            throws InterruptedException, JDOMException, IOException {
        Element rootElement;
        SAXBuilder builder = new SAXBuilder(false);
        //no resolver entidades externas
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        StringReader reader = new StringReader(xmlTree);
        // The string is read as XML content, unlike transformXMLToTree, which passes it to build
        // as a system ID.
        doc = builder.build(reader);
        rootElement = doc.getRootElement();
        // The root text keeps its line breaks, while child names have "\n" removed.
        String nameNode = rootElement.getText();
        GabTreeInfo rootInfo = new GabTreeInfo(nameNode);
        GabTreeNode rootNode = new GabTreeNode(rootInfo);
        for (int i = 0; i < rootElement.getChildren().size(); i++) {
            nameNode = ((Element) rootElement.getChildren().get(i)).getText().replace("\n", "");
            GabTreeInfo node = new GabTreeInfo(nameNode);
            GabTreeNode newGabTreeNode = new GabTreeNode(node);
            rootNode.add(newGabTreeNode);
            if (((Element) rootElement.getChildren().get(i)).getChildren().size() > 0) {
                addXmlChilds(newGabTreeNode, (Element) rootElement.getChildren().get(i));
            }
        }
        return rootNode;

    }

    /**
     * Método transformXMLToTree (Factory Method)
     *
     * @param xmlTree String
     * @throws InterruptedException
     * @throws ParserConfigurationException
     * @throws IOException
     * @throws SAXException
     * @throws JDOMException
     * @return GabTreeNode
     */
    public static GabTreeNode transformXMLToTree(String xmlTree)
            throws SAXException, IOException, ParserConfigurationException, JDOMException, InterruptedException {
        Element rootElement;
        SAXBuilder builder = new SAXBuilder();
        //no resolver entidades externas
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        // build(String) takes the argument as a URI or file name, not as XML markup, so the caller
        // must pass a location.
        doc = builder.build(xmlTree);
        rootElement = doc.getRootElement();
        //ahora voy a buscar todos los hijos que tenga y se los voy pasando
        String nameNode = rootElement.getText();
        GabTreeInfo rootInfo = new GabTreeInfo(nameNode);
        GabTreeNode rootNode = new GabTreeNode(rootInfo);
        for (int i = 0; i < rootElement.getChildren().size(); i++) {
            nameNode = ((Element) rootElement.getChildren().get(i)).getText().replace("\n", "");
            GabTreeInfo node = new GabTreeInfo(nameNode);
            GabTreeNode newGabTreeNode = new GabTreeNode(node);
            rootNode.add(newGabTreeNode);
            if (((Element) rootElement.getChildren().get(i)).getChildren().size() > 0) {
                addXmlChilds(newGabTreeNode, (Element) rootElement.getChildren().get(i));
            }
        }
        return rootNode;
    }

    /**
     * Método addChilds, para añadir los hijos del nodo
     *
     * @param parent GabTreeNode
     * @param element Element
     */
    private static final void addXmlChilds(GabTreeNode parent, Element element)
            throws InterruptedException {
        for (int i = 0; i < element.getChildren().size(); i++) {
            // Names come from each element's own text only, and line breaks are stripped; element
            // names are ignored, so any tag nesting builds the same shape.
            String nameNode = ((Element) element.getChildren().get(i)).getText().replace("\n", "");
            GabTreeInfo node = new GabTreeInfo(nameNode);
            GabTreeNode newGabTreeNode = new GabTreeNode(node);
            parent.add(newGabTreeNode);
            if (((Element) element.getChildren().get(i)).getChildren().size() > 0) {
                addXmlChilds(newGabTreeNode, (Element) element.getChildren().get(i));
            }
        }
    }

    /**
     * Método transformTreeToXml
     *
     * @return String
     */
    public final String transformTreeToXml() {
        int depth = 0; // root
        // The tag name carries the depth, so the root is <node0>, its children are <node1>, and so
        // on.
        String rootNode = "<node" + depth + ">";
        rootNode += new XMLOutputter().escapeElementEntities(this.rootNode.toString());
        for (Enumeration e = this.rootNode.children(); e.hasMoreElements();) {
            rootNode += writeXML((TreeNode) e.nextElement(), depth + 1);
        }
        rootNode += "</node" + depth + ">";
        return rootNode;
    }

    private String writeXML(TreeNode node, int depth) {
        try {
            String subnode = "";
            subnode = "<node" + depth + ">";
            subnode += new XMLOutputter().escapeElementEntities(node.toString());
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                subnode += writeXML((TreeNode) e.nextElement(), depth + 1);
            }
            subnode += "</node" + depth + ">";
            return subnode;
        } catch (Exception ex) {
            // A failure in one subtree is put into the output as an <Error> element in place of
            // that subtree, and the rest of the XML is still built.
            return "<Error>" + ex.toString() + "</Error>";
        }
    }

    /**
     * Añadir los hijos de un nodo, devuelve el string formado por los hijos
     *
     * @return String
     */
    public final String addNodeChilds(GabTreeInfo parent, int depth) {
        String node = "";
        // recorrer los nodos hijos del padre
        Vector vecChild = parent.getChildren();
        for (int i = 0; i < vecChild.size(); i++) {
            // The depth grows with the sibling index as well: with depth 1, the third child (i=2)
            // is written as <node3>, unlike the depth-only tags of writeXML.
            int nodeDepth = depth + i;
            node += "<node" + nodeDepth + ">";
            node += new XMLOutputter().escapeElementEntities(((GabTreeInfo) vecChild.get(i)).getName());
            node += addNodeChilds((GabTreeInfo) vecChild.get(i), nodeDepth + 1);
            node += "</node" + nodeDepth + ">";
        }
        return node;
    }

    /**
     * Método buildPopup, el cual dibujará las acciones indicadas
     *
     * @param choices String[]
     */
    public final void buidPopup(String[] choices) {
        _treePopup = new PopupMenu();
        _treePopup.addActionListener(this);
        //Ajustar color de la cadena del tooltip a negro
        UIManager.put("ToolTip.foreground", Color.BLACK);
        //Ajustar colorde fondo del tooltip a blanco
        UIManager.put("ToolTip.background", Color.white);
        for (int i = 0; i < choices.length; i++) {
            // The marker "##" in the choices becomes a separator rather than a menu item.
            if (choices[i].compareTo("##") == 0) {
                _treePopup.addSeparator();
            } else {
                _treePopup.add(choices[i]);
            }
        }
    }

    /**
     * Método expandDescendants
     *
     * @param tree JTree
     * @param parent TreePath
     */
    public final void expandDescendants(JTree tree, TreePath parent) {
        if (parent == null) {
            return;
        }
        TreeModel model = tree.getModel();
        Object node = parent.getLastPathComponent();
        // For a leaf, only the first selected row is expanded before returning, whatever row the
        // path is on; with no selection getSelectionRows may return null.
        if (model.isLeaf(node)) {
            int[] rows = tree.getSelectionRows();
            for (int i = 0; i < rows.length; i++) {
                tree.expandRow(rows[i]);
                return;
            }
        }
        int childCount = model.getChildCount(node);
        for (int i = 0; i < childCount; i++) {
            Object child = model.getChild(node, i);
            TreePath path = parent.pathByAddingChild(child);
            tree.expandPath(path);
            expandDescendants(tree, path);
        }
    }

    /**
     * Método expandAllNodes
     */
    public final void expandAllNodes() {
        //expandir todo el árbol
        for (int i = 0; i < this.getRowCount(); i++) {
            this.expandRow(i);
        }
    }

    /**
     * Método collapseAllNodes
     */
    public final void collapseAllNodes() {
        //cerrar todo el árbol
        for (int i = this.getRowCount() - 1; i >= 0; i--) {
            this.collapseRow(i);
        }
    }

    /**
     * Devolver nodo seleccionado como objeto explicitamente
     *
     * @return GabTreeNode
     */
    public final GabTreeNode getSelectedNode() {
        return this.SelectedNode;
    }

    /**
     * Borrar todo el árbol
     */
    public final void clear() {
        // Only the Swing children are removed; the root's GabTreeInfo still lists its old
        // children.
        this.rootNode.removeAllChildren();
        this.treeModel.reload();
    }

    /**
     * Método removeCurrentNode, para eliminar el elemento actual
     */
    public final void removeCurrentNode() {
        TreePath currentSelection = this.getSelectionPath();
        if (currentSelection != null) {
            GabTreeNode currentNode = (GabTreeNode) currentSelection.getLastPathComponent();
            GabTreeNode parent = (GabTreeNode) currentNode.getParent();
            if (parent != null) {
                // The model removal fires the tree events; the info link is then cut by hand
                // because removeNodeFromParent does not go through GabTreeNode.remove.
                this.treeModel.removeNodeFromParent(currentNode);
                GabTreeInfo nodeInfo = (GabTreeInfo) currentNode.getUserObject();
                GabTreeInfo parentInfo = (GabTreeInfo) parent.getUserObject();
                if (parent != null) {
                    parentInfo.remove(nodeInfo);
                }
                return;
            }
        }
        //No hay selección o el nodo es la raiz, no se puede borrar
        toolkit.beep();
    }

    /**
     * Método addObject
     *
     * @param infoNode GabTreeInfo
     * @param commandSentence String
     * @return DefaultMutableTreeNode
     */
    public final DefaultMutableTreeNode addObject(GabTreeInfo infoNode, String commandSentence) {
        GabTreeNode parentNode = null;
        TreePath parentPath = getSelectionPath();
        // With no selection, or for the top-level command, new nodes go under the root.
        if (parentPath == null || commandSentence.contentEquals(ADD_TOPLEVEL_COMMAND)) {
            parentNode = this.rootNode;
        } else {
            parentNode = (GabTreeNode) parentPath.getLastPathComponent();
        }
        return addObject(parentNode, infoNode, true);
    }

    /**
     * Método addObject
     *
     * @param parent GabTreeNode
     * @param infoNode GabTreeInfo
     * @return DefaultMutableTreeNode
     */
    public final DefaultMutableTreeNode addObject(GabTreeNode parent, GabTreeInfo infoNode) {
        return addObject(parent, infoNode, false);
    }

    /**
     * Método addObject
     *
     * @param parent GabTreeNode
     * @param infoNode GabTreeInfo
     * @param shouldBeVisible boolean
     * @return DefaultMutableTreeNode
     */
    public final DefaultMutableTreeNode addObject(GabTreeNode parent, GabTreeInfo infoNode, boolean shouldBeVisible) {
        GabTreeNode childNode = new GabTreeNode(infoNode);
        if (parent == null) {
            parent = rootNode;
        }
        // The child goes into the model and is then added again through GabTreeNode.add so its
        // info gets linked; DefaultMutableTreeNode.add moves an existing child to the end, so
        // there is one copy at the same place.
        this.treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
        parent.add(childNode);
        //Asegurarse que el nodo esté siendo mostrado
        if (shouldBeVisible) {
            this.scrollPathToVisible(new TreePath(childNode.getPath()));
        }
        return childNode;
    }

    /**
     * Método configureChild
     *
     * @param infoNode GabTreeInfo
     * @return GabTreeNode
     */
    private final GabTreeNode configureChild(GabTreeInfo infoNode) {
        Vector vecChild = infoNode.getChildren();
        // A new node tree is built from the info's children, so a subtree dragged as bare info
        // gets its Swing nodes back.
        GabTreeNode father = new GabTreeNode(infoNode);
        int vecSize = vecChild.size();
        for (int Index = 0; Index < vecSize; ++Index) {
            if (((GabTreeInfo) vecChild.get(Index)).getChildren().size() == 0) {
                father.add(new GabTreeNode(((GabTreeInfo) vecChild.get(Index))));
            } else {
                father.add(this.configureChild(((GabTreeInfo) vecChild.get(Index))));
            }
        }
        return father;
    }

    /**
     * Devuelve un mensaje de error si el destino no es válido; por ahora
     * acepta cualquier destino
     *
     * @param dest TreePath
     * @param draggedPath TreePath
     * @return String
     */
    private final String testDropTarget(TreePath dest, TreePath draggedPath) {
        String errorSentence = null;

        // Null means the drop is allowed; dragOver and drop both turn away any non-null message.
        return errorSentence;
    }

    /**
     * Método showPopup, para mostrar el popup
     *
     * @param event MouseEvent
     */
    public final void showPopup(MouseEvent event) {
        _treePopup.show(event.getComponent(), event.getX(), event.getY());
    }

    public final void dragGestureRecognized(DragGestureEvent dge) {
        GabTreeNode node = this.getSelectedNode();
        if (node != null) {
            // The user object is cast to Transferable, so only GabTreeInfo payloads can be
            // dragged; a node holding anything else throws here.
            Transferable t = (Transferable) node.getUserObject();
            //Para saber que tipo de icono mostraremos dependiendo del tipo de espacio
            //donde situemos el cursor
            Cursor cursor = DragSource.DefaultCopyNoDrop;
            if (dge.getDragAction() == DnDConstants.ACTION_MOVE) {
                cursor = DragSource.DefaultMoveNoDrop;
            }
            dragSource.startDrag(dge, cursor, t, this);
        }
    }

    /**
     * Método dragDropEnd
     *
     * @param event DragSourceDropEvent
     */
    public final void dragDropEnd(DragSourceDropEvent event) {
    }

    /**
     * Método dragEnter
     *
     * @param event DragSourceDragEvent
     */
    public final void dragEnter(DragSourceDragEvent event) {
    }

    /**
     * Método dragOver
     *
     * @param event DragSourceDragEvent
     */
    public final void dragOver(DragSourceDragEvent event) {
    }

    /**
     * Método dropActionChanged
     *
     * @param event DragSourceDragEvent
     */
    public final void dropActionChanged(DragSourceDragEvent event) {
    }

    /**
     * Método dragExit
     *
     * @param event DragSourceEvent
     */
    public final void dragExit(DragSourceEvent event) {
    }

    //Interface DropTargetListener
    //===========================================================================================================================================
    //Cuando ya hemos soltado el elemento en el destino
    public final void drop(DropTargetDropEvent e) {
        try {
            Transferable transferable = e.getTransferable();
            //Si el tipo de datos recibido no es soportado.
            if (!transferable.isDataFlavorSupported(GabTreeInfo.INFO_FLAVOR)) {
                e.rejectDrop();
            }
            //p.x,p.y son las coordenadas de donde está el destino del TreePath que recibe los datos.
            Point p = e.getLocation();
            TreePath destinationPath = this.getPathForLocation(p.x, p.y);
            //Comprobar si hay mensaje de error sobre el movimiento
            String message = testDropTarget(destinationPath, this.SelectedTreePath);
            if (message != null) {
                e.rejectDrop();
                JOptionPane.showMessageDialog(getTopLevelAncestor(),
                        message,
                        "Error Dialog",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Dropping on empty space leaves destinationPath null, which throws here, and the
            // catch then rejects the drop.
            GabTreeNode target = (GabTreeNode) destinationPath.getLastPathComponent();
            GabTreeInfo infoArrastrada = (GabTreeInfo) transferable.getTransferData(GabTreeInfo.INFO_FLAVOR);
            GabTreeNode source;
            //Si se arrastra el padre del destino, ambos pasan a colgar del padre del arrastrado
            if (target.getParentAsGabTreeInfo().getTimeCreation() == infoArrastrada.getTimeCreation()) {
                GabTreeNode draggedNode = this.getSelectedNode();
                GabTreeNode newSourceNode = (GabTreeNode) draggedNode.getParent();
                source = newSourceNode;
                // In this branch the dragged node is the target's parent; both are detached and
                // rebuilt so they end up as siblings under the dragged node's old parent.
                draggedNode.remove(target);
                newSourceNode.remove(this.getSelectedNode());
                GabTreeNode draggedNodeAux = this.configureChild(draggedNode.getAsGabTreeInfo());
                GabTreeNode destinationNodeAux = this.configureChild(target.getAsGabTreeInfo());
                newSourceNode.add(draggedNodeAux);
                newSourceNode.add(destinationNodeAux);
                e.getDropTargetContext().dropComplete(true);
            } //Si se arrastra un hijo del destino, ambos se quedan en el mismo nivel
            else if (target.getAsGabTreeInfo().getTimeCreation() == infoArrastrada.getParent().getTimeCreation()) {
                GabTreeNode parent = (GabTreeNode) target.getParent();
                GabTreeNode draggedNode = this.getSelectedNode();
                source = parent;
                // The info parent is set by hand before the subtree is rebuilt.
                infoArrastrada.setParent(target.getParentAsGabTreeInfo());
                target.remove(draggedNode);
                parent.add(this.configureChild(infoArrastrada));
                e.getDropTargetContext().dropComplete(true);
            } else { //Insertar elemento dropeado
                //Si se hace un drop sobre su propio nodo o un descendiente, rechazarlo
                if (target.getAsGabTreeInfo().getTimeCreation() == infoArrastrada.getTimeCreation()
                        || target.isNodeAncestor(this.getSelectedNode())) {
                    e.rejectDrop();
                    return;
                }
                source = (GabTreeNode) this.getSelectedNode().getParent();
                int action = e.getDropAction();
                // Any action other than a plain copy, including copy-or-move, is handled as a
                // move.
                boolean copyAction = (action == DnDConstants.ACTION_COPY);
                GabTreeNode aux = this.configureChild(infoArrastrada);
                try {
                    //Borrar el elemento que estemos arrastrando si tenemos un movimiento
                    if (!copyAction) {
                        // On a move the dragged node is detached from its old parent before the
                        // rebuilt copy is added under the target.
                        source.remove(this.getSelectedNode());
                    }

                    target.add(aux);
                    if (copyAction) {
                        e.acceptDrop(DnDConstants.ACTION_COPY);
                    } else {
                        e.acceptDrop(DnDConstants.ACTION_MOVE);
                    }
                } catch (IllegalStateException ise) {
                    e.rejectDrop();
                }
                e.getDropTargetContext().dropComplete(true);
            }
            DefaultTreeModel model = (DefaultTreeModel) this.getModel();
            // Both the old parent and the target are reloaded, since the nodes were changed
            // directly rather than through the model and the view would show stale rows otherwise.
            model.reload(source);
            model.reload(target);
            this.expandPath(new TreePath(target.getPath()));
            return;
        } catch (Exception ex) {
            e.rejectDrop();
        }

    }

    /**
     * Método dragEnter
     *
     * @param event DropTargetDragEvent
     */
    public final void dragEnter(DropTargetDragEvent event) {
    }

    /**
     * Método dragExit
     *
     * @param event DropTargetEvent
     */
    public final void dragExit(DropTargetEvent event) {
    }

    /**
     * Método dragOver
     *
     * @param event DropTargetDragEvent
     */
    public final void dragOver(DropTargetDragEvent event) {
        // posición del cursor
        Point cursorLocationBis = event.getLocation();
        TreePath destinationPath = this.getPathForLocation(
                cursorLocationBis.x, cursorLocationBis.y);
        // if destination path is okay accept drag otherwise reject
        String message = testDropTarget(destinationPath, this.SelectedTreePath);
        if (message == null) {
            // Every location testDropTarget allows accepts either copy or move; the actual action
            // is decided in drop.
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        } else {
            event.rejectDrag();
        }
    }

    /**
     * Método dropActionChanged
     *
     * @param event DropTargetDragEvent
     */
    public void dropActionChanged(DropTargetDragEvent event) {
    }

    //Interface TreeSelectionListener
    //===========================================================================================================================================
    public final void valueChanged(TreeSelectionEvent e) {
        // The lead path is kept, so with many nodes selected only the lead one counts as selected
        // for drags and removal.
        this.SelectedTreePath = e.getNewLeadSelectionPath();
        if (this.SelectedTreePath == null) {
            this.SelectedNode = null;
            return;
        }
        this.SelectedNode = (GabTreeNode) SelectedTreePath.getLastPathComponent();
    }

    /**
     * Método actionPerformed
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (ADD_COMMAND.equals(command) || ADD_TOPLEVEL_COMMAND.equals(command)) {
            // Both add commands open the node form, which hands the command on to addObject to
            // choose the parent.
            _nodeFormView.setTitle(command);
            _nodeFormView.showNodeFromView();
        } else if (REMOVE_COMMAND.equals(command)) {
            this.removeCurrentNode();
        } else if (CLEAR_COMMAND.equals(command)) {
            this.clear();
        } else if (EXPAND_ALL_COMMAND.equals(command)) {
            this.expandAllNodes();
        } else if (COLLAPSE_ALL_COMMAND.equals(command)) {
            this.collapseAllNodes();
        } else if (EXPAND_ROW_COMMAND.equals(command)) {
            //* Expands the descendants of the currently selected node
            expandDescendants(this, this.getSelectionPath());
        } else if (COLLAPSE_ROW_COMMAND.equals(command)) {
            //* Collapses the lead selection row
            this.collapseRow(this.getLeadSelectionRow());
        } else if (TRANSFORM_TREE_TO_XML_COMMAND.equals(command)) {
            // The XML built here is thrown away; this command is also not in DEFAUL_POPUP.
            this.transformTreeToXml();
        }
    }

    //Interface MouseListener
    //===========================================================================================================================================
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * Método mouseReleased
     *
     * @param e MouseEvent
     */
    public void mouseReleased(MouseEvent e) {
        //Para que aparezca el popup del árbol
        if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
            //Que muestre el popup del árbol
            this.showPopup(e);
        }
    }
}
