/*
 * Builds the schema of a Derby users database in one call. createUsersDatabase opens an embedded
 * or client connection according to the mode reported by RentevikBlackBoard, runs the static
 * CREATE TABLE strings in an order that satisfies their foreign keys, adds the unique indexes and
 * seeds the product rows. The SQL lives in private static strings that are only run from that
 * method. printSQLException is the shared error reporter, used for failures during creation and
 * while closing resources. Errors are printed instead of thrown, so a caller cannot tell from the
 * call alone whether the schema was built.
 */
package com.rentevik.gablib.sql;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.utils.DatabaseController;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;

/**
 * Every member is static, so the class is used without creating an instance.
 */
public class UsersDerbyDatabase {

  /**
   * Each agenda row names one database, and the rentevik_agenda_unq index created later makes
   * agenda_database unique, so two agendas cannot share a database name.
   */
  private static String rentevik_agenda =
      "CREATE TABLE rentevik_agenda ("
          + "  agenda_id bigint NOT NULL,"
          + "  agenda_database varchar(255) NOT NULL,"
          + "  PRIMARY KEY  (agenda_id)"
          + ")";

  /**
   * Each company row must point at an existing licence, so rentevik_licencia_producto has to exist
   * before this table is created. araper_empresa_database is made unique by an index that is added
   * after all tables exist.
   */
  private static String rentevik_araper_empresa =
      "CREATE TABLE rentevik_araper_empresa ("
          + "  araper_empresa_id bigint NOT NULL,"
          + "  araper_empresa_database varchar(255) NOT NULL,"
          + "  araper_empresa_cif varchar(255) NOT NULL,"
          + "  araper_empresa_nombre varchar(255) NOT NULL,"
          + "  araper_empresa_id_licencia bigint NOT NULL,"
          + "  CONSTRAINT empresa_tiene_licencia FOREIGN KEY (araper_empresa_id_licencia) REFERENCES rentevik_licencia_producto (id_licencia) ON UPDATE NO ACTION,"
          + "  PRIMARY KEY  (araper_empresa_id)"
          + ")";

  /**
   * usuario_sms and usuario_activo default to 0 when an insert leaves them out, and fecha_registro
   * has no NOT NULL, so it may stay empty. The rentevik_usuario_unq index makes the pair of email
   * and password unique.
   */
  private static String rentevik_usuario =
      "CREATE TABLE rentevik_usuario ("
          + "  usuario_id bigint NOT NULL,"
          + "  usuario_password varchar(255) NOT NULL,"
          + "  usuario_nombre varchar(255) NOT NULL,"
          + "  usuario_pais varchar(255) NOT NULL,"
          + "  usuario_telefono varchar(20) NOT NULL,"
          + "  usuario_email varchar(255) NOT NULL,"
          + "  usuario_sms int NOT NULL default 0,"
          + "  id_master bigint NOT NULL,"
          + "  usuario_activo smallint NOT NULL default 0,"
          + "  usuario_acepta_LOPD varchar(10) default 'SI',"
          + "  fecha_registro timestamp,"
          + "  PRIMARY KEY  (usuario_id)"
          + ")";

  /**
   * Holds one row per user, keyed by usuario_id, with smallint permission flags that all default
   * to 0. Deleting the user deletes this row through the cascade.
   */
  private static String rentevik_usuario_araper =
      "CREATE TABLE rentevik_usuario_araper ("
          + "  usuario_id bigint NOT NULL,"
          + "  usuario_araper_alta_empresa smallint not null default 0,"
          + "  usuario_araper_modificar_empresa smallint not null default 0,"
          + "  usuario_araper_borrar_empresa smallint not null default 0,"
          + "  usuario_araper_recuperar_copia smallint not null default 0,"
          + "  usuario_araper_asociar_empresa smallint not null default 0,"
          + "  usuario_araper_usuarios_activo smallint not null default 0,"
          + "  PRIMARY KEY  (usuario_id),"
          + "  CONSTRAINT rentevik_usuario_araper_fk FOREIGN KEY (usuario_id) REFERENCES rentevik_usuario (usuario_id) ON DELETE CASCADE ON UPDATE NO ACTION"
          + ")";

