/*
 * The kinds of value a Setting can hold, which decide how it is parsed and saved.
 */
package com.valdetra.sinktwice;

public enum ValueType {
	BOOLEAN,
	DOUBLE,
	LONG,
	STRING,
	INDEXEDHASHMAPOFSTRINGS,
	COLOR;
}
