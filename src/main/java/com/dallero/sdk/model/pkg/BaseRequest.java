package com.dallero.sdk.model.pkg;

/**
 * Common base of the SDK's statistics and system requests (SystemRequest).
 */
public abstract class BaseRequest {
}
