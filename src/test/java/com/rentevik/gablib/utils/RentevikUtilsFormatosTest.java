/*
 * Checks RentevikUtils and RentevikDateUtilities with fixed inputs and their expected outputs. The
 * cases cover Spanish identity numbers (NIF, NIE, CIF), bank account and social security numbers,
 * rounding and truncating to set decimals, Spanish number and date formats, calendar arithmetic
 * and the casing of names. The account and social security checks report faults as message text,
 * with an empty string for valid input.
 */
package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.RentevikException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/** Validators and formats of RentevikUtils and RentevikDateUtilities, as a form checks its fields. */
class RentevikUtilsFormatosTest {

	@Test
	void customerDataIsValidatedAndFormatted() throws Exception {
		// Dots, a dash and a lower-case letter are accepted around the eight digits.
		assertTrue(RentevikUtils.esNif("12.345.678-z"));
		assertTrue(RentevikUtils.esCif("B-12345674"));
		// Spaces between the groups are allowed; the groups are entity 2100, office 0418, check
		// digits 45 and a ten-digit account.
		assertEquals("", RentevikUtils.esNumCuentaBancaria("2100 0418 45 0200051332"));
		assertEquals("Construcciones Garcia de la Fuente S.L.", RentevikUtils.fEstiloNombre("construcciones garcia de la fuente sl"));
		// Spanish format: a dot for thousands and a comma for decimals, padded to the number of
		// decimals asked for.
		assertEquals("1.234,50", RentevikUtils.fFormateoDevuelveString(1234.5, 2));
		// 21% of 1234.8 is 259.308, rounded to two decimals.
		assertEquals(Double.valueOf(259.31), RentevikUtils.fPorcentaje(1234.8, 21.0));
		Date alta = new GregorianCalendar(2024, Calendar.MARCH, 1, 10, 30, 15).getTime();
		assertEquals("01/03/2024 10:30:15", RentevikDateUtilities.formatDateTimeWithSeconds(alta));
		// Day and month names come out in Spanish for this pattern.
		assertEquals("viernes, 1 de marzo de 2024", RentevikDateUtilities.convDateToStr(alta, "EEEE, d 'de' MMMM 'de' yyyy"));
	}

	@Test
	void identityAndBankValidators() {
		// The same digits as the valid NIF above, with A where the check letter Z belongs, so the
		// check fails.
		assertFalse(RentevikUtils.esNif("12345678A"));
		assertTrue(RentevikUtils.esNie("X1234567L"));
		assertTrue(RentevikUtils.esNie("y-1234567-x"));
		assertFalse(RentevikUtils.esNie("X1234567A"));
		// Eight digits with no X, Y or Z in front make a NIF, not a NIE.
		assertFalse(RentevikUtils.esNie("12345678Z"));
		assertTrue(RentevikUtils.esNie("Z1234567R"));
		// a social security number with a letter is refused with its message
		assertEquals("En el núm. de la S.Social sólo puede introducir dígitos del 0 al 9.", RentevikUtils.esNumSegSocial("28/1234567A-40"));
		// organisations (N, P, Q, R, S) end in a letter
		assertTrue(RentevikUtils.esCif("Q2826000H"));
		assertFalse(RentevikUtils.esCif("Q2826000B"));
		// The same as B-12345674 but with a different final check digit.
		assertFalse(RentevikUtils.esCif("B12345675"));
		assertFalse(RentevikUtils.esCif("I12345674"));

		// Only the check digits differ from the valid account above: 46 instead of 45.
		assertEquals("El número de cuenta introducido no es correcto", RentevikUtils.esNumCuentaBancaria("2100-0418-46-0200051332"));
		assertEquals("El número de la cuenta bancaria debe tener 20 dígitos.", RentevikUtils.esNumCuentaBancaria("2100041845020005133"));
		// Check digits computed from entity plus office and from the account number; they match
		// the 45 of the valid account.
		assertEquals(Integer.valueOf(45), RentevikUtils.calcularDCNumCuentaBancaria("21000418", "0200051332"));
	}

