package com.renritor.model.ai;

/**
 * AI feature switches
 */
public class AIUtilsPro {
    /**
     * Retrieval-augmented generation, and with it the embedding model, is on when the Java system
     * property renritor.ai.rag is true.
     */
    public static boolean isRagEnabled() {
        // Boolean.getBoolean reads a system property, not an environment variable; unset means
        // off.
        return Boolean.getBoolean("renritor.ai.rag");
    }
}
