/*
 * Checks the validating text fields by typing into them with an AssertJ Swing robot and leaving
 * them with Tab, which is when they check, reformat or raise a message. Each test creates its
 * components on the event thread, shows them through SwingTestSupport.frame and keeps the frame in
 * the shared field so cleanUp can dispose it. typeAndLeave does the typing; the assertions then
 * read the field's text, its value or the message pane. Each message pane is closed, through
 * acceptMessage or close, before the next field is typed, and a change a pane causes is read with
 * eventually or waitUntil because it lands after the pane closes.
 */
package com.rentevik.swing;

import static com.rentevik.swing.SwingTestSupport.acceptMessage;
import static com.rentevik.swing.SwingTestSupport.dispose;
import static com.rentevik.swing.SwingTestSupport.edt;
import static com.rentevik.swing.SwingTestSupport.frame;
import static com.rentevik.swing.SwingTestSupport.optionPane;
import static com.rentevik.swing.SwingTestSupport.optionPaneShowing;
import static com.rentevik.swing.SwingTestSupport.run;
import static com.rentevik.swing.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.swing.components.RentevikCifTextField;
import com.rentevik.swing.components.RentevikDecimal;
import com.rentevik.swing.components.RentevikDecimalConLimites;
import com.rentevik.swing.components.RentevikEmailTextField;
import com.rentevik.swing.components.RentevikHoraTextField;
import com.rentevik.swing.components.RentevikIBANTextField;
import com.rentevik.swing.components.RentevikNCuentaBancariaTextField;
import com.rentevik.swing.components.RentevikTextField;
import com.rentevik.swing.components.RentevikWebTextfield;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.assertj.swing.core.Robot;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The validated fields, typed into and left with Tab as a user does. */
@Timeout(60)
class ValidatedFieldsTest {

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

	/** Focuses the field, types over what it holds and leaves it with Tab. */
	private void typeAndLeave(Component field, String text) {
		// A click first, as a user would; a click that comes while the window is still being given
		// back the focus after a closed dialog is lost, so it is made again.
		SwingTestSupport.settle(robot);
		// Up to three clicks, each followed by a settle, stop as soon as the field owns the focus;
		// focusAndWaitForFocusGain then makes sure of it even if all three were lost.
		for (int clic = 0; clic < 3 && !edt(field::isFocusOwner); clic++) {
			robot.click(field);
			SwingTestSupport.settle(robot);
		}
		robot.focusAndWaitForFocusGain(field);
		if (field instanceof JTextComponent) {
			// Selecting everything makes the typed text replace the old value instead of adding to
			// it, and lets the Delete below empty the field.
			run(() -> ((JTextComponent) field).selectAll());
		}
		if (text.isEmpty()) {
			robot.pressAndReleaseKey(KeyEvent.VK_DELETE);
		} else {
			robot.enterText(text);
		}
		// Tab moves the focus on, which is when the field checks what was typed; settling lets any
		// message pane it opens appear before the caller looks.
		robot.pressAndReleaseKey(KeyEvent.VK_TAB);
		SwingTestSupport.settle(robot);
	}

	private static String text(JTextComponent field) {
		return edt(field::getText);
	}

	@Test
	void cifFieldKeepsAValidNumberAndOffersTheCorrectionOfAWrongLetter() {
		RentevikCifTextField cif = edt(RentevikCifTextField::new);
		frame = frame(cif);

		// Lower-case z is taken as the right letter and stored upper case, with no message.
		typeAndLeave(cif, "12345678z");
		assertFalse(optionPaneShowing(robot));
		assertEquals("12345678Z", text(cif));

		typeAndLeave(cif, "12345678A");
		// A wrong letter brings a pane whose message ends with the corrected number in brackets;
		// Cancelar keeps what was typed, so comprobarNIF reports it invalid.
		JOptionPaneFixture pane = optionPane(robot);
		assertTrue(String.valueOf(edt(() -> pane.target().getMessage())).endsWith("(12345678Z)"));
		SwingTestSupport.close(pane, p -> p.buttonWithText("Cancelar"));
		assertEquals("12345678A", text(cif));
		assertFalse(edt(cif::comprobarNIF));

		typeAndLeave(cif, "12345678A");
		// Aceptar takes the suggested number; the text changes after the pane closes, so it is
		// polled.
		SwingTestSupport.close(optionPane(robot), p -> p.buttonWithText("Aceptar"));
		SwingTestSupport.eventually("12345678Z", () -> text(cif));
		assertTrue(edt(cif::comprobarNIF));
	}

