package com.rentevik.swing.basic;

import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.FiltroDeExcel;
import com.rentevik.swing.components.RentevikOptionPane;
import com.rentevik.swing.components.RentevikTabla;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * This class create and save to xls and xlsx format from an RentevikTable or an
 * ArrayList. It's a singleton
 */
public class ExcelUtilities {
    /** This class only instance */
    private static ExcelUtilities _instance;
    /**
     * Chooser used to select the file the data is exported to. It uses the
     * FiltroDeExcel file filter.
     */
    private JFileChooser fileChooser = new JFileChooser();

    /** Return the only instance of this class */
    public static ExcelUtilities getInstance() {
	// Lazy creation with no synchronization; this is only single-instance if every call comes from
	// one thread, such as the Swing event thread.
	if (_instance == null)
	    _instance = new ExcelUtilities();
	return _instance;
    }

    /**
     * Intance a singleton
     */
    private ExcelUtilities() {
	// The filter is set once here, so every export through this instance shares it and the last
	// chosen directory.
	fileChooser.setFileFilter(new FiltroDeExcel());
    }

    /**
     * Export to excel the entire table
     */
    public void exportTodaTablaToExcel(RentevikTabla tabla) throws IOException {
	// Model indexes are used, not view indexes, so sorting or hidden columns in the table view do
	// not change what is exported.
	ArrayList<Integer> filas = new ArrayList<Integer>();
	for (int i = 0; i < tabla.getModel().getRowCount(); i++) {
	    filas.add(i);
	}
	ArrayList<Integer> columnas = new ArrayList<Integer>();
	for (int i = 0; i < tabla.getModel().getColumnCount(); i++) {
	    columnas.add(i);
	}
	exportTablaToExcel(tabla, filas, columnas);
    }

