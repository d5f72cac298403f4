/* Stand-in for the host application's AI model features. */
package org.jkiss.dbeaver.model.ai.engine;

public enum AIModelFeature {
    CHAT,
    EMBEDDING
}
