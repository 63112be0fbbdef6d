/*
 * Checks two things about query requests built from update and where conditions. First, they
 * survive being carried inside a document serialized as RentevikXML. Second, the SQL RelationTypes
 * builds from them runs as expected on an in-memory Derby table. Each test gets a fresh CLIENTES
 * table, created before it and dropped with the whole database after it. Helpers build conditions
 * and where lists, run the generated statements, and read results back through
 * RentevikDBQueryResponse, whose per-column value lists and Java types the tests assert.
 */
package com.rentevik.gablib.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentHeader;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikDocumentParameterType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Query descriptions sent as RentevikXML, turned into SQL on a Derby table and read back. */
class RentevikDBQueryTest {

	/**
	 * GregorianCalendar counts months from zero, which is why the timestamp text asserted later
	 * shows a month one higher than the argument here.
	 */
	private static final Date ALTA = new GregorianCalendar(2024, 2, 1, 10, 0, 0).getTime();
	/**
	 * An in-memory database that lives only in this JVM; create and drop reach it by this one
	 * name.
	 */
	private static final String URL = "jdbc:derby:memory:consultasRentevik";

	private Connection _con;

	@BeforeEach
	void crearTabla() throws SQLException {
		// create=true builds the database again on each test's first connection, since the
		// previous test's database was dropped.
		_con = DriverManager.getConnection(URL + ";create=true");
		_con.createStatement().execute("CREATE TABLE APP.CLIENTES (CODIGO VARCHAR(10), NOMBRE VARCHAR(40),"
				+ " ACTIVO CHAR(1), ALTA TIMESTAMP, NOTA VARCHAR(40))");
	}

	@AfterEach
	void borrarBase() {
		try {
			// Dropping the whole in-memory database also removes the table, so the next test's
			// CREATE TABLE does not find one already there.
			DriverManager.getConnection(URL + ";drop=true");
		} catch (SQLException fin) {
			// Derby answers a drop with an exception
		}
	}

	@Test
	void requestTravelsAsXmlAndItsSqlRunsOnDerby() throws Exception {
		RentevikDBQueryRequest alta = new RentevikDBQueryRequest("altaCliente", 10, 0, 10);
		// The update list doubles as the column values of the insert below, in this order, and the
		// assertions read them back by index.
		alta.addUpdateCondition(condicion("CODIGO", RentevikConditionType.EQUALS, "C1"));
		// The ampersand and angle brackets must be escaped and then restored by the XML form.
		alta.addUpdateCondition(condicion("NOMBRE", RentevikConditionType.EQUALS, "Ruiz & Hijos <SL>"));
		alta.addUpdateCondition(condicion("ACTIVO", RentevikConditionType.EQUALS, Boolean.TRUE));
		alta.addUpdateCondition(condicion("ALTA", RentevikConditionType.EQUALS, ALTA));
		alta.addWhereCondition(lista(condicion("CODIGO", RentevikConditionType.EQUALS, "C1")));

		RentevikDocument doc = new RentevikDocument();
		doc.setName("ConsultaRequest");
		doc.setType(RentevikDocumentHeader.RentevikDocumentType.TYPE_REQUEST);
		doc.setProtocol(RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_SOCKET);
		// The request travels as an object-typed parameter, so the XML round trip must rebuild it
		// with its nested conditions and their String, Boolean and Date values.
		doc.getDocumentContent().addRentevikDocumentParameter(
				new RentevikDocumentParameter("consulta", RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_OBJECT, alta));
		RentevikDBQueryRequest recibida = (RentevikDBQueryRequest) RentevikDocument
				.createRentevikDocumentFromString(doc.serialize("RentevikXML"), "RentevikXML")
				.getDocumentContent().getRentevikDocumentParameter("consulta").getValue();

		assertEquals("altaCliente", recibida.getQueryName());
		assertEquals(10, recibida.getReturnTo());
		assertEquals(4, recibida.getUpdateList().size());
		assertEquals("Ruiz & Hijos <SL>", recibida.getUpdateList().get(1).getValue());
		assertEquals(Boolean.TRUE, recibida.getUpdateList().get(2).getValue());
		assertEquals(ALTA, recibida.getUpdateList().get(3).getValue());
		// The where list is a list of AND lists, and this reads the first condition of the first
		// list.
		RentevikDBQueryCondition donde = recibida.getWhereList().get(0).get(0);
		assertEquals("CODIGO", donde.getFieldName());
		assertEquals(RentevikConditionType.EQUALS, donde.getRentevikConditionType());
		assertEquals("C1", donde.getValue());

		// The insert takes its columns and values from the update list. The update that follows
		// reuses the received where list, so it touches only row C1.
		ejecutar(RelationTypes.buildInsertQuery(recibida, "APP", "CLIENTES"));
		RentevikDBQueryRequest cambio = new RentevikDBQueryRequest();
		cambio.addUpdateCondition(condicion("NOMBRE", RentevikConditionType.EQUALS, "Ana Maria"));
		cambio.setWhereList(recibida.getWhereList());
		ejecutar(RelationTypes.buildUpdateQuery(cambio, "APP", "CLIENTES"));

		RentevikDBQueryResponse respuesta = consultar("SELECT CODIGO, NOMBRE, ACTIVO, ALTA FROM APP.CLIENTES");
		assertEquals(1, respuesta.getNumberValuesReturned());
		assertEquals(List.of("Ana Maria"), respuesta.getRentevikDBQueryResponseValue("NOMBRE").getValueList());
		// The Boolean is stored in the CHAR(1) column as text and reads back as "1".
		assertEquals(List.of("1"), respuesta.getRentevikDBQueryResponseValue("ACTIVO").getValueList());
		assertEquals(List.of("2024-03-01 10:00:00.0"), respuesta.getRentevikDBQueryResponseValue("ALTA").getValueList());
		// The response also records each column's Java type: the TIMESTAMP column maps to the date
		// type and the VARCHAR column to string.
		assertEquals(RelationTypes.JAVA_TYPE_DATE,
				respuesta.getRentevikDBQueryResponseValue("ALTA").getResponseValueType().getJavaType());
		assertEquals(RelationTypes.JAVA_TYPE_STRING,
				respuesta.getRentevikDBQueryResponseValue("NOMBRE").getResponseValueType().getJavaType());

		// The delete uses the same where list, so removing C1 empties the one-row table.
		ejecutar(RelationTypes.buildDeleteQuery(recibida, "APP", "CLIENTES"));
		assertEquals(0, consultar("SELECT CODIGO FROM APP.CLIENTES").getNumberValuesReturned());
	}