    /**
     * Export table data from RentevikTable
     * 
     * @throws IOException
     */
    public void exportTablaToExcel(RentevikTabla tabla,
	    ArrayList<Integer> filas, ArrayList<Integer> columnas)
	    throws IOException {
	File f = null;
	String nombreFichero = "";
	// Hay que coger los datos, crear un HSSFSheet con ellos, y volcarlo a un
	// fichero .xls en una ruta dada
	// Un HSSFWorkbook representa un libro excel
	HSSFWorkbook wb;
	// Una hoja de excel
	HSSFSheet hoja;
	// Una fila de la hoja
	HSSFRow fila;
	// Una celda de la fila
	HSSFCell celda;
	// El fichero donde se almacenará el libro
	FileOutputStream fileOut;
	// The chooser is shown with the table as parent; cancel or close returns before any workbook
	// or file is created.
	if (fileChooser.showSaveDialog(tabla) == JFileChooser.APPROVE_OPTION) {
	    f = fileChooser.getSelectedFile();
	    // ".xls" is appended unless the chosen name already ends in it.
	    nombreFichero = f.getAbsolutePath();
	} else
	    return; // Cuadro de dialogo cancelado
	// *** Nombre del fichero excel ***
	if (!nombreFichero.toLowerCase().endsWith(".xls"))
	    nombreFichero = nombreFichero + ".xls";
	// Se crea el fichero excel
	f = new File(nombreFichero);
	// Se crea el libro excel
	wb = new HSSFWorkbook();
	// Se crea una hoja dentro del libro
	hoja = wb.createSheet("new sheet");
	// Estilos celda
	HSSFCellStyle estilo = wb.createCellStyle();
	// Se pone por defecto
	estilo.setDataFormat(HSSFDataFormat.getBuiltinFormat("General"));
	// Sin decimales
	HSSFCellStyle estilo1 = wb.createCellStyle();
	// "0" shows whole numbers without decimals; used for Integer, Short and Long columns.
	estilo1.setDataFormat(HSSFDataFormat.getBuiltinFormat("0"));
	// Con decimales
	HSSFCellStyle estilo2 = wb.createCellStyle();
	// "0.00" rounds the display to two decimals for Double and Float, while the cell keeps the
	// full value.
	estilo2.setDataFormat(HSSFDataFormat.getBuiltinFormat("0.00"));
	// Fecha
	HSSFCellStyle estilo3 = wb.createCellStyle();
	// The date format is applied to Date columns; without a date style Excel would show the raw
	// serial number.
	estilo3.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
	// nf is the sheet row and nc the sheet column; they count cells written, not table indexes, so
	// exported columns are packed from column 0 whatever their model index.
	int nf = 0;
	int nc = 0;
	// Se crea una fila dentro de la hoja
	fila = hoja.createRow(nf);
	// Row 0 holds the headers, so data rows start at sheet row 1.
	nf++;
	// Se recorren las columnas de la tabla
	for (int i : columnas) {
	    // Se crea una celda
	    celda = fila.createCell((short) nc);
	    // The cast to short limits the column index; HSSF sheets allow at most 256 columns.
	    nc++;
	    // Se escribe el valor en la columna
	    celda.setCellValue(tabla.getModel().getColumnName(i));
	    // Header cells always use the General style regardless of column class.
	    celda.setCellStyle(estilo);
	}
	// Se recorren las filas de la tabla
	for (int f1 : filas) {
	    // Creamos 1 fila
	    fila = hoja.createRow(nf);
	    // Each row in filas produces one sheet row in list order; duplicate indexes produce
	    // duplicate rows.
	    nf++;
	    // Reset so every data row starts at column 0, aligned under the headers.
	    nc = 0;
	    // Se recorren las columnas de la tabla
	    for (int in : columnas) {
		// Se crea una celda
		celda = fila.createCell((short) nc);
		nc++;
		// Una celda vacía se deja en blanco
		if (tabla.getModel().getValueAt(f1, in) == null)
		    continue;
		// Se escribe el valor en la columna
		if (tabla.getModel().getColumnClass(in) == Integer.class) {
		    celda.setCellValue(((Integer) tabla.getModel().getValueAt(f1,
			    in)).intValue());
		    celda.setCellStyle(estilo1);
		} else if (tabla.getModel().getColumnClass(in) == String.class) {
		    celda.setCellValue((String) tabla.getModel().getValueAt(f1,
			    in));
		    celda.setCellStyle(estilo);
		} else if (tabla.getModel().getColumnClass(in) == Double.class) {
		    celda.setCellValue(((Double) tabla.getModel().getValueAt(f1,
			    in)).doubleValue());
		    celda.setCellStyle(estilo2);
		} else if (tabla.getModel().getColumnClass(in) == Float.class) {
		    celda.setCellValue(((Float) tabla.getModel().getValueAt(f1,
			    in)).floatValue());
		    celda.setCellStyle(estilo2);
		} else if (tabla.getModel().getColumnClass(in) == Short.class) {
		    celda.setCellValue(((Short) tabla.getModel().getValueAt(f1,
			    in)).shortValue());
		    celda.setCellStyle(estilo1);
		} else if (tabla.getModel().getColumnClass(in) == Date.class) {
		    celda.setCellValue(((Date) tabla.getModel().getValueAt(f1,
			    in)));
		    celda.setCellStyle(estilo3);
		} else if (tabla.getModel().getColumnClass(in) == Boolean.class) {
		    // Booleans are written as the text "true" or "false", not as Excel boolean cells.
		    celda.setCellValue(Boolean.toString(((Boolean) tabla
			    .getModel().getValueAt(f1, in)).booleanValue()));
		    celda.setCellStyle(estilo);
		} else if (tabla.getModel().getColumnClass(in) == Long.class) {
		    celda.setCellValue(((Long) tabla.getModel().getValueAt(f1,
			    in)).longValue());
		    celda.setCellStyle(estilo1);
		}
	    }
	}
	// Se abre el fichero de salida
	fileOut = new FileOutputStream(f);
	// Se escribe
	wb.write(fileOut);
	// The stream is closed only on success; if write throws, it stays open and the file may be
	// left partly written.
	fileOut.close();
	RentevikOptionPane
		.showMessageDialog(
			tabla,
			"Los datos han sido exportados correctamente al fichero "
				+ f.getAbsolutePath() + ".");
    }

