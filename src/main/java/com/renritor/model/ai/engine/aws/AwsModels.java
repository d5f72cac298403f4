package com.renritor.model.ai.engine.aws;

import org.jkiss.dbeaver.model.ai.engine.AIModel;

/**
 * Bedrock model lookups
 */
public class AwsModels {
    /**
     * Whether the name names that model: a foundation model id or an inference profile id.
     */
    public static boolean matchesModel(AIModel model, String name) {
        // Exact, case-sensitive comparison.
        return model.name().equals(name);
    }
}
