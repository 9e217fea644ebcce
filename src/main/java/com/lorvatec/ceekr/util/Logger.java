/*
 * Logging helper whose debug, error and verbose methods have empty bodies, so calls have no
 * effect.
 */
package com.lorvatec.ceekr.util;

public class Logger {

	public static void logDebug(String Tag, String Message){
	}

	public static void logError(String Tag, String Message){
	}

	public static void logVerbose(String Tag, String Message){
	}

}