	@Test
	void whereConditionsSelectTheRightRows() throws Exception {
		// Builds three rows. Only C2 has a note, and C2's date is earlier than ALTA while C3's is
		// later, which decides the date comparisons below.
		insertar("C1", "Ana", true, ALTA, null);
		insertar("C2", "Luis", false, new GregorianCalendar(2023, 5, 1).getTime(), "moroso");
		insertar("C3", "Eva", false, new GregorianCalendar(2024, 5, 1).getTime(), null);

		// IS NULL and IS NOT NULL take no quoted value
		assertEquals(List.of("C1", "C3"), codigos(donde(lista(condicion("NOTA", RentevikConditionType.IS_NULL, "")))));
		// Only C2 matches, the one row given a note by plain SQL in insertar.
		assertEquals(List.of("C2"), codigos(donde(lista(condicion("NOTA", RentevikConditionType.IS_NOT_NULL, "")))));
		// the AND lists are joined with OR
		assertEquals(List.of("C1", "C3"), codigos(donde(
				lista(condicion("ACTIVO", RentevikConditionType.EQUALS, Boolean.TRUE)),
				lista(condicion("ACTIVO", RentevikConditionType.EQUALS, Boolean.FALSE),
						condicion("ALTA", RentevikConditionType.MAJOR_AND_EQUALS, ALTA)))));
		// Less-or-equal includes the row dated exactly ALTA, so C1 and the earlier C2 match and C3
		// does not. Likewise, in the OR case above, the list for inactive rows not earlier than
		// ALTA picks C3 but not C2.
		assertEquals(List.of("C1", "C2"), codigos(donde(lista(condicion("ALTA", RentevikConditionType.MINOR_AND_EQUALS, ALTA)))));
		// two columns of one name: the later one keeps its own cells, one per row
		assertEquals(List.of("C1", "C2", "C3"), consultar("SELECT a.NOMBRE AS CODIGO, a.CODIGO FROM APP.CLIENTES a ORDER BY a.CODIGO")
				.getRentevikDBQueryResponseValue("CODIGO").getValueList());
		// with no where list the statement takes every row
		RentevikDBQueryRequest todos = new RentevikDBQueryRequest();
		todos.addUpdateCondition(condicion("NOTA", RentevikConditionType.EQUALS, "revisado"));
		ejecutar(RelationTypes.buildUpdateQuery(todos, "APP", "CLIENTES"));
		assertEquals(List.of("C1", "C2", "C3"), codigos(donde(lista(condicion("NOTA", RentevikConditionType.EQUALS, "revisado")))));
		ejecutar(RelationTypes.buildDeleteQuery(new RentevikDBQueryRequest(), "APP", "CLIENTES"));
		assertEquals(0, consultar("SELECT CODIGO FROM APP.CLIENTES").getNumberValuesReturned());

		// MySQL names its int columns INT
		assertEquals(RelationTypes.JAVA_TYPE_INT, RelationTypes.getInstance().getJavaTypeFromMySqlType("INT"));
	}