  /**
   * The trailing space inside "default 'NO_INDICADO' " is needed because the next string starts
   * with CONSTRAINT and has no leading space, so without it the two words would run together. The
   * Cliente default relies on the same space. The CHECK constraints reject any sexo other than
   * Hombre, Mujer or NO_INDICADO, and any tipo other than Cliente or Asesor.
   */
  private static String rentevik_usuario_agenda =
      "CREATE TABLE rentevik_usuario_agenda ("
          + "  usuario_id bigint NOT NULL,"
          + "  usuario_agenda_fecha_nacimiento timestamp DEFAULT NULL,"
          + "  usuario_agenda_sexo varchar(100) default 'NO_INDICADO' "
          + "CONSTRAINT usuario_agenda_sexo_ck CHECK (usuario_agenda_sexo IN ('Hombre','Mujer','NO_INDICADO')),"
          + "  usuario_agenda_nombre_chat varchar(255) DEFAULT NULL,"
          + "  usuario_agenda_informacion_mi_asesor varchar(255) DEFAULT NULL,"
          + "  usuario_agenda_tipo_mi_asesor varchar(100) default 'Cliente' "
          + "CONSTRAINT usuario_agenda_tipo_mi_asesor_ck CHECK (usuario_agenda_tipo_mi_asesor IN ('Cliente','Asesor')),"
          + "  id_empresa_por_defecto bigint DEFAULT NULL,"
          + "  id_delegacion_por_defecto bigint DEFAULT NULL,"
          + "  delegaciones smallint DEFAULT NULL,"
          + "  PRIMARY KEY  (usuario_id),"
          + "  CONSTRAINT rentevik_usuario_agenda_fk FOREIGN KEY (usuario_id) REFERENCES rentevik_usuario (usuario_id) ON DELETE CASCADE ON UPDATE NO ACTION"
          + ")";

  /**
   * Links users to agendas, and a row disappears when either the user or the agenda is deleted.
   * The separate unique index on usuario_id alone means a user can be linked to at most one
   * agenda, while one agenda can still have many users.
   */
  private static String usuario_tiene_agenda =
      "CREATE TABLE usuario_tiene_agenda ("
          + "  usuario_id bigint NOT NULL,"
          + "  agenda_id bigint NOT NULL,"
          + "  PRIMARY KEY  (usuario_id,agenda_id),"
          + "  CONSTRAINT usuario_tiene_agenda_fk FOREIGN KEY (usuario_id) REFERENCES rentevik_usuario (usuario_id) ON DELETE CASCADE ON UPDATE NO ACTION,"
          + "  CONSTRAINT usuario_tiene_agenda_fk1 FOREIGN KEY (agenda_id) REFERENCES rentevik_agenda (agenda_id) ON DELETE CASCADE ON UPDATE NO ACTION"
          + ")";

  /**
   * id_privilegio may be null. When it is set, the value must exist in rentevik_privilegio_araper.
   */
  private static String usuario_tiene_empresa =
      "CREATE TABLE usuario_tiene_empresa ("
          + "  empresa_id bigint NOT NULL,"
          + "  usuario_id bigint NOT NULL,"
          + "  id_privilegio bigint DEFAULT NULL,"
          + "  PRIMARY KEY  (empresa_id,usuario_id),"
          + "  CONSTRAINT usuario_tiene_empresa_fk FOREIGN KEY (empresa_id) REFERENCES rentevik_araper_empresa (araper_empresa_id) ON DELETE CASCADE ON UPDATE NO ACTION,"
          + "  CONSTRAINT usuario_tiene_empresa_fk1 FOREIGN KEY (usuario_id) REFERENCES rentevik_usuario (usuario_id) ON DELETE CASCADE ON UPDATE NO ACTION,"
          + "  CONSTRAINT empresa_con_privilegio FOREIGN KEY (id_privilegio) REFERENCES rentevik_privilegio_araper (privilegio_id) ON UPDATE NO ACTION"
          + ")";

