/*
 * An empty class with no fields or methods, holding no state or behavior.
 */
package com.velsabex.c1952d.map;

public class MapHelper {
}
