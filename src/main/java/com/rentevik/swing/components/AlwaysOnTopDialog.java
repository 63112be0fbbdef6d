package com.rentevik.swing.components;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * This singleton itself serves to be able to put up, to be on top, in all the windows of the
 * application. AlwaysOnTop only works when the component is visible, invisible, does not work
 * currently.
 */
public class AlwaysOnTopDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private static AlwaysOnTopDialog _instance;

	public static AlwaysOnTopDialog getInstance() {
		if (_instance == null) {
			// Created lazily on the first call and never replaced afterwards; the check is
			// unsynchronized, so the first call belongs on the event dispatch thread.
			_instance = new AlwaysOnTopDialog();
		}

		return _instance;
	}

	public AlwaysOnTopDialog() {
		setUndecorated(true);
		setAlwaysOnTop(true);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// A zero-size window centred on the screen, so it shows nothing but still exists as a
		// visible owner.
		setBounds(screenSize.width / 2, screenSize.height / 2, 0, 0);
		setVisible(true);
	}
}
