/*
 * Declares an empty public class with no fields or methods.
 */
package com.velsabex.c1952d.control;

public class ContorlChecker {

}
