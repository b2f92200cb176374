/*
 * Pairs a response code with a message. Only BILLING_RESPONSE_RESULT_OK counts as success, so
 * every other store code and every negative helper code is a failure.
 */
package com.jalrara.bluespark.utils;

/**
 * Outcome of an in-app billing operation: a response code (the store's codes, or IabHelper's own
 * negative codes) and a message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() { return mResponse; }
	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }

	public String toString() { return "IabResult: " + mMessage + " (response " + mResponse + ")"; }
}
