/*
 * Returns a stored webservice value unchanged, so callers can pass every value through one step
 * before use.
 */
package com.raldarix.werzmybus.helper;

/**
 * Reads the webservice addresses stored in the database.
 */
public class EncryptDecrypt {

	/**
	 * Hands the stored value on as it is: the project keeps no decoder for hidden strings, so the
	 * webService rows hold plain addresses.
	 */
	public static String decryptIt(String value) {
		return value;
	}

}
