/*
 * Column is an empty nested type, and the class holds no state or behavior.
 */
package com.sybedex.vbuspro.db;

/**
 * A table's schema as a list of columns. DbUtils declares such a list while it reads a table's
 * columns and fills nothing into it.
 */
public class SchemaProductTable {

	public static class Column {
	}
}
