package com.rentevik.swing;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.swing.components.AlwaysOnTopDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.ComponentMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.fixture.JButtonFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;

/**
 * What the Swing tests share: a robot that types and clicks as a user does, work on the event
 * thread, the option panes the code opens, and the blackboard the components read.
 */
final class SwingTestSupport {

	private SwingTestSupport() {
	}

	static Robot robot() {
		Robot robot = BasicRobot.robotWithCurrentAwtHierarchy();
		robot.settings().delayBetweenEvents(10);
		robot.settings().eventPostingDelay(30);
		return robot;
	}

	/**
	 * Waits until the events of the X server are in and handled: the robot's own wait sees only
	 * the event queue, while events from the X server may still be on their way.
	 */
	static void settle(Robot robot) {
		robot.waitForIdle();
		xIdle();
		robot.waitForIdle();
	}

	/**
	 * Waits until the X server has taken the requests so far (a window shown is then on screen),
	 * then a moment for its events to come in. java.awt.Robot.waitForIdle, which waits for them
	 * too, often takes its whole time-out of 10 s under Xvfb.
	 */
	private static void xIdle() {
		Toolkit.getDefaultToolkit().sync();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Waits for the value, then asserts it. */
	static <T> void eventually(T expected, java.util.function.Supplier<T> actual) {
		try {
			waitUntil(() -> expected.equals(actual.get()), String.valueOf(expected));
		} catch (AssertionError e) {
			org.junit.jupiter.api.Assertions.assertEquals(expected, actual.get());
		}
	}

	static <T> T edt(Callable<T> query) {
		return GuiActionRunner.execute(query);
	}

	static void run(Runnable task) {
		GuiActionRunner.execute(() -> {
			task.run();
			return null;
		});
	}

	/** A frame holding the components in a row, then a plain field that takes the focus next. */
	static JFrame frame(Component... components) {
		JFrame shown = edt(() -> {
			JFrame frame = new JFrame("prueba");
			frame.getContentPane().setLayout(new FlowLayout());
			for (Component c : components) {
				frame.getContentPane().add(c);
			}
			JTextField siguiente = new JTextField(8);
			siguiente.setName("siguiente");
			frame.getContentPane().add(siguiente);
			frame.pack();
			frame.setLocation(50, 50);
			frame.setVisible(true);
			return frame;
		});
		ready(shown);
		return shown;
	}

	/**
	 * Waits until a window just shown is on screen and has taken the focus it asks for, so the
	 * first click does not arrive while it is still being activated.
	 */
	static void ready(Window window) {
		xIdle();
		waitAtMost(3000, () -> edt(window::isFocused));
		xIdle();
	}

	/** Waits until the condition holds, but no longer than that many milliseconds. */
	private static void waitAtMost(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	static void dispose(Window... windows) {
		run(() -> {
			for (Window w : windows) {
				if (w != null) {
					w.dispose();
				}
			}
		});
	}

	/**
	 * Hides (so a RentevikDialog leaves the dialog stack) and disposes every window a test left
	 * showing, but the application-wide AlwaysOnTopDialog.
	 */
	static void closeAll() {
		run(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !(w instanceof AlwaysOnTopDialog)) {
					w.setVisible(false);
					w.dispose();
				}
			}
		});
	}

	/** The option pane now showing. */
	static JOptionPaneFixture optionPane(Robot robot) {
		JOptionPaneFixture pane = JOptionPaneFinder.findOptionPane().withTimeout(5000).using(robot);
		ready(edt(() -> SwingUtilities.getWindowAncestor(pane.target())));
		return pane;
	}

	/** The message of the option pane now showing, which is then closed with its OK button. */
	static String acceptMessage(Robot robot) {
		JOptionPaneFixture pane = optionPane(robot);
		String message = String.valueOf(edt(() -> pane.target().getMessage()));
		close(pane, JOptionPaneFixture::okButton);
		return message;
	}

	/**
	 * Clicks that button of the option pane until the pane closes: a click that comes while its
	 * window is still being activated is lost. Then waits until the window below has the focus
	 * back, so a click that comes before would not lose it again.
	 */
	static void close(JOptionPaneFixture pane, Function<JOptionPaneFixture, JButtonFixture> button) {
		Window owner = edt(() -> SwingUtilities.getWindowAncestor(pane.target()).getOwner());
		for (int clic = 0; clic < 3 && edt(pane.target()::isShowing); clic++) {
			button.apply(pane).click();
			waitAtMost(3000, () -> !edt(pane.target()::isShowing));
		}
		if (edt(owner::isShowing)) {
			ready(owner);
		}
	}

	static boolean optionPaneShowing(Robot robot) {
		robot.waitForIdle();
		return !robot.finder().findAll((ComponentMatcher) c -> c instanceof JOptionPane && c.isShowing()).isEmpty();
	}

	/** The showing dialog of that class. */
	static <T extends Dialog> T showing(Robot robot, Class<T> type) {
		waitUntil(() -> edt(() -> find(type) != null), type.getSimpleName() + " showing");
		T dialog = edt(() -> find(type));
		ready(dialog);
		return dialog;
	}

	private static <T extends Dialog> T find(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		return null;
	}

	static void waitUntil(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for: " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the blackboard from target/work/configuration unless a test before did. */
	static void blackBoard() {
		if (RentevikBlackBoard.getRentevikProperties() == null) {
			RentevikBlackBoard.startRentevikBlackBoard(new VersionProductoEntity(1L, 1L));
		}
	}
}
