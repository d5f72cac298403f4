package com.renritor.ui.ai.auth;

import com.renritor.ui.ai.engine.aws.AWSBasicAuthConfigurator;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ui.UIUtils;

/**
 * Holds the credentials panel inside an engine's settings and passes the settings on to it
 */
public class AdvancedCredentialsConfigurator<T> {
    private Composite composite;
    private AIAuthProviderConfigurator<T> configurator;

    @SuppressWarnings("unchecked")
    public void createComposite(Composite parent, String engineId) {
        // Three-column placeholder that spans three columns of the parent's grid.
        composite = UIUtils.createPlaceholder(parent, 3);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 3;
        composite.setLayoutData(gridData);
        // AWS basic credentials are the one provider there is, so there is no descriptor to pass.
        AWSBasicAuthConfigurator awsConfigurator = new AWSBasicAuthConfigurator();
        awsConfigurator.loadEngineSpecificParameters(engineId);
        // Changes inside the panel notify nobody: the listener does nothing.
        awsConfigurator.createControl(composite, null, () -> { });
        // The cast is unchecked, so T must be the settings type AWSBasicAuthConfigurator works on.
        configurator = (AIAuthProviderConfigurator<T>) awsConfigurator;
    }

    /**
     * createComposite must run first; until then there is no configurator.
     */
    public void loadSettings(T configuration) throws DBException {
        configurator.loadSettings(configuration);
    }

    public void saveSettings(T configuration) {
        configurator.saveSettings(configuration);
    }

    public boolean isComplete() {
        return configurator.isComplete();
    }

    /**
     * Makes the credential controls read-only, or editable again.
     */
    public void setEnabled(boolean enabled) {
        // Child controls keep their own enabled flags, so re-enabling restores the per-type states
        // the credential controls set.
        composite.setEnabled(enabled);
    }
}
