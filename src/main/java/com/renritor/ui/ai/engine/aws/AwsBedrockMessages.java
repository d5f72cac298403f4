/*
 * Holds the localized texts for the Bedrock preference page and engine errors as static fields,
 * filled from a message bundle by Eclipse NLS when the class first loads.
 */
package com.renritor.ui.ai.engine.aws;

import com.renritor.net.auth.aws.AwsAuthMessages;

import org.eclipse.osgi.util.NLS;

public class AwsBedrockMessages {
    /**
     * Base name of the properties bundle, and each field name below doubles as its key.
     */
    private static final String BUNDLE_NAME = "com.renritor.ui.ai.engine.aws.AwsBedrockMessages";

    // Preference page messages
    public static String aws_bedrock_preference_page_aws_model_group;
    public static String aws_bedrock_preference_page_show_inferences;
    public static String aws_bedrock_preference_page_model;
    public static String aws_bedrock_preference_page_inference;
    /**
     * Final, so NLS leaves it alone; it reuses the region label from AwsAuthMessages.
     */
    public static final String aws_bedrock_preference_page_region =
        AwsAuthMessages.getName("region");
    public static String aws_bedrock_preference_page_load_model;
    public static String aws_bedrock_preference_page_text_temperature;
    public static String aws_bedrock_preference_page_text_temperature_tip;
    public static String aws_bedrock_preference_page_context_size;
    public static String aws_bedrock_preference_page_context_size_message;
    public static String aws_bedrock_preference_page_show_models;
    public static String aws_bedrock_preference_page_model_or_inference_group;
    public static String aws_bedrock_preference_page_embedding_model;

    // Engine messages
    public static String aws_bedrock_credentials_required;
    public static String aws_bedrock_model_list_error;

    static {
        // Runs once at class load, setting each public static non-final field from its matching
        // key.
        NLS.initializeMessages(BUNDLE_NAME, AwsBedrockMessages.class);
    }

    /**
     * Private so the class only serves as a holder of static fields.
     */
    private AwsBedrockMessages() {
    }
}
