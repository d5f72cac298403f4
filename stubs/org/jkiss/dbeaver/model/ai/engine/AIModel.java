/* Stand-in for the host application's AI model description. */
package org.jkiss.dbeaver.model.ai.engine;

import java.util.Set;

/**
 * @param contextWindowSize null when unknown
 */
public record AIModel(
    String name,
    Integer contextWindowSize,
    double defaultTemperature,
    boolean isTemperatureEditable,
    Set<AIModelFeature> features
) {
}