  /**
   * Unlike the cascading keys elsewhere, this foreign key to rentevik_usuario is ON DELETE NO
   * ACTION, so a user who still has alert rows cannot be deleted until those rows are removed.
   * rentevik_alerta_id_sms has no generated value, so every insert must supply it.
   */
  private static String rentevik_alerta =
      "CREATE TABLE rentevik_alerta ("
          + " rentevik_alerta_id_sms bigint NOT NULL, "
          + "rentevik_alerta_id_usuario bigint NOT NULL,"
          + " rentevik_alerta_telefono varchar(20) NOT NULL,"
          + " rentevik_alerta_texto LONG VARCHAR default NULL,"
          + " rentevik_alerta_fecha timestamp NOT NULL,"
          + " rentevik_alerta_enviado smallint not null default 0,"
          + " rentevik_alerta_sms smallint not null default 0,"
          + " rentevik_alerta_email smallint not null default 0,"
          + " rentevik_alerta_titulo LONG VARCHAR NOT NULL,"
          + " rentevik_alerta_email_address varchar(255) default NULL,"
          + " rentevik_alerta_remitente varchar(255) default NULL,"
          + " PRIMARY KEY  (rentevik_alerta_id_sms),"
          + " CONSTRAINT rentevik_sms_fk FOREIGN KEY (rentevik_alerta_id_usuario) REFERENCES rentevik_usuario (usuario_id) ON DELETE NO ACTION ON UPDATE NO ACTION "
          + ")";

  /**
   * nombre is made unique by rentevik_producto_unq, which is created before the seed insert, so
   * the seeded names must be distinct from each other.
   */
  private static String rentevik_producto =
      "CREATE TABLE rentevik_producto ("
          + " id_producto bigint NOT NULL,"
          + " nombre varchar(255) NOT NULL,"
          + " descripcion LONG VARCHAR NOT NULL,"
          + " mail_responsable varchar(255) default NULL,"
          + " PRIMARY KEY  (id_producto)"
          + " )";

  /**
   * modo_configuracion accepts only INTERNET, MONOPUESTO or MULTIPUESTO, the same set used in
   * rentevik_error and rentevik_licencia_producto.
   */
  private static String rentevik_version_producto =
      "CREATE TABLE rentevik_version_producto ("
          + "  id_version bigint NOT NULL,"
          + "  modo_configuracion varchar(100) default 'INTERNET' "
          + "CONSTRAINT version_producto_modo_configuracion_ck CHECK (modo_configuracion IN ('INTERNET','MONOPUESTO','MULTIPUESTO')),"
          + "  fecha timestamp NOT NULL,"
          + "  url_instalador_linux varchar(255) NOT NULL default '',"
          + "  url_instalador_windows varchar(255) NOT NULL default '',"
          + "  url_instalador_macos varchar(255) NOT NULL default '',"
          + "  id_producto bigint NOT NULL,"
          + "  id_usuario bigint default NULL,"
          + "  modo_servidor int not null default 0,"
          + "  ftpPassiveModeTransfer smallint not null default 1,"
          + "  ftpPassword varchar(20) NOT NULL default 'CHANGE_ME',"
          + "  ftpServerIp varchar(255) NOT NULL default 'updates.vendor.example',"
          + "  ftpUser varchar(20) NOT NULL default 'ftp_user',"
          + "  bytesLength int NOT NULL default 0,"
          + "  PRIMARY KEY  (id_version),"
          + "  CONSTRAINT rentevik_version_producto_fk FOREIGN KEY (id_producto) REFERENCES"
          + " rentevik_producto (id_producto) ON UPDATE NO ACTION,  CONSTRAINT rentevik_version_producto_fk1 FOREIGN KEY"
          + " (id_usuario) REFERENCES rentevik_usuario (usuario_id) ON UPDATE NO ACTION) ";

  /**
   * id_error is GENERATED ALWAYS AS IDENTITY, so Derby assigns the value and an insert that
   * supplies one is rejected. Here the CHECK for modo_configuracion sits inside one string
   * literal, so no joining space between pieces is needed.
   */
  private static String rentevik_error =
      "CREATE TABLE rentevik_error ("
          + "  id_error bigint NOT NULL GENERATED ALWAYS AS IDENTITY,"
          + "  id_version bigint NOT NULL,"
          + "  fecha timestamp NOT NULL,"
          + "  stack_trace LONG VARCHAR NOT NULL,"
          + "  rentevik_properties LONG VARCHAR NOT NULL,"
          + "  system_properties LONG VARCHAR NOT NULL,"
          + "  modo_configuracion varchar(100) default 'INTERNET' CONSTRAINT rentevik_error_modo_configuracion_ck CHECK (modo_configuracion IN ('INTERNET','MONOPUESTO','MULTIPUESTO')),"
          + "  PRIMARY KEY  (id_error)) ";

