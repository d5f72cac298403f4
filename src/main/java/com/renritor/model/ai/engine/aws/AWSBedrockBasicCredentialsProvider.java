/*
 * Adapts the stored AWS credential settings to the SDK's credentials provider interface, so a
 * Bedrock client can ask for credentials when it needs them. The choice among the default chain, a
 * named profile and explicit keys is made again in each resolveCredentials call from the shared
 * AuthModelAWSCredentials object, so later edits to that object take effect on the next call.
 */
package com.renritor.model.ai.engine.aws;

import com.renritor.net.auth.aws.AuthModelAWSCredentials;

import org.jkiss.utils.CommonUtils;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.AwsSessionCredentials;
import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.auth.credentials.ProfileCredentialsProvider;

/**
 * Resolves Bedrock credentials from the configured AWS credentials
 */
public class AWSBedrockBasicCredentialsProvider implements AwsCredentialsProvider {
    /**
     * Held by reference rather than copied; the panel tests read it back through getCredentials.
     */
    private final AuthModelAWSCredentials credentials;

    public AWSBedrockBasicCredentialsProvider(AuthModelAWSCredentials credentials) {
        this.credentials = credentials;
    }

    public AuthModelAWSCredentials getCredentials() {
        return credentials;
    }

    /**
     * The SDK's default chain when the credentials say so, else the named profile, else the access
     * key and secret.
     */
    @Override
    public AwsCredentials resolveCredentials() {
        // The default flag outranks a filled profile name, and a profile name outranks any keys,
        // so all three may be set at once and only the first that applies is used.
        if (credentials.isDefaultAwsCredentials()) {
            return DefaultCredentialsProvider.builder().build().resolveCredentials();
        }
        if (!CommonUtils.isEmpty(credentials.getProfileName())) {
            return ProfileCredentialsProvider.create(credentials.getProfileName()).resolveCredentials();
        }
        // A session token turns the key pair into temporary credentials; for example key AKIDUSER
        // with token user-token yields AwsSessionCredentials rather than basic ones.
        if (!CommonUtils.isEmpty(credentials.getAwsSessionToken())) {
            return AwsSessionCredentials.create(
                credentials.getAwsAccessKey(), credentials.getAwsSecretKey(), credentials.getAwsSessionToken());
        }
        return AwsBasicCredentials.create(credentials.getAwsAccessKey(), credentials.getAwsSecretKey());
    }
}
