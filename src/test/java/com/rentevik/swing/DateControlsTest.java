/*
 * Exercises the date controls: a calendar combo with a pop-up calendar, a date spinner, a menu
 * calendar and a year dialog that hands chosen days to a listener. The helpers find components by
 * walking the container tree on the event dispatch thread. all collects every match of a class,
 * and day picks the numbered button whose parent is a PanelDias grid. typeAndLeave and key click a
 * field and wait for its focus, then type or press a key and settle the robot, so each step sees
 * the control's reaction. Dates are compared as dd-MM-yyyy text through _dia.
 */
package com.rentevik.swing;

import static com.rentevik.swing.SwingTestSupport.acceptMessage;
import static com.rentevik.swing.SwingTestSupport.dispose;
import static com.rentevik.swing.SwingTestSupport.edt;
import static com.rentevik.swing.SwingTestSupport.frame;
import static com.rentevik.swing.SwingTestSupport.run;
import static com.rentevik.swing.SwingTestSupport.showing;
import static com.rentevik.swing.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.swing.calendario.PanelDias;
import com.rentevik.swing.calendario.dialog.CalendarioJDialog;
import com.rentevik.swing.calendario.year.CalendarDialogYear;
import com.rentevik.swing.calendario.year.IYearCalendarFrame;
import com.rentevik.swing.components.RentevikBotonAzul;
import com.rentevik.swing.components.RentevikCalendarioCombo;
import com.rentevik.swing.components.RentevikFechaSpinner;
import com.rentevik.swing.components.RentevikMenuCalendar;
import com.rentevik.swing.components.RentevikYearDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.assertj.swing.core.Robot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The date controls, picked with the mouse and stepped with the keys. */
@Timeout(60)
class DateControlsTest {

	/**
	 * Matches the dd-MM-yyyy text of getFechaCombo; a parsed date is midnight local time, so the
	 * getFecha checks expect that instant.
	 */
	private final SimpleDateFormat _dia = new SimpleDateFormat("dd-MM-yyyy");
	private Robot robot;
	private JFrame frame;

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

	/** Every component of that class under the container, in the order they were added. */
	private static <T extends Component> List<T> all(Container container, Class<T> type) {
		return edt(() -> {
			List<T> found = new ArrayList<T>();
			collect(container, type, found);
			return found;
		});
	}

