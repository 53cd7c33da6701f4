/*
 * Callback contract that reports a token verification's outcome as one enum value.
 */
package com.dallero.sdk.ADView.ADUtils;

/**
 * Answer of Dallero.verifyToken.
 */
public interface VerifyTokenListener {

	enum TokenResult {
		SUCCESS, INTERNAL_ERROR, TOKEN_EXPIRED, TOKEN_NOT_FOUND, NOT_USED
	}

	void onTokenVerified(TokenResult result);
}
