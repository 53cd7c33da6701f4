/*
 * Translates numeric server result codes into a category and a readable message. The thousands
 * part of a code picks the category (2 success, 3 system, 4 user, 5 client), and the remainder
 * after dividing by 1000 picks the message within that category. serverCodeMapper and
 * serverResponseType use the same bucketing. The CODE_ constants give the full values callers
 * compare against, while the message strings stay private and are reached only through
 * serverCodeMapper.
 */
package com.dallero.sdk.ADView.ADUtils;

public class ErrorCodes {
	/**
	 * Each RESPONSE_ value equals the thousands digit of the codes it classifies, so 4002 has type
	 * RESPONSE_USER_ERROR (4). RESPONSE_UNKNOWN is -1, which lies outside the 2 to 5 range.
	 */
	public static final int RESPONSE_SUCCESS = 2;
	public static final int RESPONSE_SYSTEM_ERROR = 3;
	public static final int RESPONSE_USER_ERROR = 4;
	public static final int RESPONSE_CLIENT_ERROR = 5;
	public static final int RESPONSE_UNKNOWN = -1;

	public static final int CODE_HAS_INTERNET_ACCESS  = 5001;
	public static final int CODE_NO_NETWORK_CONNECT   = 5002;
	public static final int CODE_NO_INTERNET_ACCESS   = 5003;
	public static final int CODE_TOKEN_NOT_FOUND      = 4001;
	public static final int CODE_NO_AD_AVAILABLE      = 4002;
	public static final int CODE_NO_AD_READY          = 4003;


	private static final String TOKEN_NOT_FOUND          = "TOKEN NOT FOUND";
	private static final String NO_Ad_AVAILABLE          = "NO Ad AVAILABLE";
	private static final String NO_Ad_READY              = "NO Ad READY";
	private static final String DB_NOT_AVAILABLE         = "DB NOT AVAILABLE";
	private static final String BAD_REQUEST              = "BAD REQUEST";
	private static final String DEVICE_ID_NOT_FOUND      = "DEVICE Id NOT FOUND";
	private static final String NO_INTERNET_ACCESS       = "NO INTERNET ACCESS";
	private static final String NO_NETWORK_CONNECT       = "NO NETWORK CONNECT";
	private static final String SPAM_DETECTOR            = "SPAM_DETECTOR";
	private static final String TOKEN_EXPIRED            = "TOKEN_EXPIRED";
	private static final String TOKEN_NOT_USED           = "TOKEN_NOT_USED";
	private static final String SUCCESS_MESSEGE          = "SUCCESS";
	private static final String EXCEPTION_ERROR          = "EXCEPTION_ERROR";
	private static final String UNKNOWN_MESSAGE          = "UNKNOWN MESSAGE";


	/**
	 * Integer division picks the handler, and the handler looks only at codeNum % 1000. Example:
	 * 4002 / 1000 = 4 and 4002 % 1000 = 2, giving "NO Ad AVAILABLE". Codes below 2000, codes from
	 * 6000 up, and negatives (-4002 / 1000 = -4) all return the unknown message.
	 */
	public static String serverCodeMapper(int codeNum) {
		String code = "";

		switch (codeNum / 1000) {
			case 2:
				code = successResponse(codeNum);
				break;
			case 3:
				code = systemError(codeNum);
				break;
			case 4:
				code = userError(codeNum);
				break;
			case 5:
				code = clientError(codeNum);
				break;
			default:
				code = UNKNOWN_MESSAGE;
		}
		return code;
	}

	/**
	 * Uses the same bucketing as serverCodeMapper but ignores the remainder. So 3999 is still
	 * RESPONSE_SYSTEM_ERROR, even though serverCodeMapper gives it the unknown message.
	 */
	public static int serverResponseType(int codeNum) {
		int type = RESPONSE_UNKNOWN;

		switch (codeNum / 1000) {
			case 2:
				type = RESPONSE_SUCCESS;
				break;
			case 3:
				type = RESPONSE_SYSTEM_ERROR;
				break;
			case 4:
				type = RESPONSE_USER_ERROR;
				break;
			case 5:
				type = RESPONSE_CLIENT_ERROR;
				break;
			default:
				type = RESPONSE_UNKNOWN;
		}
		return type;
	}

	private static String successResponse(int codeNum) {
		String code = "";
		// Both branches give the same message, so every code from 2000 to 2999 reads as success.
		switch (codeNum % 1000) {
			// sucess
			case 1:
				code = SUCCESS_MESSEGE;
				break;
			default:
				code = SUCCESS_MESSEGE;
		}
		return code;
	}

	private static String systemError(int codeNum) {
		String code = "";
		switch (codeNum % 1000) {
			// system error
			case 1:
				code = DB_NOT_AVAILABLE;
				break;
			case 2:
				code = BAD_REQUEST;
				break;
			case 3:
				code = DEVICE_ID_NOT_FOUND;
				break;
			default:
				code = UNKNOWN_MESSAGE;
		}
		return code;
	}

	private static String userError(int codeNum) {
		String code = "";
		// Remainders 1, 2 and 3 line up with CODE_TOKEN_NOT_FOUND, CODE_NO_AD_AVAILABLE and
		// CODE_NO_AD_READY.
		switch (codeNum % 1000) {
			// user error
			case 1:
				code = TOKEN_NOT_FOUND;
				break;
			case 2:
				code = NO_Ad_AVAILABLE;
				break;
			case 3:
				code = NO_Ad_READY;
				break;

			default:
				code = UNKNOWN_MESSAGE;
		}
		return code;
	}

	private static String clientError(int codeNum) {
		String code = "";
		// Only remainders 2 and 3 are named here. 5002 yields "NO NETWORK CONNECT", and 5001 falls
		// to the unknown message.
		switch (codeNum % 1000) {
			// client error
			case 2:
				code = NO_NETWORK_CONNECT;
				break;
			case 3:
				code = NO_INTERNET_ACCESS;
				break;
			default:
				code = UNKNOWN_MESSAGE;
		}
		return code;
	}
}
