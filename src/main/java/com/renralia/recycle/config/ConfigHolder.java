/*
 * Holds one process-wide string in a public static field that any code may overwrite.
 */
package com.renralia.recycle.config;

public class ConfigHolder {
    public static String value;
}
