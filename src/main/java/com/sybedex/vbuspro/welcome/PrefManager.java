package com.sybedex.vbuspro.welcome;

/**
 * The welcome screens' preference holder. They only declare a field of this type; no screen in
 * the build reads or writes a preference through it.
 */
public class PrefManager {
}
