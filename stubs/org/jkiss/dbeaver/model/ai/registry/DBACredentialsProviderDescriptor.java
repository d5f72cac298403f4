/* Stand-in for the host application's credentials provider registry entry. */
package org.jkiss.dbeaver.model.ai.registry;

public class DBACredentialsProviderDescriptor {
}
