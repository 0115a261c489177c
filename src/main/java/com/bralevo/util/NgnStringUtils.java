package com.bralevo.util;

import java.security.MessageDigest;

public class NgnStringUtils {
	
	private static MessageDigest sMD5Digest;
	
	/**
     * Get empty value
     * 
     * @return an empty value
     */
	public static String emptyValue(){
		return "";
	}
	
	/**
	 * Check whether the value is Null or Empty
	 * @param value The string to check
	 * @return true if the string is null or empty
	 */
	public static boolean isNullOrEmpty(String value) {
		return (value == null
				|| value.length() == 0);
	}
	
	/**
	 * Two nulls count as a match and one null as a mismatch. ignoreCase lowercases with the
	 * default locale.
	 */
	public static boolean startsWith(String str, String prefix, boolean ignoreCase){
		if((str == null || prefix == null)){
			return (str == null && prefix == null);
		}
		else{
			return ignoreCase ? str.toLowerCase().startsWith(prefix.toLowerCase()) : str.startsWith(prefix);
		}
	}
	
	/**
	 * Two nulls are equal, and one null is never equal to a string.
	 */
	public static boolean equals(String string1, String string2, boolean ignoreCase){
		if((string1 == null || string2 == null)){
			return (string1 == null && string2 == null);
		}
		else{
			return ignoreCase ? string1.equalsIgnoreCase(string2) : string1.equals(string2);
		}
	}
}
