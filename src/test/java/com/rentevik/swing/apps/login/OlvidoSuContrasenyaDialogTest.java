package com.rentevik.swing.apps.login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.test.Roles;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The address typed into OlvidoSuContrasenyaDialog travels in a RecordarPasswordRequest
 * to the workflow it maps to (RecordarPasswordServerWorkFlow on a MONOPUESTO client), which looks
 * it up in the users database and answers over the dialog. Run in LoginApp, a child JVM with a
 * users database of its own, empty.
 */
class OlvidoSuContrasenyaDialogTest {

	@Test
	void laDireccionLlegaAlWorkflowYUnaMalaNoSale() throws Exception {
		Path dir = Roles.workDir(Map.of());
		try {
			// The first address has no @ and is refused in the dialog itself. The second is well
			// formed but absent from the child's empty users database.
			String salida = LoginDialogTest.correr(dir, 0, "1", "olvido", "ana.empresa.example", "nadie@empresa.example");
			assertTrue(salida.contains("MENSAJE Debe introducir una dirección de correo electrónico válida"), salida);
			assertTrue(salida.contains("OTRA CAJA false"), salida);
			// The refused address never reaches the users query in the child's output.
			assertFalse(salida.contains("usuario_email='ana.empresa.example'"), salida);
			assertTrue(salida.contains("MENSAJE Lo sentimos no hay usuarios con el email nadie@empresa.example"), salida);
		} finally {
			Roles.delete(dir.toFile());
		}
	}
}