  /**
   * The CONSTRAINT piece begins with its own leading space, which keeps it apart from the default
   * value in the piece before it. Most numeric flags default to 0, while tiene_actualizaciones
   * defaults to 1.
   */
  private static String rentevik_licencia_producto =
      "CREATE TABLE rentevik_licencia_producto ("
          + "  id_licencia bigint NOT NULL,"
          + "  fecha_generacion timestamp NOT NULL,"
          + "  id_producto bigint NOT NULL,"
          + "  modo_configuracion varchar(100) default 'INTERNET'"
          + " CONSTRAINT licencia_producto_modo_configuracion_ck CHECK (modo_configuracion IN ('INTERNET','MONOPUESTO','MULTIPUESTO')),"
          + "  fecha_inicio timestamp NOT NULL,"
          + "  fecha_fin timestamp NOT NULL,"
          + "  activa int NOT NULL default 0,"
          + "  comentarios LONG VARCHAR NOT NULL,"
          + "  licencia_mac_address varchar(255) NOT NULL default '',"
          + "  licencia_cuenta_usuario varchar(255) NOT NULL default '',"
          + "  numero_usuario_flotantes int NOT NULL default 0,"
          + "  licencia_registrada int not null default 0,"
          + "  licencia_demo int NOT NULL default 0,"
          + "  licencia_numero_bbdd int NOT NULL default 0,"
          + "  tiene_actualizaciones smallint NOT NULL default 1,"
          + "  PRIMARY KEY  (id_licencia),"
          + "  CONSTRAINT rentevik_licencia_producto_fk FOREIGN KEY (id_producto) "
          + "REFERENCES rentevik_producto (id_producto) ON UPDATE NO ACTION) ";

  /**
   * Links users to licences, and the cascades delete a link row when either the user or the
   * licence is deleted.
   */
  private static String usuario_tiene_licencia =
      "CREATE TABLE usuario_tiene_licencia ("
          + "  id_usuario bigint NOT NULL,"
          + "  id_licencia bigint NOT NULL,"
          + "  PRIMARY KEY  (id_usuario,id_licencia),"
          + "  CONSTRAINT usuario_tiene_licencia_fk FOREIGN KEY (id_usuario) REFERENCES"
          + " rentevik_usuario (usuario_id) ON DELETE CASCADE ON UPDATE NO ACTION,"
          + "  CONSTRAINT usuario_tiene_licencia_fk1 FOREIGN KEY (id_licencia) REFERENCES"
          + " rentevik_licencia_producto (id_licencia) ON DELETE CASCADE ON UPDATE NO ACTION) ";

  /**
   * privilegio_xml is NOT NULL, so every privilege row must carry its XML text. id_licencia may be
   * null, but when it is set it must exist in rentevik_licencia_producto.
   */
  private static String rentevik_privilegio_araper =
      "CREATE TABLE rentevik_privilegio_araper ("
          + "  privilegio_id bigint NOT NULL,"
          + "  privilegio_xml CLOB(2147483647) NOT NULL,"
          + "  id_licencia bigint default NULL,"
          + "  PRIMARY KEY  (privilegio_id),"
          + "  CONSTRAINT privilegio_pertencece_licencia FOREIGN KEY (id_licencia) REFERENCES rentevik_licencia_producto (id_licencia) ON UPDATE NO ACTION"
          + ")";

  /**
   * The uniqueness rule is on the pair of email and password together, not on email alone. The
   * name is quoted so that Derby keeps it in lower case, as UserDatabaseQuerys looks for it.
   */
  private static String rentevik_usuario_unq =
      "CREATE UNIQUE INDEX \"rentevik_usuario_unique\" ON rentevik_usuario(usuario_email,usuario_password)";

  private static String rentevik_producto_unq =
      "CREATE UNIQUE INDEX rentevik_producto_unq ON rentevik_producto(nombre)";

  private static String rentevik_agenda_unq =
      "CREATE UNIQUE INDEX rentevik_agenda_unq ON rentevik_agenda(agenda_database)";

