/*
 * Looks up the AWS credential control texts by key in a resource bundle that is loaded once, when
 * the class initialises.
 */
package com.renritor.net.auth.aws;

import java.util.ResourceBundle;

/**
 * Texts of the AWS credential controls
 */
public class AwsAuthMessages {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.renritor.net.auth.aws.AwsAuthMessages");

    public static String getName(String key) {
        return BUNDLE.getString(key);
    }
}
