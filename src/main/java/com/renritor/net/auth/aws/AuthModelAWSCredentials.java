/*
 * Mutable holder for one AWS credential choice; every field starts null or false and several may
 * be filled together, with AWSBedrockBasicCredentialsProvider deciding which counts: the default
 * flag first, then a non-empty profile name, then the keys.
 */
package com.renritor.net.auth.aws;

/**
 * AWS credentials: access keys, a named profile, or the SDK's default chain
 */
public class AuthModelAWSCredentials {
    private String awsAccessKey;
    private String awsSecretKey;
    /**
     * Used only alongside the key pair; when present the resolver returns session credentials.
     */
    private String awsSessionToken;
    private String profileName;
    private boolean defaultAwsCredentials;

    public String getAwsAccessKey() {
        return awsAccessKey;
    }

    public void setAwsAccessKey(String awsAccessKey) {
        this.awsAccessKey = awsAccessKey;
    }

    public String getAwsSecretKey() {
        return awsSecretKey;
    }

    public void setAwsSecretKey(String awsSecretKey) {
        this.awsSecretKey = awsSecretKey;
    }

    public String getAwsSessionToken() {
        return awsSessionToken;
    }

    public void setAwsSessionToken(String awsSessionToken) {
        this.awsSessionToken = awsSessionToken;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public boolean isDefaultAwsCredentials() {
        return defaultAwsCredentials;
    }

    public void setDefaultAwsCredentials(boolean defaultAwsCredentials) {
        this.defaultAwsCredentials = defaultAwsCredentials;
    }
}
