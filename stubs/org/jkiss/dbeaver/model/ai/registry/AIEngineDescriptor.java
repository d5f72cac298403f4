/* Stand-in for the host application's AI engine registry entry. */
package org.jkiss.dbeaver.model.ai.registry;

public class AIEngineDescriptor {
    private final String id;

    public AIEngineDescriptor(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