	@Test
	void roundingTruncationAndPercentages() throws Exception {
		assertEquals(Double.valueOf(2.35), RentevikUtils.fRedondeo(2.346));
		assertEquals(Double.valueOf(3.142), RentevikUtils.fRedondeoNumDecimales(3.14159, 3));
		// Rounds at the fifth decimal: .123456 becomes .12346.
		assertEquals(Double.valueOf(12345.12346), RentevikUtils.fRedondeo5Decimales(12345.123456));
		assertEquals("-1.234.567,12346", RentevikUtils.fFormateoDevuelveString(-1234567.123456, 5));
		// Truncation drops digits rather than rounding, so 2.349 gives 2.34, not 2.35.
		assertEquals(Double.valueOf(2.34), RentevikUtils.fTruncar(2.349));
		// amounts above what a float holds exactly keep their cents
		assertEquals(Double.valueOf(250000.13), RentevikUtils.fTruncar(250000.139));
		// 1.15 is stored in binary slightly below 1.15, yet truncation keeps it as 1.15.
		assertEquals(Double.valueOf(1.15), RentevikUtils.fTruncar(1.15));
		assertEquals(new BigDecimal("1.15"), RentevikUtils.fTruncarNumDecimales(1.15, 2));
		// Negative values truncate toward zero: -7.59 becomes -7.5, not -7.6.
		assertEquals(new BigDecimal("-7.5"), RentevikUtils.fTruncarNumDecimales(-7.59, 1));
		// 19.99 at 21% is 4.1979, rounded to 4.2. The next line gives the unrounded value.
		assertEquals(Double.valueOf(4.2), RentevikUtils.fPorcentaje(19.99, 21.0));
		assertEquals(4.1979, RentevikUtils.fPorcentajeSinRedondeo(19.99, 21.0), 1e-9);
	}

	@Test
	void dateHelpers() throws Exception {
		// Months are Calendar's zero-based constants.
		assertEquals(Integer.valueOf(29), RentevikUtils.diasMes(Calendar.FEBRUARY, 2024));
		// 1900 is divisible by 100 but not by 400, so it is not a leap year; 2000 is divisible by
		// 400, so it is.
		assertEquals(Integer.valueOf(28), RentevikUtils.diasMes(Calendar.FEBRUARY, 1900));
		assertEquals(Integer.valueOf(29), RentevikUtils.diasMes(Calendar.FEBRUARY, 2000));
		assertEquals(Integer.valueOf(30), RentevikUtils.diasMes(Calendar.APRIL, 2023));
		// Gives the number of days in the year, not a boolean.
		assertEquals(Integer.valueOf(366), RentevikUtils.fAnyoBisiesto(2024));

		// The first date minus the second, in whole days.
		assertEquals(Integer.valueOf(9), RentevikUtils.restarFechas(dia(2024, Calendar.MARCH, 10), dia(2024, Calendar.MARCH, 1)));
		// Across the year end, 30 December to 5 January is 6 days.
		assertEquals(Integer.valueOf(6), RentevikUtils.restarFechas(dia(2024, Calendar.JANUARY, 5), dia(2023, Calendar.DECEMBER, 30)));
		// The Date overload with the dates the other way round gives the negative.
		assertEquals(Integer.valueOf(-6), RentevikUtils.restarFechas(dia(2023, Calendar.DECEMBER, 30).getTime(), dia(2024, Calendar.JANUARY, 5).getTime()));

		assertEquals(Integer.valueOf(34), RentevikUtils.fEdad(dia(1990, Calendar.JUNE, 15), dia(2024, Calendar.JUNE, 20)));
		// the day before the birthday the year is not yet complete
		assertEquals(Integer.valueOf(23), RentevikUtils.fEdad(dia(2000, Calendar.JUNE, 15), dia(2024, Calendar.JUNE, 14)));

		// The pattern is day/month/year hours:minutes:seconds; 29 February checks that a leap day
		// parses and formats back.
		Date conSegundos = RentevikDateUtilities.parseDateTimeWithSeconds("29/02/2024 23:59:58");
		assertEquals("29/02/2024 23:59:58", RentevikDateUtilities.formatDateTimeWithSeconds(conSegundos));
		// Empty text gives null and null gives empty text, while text in another pattern throws.
		assertNull(RentevikDateUtilities.parseDateTimeWithSeconds(""));
		assertEquals("", RentevikDateUtilities.formatDateTimeWithSeconds(null));
		assertThrows(RentevikException.class, () -> RentevikDateUtilities.parseDateTimeWithSeconds("2024-02-29"));
		// A Timestamp converts to its date only; the time is dropped.
		assertEquals("29/02/2024", RentevikDateUtilities.convTimestampToStr(new java.sql.Timestamp(conSegundos.getTime())));
	}

	@Test
	void namesGetTheirStyle() {
		// The particles de and la stay lower case, and every other word is capitalised.
		assertEquals("Maria Sanchez de la Fuente", RentevikUtils.fEstiloNombre("maria sanchez de la fuente"));
		// Company endings written as plain letters are expanded with dots: sll becomes S.L.L.,
		// sccl becomes S.C.C.L. and sa becomes S.A.
		assertEquals("Talleres Ruiz S.L.L.", RentevikUtils.fEstiloNombre("talleres ruiz sll"));
		assertEquals("Cooperativa del Campo S.C.C.L.", RentevikUtils.fEstiloNombre("cooperativa del campo sccl"));
		assertEquals("Hermanos Sala y Sagasta S.A.", RentevikUtils.fEstiloNombre("hermanos sala y sagasta sa"));
	}

	/**
	 * Midnight of that day; mes is a zero-based Calendar month.
	 */
	private static Calendar dia(int anyo, int mes, int dia) {
		return new GregorianCalendar(anyo, mes, dia);
	}
}
