/*
 * Declares an empty class with no fields or methods.
 */
package com.selmevia.fm820.utils;

public class ErrorCode {}
