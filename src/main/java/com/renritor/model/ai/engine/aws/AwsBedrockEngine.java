/*
 * Builds a Bedrock client from the engine settings and turns the service's model catalogue into
 * AIModel entries tagged CHAT or EMBEDDING. The constructor picks credentials and region once.
 * getModels then lists foundation models and, when the settings ask for inference profiles, those
 * profiles too. close releases the client, so the expected order is construct, list, close, for
 * example with try-with-resources. SDK failures from building or listing surface as DBException.
 */
package com.renritor.model.ai.engine.aws;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.ai.engine.AIModel;
import org.jkiss.dbeaver.model.ai.engine.AIModelFeature;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.core.exception.SdkException;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.bedrock.BedrockClient;
import software.amazon.awssdk.services.bedrock.model.FoundationModelSummary;
import software.amazon.awssdk.services.bedrock.model.InferenceProfileSummary;
import software.amazon.awssdk.services.bedrock.model.ModelModality;

/**
 * AWS Bedrock engine: lists the models the settings panel offers
 */
public class AwsBedrockEngine implements AutoCloseable {
    /**
     * Read again on each getModels call, so toggling show-inferences on the same properties object
     * changes the next listing.
     */
    private final AwsBedrockProperties properties;
    private final BedrockClient client;

    public AwsBedrockEngine(AwsBedrockProperties properties) throws DBException {
        this.properties = properties;
        try {
            // The endpoint comes from the SDK's own settings, such as AWS_ENDPOINT_URL_BEDROCK.
            this.client = BedrockClient.builder()
                .region(Region.of(properties.getEffectiveRegion()))
                .credentialsProvider(properties.hasEnvironmentCredentials()
                    ? DefaultCredentialsProvider.builder().build()
                    : properties.getCredentialsProvider())
                .build();
        } catch (RuntimeException e) {
            // Builder failures arrive as runtime exceptions; wrapping them gives callers the one
            // checked exception type.
            throw new DBException("Cannot create the Bedrock client: " + e.getMessage(), e);
        }
    }

    /**
     * Foundation models, TEXT output as CHAT and EMBEDDING output as EMBEDDING; with inference
     * profiles shown, the profiles are the chat entries instead. Context sizes are unknown.
     */
    public List<AIModel> getModels(DBRProgressMonitor monitor) throws DBException {
        List<AIModel> models = new ArrayList<>();
        try {
            // One unpaged call; every summary becomes an entry, even one with neither TEXT nor
            // EMBEDDING output, which then gets an empty feature set.
            for (FoundationModelSummary summary : client.listFoundationModels(r -> { }).modelSummaries()) {
                Set<AIModelFeature> features = EnumSet.noneOf(AIModelFeature.class);
                // With profiles shown, text models lose CHAT so the chat choices come only from
                // profiles; an embedding model still keeps EMBEDDING.
                if (!properties.isShowInferences() && summary.outputModalities().contains(ModelModality.TEXT)) {
                    features.add(AIModelFeature.CHAT);
                }
                if (summary.outputModalities().contains(ModelModality.EMBEDDING)) {
                    features.add(AIModelFeature.EMBEDDING);
                }
                models.add(new AIModel(summary.modelId(), null, 0.0, true, features));
            }
            if (properties.isShowInferences()) {
                // The paginator fetches further pages as the loop iterates, so every profile is
                // added, each as chat-only.
                for (InferenceProfileSummary profile : client.listInferenceProfilesPaginator(r -> { }).inferenceProfileSummaries()) {
                    models.add(new AIModel(profile.inferenceProfileId(), null, 0.0, true, EnumSet.of(AIModelFeature.CHAT)));
                }
            }
        } catch (SdkException e) {
            // Also covers failures while iterating profile pages, since the paginator sends its
            // requests lazily inside this try.
            throw new DBException(e.getMessage(), e);
        }
        return models;
    }

    @Override
    public void close() {
        client.close();
    }
}
