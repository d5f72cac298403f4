/*
 * Contract for a credentials panel: createControl builds the widgets first, then loadSettings
 * fills them from a configuration of type T, saveSettings writes them back, and isComplete reports
 * whether required input is present.
 */
package com.renritor.ui.ai.auth;

import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.ai.registry.DBACredentialsProviderDescriptor;

/**
 * Credentials panel of an AI engine's settings
 */
public interface AIAuthProviderConfigurator<T> {
    void createControl(Composite parent, DBACredentialsProviderDescriptor provider, Runnable propertyChangeListener);

    void loadSettings(T configuration) throws DBException;

    void saveSettings(T configuration);

    void resetSettings(T configuration);

    boolean isComplete();
}
