/* Stand-in for the host application's base of AI engine settings panels. */
package org.jkiss.dbeaver.ui.ai.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.jkiss.dbeaver.model.ai.engine.AIEngineProperties;
import org.jkiss.utils.CommonUtils;

public abstract class AbstractAIEngineConfigurator<ENGINE, PROPERTIES extends AIEngineProperties> {
    /**
     * Set once an environment variable supplies a setting.
     */
    protected boolean useEnvVariables;
    private boolean updatingEnvironmentControls;

    public abstract void createControl(Composite parent, ENGINE object, Runnable propertyChangeListener);

    public abstract void loadSettings(PROPERTIES configuration);

    public abstract void saveSettings(PROPERTIES configuration);

    public abstract void resetSettings(PROPERTIES configuration);

    protected void createAdvancedSettings(Composite parent) {
    }

    protected void loadAdvancedSettings(PROPERTIES configuration) {
    }

    protected void saveAdvancedSettings(PROPERTIES configuration) {
    }

    /**
     * The host's page runs the listener whenever an edit changes the settings; the stand-in draws
     * nothing and watches the display's edits instead, running the listener once the panel has
     * taken each edit in.
     */
    protected void createEnvironmentSettings(Runnable propertyChangeListener) {
        Display display = Display.getCurrent();
        display.addFilter(SWT.Modify, e -> display.asyncExec(propertyChangeListener));
        display.addFilter(SWT.Selection, e -> display.asyncExec(propertyChangeListener));
    }

    /**
     * @return the value of the first of these environment variables that is set, else null
     */
    protected String getEnvironmentValue(String[] names) {
        for (String name : names) {
            String value = System.getenv(name);
            if (value != null) {
                useEnvVariables = true;
                return value;
            }
        }
        return null;
    }

    /**
     * Shows the environment value in a disabled combo, or the configured value in an enabled one.
     */
    protected void updateEnvironmentCombo(Combo combo, String value, String environmentValue) {
        updatingEnvironmentControls = true;
        try {
            combo.setText(environmentValue != null ? environmentValue : CommonUtils.toString(value, ""));
            combo.setEnabled(environmentValue == null);
        } finally {
            updatingEnvironmentControls = false;
        }
    }

    protected boolean isUpdatingEnvironmentControls() {
        return updatingEnvironmentControls;
    }

    protected void saveTemperature(AIEngineProperties configuration, String temperature) {
        configuration.setTemperature(CommonUtils.isEmpty(temperature) ? null : Double.valueOf(temperature));
    }
}
