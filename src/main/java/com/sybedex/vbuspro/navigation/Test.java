/*
 * An empty class with no fields or methods.
 */
package com.sybedex.vbuspro.navigation;

public class Test {

}
