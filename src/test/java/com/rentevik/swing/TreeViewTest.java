/*
 * Drives a GabTreeView the way a user would, through an AssertJ Swing robot: each test builds the
 * tree from the same XML, shows it expanded in a frame, changes it through the right-click menu,
 * the root button, the node form or a drag, and compares the tree's XML output. In the output the
 * input's arbol, rama and hoja tags come back as node0, node1 and node2 by depth. showTree sets
 * the tree and frame fields that the row, menu, form and xml helpers use, so it has to run first
 * in each test. Swing calls go through edt or run so they happen on the event thread.
 */
package com.rentevik.swing;

import static com.rentevik.swing.SwingTestSupport.dispose;
import static com.rentevik.swing.SwingTestSupport.edt;
import static com.rentevik.swing.SwingTestSupport.run;
import static com.rentevik.swing.SwingTestSupport.showing;
import static com.rentevik.swing.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.swing.tree.GabTreeNode;
import com.rentevik.swing.tree.GabTreeView;
import com.rentevik.swing.tree.NodeFormView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;

import org.assertj.swing.core.MouseButton;
import org.assertj.swing.core.Robot;
import org.assertj.swing.fixture.JTreeFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A tree read from XML, edited through its menu and form, and written back as XML. */
@Timeout(60)
class TreeViewTest {

	/**
	 * Expanded, this shows four rows: 0 Empresa, 1 Ventas, 2 Enero, 3 Compras; the row numbers in
	 * the tests count from this layout and shift as nodes are added.
	 */
	private static final String XML = "<arbol>Empresa<rama>Ventas<hoja>Enero</hoja></rama><rama>Compras</rama></arbol>";

	private Robot robot;
	private JFrame frame;
	private GabTreeView tree;

	@BeforeEach
	void robot() {
		robot = SwingTestSupport.robot();
	}

	@AfterEach
	void cleanUp() {
		dispose(frame);
		SwingTestSupport.closeAll();
		robot.cleanUpWithoutDisposingWindows();
	}

	/** The tree a caller builds from XML, fully expanded, with a button of its own for root adds. */
	private void showTree(String xml) throws Exception {
		GabTreeNode root = GabTreeView.transformStringToTree(xml);
		tree = edt(() -> new GabTreeView(root, new DefaultTreeModel(root), GabTreeView.STYLE_ANGLED, new Dimension(250, 200), null, null, null));
		frame = edt(() -> {
			JFrame f = new JFrame("arbol");
			f.getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
			JButton raiz = new JButton("Añadir a la raíz");
			// The name lets the second test find this button through the robot's finder; the
			// action command is what the tree, as the button's listener, acts on to add under the
			// root.
			raiz.setName("raiz");
			raiz.setActionCommand("Añadir a la raíz");
			raiz.addActionListener(tree);
			f.getContentPane().add(raiz, BorderLayout.SOUTH);
			f.setSize(300, 300);
			f.setLocation(50, 50);
			f.setVisible(true);
			// Expanding after the frame is visible gives every node its own row, which row() and
			// the drag test rely on.
			tree.expandAllNodes();
			return f;
		});
		SwingTestSupport.ready(frame);
	}