  /**
   * id_error is already the primary key, so this index repeats a uniqueness that Derby enforces
   * anyway.
   */
  private static String rentevik_error_unq =
      "CREATE UNIQUE INDEX rentevik_error_unq ON rentevik_error (id_error)";

  /**
   * Limits each database name to a single company.
   */
  private static String rentevik_araper_empresa_unq =
      "CREATE UNIQUE INDEX rentevik_araper_empresa_unq ON rentevik_araper_empresa(araper_empresa_database)";

  /**
   * Covers the same two columns as the table's primary key, but with id_licencia as the leading
   * column.
   */
  private static String usuario_tiene_licencia_unq =
      "CREATE UNIQUE INDEX usuario_tiene_licencia_unq ON usuario_tiene_licencia (id_licencia,id_usuario)";

  /**
   * Unique on usuario_id alone, which is stricter than the composite primary key. A second agenda
   * row for the same user is rejected.
   */
  private static String usuario_tiene_agenda_unq =
      "CREATE UNIQUE INDEX usuario_tiene_agenda_unq ON usuario_tiene_agenda (usuario_id)";

  /**
   * The product ids 1 to 6 are fixed values, because rentevik_producto has no generated key. Any
   * later rows must use ids that do not collide with these.
   */
  private static String insert_rentevik_producto =
      "INSERT INTO rentevik_producto (id_producto, nombre, descripcion, mail_responsable) VALUES "
          + " (1,'AgendaRentevik','Agenda','responsable@mail.example'),"
          + " (2,'AgendaServer','AgendaServer','responsable@mail.example'),"
          + " (3,'ControlObrasRentevik','Araper','responsable@mail.example'),"
          + " (4,'AraperServer','AraperServer','responsable@mail.example'),"
          + " (5,'DaemonRentevik','Daemon','responsable@mail.example'),"
          + " (6,'CentralServices','CentralServices','responsable@mail.example')";

  /**
   * Derby can chain several SQLExceptions through getNextException. The loop prints the SQL state,
   * vendor code and message of each one in turn and stops when the chain ends. A null argument
   * prints nothing.
   */
  public static void printSQLException(SQLException exception) {
    SQLException current = exception;
    while (current != null) {
      System.err.println("\n----- SQLException -----");
      System.err.println("  SQL State:  " + current.getSQLState());
      System.err.println("  Error Code: " + current.getErrorCode());
      System.err.println("  Message:    " + current.getMessage());

      current = current.getNextException();
    }
  }

