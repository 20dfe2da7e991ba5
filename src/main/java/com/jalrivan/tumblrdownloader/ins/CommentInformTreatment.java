/*
 * Pairs a boolean flag with its accompanying text for comment treatment.
 */
package com.jalrivan.tumblrdownloader.ins;

public class CommentInformTreatment {
    public boolean should_have_inform_treatment;
    public String text;
}