	/**
	 * getRowBounds gives null for a row that is not shown, so the row must exist and be expanded
	 * into view.
	 */
	private Point row(int row) {
		Rectangle r = edt(() -> tree.getRowBounds(row));
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	/** Opens the tree's menu at that point and takes the entry so many places down. */
	private void menu(Point where, int entry) {
		// The entry count is the number of Down presses before Enter; in these tests 1 reaches the
		// add entry and 2 the remove entry.
		robot.click(tree, where, MouseButton.RIGHT_BUTTON, 1);
		SwingTestSupport.settle(robot);
		for (int i = 0; i < entry; i++) {
			robot.pressAndReleaseKey(KeyEvent.VK_DOWN);
		}
		robot.pressAndReleaseKey(KeyEvent.VK_ENTER);
		SwingTestSupport.settle(robot);
	}

	/** Fills the node form that the menu opened and presses its add button. */
	private void form(String name) {
		NodeFormView form = showing(robot, NodeFormView.class);
		JTextField campo = edt(() -> (JTextField) form.getTextRef());
		robot.click(campo);
		robot.enterText(name);
		robot.click(edt(() -> (JButton) form.getAddRef()));
		// Waiting for the form to close keeps the next step from reading the tree before the add
		// has gone through.
		waitUntil(() -> !edt(form::isShowing), "the form closes");
	}

	private String xml() {
		return edt(tree::transformTreeToXml);
	}

	@Test
	void treeFromXmlIsEditedThroughItsMenuAndComesBackAsXml() throws Exception {
		showTree(XML);
		assertEquals("<node0>Empresa<node1>Ventas<node2>Enero</node2></node1><node1>Compras</node1></node0>", xml());

		// With nothing selected a new node goes under the root.
		Rectangle vacio = edt(() -> tree.getVisibleRect());
		// A point 20 pixels in from the left and 10 above the bottom of the visible area lies
		// below the four rows, so the menu opens with no node selected and Personal becomes the
		// root's last child.
		menu(new Point(vacio.x + 20, vacio.y + vacio.height - 10), 1);
		form("Personal");

		// Rows now read 0 Empresa, 1 Ventas, 2 Enero, 3 Compras, 4 Personal; the left click
		// selects Ventas before its menu opens.
		robot.click(tree, row(1));
		menu(row(1), 1);
		form("Febrero");

		// After Febrero joins Ventas, row 4 is Compras, and six rows become five once it is
		// removed.
		robot.click(tree, row(4));
		menu(row(4), 2);
		waitUntil(() -> edt(tree::getRowCount) == 5, "the node removed");

		assertEquals("<node0>Empresa<node1>Ventas<node2>Enero</node2><node2>Febrero</node2></node1><node1>Personal</node1></node0>", xml());
	}

	@Test
	void rootAddWithANodeSelectedGoesUnderTheRootAndAnEmptyNameAddsNothing() throws Exception {
		showTree(XML);
		robot.click(tree, row(1));
		// Ventas stays selected, yet the root button still adds Almacen as the root's last child.
		robot.click(robot.finder().findByName(frame, "raiz", JButton.class));
		form("Almacen");
		assertEquals("<node0>Empresa<node1>Ventas<node2>Enero</node2></node1><node1>Compras</node1><node1>Almacen</node1></node0>", xml());

		robot.click(tree, row(1));
		menu(row(1), 1);
		NodeFormView form = showing(robot, NodeFormView.class);
		// Pressing add with nothing typed leaves the form open; only the cancel button closes it,
		// and the XML matches the one above.
		robot.click(edt(() -> (JButton) form.getAddRef()));
		SwingTestSupport.settle(robot);
		assertTrue(edt(form::isShowing));
		robot.click(edt(() -> (JButton) form.getCancelRef()));
		waitUntil(() -> !edt(form::isShowing), "the form closes");
		assertEquals("<node0>Empresa<node1>Ventas<node2>Enero</node2></node1><node1>Compras</node1><node1>Almacen</node1></node0>", xml());
	}

	@Test
	void dragAndDropMovesANodeUnderAnother() throws Exception {
		showTree(XML);
		JTreeFixture fixture = new JTreeFixture(robot, tree);
		// Row 2 is Enero and row 3 Compras; the move may finish after drop returns, hence the
		// wait, and the message's XML is taken once, before waiting starts.
		fixture.drag(2);
		fixture.drop(3);
		waitUntil(() -> xml().equals("<node0>Empresa<node1>Ventas</node1><node1>Compras<node2>Enero</node2></node1></node0>"), "Enero under Compras: " + xml());
	}
}