	/**
	 * Keeps descending into containers that matched, so nested matches are found too, in
	 * pre-order.
	 */
	private static <T extends Component> void collect(Container container, Class<T> type, List<T> found) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				collect((Container) c, type, found);
			}
		}
	}

	/** The button of a day grid showing that day. */
	private static JButton day(Container grid, int day) {
		for (JButton b : all(grid, JButton.class)) {
			// The parent check keeps only buttons of a day grid and skips other buttons showing
			// the same number; the first match is returned.
			if (edt(b::getText).equals(Integer.toString(day)) && edt(() -> b.getParent() instanceof PanelDias)) {
				return b;
			}
		}
		throw new AssertionError("no day " + day);
	}

	private void typeAndLeave(JTextComponent field, String text) {
		robot.click(field);
		SwingTestSupport.settle(robot);
		robot.focusAndWaitForFocusGain(field);
		run(() -> {
			// Caret at 0, then select-all, so the typed text replaces the whole field.
			field.setCaretPosition(0);
			field.selectAll();
		});
		robot.enterText(text);
		robot.pressAndReleaseKey(KeyEvent.VK_TAB);
		SwingTestSupport.settle(robot);
	}

	private void key(Component field, int key) {
		robot.click(field);
		SwingTestSupport.settle(robot);
		robot.focusAndWaitForFocusGain(field);
		robot.pressAndReleaseKey(key);
		SwingTestSupport.settle(robot);
	}

	@Test
	void calendarComboTakesTheDoubleClickedDayAndStepsWithTheArrows() throws Exception {
		RentevikCalendarioCombo combo = edt(RentevikCalendarioCombo::new);
		frame = frame(combo);
		run(() -> combo.setFechaCombo("10-03-2025"));
		RentevikBotonAzul calendario = null;
		for (RentevikBotonAzul b : all(combo, RentevikBotonAzul.class)) {
			// The calendar button is recognised by its 22-pixel width; if several have it, the
			// last one found is used.
			if (edt(b::getWidth) == 22) {
				calendario = b;
			}
		}
		robot.click(calendario);
		CalendarioJDialog dialogo = showing(robot, CalendarioJDialog.class);
		// A double-click takes the day and closes the calendar.
		robot.doubleClick(day(dialogo.getContentPane(), 20));
		waitUntil(() -> !edt(dialogo::isShowing), "the calendar closes");
		SwingTestSupport.eventually("20-03-2025", () -> edt(combo::getFechaCombo));
		assertEquals(_dia.parse("20-03-2025"), edt(combo::getFecha));

		// Up adds a day and Down takes one off: 20 becomes 21, then two Downs give 19.
		key(combo.getTextField(), KeyEvent.VK_UP);
		SwingTestSupport.eventually("21-03-2025", () -> edt(combo::getFechaCombo));
		key(combo.getTextField(), KeyEvent.VK_DOWN);
		key(combo.getTextField(), KeyEvent.VK_DOWN);
		SwingTestSupport.eventually("19-03-2025", () -> edt(combo::getFechaCombo));
		// Stepping up from 31-12-2025 carries into the next month and year, 01-01-2026.
		run(() -> combo.setFechaCombo("31-12-2025"));
		key(combo.getTextField(), KeyEvent.VK_UP);
		SwingTestSupport.eventually("01-01-2026", () -> edt(combo::getFechaCombo));
	}

	@Test
	void calendarComboCompletesTheYearAndRefusesWrongDates() {
		RentevikCalendarioCombo combo = edt(RentevikCalendarioCombo::new);
		frame = frame(combo);
		// The first two digits of the current year complete a two-digit year; in 2025, '050307'
		// becomes 05-03-2007.
		String siglo = Integer.toString(new GregorianCalendar().get(Calendar.YEAR)).substring(0, 2);
		AtomicReference<String> foco = new AtomicReference<>();
		// The listener is added to the combo itself, so the check is that leaving its text field
		// reaches listeners on the combo.
		run(() -> combo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				foco.set("perdido");
			}
		}));

		typeAndLeave(combo.getTextField(), "050307");
		assertEquals("05-03-" + siglo + "07", edt(combo::getFechaCombo));
		waitUntil(() -> "perdido".equals(foco.get()), "the caller's focus listener");

		// April has 30 days, so 31-04-2025 is refused with a message.
		typeAndLeave(combo.getTextField(), "31042025");
		assertEquals("31-04-2025 No es una fecha adecuada", acceptMessage(robot));

		// After emptying, the combo reports a null date.
		run(combo::setComboTextEmpty);
		assertTrue(edt(combo::isNullDate));
		assertNull(edt(combo::getFecha));
	}

	@Test
	void fechaSpinnerStepsOneDayAndRefusesWrongDates() throws Exception {
		RentevikFechaSpinner spinner = edt(RentevikFechaSpinner::new);
		frame = frame(spinner);
		JTextComponent campo = all(spinner, JTextComponent.class).get(0);
		// 2024 is a leap year: Up goes from 28-02 to 29-02, then to 01-03, and Down goes back to
		// 29-02.
		run(() -> spinner.setFechaCombo("28-02-2024"));

		key(campo, KeyEvent.VK_UP);
		SwingTestSupport.eventually("29-02-2024", () -> edt(spinner::getFechaCombo));
		key(campo, KeyEvent.VK_UP);
		SwingTestSupport.eventually("01-03-2024", () -> edt(spinner::getFechaCombo));
		key(campo, KeyEvent.VK_DOWN);
		assertEquals(_dia.parse("29-02-2024"), edt(spinner::getFecha));

		// 2023 is not a leap year, so 29-02-2023 is refused and the focus goes back to the field.
		typeAndLeave(campo, "29022023");
		assertEquals("29-02-2023 No es una fecha adecuada", acceptMessage(robot));
		waitUntil(() -> edt(campo::isFocusOwner), "focus back on the date");

		// From an empty field the arrows count from today.
		run(spinner::setComboTextEmpty);
		assertNull(edt(spinner::getFecha));
		key(campo, KeyEvent.VK_UP);
		// Built after the key press, this is tomorrow by the test's clock.
		GregorianCalendar manyana = new GregorianCalendar();
		manyana.add(Calendar.DATE, 1);
		assertEquals(_dia.format(manyana.getTime()), edt(spinner::getFechaCombo));
	}

	@Test
	void menuCalendarChangesDayMonthAndGoesToToday() throws Exception {
		RentevikMenuCalendar menu = edt(RentevikMenuCalendar::new);
		// The menu's own size constants give it room to lay out its day grid.
		run(() -> menu.setPreferredSize(new java.awt.Dimension(RentevikMenuCalendar.calendarioWith, RentevikMenuCalendar.calendarioHeight)));
		frame = frame(menu);

		Date quince = _dia.parse("15-06-2024");
		run(() -> menu.changeDay(quince));
		// selected returns the day, the 1-based month and the year, so June shows as 6.
		SwingTestSupport.eventually(List.of(15, 6, 2024), () -> selected(menu));

		JButton veinte = day(menu, 20);
		// The window takes the focus first, as a user's first click on it gives it.
		robot.focusAndWaitForFocusGain(veinte);
		SwingTestSupport.settle(robot);
		robot.click(veinte);
		SwingTestSupport.eventually(List.of(20, 6, 2024), () -> selected(menu));
		// The arrows on a day move the selection a day or a week.
		robot.pressAndReleaseKey(KeyEvent.VK_RIGHT);
		SwingTestSupport.settle(robot);
		SwingTestSupport.eventually(List.of(21, 6, 2024), () -> selected(menu));
		robot.pressAndReleaseKey(KeyEvent.VK_DOWN);
		SwingTestSupport.settle(robot);
		SwingTestSupport.eventually(List.of(28, 6, 2024), () -> selected(menu));

		JLabel retroceso = arrow(menu, "BotonRetroceso");
		JLabel avance = arrow(menu, "BotonAvance");
		// From January 2024 one step back reaches December 2023, and two steps forward reach
		// February 2024; only month and year are compared.
		run(() -> menu.changeDay(new GregorianCalendar(2024, Calendar.JANUARY, 10).getTime()));
		robot.click(retroceso);
		SwingTestSupport.eventually(List.of(12, 2023), () -> selected(menu).subList(1, 3));
		robot.click(avance);
		robot.click(avance);
		SwingTestSupport.eventually(List.of(2, 2024), () -> selected(menu).subList(1, 3));

		run(menu::irHoy);
		GregorianCalendar hoy = new GregorianCalendar();
		// Calendar.MONTH counts from 0, hence the + 1 to match the 1-based month.
		SwingTestSupport.eventually(List.of(hoy.get(Calendar.DAY_OF_MONTH), hoy.get(Calendar.MONTH) + 1, hoy.get(Calendar.YEAR)), () -> selected(menu));
	}

	private static JLabel arrow(RentevikMenuCalendar menu, String kind) {
		for (JLabel l : all(menu, JLabel.class)) {
			// The arrows are told apart by the simple name of their class.
			if (l.getClass().getSimpleName().equals(kind)) {
				return l;
			}
		}
		throw new AssertionError("no " + kind);
	}

	private static List<Integer> selected(RentevikMenuCalendar menu) {
		return edt(() -> Arrays.asList(menu.getSelectedDay(), menu.getSelectedMonth(), menu.getSelectedYear()));
	}

	@Test
	void yearDialogHandsTheChosenDaysToItsFrame() throws Exception {
		AtomicReference<Object[][]> entregados = new AtomicReference<Object[][]>();
		// The listener just stores the rows the dialog delivers.
		IYearCalendarFrame listener = entregados::set;
		int anio = new GregorianCalendar().get(Calendar.YEAR);
		RentevikYearDialog dialogo = edt(() -> new RentevikYearDialog(listener, null, true));
		ArrayList<Date> previos = new ArrayList<Date>(List.of(new GregorianCalendar(anio, Calendar.JANUARY, 5).getTime()));
		// Queued with invokeLater rather than run through edt, so the test thread goes on to wait
		// for the dialog with showing.
		SwingUtilities.invokeLater(() -> dialogo.showRentevikYearDialog(previos));
		showing(robot, RentevikYearDialog.class);

		List<CalendarDialogYear> meses = all(dialogo.getContentPane(), CalendarDialogYear.class);
		// Sorted by month index, so position 0 is January, 2 is March and 11 is December.
		meses.sort(Comparator.comparingInt(m -> edt(m::getMesIndex)));
		// The day passed in previos, January 5, starts with the selected background.
		assertEquals(PanelDias.fondoSeleccionado, edt(day(meses.get(0), 5)::getBackground));
		// Clicking the preselected day again removes it, so January 5 is missing from the
		// delivered days.
		robot.click(day(meses.get(0), 5));
		robot.click(day(meses.get(2), 10));
		robot.click(day(meses.get(11), 31));
		robot.click(button(dialogo, ">"));
		// Waits until a showing label reads next year's number.
		waitUntil(() -> !all(dialogo.getContentPane(), JLabel.class).stream().filter(l -> edt(l::getText).equals(Integer.toString(anio + 1))).filter(l -> edt(l::isShowing)).findAny().isEmpty(), "the next year");
		// Collected again after the year change and sorted the same way, before February 28 of
		// next year is picked.
		meses = all(dialogo.getContentPane(), CalendarDialogYear.class);
		meses.sort(Comparator.comparingInt(m -> edt(m::getMesIndex)));
		robot.click(day(meses.get(1), 28));
		robot.click(button(dialogo, "Aceptar"));
		waitUntil(() -> entregados.get() != null, "the chosen days");
		assertFalse(edt(dialogo::isShowing));

		List<Date> dias = new ArrayList<Date>();
		for (Object[] fila : entregados.get()) {
			// Each delivered row holds its date at index 0; sorting makes the check independent of
			// the order of rows.
			dias.add((Date) fila[0]);
		}
		dias.sort(null);
		assertEquals(List.of(new GregorianCalendar(anio, Calendar.MARCH, 10).getTime(),
				new GregorianCalendar(anio, Calendar.DECEMBER, 31).getTime(),
				new GregorianCalendar(anio + 1, Calendar.FEBRUARY, 28).getTime()), dias);
	}

	@Test
	void yearDialogWithoutSelectionHandsOverTheFirstDayClicked() {
		AtomicReference<Object[][]> entregados = new AtomicReference<Object[][]>();
		int anio = new GregorianCalendar().get(Calendar.YEAR);
		// With false as the last argument, a single click closes the dialog and delivers that one
		// day.
		RentevikYearDialog dialogo = edt(() -> new RentevikYearDialog(entregados::set, null, false));
		SwingUtilities.invokeLater(() -> dialogo.showRentevikYearDialog(new ArrayList<Date>()));
		showing(robot, RentevikYearDialog.class);
		List<CalendarDialogYear> meses = all(dialogo.getContentPane(), CalendarDialogYear.class);
		meses.sort(Comparator.comparingInt(m -> edt(m::getMesIndex)));
		// Position 6 after sorting is July.
		robot.click(day(meses.get(6), 14));
		waitUntil(() -> entregados.get() != null, "the day clicked");
		assertFalse(edt(dialogo::isShowing));
		assertEquals(1, entregados.get().length);
		assertEquals(new GregorianCalendar(anio, Calendar.JULY, 14).getTime(), entregados.get()[0][0]);
	}

	private static JButton button(Container container, String text) {
		for (JButton b : all(container, JButton.class)) {
			// Comparing from the literal side also covers a button with null text.
			if (text.equals(edt(b::getText))) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
