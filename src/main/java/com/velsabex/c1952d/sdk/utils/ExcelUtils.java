/*
 * Declares an empty class with no fields or methods.
 */
package com.velsabex.c1952d.sdk.utils;

public class ExcelUtils {
}