    /**
     * This export in XLS format an array with beans, but the information is only
     * wat indicate the ArrayList<String> fields, if the field is not in the
     * this class try to collect from the parent class.
     * 
     * @param filas
     *            indexes in filaInfo of the rows to export
     * @param filaInfo
     *            beans holding the data
     * @param camposAExportar
     *            array name of the fields to export
     * @param nombresDeColumnas
     *            array name of the column to show in first row
     * @return true if successful
     */
    public boolean exportToExcel(ArrayList<Integer> filas,
	    ArrayList filaInfo, ArrayList<String> camposAExportar,
	    ArrayList<String> nombresDeColumnas) throws Exception {
	File f = null;
	String nombreFichero = "";
	// Hay que coger los datos, crear un HSSFSheet con ellos, y volcarlo a un
	// fichero .xls en una ruta dada
	// Un HSSFWorkbook representa un libro excel
	HSSFWorkbook wb;
	// Una hoja de excel
	HSSFSheet hoja;
	// Una fila de la hoja
	HSSFRow fila;
	// Una celda de la fila
	HSSFCell celda;
	// El fichero donde se almacenará el libro
	FileOutputStream fileOut;
	// No parent component is passed, so the dialog is centered on screen rather than over a
	// window.
	if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
	    f = fileChooser.getSelectedFile();
	    nombreFichero = f.getAbsolutePath();
	} else
	    return false; // Cuadro de dialogo cancelado
	// *** Nombre del fichero excel ***
	if (!nombreFichero.toLowerCase().endsWith(".xls"))
	    nombreFichero = nombreFichero + ".xls";
	// Se crea el fichero excel
	f = new File(nombreFichero);
	// Se crea el libro excel
	wb = new HSSFWorkbook();
	// Se crea una hoja dentro del libro
	hoja = wb.createSheet("new sheet");
	// Estilos celda
	HSSFCellStyle estilo = wb.createCellStyle();
	// Se pone por defecto
	estilo.setDataFormat(HSSFDataFormat.getBuiltinFormat("General"));
	// Sin decimales
	HSSFCellStyle estilo1 = wb.createCellStyle();
	estilo1.setDataFormat(HSSFDataFormat.getBuiltinFormat("0"));
	// Con decimales
	HSSFCellStyle estilo2 = wb.createCellStyle();
	estilo2.setDataFormat(HSSFDataFormat.getBuiltinFormat("0.00"));
	// Fecha
	HSSFCellStyle estilo3 = wb.createCellStyle();
	estilo3.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
	int nf, nc;
	nf = 0;
	nc = 0;
	// Se crea una fila dentro de la hoja
	fila = hoja.createRow(nf);
	nf++;
	// Header count and camposAExportar count are independent; a mismatch leaves headers without
	// data or data without headers.
	for (String nombre : nombresDeColumnas) {
	    // Se crea una celda
	    celda = fila.createCell((short) nc);
	    nc++;
	    // Se escribe el valor en la columna
	    celda.setCellValue(nombre);
	    celda.setCellStyle(estilo);
	}
	// Se recorren las filas de la tabla
	for (int f1 : filas) {
	    // Creamos 1 fila
	    fila = hoja.createRow(nf);
	    nf++;
	    nc = 0;
	    // Se recorren las columnas de la tabla
	    for (String in : camposAExportar) {
		// Se crea una celda
		celda = fila.createCell((short) nc);
		nc++;
		// Each field is looked up per cell, once for every row even though the bean class is
		// usually the same.
		Field field = null;
		// Fields are searched in the bean's own class first, then only one level up; a field
		// declared higher in the hierarchy makes the second lookup throw NoSuchFieldException.
		try {
		    field = filaInfo.get(f1).getClass().getDeclaredField(in);
		} catch (Exception ex) {
		    field = filaInfo.get(f1).getClass().getSuperclass()
			    .getDeclaredField(in);
		}
		// Needed to read private fields; without it field.get throws IllegalAccessException.
		field.setAccessible(true);
		// Un campo vacío se deja en blanco
		if (field.get(filaInfo.get(f1)) == null)
		    continue;
		// Se escribe el valor en la columna
		if (field.getType() == Integer.class) {
		    celda.setCellValue(((Integer) field.get(filaInfo.get(f1)))
			    .intValue());
		    celda.setCellStyle(estilo1);
		} else if (field.getType() == String.class) {
		    celda.setCellValue((String) field.get(filaInfo.get(f1)));
		    celda.setCellStyle(estilo);
		} else if (field.getType() == Double.class) {
		    celda.setCellValue(((Double) field.get(filaInfo.get(f1)))
			    .doubleValue());
		    celda.setCellStyle(estilo2);
		} else if (field.getType() == Float.class) {
		    celda.setCellValue(((Float) field.get(filaInfo.get(f1)))
			    .floatValue());
		    celda.setCellStyle(estilo2);
		} else if (field.getType() == Short.class) {
		    celda.setCellValue(((Short) field.get(filaInfo.get(f1)))
			    .shortValue());
		    celda.setCellStyle(estilo1);
		} else if (field.getType() == Date.class) {
		    celda.setCellValue(((Date) field.get(filaInfo.get(f1))));
		    celda.setCellStyle(estilo3);
		} else if (field.getType() == Boolean.class) {
		    celda.setCellValue(Boolean.toString(((Boolean) field
			    .get(filaInfo.get(f1))).booleanValue()));
		    celda.setCellStyle(estilo);
		} else if (field.getType() == Long.class) {
		    celda.setCellValue(((Long) field.get((filaInfo.get(f1))))
			    .longValue());
		    celda.setCellStyle(estilo1);
		}
	    }
	}
	// Se abre el fichero de salida
	fileOut = new FileOutputStream(f);
	// Se escribe
	wb.write(fileOut);
	fileOut.close();
	// The whole sentence including the path is used as the lookup key, so it is translated only if
	// that exact text is a key; otherwise it is shown unchanged.
	JOptionPane
		.showMessageDialog(
			AlwaysOnTopDialog.getInstance(),
			RentevikDiccionaryCommitted
				.getLanguageValue("Los datos han sido exportados correctamente al fichero "
				+ f.getAbsolutePath() + "."));
	// false means only that the dialog was cancelled; any failure is thrown instead.
	return true;
    }

    /**
     * Export to excel
     */
    public boolean exportToExcelFormatXLSX(ArrayList<Integer> filas,
	    ArrayList filaInfo, ArrayList<String> camposAExportar,
	    ArrayList<String> nombresDeColumnas) throws Exception {
	File f = null;
	String nombreFichero = "";
	Workbook wb;
	Sheet hoja;
	Row fila;
	Cell celda;
	FileOutputStream fileOut;
	if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
	    f = fileChooser.getSelectedFile();
	    nombreFichero = f.getAbsolutePath();
	} else
	    return false; // Cuadro de dialogo cancelado
	// *** Nombre del fichero excel ***
	if (!nombreFichero.toLowerCase().endsWith(".xlsx"))
	    nombreFichero = nombreFichero + ".xlsx";
	// Se crea el fichero excel
	f = new File(nombreFichero);
	// Se crea el libro excel
	wb = new XSSFWorkbook();
	// Se crea una hoja dentro del libro
	hoja = wb.createSheet("Hoja1");
	// Estilos celda
	CellStyle estilo = wb.createCellStyle();
	// XSSF needs formats registered through the workbook's DataFormat, unlike the built-in HSSF
	// indexes used in the .xls methods.
	DataFormat numberFormat = wb.createDataFormat();
	// Se pone por defecto
	estilo.setDataFormat(numberFormat.getFormat("General"));
	// Sin decimales
	CellStyle estilo1 = wb.createCellStyle();
	estilo1.setDataFormat(numberFormat.getFormat("0"));
	// Con decimales
	CellStyle estilo2 = wb.createCellStyle();
	// Unlike the .xls export, decimals here also get a thousands separator, e.g. 11111.25 shows as
	// 11,111.25.
	estilo2.setDataFormat(numberFormat.getFormat("#,##0.00"));
	// Fecha
	CellStyle estilo3 = wb.createCellStyle();
	estilo3.setDataFormat(numberFormat.getFormat("m/d/yy h:mm"));
	int nf, nc;
	nf = 0;
	nc = 0;
	// Se crea una fila dentro de la hoja
	fila = hoja.createRow(nf);
	nf++;
	for (String nombre : nombresDeColumnas) {
	    // Se crea una celda
	    celda = fila.createCell((short) nc);
	    nc++;
	    // Se escribe el valor en la columna
	    celda.setCellValue(nombre);
	    celda.setCellStyle(estilo);
	}
	// Se recorren las filas de la tabla
	for (int f1 : filas) {
	    // Creamos 1 fila
	    fila = hoja.createRow(nf);
	    nf++;
	    nc = 0;
	    // Se recorren las columnas de la tabla
	    for (String in : camposAExportar) {
		// Se crea una celda
		celda = fila.createCell((short) nc);
		nc++;
		Field field = null;
		try {
		    field = filaInfo.get(f1).getClass().getDeclaredField(in);
		} catch (Exception ex) {
		    field = filaInfo.get(f1).getClass().getSuperclass()
			    .getDeclaredField(in);
		}
		field.setAccessible(true);
		// Un campo vacío se deja en blanco
		if (field.get(filaInfo.get(f1)) == null)
		    continue;
		// Se escribe el valor en la columna
		if (field.getType() == Integer.class) {
		    celda.setCellValue(((Integer) field.get(filaInfo.get(f1)))
			    .intValue());
		    celda.setCellStyle(estilo1);
		} else if (field.getType() == String.class) {
		    celda.setCellValue((String) field.get(filaInfo.get(f1)));
		    celda.setCellStyle(estilo);
		} else if (field.getType() == Double.class) {
		    celda.setCellValue(((Double) field.get(filaInfo.get(f1)))
			    .doubleValue());
		    celda.setCellStyle(estilo2);
		} else if (field.getType() == Float.class) {
		    celda.setCellValue(((Float) field.get(filaInfo.get(f1)))
			    .floatValue());
		    celda.setCellStyle(estilo2);
		} else if (field.getType() == Short.class) {
		    celda.setCellValue(((Short) field.get(filaInfo.get(f1)))
			    .shortValue());
		    celda.setCellStyle(estilo1);
		} else if (field.getType() == Date.class) {
		    celda.setCellValue(((Date) field.get(filaInfo.get(f1))));
		    celda.setCellStyle(estilo3);
		} else if (field.getType() == Boolean.class) {
		    celda.setCellValue(Boolean.toString(((Boolean) field
			    .get(filaInfo.get(f1))).booleanValue()));
		    celda.setCellStyle(estilo);
		} else if (field.getType() == Long.class) {
		    celda.setCellValue(((Long) field.get((filaInfo.get(f1))))
			    .longValue());
		    celda.setCellStyle(estilo1);
		}
	    }
	}
	// Se abre el fichero de salida
	fileOut = new FileOutputStream(f);
	// Se escribe
	wb.write(fileOut);
	fileOut.close();
	JOptionPane
		.showMessageDialog(
			AlwaysOnTopDialog.getInstance(),
			RentevikDiccionaryCommitted
				.getLanguageValue("Los datos han sido exportados correctamente al fichero "
				+ f.getAbsolutePath() + "."));
	return true;
    }

    /**
     * Standalone demo of XSSF number formats; it writes to the working directory and is not used
     * by the export methods.
     */
    public static void main(String[] args) throws Exception {
	Workbook wb = new XSSFWorkbook();
	Sheet sheet = wb.createSheet("format sheet");
	DataFormat numberFormat = wb.createDataFormat();
	short rowNum = 0;
	short colNum = 0;
	// row 0,cell 0
	Row row = sheet.createRow(rowNum++);
	Cell cell = row.createCell(colNum);
	cell.setCellValue(11111.25);
	CellStyle style = wb.createCellStyle();
	// "0.0" shows 11111.25 with one decimal, as 11111.3.
	style.setDataFormat(numberFormat.getFormat("0.0"));
	cell.setCellStyle(style);
	// row 1, cell 0
	row = sheet.createRow(rowNum++);
	cell = row.createCell(colNum);
	cell.setCellValue(11111.25);
	style = wb.createCellStyle();
	// "#,##0.0000" shows the same value as 11,111.2500.
	style.setDataFormat(numberFormat.getFormat("#,##0.0000"));
	cell.setCellStyle(style);
	// row 2, cell 0
	row = sheet.createRow(rowNum++);
	cell = row.createCell(colNum);
	cell.setCellValue(new Date());
	style = wb.createCellStyle();
	style.setDataFormat(numberFormat.getFormat("m/d/yy h:mm"));
	cell.setCellStyle(style);
	// write the workbook to the output stream
	FileOutputStream out = new FileOutputStream("ooxml_dataFormat.xlsx");
	wb.write(out);
	out.close();
    }
}