	@Test
	void cifFieldTellsNieCifAndShortNumbersApart() {
		RentevikCifTextField cif = edt(RentevikCifTextField::new);
		frame = frame(cif);

		// NIE: X counts as a leading 0 before the letter is worked out, Z as a leading 2.
		typeAndLeave(cif, "x1234567l");
		assertFalse(optionPaneShowing(robot));
		assertTrue(edt(cif::isNie));
		typeAndLeave(cif, "z1234567r");
		assertFalse(optionPaneShowing(robot));
		assertTrue(edt(cif::comprobarNIF));

		// CIF: the last character is the control digit of the seven digits.
		typeAndLeave(cif, "B12345674");
		assertFalse(optionPaneShowing(robot));
		assertFalse(edt(cif::isNie));
		// Only the last character differs from the valid B12345674, so the pane reports the CIF
		// wrong and Aceptar puts the valid one back.
		typeAndLeave(cif, "B12345670");
		JOptionPaneFixture pane = optionPane(robot);
		assertTrue(String.valueOf(edt(() -> pane.target().getMessage())).startsWith("C.I.F. incorrecto"));
		SwingTestSupport.close(pane, p -> p.buttonWithText("Aceptar"));
		SwingTestSupport.eventually("B12345674", () -> text(cif));

		// Four digits with no letter, and a NIE with five digits after X, get their own messages,
		// with no correction offered.
		typeAndLeave(cif, "1234");
		assertEquals("N.I.F. debe tener 8 digitos", acceptMessage(robot));
		typeAndLeave(cif, "X12345");
		assertEquals("N.I.E. debe tener 7 digitos", acceptMessage(robot));

		// Only letters and digits are taken, and no more than nine of them.
		typeAndLeave(cif, "1234-5678Z99");
		// From 1234-5678Z99 the dash is dropped and the trailing 99 cut off, leaving the nine
		// characters of a valid NIF.
		assertEquals("12345678Z", text(cif));
		assertFalse(optionPaneShowing(robot));
	}

	@Test
	void ibanAndAccountFieldsCheckTheNumberOnLeaving() {
		RentevikIBANTextField iban = edt(RentevikIBANTextField::new);
		RentevikNCuentaBancariaTextField cuenta = edt(RentevikNCuentaBancariaTextField::new);
		run(() -> {
			// Column counts only set the preferred width; 24 and 20 match the digit counts typed
			// below.
			iban.setColumns(24);
			cuenta.setColumns(20);
		});
		frame = frame(iban, cuenta);

		typeAndLeave(iban, "ES9121000418450200051332");
		assertFalse(optionPaneShowing(robot));
		// A valid IBAN is shown in groups of four joined by dashes: ES91, 2100, 0418, 4502, 0005,
		// 1332.
		assertEquals("ES91-2100-0418-4502-0005-1332", text(iban));

		// Only the check digits change, 91 to 92, so the number fails and the focus returns to the
		// field after the message.
		typeAndLeave(iban, "ES9221000418450200051332");
		assertEquals("El IBAN introducido no es correcto", acceptMessage(robot));
		waitUntil(() -> edt(iban::isFocusOwner), "focus back on the IBAN field");

		typeAndLeave(cuenta, "21000418450200051332");
		assertFalse(optionPaneShowing(robot));
		// Accounts are grouped 4-4-2-10: 2100, 0418, 45, 0200051332.
		assertEquals("2100-0418-45-0200051332", text(cuenta));

		// The two-digit group changes from 45 to 46, which the field refuses.
		typeAndLeave(cuenta, "21000418460200051332");
		assertEquals("El número de cuenta introducido no es correcto", acceptMessage(robot));
		waitUntil(() -> edt(cuenta::isFocusOwner), "focus back on the account field");
	}

	@Test
	void hourFieldTakesHoursUpTo23AndMinutesUpTo59() throws Exception {
		RentevikHoraTextField hora = edt(RentevikHoraTextField::new);
		frame = frame(hora);

		typeAndLeave(hora, "1259");
		assertFalse(optionPaneShowing(robot));
		// Four digits become HH:MM.
		assertEquals("12:59", text(hora));

		// 24 as the hour is refused here and 60 as the minutes below, while 23:30 passes.
		typeAndLeave(hora, "2430");
		assertEquals("Hora incorrecta", acceptMessage(robot));
		waitUntil(() -> edt(hora::isFocusOwner), "focus back on the hour field");
		typeAndLeave(hora, "2330");
		assertFalse(optionPaneShowing(robot));
		assertEquals("23:30", text(hora));

		typeAndLeave(hora, "1260");
		assertEquals("Hora incorrecta", acceptMessage(robot));

		// An empty hour is refused unless the field allows it.
		typeAndLeave(hora, "");
		assertEquals("Hora incorrecta", acceptMessage(robot));
		run(() -> hora.setPermitirHoraNula(true));
		typeAndLeave(hora, "");
		assertFalse(optionPaneShowing(robot));
		// An allowed empty hour keeps the colon, with blanks in the four digit places.
		assertEquals("  :  ", text(hora));
	}

