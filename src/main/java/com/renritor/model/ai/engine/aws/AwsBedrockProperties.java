/*
 * Holds the Bedrock engine settings that the panel loads and saves, plus the credentials provider
 * the engine uses. Two things can come from the process environment instead: the region through
 * AWS_REGION, and credentials through any of the standard AWS key or profile variables.
 * isValidConfiguration combines the model with those credential sources.
 */
package com.renritor.model.ai.engine.aws;

import org.jkiss.dbeaver.model.ai.engine.AIEngineProperties;
import org.jkiss.utils.CommonUtils;

import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;

/**
 * AWS Bedrock engine settings
 */
public class AwsBedrockProperties implements AIEngineProperties {
    /**
     * The stored value only; code that talks to AWS reads getEffectiveRegion instead.
     */
    private String region;
    private String model;
    private String embeddingModelName;
    private Integer contextWindowSize;
    /**
     * Null means unset, which the two getters below report differently.
     */
    private Double temperature;
    private boolean showInferences;
    private AwsCredentialsProvider credentialsProvider;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * AWS_REGION from the environment when set, else the configured region.
     */
    public String getEffectiveRegion() {
        String environmentRegion = System.getenv("AWS_REGION");
        // Any set value wins, even an empty one: AWS_REGION set to eu-west-1 with us-east-1
        // configured gives eu-west-1.
        return environmentRegion != null ? environmentRegion : region;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getEmbeddingModelName() {
        return embeddingModelName;
    }

    public void setEmbeddingModelName(String embeddingModelName) {
        this.embeddingModelName = embeddingModelName;
    }

    public Integer getContextWindowSize() {
        return contextWindowSize;
    }

    public void setContextWindowSize(Integer contextWindowSize) {
        this.contextWindowSize = contextWindowSize;
    }

    /**
     * @return null when no temperature is set
     */
    public Double getRequestTemperature() {
        // Lets a save and reload keep an unset temperature apart from an explicit 0.0.
        return temperature;
    }

    public double getTemperature() {
        // Unboxing fallback: an unset temperature reads as 0.0.
        return temperature == null ? 0.0 : temperature;
    }

    @Override
    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public boolean isShowInferences() {
        return showInferences;
    }

    public void setShowInferences(boolean showInferences) {
        this.showInferences = showInferences;
    }

    public AwsCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /**
     * Pairs with getCredentialsProvider despite the different name.
     */
    public void setAuthProvider(AwsCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Whether the environment variables the configurator reads supply credentials.
     */
    public boolean hasEnvironmentCredentials() {
        // One variable is enough; for example only AWS_PROFILE set gives true, and the engine then
        // leaves the SDK default chain to read that profile.
        return System.getenv("AWS_ACCESS_KEY_ID") != null
            || System.getenv("AWS_SECRET_ACCESS_KEY") != null
            || System.getenv("AWS_PROFILE") != null;
    }

    public boolean isValidConfiguration() {
        // The region is not checked; a blank model fails, and credentials may come from either the
        // provider or the environment.
        return !CommonUtils.isEmpty(model) && (credentialsProvider != null || hasEnvironmentCredentials());
    }
}
