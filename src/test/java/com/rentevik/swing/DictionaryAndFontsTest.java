/*
 * Tests that the library's Swing components show the text that language.properties maps their key
 * to, and take the label font set in rentevik.properties. One test loads a temporary language file
 * explicitly and checks labels, buttons, check boxes, radio buttons, dialog titles and message
 * dialogs. Another runs a separate JVM whose first control must load the file of its working
 * directory on its own.
 */
package com.rentevik.swing;

import static com.rentevik.swing.SwingTestSupport.acceptMessage;
import static com.rentevik.swing.SwingTestSupport.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.components.RentevikButton;
import com.rentevik.swing.components.RentevikDialog;
import com.rentevik.swing.components.RentevikJCheckBox;
import com.rentevik.swing.components.RentevikLabel;
import com.rentevik.swing.components.RentevikOptionPane;
import com.rentevik.swing.components.RentevikRadioButton;
import com.rentevik.swing.components.RentevikTextField;
import com.rentevik.test.Roles;

import java.awt.Font;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.assertj.swing.core.Robot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The translation dictionary and the label fonts read from the configuration. */
@Timeout(60)
class DictionaryAndFontsTest {

	/** A form with nothing to do but its title. */
	static class Formulario extends RentevikDialog {
		private static final long serialVersionUID = 1L;

		/**
		 * Every key handler is left empty, so the dialog does nothing but carry its title.
		 */
		public void esc() {
		}

		public void f1Pressed() {
		}

		public void f2Pressed() {
		}

		public void f3Pressed() {
		}

		public void f4Pressed() {
		}

		public void f5Pressed() {
		}

		public void f6Pressed() {
		}

		public void f7Pressed() {
		}

		public void f8Pressed() {
		}

		public void f9Pressed() {
		}

		public void f10Pressed() {
		}

		public void f11Pressed() {
		}

		public void f12Pressed() {
		}

		public void initialize() {
		}
	}

	@Test
	void componentsShowTheTextOfTheLanguageFileAndAMissingKeyShowsTheKey() throws Exception {
		Path dir = Files.createTempDirectory("idioma");
		try {
			Files.createDirectories(dir.resolve("configuration"));
			Files.write(dir.resolve("configuration/language.properties"), String.join("\n",
					"# comentario sin clave",
					"Prueba idioma etiqueta=Label in English",
					"Prueba idioma boton=Button in English",
					"Prueba idioma casilla=Check box in English",
					"Prueba idioma opcion=Radio button in English",
					"Prueba idioma titulo=Window title",
					"Prueba idioma aviso=A message in English",
					"Prueba idioma igual=a=b").getBytes(StandardCharsets.UTF_8));
			// The table is loaded into memory here; the file is deleted right after, and the
			// assertions below still pass because they read the loaded table.
			RentevikDiccionaryCommitted.loadLanguageTable(dir.toString());
		} finally {
			try (Stream<Path> files = Files.walk(dir)) {
				// Reverse order lists each file before its directory, so every directory is
				// already empty when it is deleted.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}

		assertEquals("Label in English", edt(() -> new RentevikLabel("Prueba idioma etiqueta").getText()));
		assertEquals("Button in English", edt(() -> new RentevikButton("Prueba idioma boton").getText()));
		assertEquals("Check box in English", edt(() -> new RentevikJCheckBox("Prueba idioma casilla").getText()));
		assertEquals("Radio button in English", edt(() -> {
			RentevikRadioButton b = new RentevikRadioButton();
			b.setText("Prueba idioma opcion");
			return b.getText();
		}));
		assertEquals("Window title", edt(() -> {
			Formulario f = new Formulario();
			f.setTitle("Prueba idioma titulo");
			return f.getTitle();
		}));
		// Only the first = separates key and value, so the value keeps its own a=b.
		assertEquals("a=b", RentevikDiccionaryCommitted.getLanguageValue("Prueba idioma igual"));
		// A text with no entry in the table comes back unchanged.
		assertEquals("Una clave que no está", edt(() -> new RentevikLabel("Una clave que no está").getText()));

		Robot robot = SwingTestSupport.robot();
		try {
			// The dialog is shown later on the event thread, so this thread stays free to drive
			// it; acceptMessage presses its button with the robot and returns the text it showed.
			SwingUtilities.invokeLater(() -> RentevikOptionPane.showMessageDialog(null, "Prueba idioma aviso"));
			assertEquals("A message in English", acceptMessage(robot));
		} finally {
			SwingTestSupport.closeAll();
			robot.cleanUpWithoutDisposingWindows();
		}
	}

	@Test
	void theFirstControlOfAnApplicationIsTranslatedToo() throws Exception {
		Path dir = Roles.workDir(Map.of());
		try {
			// The file maps Cancelar only, and nothing in this JVM loads it, so the child process
			// must find it in its working directory.
			Files.writeString(dir.resolve("configuration/language.properties"), "Cancelar=Cancel\n");
			// PrimeraEtiqueta runs in its own JVM in that directory, and exit code 0 within 60
			// seconds means it reached System.exit(0).
			try (Roles app = Roles.start(dir, PrimeraEtiqueta.class.getName(), null)) {
				assertEquals(0, app.exitCode(60), app.output());
				assertTrue(app.output().contains("etiqueta=Cancel\n"), app.output());
			}
		} finally {
			Roles.delete(dir.toFile());
		}
	}

	/** An application whose first control is a label. */
	public static class PrimeraEtiqueta {
		public static void main(String[] args) {
			// No table is loaded first: this label is the application's first control, so its
			// constructor alone must load the language file for Cancel to be printed.
			System.out.println("etiqueta=" + new RentevikLabel("Cancelar").getText());
			System.exit(0);
		}
	}

	@Test
	void labelsTakeTheFontOfTheConfiguration() throws Exception {
		Properties ajustes = new Properties();
		// The file is read from the configuration folder of the current directory, the same
		// settings the components are expected to take their label font from.
		try (InputStream in = Files.newInputStream(Paths.get("configuration/rentevik.properties"))) {
			ajustes.load(in);
		}
		// labelFontBold is used as the AWT style number, so 1 gives Font.BOLD, and labelFontSize
		// as the point size.
		Font esperada = new Font(ajustes.getProperty("labelFontType"), Integer.parseInt(ajustes.getProperty("labelFontBold")),
				Integer.parseInt(ajustes.getProperty("labelFontSize")));
		// The settings differ from the built-in Arial 12, so the font shows they were read.
		assertEquals(false, esperada.equals(new Font("Arial", Font.PLAIN, 12)));
		// Labels, buttons, text fields and check boxes are all expected to share the label font.
		for (JComponent c : edt(() -> new JComponent[] { new RentevikLabel("x"), new RentevikButton("x"), new RentevikTextField(),
				new RentevikJCheckBox("x") })) {
			assertEquals(esperada, edt(c::getFont), c.getClass().getSimpleName());
		}
	}
}