	@Test
	void decimalFieldsFormatThousandsAndKeepTheirLimits() {
		RentevikDecimal decimal = edt(RentevikDecimal::new);
		RentevikDecimalConLimites limitado = edt(RentevikDecimalConLimites::new);
		run(() -> {
			// These calls set the number of decimals and the limits: with them the fields show two
			// decimals, and 0 and 5000 appear in the limit message below.
			decimal.getNumeroDecimales(2);
			limitado.getNumeroDecimales(2);
			limitado.getLimites(0, 5000);
		});
		frame = frame(decimal, limitado);
		// Before any typing the field already shows zero with two decimals.
		assertEquals("0,00", text(decimal));

		typeAndLeave(decimal, "1234,5");
		// The shown text uses a dot for thousands and a comma for decimals, while getValor gives a
		// plain number with a dot and the two set decimals.
		assertEquals("1.234,50", text(decimal));
		assertEquals("1234.50", edt(decimal::getValor));
		// A shown value edited as shown keeps its thousands.
		typeAndLeave(decimal, "1.234,75");
		assertEquals("1.234,75", text(decimal));
		typeAndLeave(decimal, "abc");
		// Text that is not a number leaves a bare 0, without decimals.
		assertEquals("0", text(decimal));
		// an empty field with four decimals reads as zero
		run(() -> {
			decimal.getNumeroDecimales(4);
			decimal.setText("");
		});
		assertEquals("0.00", edt(decimal::getValor));

		typeAndLeave(limitado, "1234,5");
		assertFalse(optionPaneShowing(robot));
		assertEquals("1.234,50", text(limitado));
		assertEquals("1234.50", edt(limitado::getValor));

		// 6000 is over the upper limit of 5000: the message names both limits and the field falls
		// back to 0.
		typeAndLeave(limitado, "6000");
		assertEquals("Introduzca un valor entre 0.0 y 5000.0.", acceptMessage(robot));
		SwingTestSupport.eventually("0", () -> text(limitado));
		typeAndLeave(limitado, "4.321,5");
		assertEquals("4.321,50", text(limitado));

		// setValor formats the number like typed text, so 2500.25 shows as 2.500,25.
		run(() -> limitado.setValor(2500.25));
		assertEquals("2.500,25", text(limitado));
		// Posted with invokeLater rather than run, so the test thread is free to accept the
		// message the call raises; afterwards the field keeps its last valid value.
		SwingUtilities.invokeLater(() -> limitado.setValor(9000));
		assertEquals("Introduzca un valor entre 0.0 y 5000.0.", acceptMessage(robot));
		SwingTestSupport.eventually("2.500,25", () -> text(limitado));
	}

	@Test
	void emailAndWebButtonsFollowTheTypedAddress() {
		RentevikEmailTextField email = edt(() -> new RentevikEmailTextField(200));
		RentevikWebTextfield web = edt(() -> new RentevikWebTextfield(200));
		frame = frame(email, web);
		// Each of these components is a panel holding a text field and a button, which the helpers
		// below pick out.
		RentevikTextField emailField = field(email);
		RentevikTextField webField = field(web);
		JButton emailButton = button(email);
		JButton webButton = button(web);
		// With nothing typed both buttons start disabled; each then follows whether the last
		// address typed into its field is accepted.
		assertFalse(edt(emailButton::isEnabled));
		assertFalse(edt(webButton::isEnabled));

		typeAndLeave(emailField, "ana.ruiz@empresa.example");
		assertTrue(edt(emailButton::isEnabled));
		assertEquals("ana.ruiz@empresa.example", edt(email::getText));
		typeAndLeave(emailField, "ana@@empresa.example");
		// The doubled @ makes the address invalid and disables the button again.
		assertFalse(edt(emailButton::isEnabled));

		typeAndLeave(webField, "www.empresa.example");
		assertTrue(edt(webButton::isEnabled));
		typeAndLeave(webField, "empresa.example");
		assertFalse(edt(webButton::isEnabled));
	}

	/**
	 * Returns the first RentevikTextField among the panel's direct children, searched on the event
	 * thread; a panel without one fails the test with an AssertionError.
	 */
	private static RentevikTextField field(java.awt.Container panel) {
		return edt(() -> {
			for (Component c : panel.getComponents()) {
				if (c instanceof RentevikTextField) {
					return (RentevikTextField) c;
				}
			}
			throw new AssertionError("no text field");
		});
	}

	/**
	 * Same search as field, for the first JButton child.
	 */
	private static JButton button(java.awt.Container panel) {
		return edt(() -> {
			for (Component c : panel.getComponents()) {
				if (c instanceof JButton) {
					return (JButton) c;
				}
			}
			throw new AssertionError("no button");
		});
	}
}
