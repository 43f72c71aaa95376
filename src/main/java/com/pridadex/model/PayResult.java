/*
 * Splits a raw result string on semicolons and keeps only the braced value of the resultStatus
 * part.
 */
package com.pridadex.model;

/**
 * Reads the Alipay result string "resultStatus={9000};result={...};memo={...}".
 */
public class PayResult {

	/**
	 * Stays null when no part starts with resultStatus.
	 */
	private String resultStatus;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				// For "resultStatus={9000}" this takes the text between "={" and the last "}",
				// giving "9000".
				resultStatus = part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