	/**
	 * Inserts through the generated SQL. The note goes in by a separate plain UPDATE, and only
	 * when there is one, because condicion reads the value's class and cannot take null.
	 */
	private void insertar(String codigo, String nombre, boolean activo, Date alta, String nota) throws Exception {
		RentevikDBQueryRequest alta1 = new RentevikDBQueryRequest();
		alta1.addUpdateCondition(condicion("CODIGO", RentevikConditionType.EQUALS, codigo));
		alta1.addUpdateCondition(condicion("NOMBRE", RentevikConditionType.EQUALS, nombre));
		alta1.addUpdateCondition(condicion("ACTIVO", RentevikConditionType.EQUALS, activo));
		alta1.addUpdateCondition(condicion("ALTA", RentevikConditionType.EQUALS, alta));
		ejecutar(RelationTypes.buildInsertQuery(alta1, "APP", "CLIENTES"));
		if (nota != null) {
			_con.createStatement().execute("UPDATE APP.CLIENTES SET NOTA = '" + nota + "' WHERE CODIGO = '" + codigo + "'");
		}
	}

	/**
	 * Each argument becomes one AND list of the where clause; with no argument, no where list is
	 * added.
	 */
	@SafeVarargs
	private static RentevikDBQueryRequest donde(ArrayList<RentevikDBQueryCondition>... listas) throws Exception {
		RentevikDBQueryRequest r = new RentevikDBQueryRequest();
		for (ArrayList<RentevikDBQueryCondition> l : listas) {
			r.addWhereCondition(l);
		}
		return r;
	}

	/**
	 * Appends the generated where text straight after the table name and orders by code, so
	 * results compare as ordered lists.
	 */
	private List<Object> codigos(RentevikDBQueryRequest r) throws Exception {
		RentevikDBQueryResponse resp = consultar("SELECT CODIGO FROM APP.CLIENTES" + RelationTypes.buildWhereCondition(r)
				+ " ORDER BY CODIGO");
		// With no rows, the column is not looked up and an empty list is returned instead.
		return resp.getNumberValuesReturned() == 0 ? List.of() : resp.getRentevikDBQueryResponseValue("CODIGO").getValueList();
	}

	/**
	 * Fills a response from the query's result set, which the tests then read by column name.
	 */
	private RentevikDBQueryResponse consultar(String sql) throws Exception {
		RentevikDBQueryResponse resp = new RentevikDBQueryResponse();
		resp.fillRentevikDBQueryResponseFromResultSet(_con.createStatement().executeQuery(sql));
		return resp;
	}

	private void ejecutar(String sql) throws SQLException {
		try (Statement st = _con.createStatement()) {
			st.executeUpdate(sql);
		} catch (SQLException e) {
			// Puts the generated SQL in front of Derby's message and keeps the cause, so a failure
			// shows the statement that broke.
			throw new SQLException(sql + " -> " + e.getMessage(), e);
		}
	}

	/**
	 * Every condition names CLIENTES, and its value type is the value's runtime class name, for
	 * example "java.lang.Boolean" for TRUE. For that reason valor must not be null.
	 */
	private static RentevikDBQueryCondition condicion(String campo, RentevikConditionType tipo, Object valor) {
		RentevikDBQueryCondition c = new RentevikDBQueryCondition();
		c.setTableName("CLIENTES");
		c.setFieldName(campo);
		c.setRentevikConditionType(tipo);
		c.setValueType(valor.getClass().getName());
		c.setValue(valor);
		return c;
	}

	/**
	 * Copies the conditions into a new ArrayList, the type that addWhereCondition and donde take.
	 */
	private static ArrayList<RentevikDBQueryCondition> lista(RentevikDBQueryCondition... c) {
		return new ArrayList<RentevikDBQueryCondition>(Arrays.asList(c));
	}
}
