/*
 * Immutable pair of a response code and a message. isSuccess tests only for 0, so every other
 * code, user cancel included, counts as failure; toString gives text such as "User canceled.
 * (response: 1)".
 */
package com.jalrivan.tumblrdownloader.billing;

/**
 * The outcome of a billing operation: the store's response code (0 is success) and a message.
 */
public class BillingResult {
    private int response;
    private String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response: " + response + ")";
    }
}
