/*
 * Translates MySQL column type names to Java wrapper class names, Java class names to Swing
 * component class names, and condition types to SQL operators, using three static Hashtables
 * filled once in the static initializer. It also builds UPDATE, INSERT and DELETE statements as
 * plain strings from a RentevikDBQueryRequest. All three builders use buildWhereCondition, which
 * turns the request's where list into OR-joined groups of AND-joined comparisons. Every column
 * name passes through checkFieldName before it is concatenated. Each value is converted by
 * RentevikUtils.booleanToMySqlTinyInt when its declared type is java.lang.Boolean, or by
 * escapeSqlLiteral otherwise, and is then wrapped in single quotes.
 */
package com.rentevik.gablib.db;

import com.rentevik.gablib.utils.RentevikUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class RelationTypes {
	
	/**
	 * Keys are upper-case MySQL type names and Hashtable lookups are case-sensitive, so "int"
	 * finds nothing and getJavaTypeFromMySqlType returns null.
	 */
	static Hashtable<String, String> mySql_RelationTypes_java = new Hashtable<String, String>();
	
	/**
	 * Keyed by the same JAVA_TYPE_* names that the first table yields, so a MySQL type can be
	 * chained through both lookups: VARCHAR gives java.lang.String, which gives JTextField.
	 */
	static Hashtable<String, String> java_RelationTypes_JComponent = new Hashtable<String, String>();
	
	/**
	 * Supplies the operator text that buildWhereCondition places between a field name and its
	 * value.
	 */
	static Hashtable<RentevikConditionType, String> RentevikConditionType_Relation_String = new Hashtable<RentevikConditionType, String>();
	
	public static final String JAVA_TYPE_BYTE = "java.lang.Byte";
	public static final String JAVA_TYPE_SHORT = "java.lang.Short";
	public static final String JAVA_TYPE_INT = "java.lang.Integer";
	public static final String JAVA_TYPE_LONG = "java.lang.Long";
	public static final String JAVA_TYPE_FLOAT = "java.lang.Float";
	public static final String JAVA_TYPE_DOUBLE = "java.lang.Double";
	public static final String JAVA_TYPE_BOOLEAN = "java.lang.Boolean";
	public static final String JAVA_TYPE_CHAR = "java.lang.Character";
	public static final String JAVA_TYPE_STRING = "java.lang.String";

	public static final String JAVA_TYPE_DATE = "java.util.Date";

	public static final String JAVA_TYPE_IMAGE = "javax.swing.ImageIcon";
	
	public static final String MYSQL_TYPE_INTEGER = "INTEGER";
	public static final String MYSQL_TYPE_INT = "INT";
	
	public static final String MYSQL_TYPE_FLOAT = "FLOAT";
	public static final String MYSQL_TYPE_DOUBLE = "DOUBLE";
	public static final String MYSQL_TYPE_DECIMAL = "DECIMAL";

	public static final String MYSQL_TYPE_DATE = "DATE";
	public static final String MYSQL_TYPE_DATETIME = "DATETIME";
	public static final String MYSQL_TYPE_TIMESTAMP = "TIMESTAMP";

	public static final String MYSQL_TYPE_SMALLINT = "SMALLINT";
	public static final String MYSQL_TYPE_MEDIUMINT = "MEDIUMINT";
	
	public static final String MYSQL_TYPE_VARCHAR = "VARCHAR";
	public static final String MYSQL_TYPE_CHAR = "CHAR";
	
	public static final String MYSQL_TYPE_BIGINT = "BIGINT";
	
	public static final String MYSQL_TYPE_TINYINT = "TINYINT";
	public static final String MYSQL_TYPE_BOOLEAN = "BOOLEAN";
	
	public static final String MYSQL_TYPE_TINYBLOB = "TINYBLOB";
	public static final String MYSQL_TYPE_BLOB = "BLOB";
	public static final String MYSQL_TYPE_MEDIUMBLOB = "MEDIUMBLOB";
	public static final String MYSQL_TYPE_LONGBLOB = "LONGBLOB";
	
	public static final String MYSQL_TYPE_TINYTEXT = "TINYTEXT";
	public static final String MYSQL_TYPE_TEXT = "TEXT";
	public static final String MYSQL_TYPE_MEDIUMTEXT = "MEDIUMTEXT";
	public static final String MYSQL_TYPE_LONGTEXT = "LONGTEXT";
	
	public static final String JCOMPONENT_TYPE_JTEXTFIELD 	= "javax.swing.JTextField";
	public static final String JCOMPONENT_TYPE_JCOMBOBOX 	= "javax.swing.JComboBox";
	public static final String JCOMPONENT_TYPE_JCHECKBOX 	= "javax.swing.JCheckBox";
	public static final String JCOMPONENT_TYPE_JRADIOBUTTON = "javax.swing.JRadioButton";
	public static final String JCOMPONENT_TYPE_JSPINNER 	= "javax.swing.JSpinner";
	
	static {
		mySql_RelationTypes_java.put(MYSQL_TYPE_INTEGER, 	JAVA_TYPE_INT);
		mySql_RelationTypes_java.put(MYSQL_TYPE_INT, 		JAVA_TYPE_INT);
		
		mySql_RelationTypes_java.put(MYSQL_TYPE_FLOAT, 		JAVA_TYPE_FLOAT);
		mySql_RelationTypes_java.put(MYSQL_TYPE_DOUBLE, 	JAVA_TYPE_DOUBLE);
		// DECIMAL shares Double with DOUBLE, so decimal columns are typed as floating point
		// values.
		mySql_RelationTypes_java.put(MYSQL_TYPE_DECIMAL, 	JAVA_TYPE_DOUBLE);
		
		mySql_RelationTypes_java.put(MYSQL_TYPE_DATE, 		JAVA_TYPE_DATE);
		mySql_RelationTypes_java.put(MYSQL_TYPE_DATETIME, 	JAVA_TYPE_DATE);
		mySql_RelationTypes_java.put(MYSQL_TYPE_TIMESTAMP, 	JAVA_TYPE_DATE);
		
		mySql_RelationTypes_java.put(MYSQL_TYPE_SMALLINT, 	JAVA_TYPE_SHORT);
		mySql_RelationTypes_java.put(MYSQL_TYPE_MEDIUMINT, 	JAVA_TYPE_INT);
		mySql_RelationTypes_java.put(MYSQL_TYPE_CHAR, 		JAVA_TYPE_CHAR);
		mySql_RelationTypes_java.put(MYSQL_TYPE_BIGINT, 	JAVA_TYPE_LONG);
		mySql_RelationTypes_java.put(MYSQL_TYPE_VARCHAR, 	JAVA_TYPE_STRING);
		// TINYINT is typed as Boolean, the same pairing the builders use when they write Boolean
		// values through booleanToMySqlTinyInt.
		mySql_RelationTypes_java.put(MYSQL_TYPE_TINYINT, 	JAVA_TYPE_BOOLEAN);
		mySql_RelationTypes_java.put(MYSQL_TYPE_BOOLEAN, 	JAVA_TYPE_BOOLEAN);
		
		// Every BLOB size maps to the ImageIcon class name, so binary columns are typed as images.
		mySql_RelationTypes_java.put(MYSQL_TYPE_TINYBLOB, 	JAVA_TYPE_IMAGE);
		mySql_RelationTypes_java.put(MYSQL_TYPE_BLOB, 		JAVA_TYPE_IMAGE);
		mySql_RelationTypes_java.put(MYSQL_TYPE_MEDIUMBLOB, JAVA_TYPE_IMAGE);
		mySql_RelationTypes_java.put(MYSQL_TYPE_LONGBLOB, 	JAVA_TYPE_IMAGE);
		
		mySql_RelationTypes_java.put(MYSQL_TYPE_TINYTEXT, 	JAVA_TYPE_STRING);
		mySql_RelationTypes_java.put(MYSQL_TYPE_TEXT, 		JAVA_TYPE_STRING);
		mySql_RelationTypes_java.put(MYSQL_TYPE_MEDIUMTEXT, JAVA_TYPE_STRING);
		mySql_RelationTypes_java.put(MYSQL_TYPE_LONGTEXT, 	JAVA_TYPE_STRING);
		
		// JAVA TO JCOMPONENT
		java_RelationTypes_JComponent.put(JAVA_TYPE_INT, 	JCOMPONENT_TYPE_JSPINNER);
		
		// Integer and Short get spinners; Float, Double, Long, Date and String get text fields;
		// Boolean gets a radio button. Byte, Character and ImageIcon have no entry, so their
		// lookups return null.
		java_RelationTypes_JComponent.put(JAVA_TYPE_FLOAT, 	JCOMPONENT_TYPE_JTEXTFIELD);
		java_RelationTypes_JComponent.put(JAVA_TYPE_DOUBLE, JCOMPONENT_TYPE_JTEXTFIELD);
		
		java_RelationTypes_JComponent.put(JAVA_TYPE_DATE, 	JCOMPONENT_TYPE_JTEXTFIELD);
		
		java_RelationTypes_JComponent.put(JAVA_TYPE_SHORT, 	JCOMPONENT_TYPE_JSPINNER);
		java_RelationTypes_JComponent.put(JAVA_TYPE_LONG, 	JCOMPONENT_TYPE_JTEXTFIELD);
		java_RelationTypes_JComponent.put(JAVA_TYPE_STRING, JCOMPONENT_TYPE_JTEXTFIELD);
		java_RelationTypes_JComponent.put(JAVA_TYPE_BOOLEAN,JCOMPONENT_TYPE_JRADIOBUTTON);
		
		// RENTEVIK CONDITION TYPE TO RELATION STRING
		RentevikConditionType_Relation_String.put(RentevikConditionType.EQUALS, "=");
		// IS and IS NOT are completed by buildWhereCondition with the keyword NULL instead of a
		// quoted value.
		RentevikConditionType_Relation_String.put(RentevikConditionType.IS_NOT_NULL, "IS NOT");
		RentevikConditionType_Relation_String.put(RentevikConditionType.IS_NULL, "IS");
		RentevikConditionType_Relation_String.put(RentevikConditionType.MAJOR, ">");
		RentevikConditionType_Relation_String.put(RentevikConditionType.MAJOR_AND_EQUALS, ">=");
		RentevikConditionType_Relation_String.put(RentevikConditionType.MAJOR_OR_MINOR, "<>");
		RentevikConditionType_Relation_String.put(RentevikConditionType.MINOR, "<");
		RentevikConditionType_Relation_String.put(RentevikConditionType.MINOR_AND_EQUALS, "<=");				
	}
	
	/**
	 * Created on the first getInstance call. The instance holds no state of its own, because every
	 * lookup reads the static tables.
	 */
	static RelationTypes _instance = null;
	
	private RelationTypes() {
	}
	
	public static RelationTypes getInstance() {
		if (_instance==null) {
			_instance = new RelationTypes();
		}
		
		return _instance;
	}

	/**
	 * Returns null for a name missing from the table; a null argument makes Hashtable.get throw
	 * NullPointerException. The two lookups below behave the same way.
	 */
	public String getJavaTypeFromMySqlType(String vMySqlType) {		
		return mySql_RelationTypes_java.get(vMySqlType);
	}
	
	public String getJComponentTypeFromJavaType(String vJavaType){		
		return java_RelationTypes_JComponent.get(vJavaType);
	}
	
	public String getStringFromRentevikConditionType(RentevikConditionType vType) {
		return RentevikConditionType_Relation_String.get(vType);
	}	
	
	/**
	 * Produces "UPDATE  schema.table SET f = 'v' , ..." followed by the where clause. For a single
	 * update of name to Ann and an empty where list, the loop leaves "UPDATE  s.t SET name =
	 * 'Ann' , " and the cut below turns it into "UPDATE  s.t SET name =  'Ann' ".
	 */
	public static String buildUpdateQuery(RentevikDBQueryRequest pRequest, String pSchema, String pTable){
		String result = "";
		
		result = "UPDATE  " + pSchema +"."+ pTable + " SET ";
		
		for (RentevikDBQueryCondition condition : pRequest.getUpdateList()){
			result = result + checkFieldName(condition.getFieldName()) + " = ";
			
			// The value is cast to Boolean whenever the declared type is java.lang.Boolean, so a
			// non-Boolean value there throws ClassCastException. A null value type throws
			// NullPointerException.
			if (condition.getValueType().equalsIgnoreCase(JAVA_TYPE_BOOLEAN)){
				result = result + " '" + RentevikUtils.booleanToMySqlTinyInt((Boolean)condition.getValue()) + "' , ";
			} else {
				result = result + " '" + escapeSqlLiteral(condition.getValue()) + "' , ";
			}			
		}
		
		// Cuts at the trailing ", " separator. With an empty update list and ordinary schema and
		// table names, lastIndexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		result = result.substring(0, result.lastIndexOf(", "));
		
		result = result + buildWhereCondition(pRequest);
		
		return result;
	}
	
	/**
	 * Builds the column list and the VALUES list side by side. For fields x and y with values a
	 * and b, it yields "INSERT INTO s.t (x,y) VALUES ('a','b')".
	 */
	public static String buildInsertQuery(RentevikDBQueryRequest pRequest, String pSchema, String pTable){
		String result = "";
		String values = "";
		
		result = "INSERT INTO "+pSchema+"."+pTable+" (";
		values = "VALUES ('";
		
		for (RentevikDBQueryCondition condition : pRequest.getUpdateList()){
			result = result + checkFieldName(condition.getFieldName()) + ",";
			
			if (condition.getValueType().equalsIgnoreCase(JAVA_TYPE_BOOLEAN)){
				values = values + RentevikUtils.booleanToMySqlTinyInt((Boolean)condition.getValue()) + "','";
			} else {
				values = values + escapeSqlLiteral(condition.getValue()) + "','";
			}			
		}
		
		// Drops the comma after the last column name. With an empty update list, neither this cut
		// nor the one below finds its separator, and substring throws.
		result = result.substring(0, result.lastIndexOf(","));
		
		// The values string ends with the separator "','". Cutting at its last ",'" keeps the
		// closing quote of the final value, and ")" closes the list.
		result = result + ") "+values.substring(0, values.lastIndexOf(",'"))+")";
		
		return result;
	}
	
	/**
	 * When the where list is empty, buildWhereCondition returns an empty string, so the statement
	 * has no WHERE clause.
	 */
	public static String buildDeleteQuery(RentevikDBQueryRequest pRequest, String pSchema, String pTable){
		String result = "";
		
		result = "DELETE FROM "+pSchema+"."+ pTable +"";
		
		result = result + buildWhereCondition(pRequest);
		
		return result;
	}
	
	/**
	 * Each inner list is one AND group, and the groups are joined by OR. The list [[a = 1, b IS
	 * NULL], [c > 2]] becomes " WHERE ( a = '1' AND b IS NULL ) OR ( c > '2' ) ".
	 */
	public static String buildWhereCondition(RentevikDBQueryRequest pRequest){
		String result = "";
		
		if (pRequest.getWhereList().isEmpty())
			return result;
		
		result = " WHERE ";
		
		for (ArrayList<RentevikDBQueryCondition> andList : pRequest.getWhereList()){
			result = result + "( ";
			
			String conditions = "";
			
			for (RentevikDBQueryCondition condition : andList){				
				conditions = conditions + checkFieldName(condition.getFieldName());
				
				conditions = conditions + " " + RentevikConditionType_Relation_String.get(
													condition.getRentevikConditionType());
				
				// IS and IS NOT take the keyword NULL rather than a quoted value. The continue
				// skips the quoting below while still appending the AND separator.
				if (condition.getRentevikConditionType() == RentevikConditionType.IS_NULL
						|| condition.getRentevikConditionType() == RentevikConditionType.IS_NOT_NULL){
					conditions = conditions + " NULL AND ";
					continue;
				}
				
				conditions = conditions + " '";
				
				if (condition.getValueType().equalsIgnoreCase(JAVA_TYPE_BOOLEAN)){
					conditions = conditions + RentevikUtils.booleanToMySqlTinyInt((Boolean)condition.getValue());
				} else {
					conditions = conditions + escapeSqlLiteral(condition.getValue());
				}			
				
				conditions = conditions + "' AND ";
			}
			
			// Cuts at the last AND, which is the trailing separator because every condition
			// appends one after its value. An empty inner list leaves no AND, and substring
			// throws.
			result = result + conditions.substring(0,conditions.lastIndexOf("AND"));
			
			result = result + ") OR ";
		}
		
		// Removes the final OR the same way; the result keeps a trailing space.
		result = result.substring(0, result.lastIndexOf("OR"));
		
		return result;
	}
	
	/**
	 * Accepts only letters, digits, underscore, dollar and dot, so "t.name" passes while "name
	 * desc" or a null name throws IllegalArgumentException.
	 */
	private static String checkFieldName(String pFieldName) {
		if (pFieldName == null || !pFieldName.matches("[\\w$.]+"))
			throw new IllegalArgumentException("Invalid field name: " + pFieldName);
		return pFieldName;
	}
	
	/**
	 * Formats a Date as yyyy-MM-dd HH:mm:ss in the default time zone, using a fresh formatter on
	 * each call. It then doubles backslashes before escaping quotes, so the backslash added before
	 * a quote is not doubled again: O'Brien becomes O\'Brien. A null value becomes the text
	 * "null".
	 */
	private static String escapeSqlLiteral(Object pValue) {
		if (pValue instanceof Date)
			pValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) pValue);
		return String.valueOf(pValue).replace("\\", "\\\\").replace("'", "\\'");
	}
}
