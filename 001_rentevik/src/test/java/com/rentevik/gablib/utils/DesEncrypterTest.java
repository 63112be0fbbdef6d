package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.rentevik.gablib.entities.RentevikLicenciaEntity;

import org.junit.jupiter.api.Test;

class DesEncrypterTest {

	@Test
	void stringsAndObjectsSurviveTheRoundTrip() {
		DesEncrypter des = DesEncrypter.getInstance();
		String secreto = "contraseña de prueba ".repeat(10);
		String cifrado = des.encrypt(secreto);
		assertNotEquals(secreto, cifrado);
		assertEquals(secreto, des.decrypt(cifrado));

		RentevikLicenciaEntity licencia = new RentevikLicenciaEntity(7L, 3L);
		licencia.setMacAddress("00-11-22-33-44-55");
		RentevikLicenciaEntity vuelta = (RentevikLicenciaEntity) des.decryptObject(des.encryptObject(licencia));
		assertEquals(7L, vuelta.getIdLicencia());
		assertEquals("00-11-22-33-44-55", vuelta.getMacAddress());
	}
}
