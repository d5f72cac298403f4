/*
 * Converts AWS credentials to and from a flat string map using five fixed keys, the same keys
 * AuthModelAWSConfigurator reads and writes, so a map saved here can feed the panel and the other
 * way round.
 */
package com.renritor.net.auth.aws;

import java.util.Map;

/**
 * Moves AWS credentials in and out of a property map, one key per field
 */
public abstract class AuthModelAWSAbstract {
    public static final String PROP_ACCESS_KEY = "awsAccessKey";
    public static final String PROP_SECRET_KEY = "awsSecretKey";
    public static final String PROP_SESSION_TOKEN = "awsSessionToken";
    public static final String PROP_PROFILE_NAME = "awsProfileName";
    public static final String PROP_DEFAULT_CREDENTIALS = "awsDefaultCredentials";

    public static void saveCredentialsToMap(AuthModelAWSCredentials credentials, Map<String, String> map) {
        map.put(PROP_ACCESS_KEY, credentials.getAwsAccessKey());
        map.put(PROP_SECRET_KEY, credentials.getAwsSecretKey());
        map.put(PROP_SESSION_TOKEN, credentials.getAwsSessionToken());
        map.put(PROP_PROFILE_NAME, credentials.getProfileName());
        // The flag is stored as the text true or false.
        map.put(PROP_DEFAULT_CREDENTIALS, String.valueOf(credentials.isDefaultAwsCredentials()));
    }

    public static void loadCredentialsFromMap(AuthModelAWSCredentials credentials, Map<String, String> map) {
        credentials.setAwsAccessKey(map.get(PROP_ACCESS_KEY));
        credentials.setAwsSecretKey(map.get(PROP_SECRET_KEY));
        credentials.setAwsSessionToken(map.get(PROP_SESSION_TOKEN));
        credentials.setProfileName(map.get(PROP_PROFILE_NAME));
        // parseBoolean accepts only true, ignoring case, so a missing or other value loads as
        // false and leaves the profile or keys in charge.
        credentials.setDefaultAwsCredentials(Boolean.parseBoolean(map.get(PROP_DEFAULT_CREDENTIALS)));
    }
}