  /**
   * Creates the database named databaseName together with its whole schema. Nothing is returned
   * and no exception escapes. SQL errors go through printSQLException and any other exception is
   * printed as a stack trace, and in both cases every statement after the failing one is skipped.
   */
  public static void createUsersDatabase(String databaseName) {
    // Start of the elapsed time that the finally block prints, whether creation succeeded or
    // failed.
    long startTime = Calendar.getInstance().getTimeInMillis();
    Connection connection = null;
    // Statements registered here are closed in the finally block, each inside its own try, so one
    // failed close does not stop the rest.
    ArrayList statements = new ArrayList();
    Statement statement = null;
    ResultSet resultSet = null;
    try {
      // Embedded driver for single-seat installs, network client for multi-seat ones
      if (RentevikBlackBoard.isModoMonopuesto()) {
        // Loading and instantiating the driver class makes it available to DriverManager before
        // getConnection is called below.
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver").newInstance();
        Properties properties = new Properties();
        properties.put("derby.system.home", RentevikActivator.getProgramPath());
        properties.put("user", DatabaseController.getDatabaseUser());
        properties.put("password", DatabaseController.getDatabasePassword());
        // The create=true attribute makes Derby create the database when it is absent. If the
        // database already exists, Derby connects to it instead, and the first CREATE TABLE then
        // fails because the table is already there.
        connection =
            DriverManager.getConnection("jdbc:derby:" + databaseName + ";create=true", properties);
      } else if (RentevikBlackBoard.isModoMultipuesto()) {
        Class.forName("org.apache.derby.jdbc.ClientDriver").newInstance();
        String url;
        if (RentevikBlackBoard.getServerMode())
          url =
              "jdbc:derby://localhost:1527/"
                  + RentevikActivator.getProgramPath()
                  + "/"
                  + databaseName;
        else
          url =
              RentevikBlackBoard.getRentevikConfigurationPropertie("databaseUrlMultipuesto")
                  + "/"
                  + databaseName;
        Properties properties = new Properties();
        properties.put("user", DatabaseController.getDatabaseUser());
        properties.put("password", DatabaseController.getDatabasePassword());
        // Applies the same create=true behaviour as the embedded branch to the URL built above.
        connection = DriverManager.getConnection(url + ";create=true", properties);
      }

      System.out.println("Connected to and created database " + databaseName);

      // With auto-commit on, each DDL statement is committed as it runs. If a later statement
      // fails, the tables and indexes created before it stay in the database.
      connection.setAutoCommit(true);

      // One Statement is reused for every DDL statement and for the seed insert, so it is
      // registered for closing straight away.
      statement = connection.createStatement();
      statements.add(statement);
      // The order of these CREATE statements is fixed by the foreign keys. A table can only be
      // created after every table it references already exists. rentevik_usuario comes first
      // because the agenda, araper, alerta, version and link tables all point at it.
      statement.execute(rentevik_usuario);
      statement.execute(rentevik_usuario_agenda);
      statement.execute(rentevik_usuario_araper);

      // rentevik_agenda must exist before usuario_tiene_agenda, which references agenda_id.
      statement.execute(rentevik_agenda);
      statement.execute(rentevik_alerta);
      // rentevik_producto must come before both rentevik_licencia_producto and
      // rentevik_version_producto, which reference id_producto.
      statement.execute(rentevik_producto);
      // rentevik_licencia_producto references rentevik_producto, so it must follow it. It must also
      // come before rentevik_araper_empresa, rentevik_privilegio_araper and usuario_tiene_licencia,
      // which all reference id_licencia.
      statement.execute(rentevik_licencia_producto);
      statement.execute(rentevik_araper_empresa);
      // rentevik_error has no foreign keys, so its place in this sequence does not depend on any
      // other table.
      statement.execute(rentevik_error);
      statement.execute(rentevik_privilegio_araper);
      // Needs both rentevik_producto and rentevik_usuario, which are created above.
      statement.execute(rentevik_version_producto);
      statement.execute(usuario_tiene_licencia);
      statement.execute(usuario_tiene_agenda);
      // This table must be created last among the tables. It references rentevik_araper_empresa,
      // rentevik_usuario and rentevik_privilegio_araper, and all three must already exist.
      statement.execute(usuario_tiene_empresa);

      // Indexes are created only after all tables exist. The product name index comes before the
      // seed insert, so the insert is checked against it.
      statement.execute(rentevik_producto_unq);
      statement.execute(rentevik_agenda_unq);
      statement.execute(rentevik_araper_empresa_unq);
      statement.execute(rentevik_usuario_unq);
      statement.execute(rentevik_error_unq);
      statement.execute(usuario_tiene_licencia_unq);
      statement.execute(usuario_tiene_agenda_unq);

      // A single multi-row INSERT seeds six products. A duplicate id or name makes Derby reject
      // the whole statement rather than a single row.
      statement.executeUpdate(insert_rentevik_producto);

      System.out.println("Created tables");

      // Reached only if every statement above succeeded.
      connection.commit();
      System.out.println("Committed the transaction");
    } catch (SQLException e) {
      printSQLException(e);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (resultSet != null) {
          resultSet.close();
          resultSet = null;
        }
      } catch (SQLException e) {
        printSQLException(e);
      }
      // Removing from index 0 until the list is empty closes statements in the order they were
      // added.
      while (!statements.isEmpty()) {
        statement = (Statement) statements.remove(0);
        try {
          if (statement != null) {
            statement.close();
            statement = null;
          }
        } catch (SQLException e) {
          printSQLException(e);
        }
      }
      try {
        // The connection is closed last, after its statements, and a failure here is only printed.
        if (connection != null) {
          connection.close();
          connection = null;
        }
      } catch (SQLException e) {
        printSQLException(e);
      }
      // Printed from finally, so the elapsed milliseconds appear even when creation failed. The
      // value is the difference between two Calendar millisecond readings.
      System.out.println(
          "createUsersDatabase ha tardado "
              + Long.toString(Calendar.getInstance().getTimeInMillis() - startTime)
              + " milisegundos");
    }
  }
}
