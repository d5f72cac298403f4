/* Stand-in for the host application's AI engine settings type. */
package org.jkiss.dbeaver.model.ai.engine;

public interface AIEngineProperties {
    /**
     * @param temperature null when none is set
     */
    void setTemperature(Double temperature);
}
