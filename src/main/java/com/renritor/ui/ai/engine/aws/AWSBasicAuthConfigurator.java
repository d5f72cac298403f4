/*
 * Builds the AWS credentials editor for the Bedrock engine and moves credentials between that
 * editor and the engine properties. createControl must run first, because it creates the nested
 * AWS configurator that loadSettings, saveSettings and isComplete all use. Credentials pass
 * between the properties and the nested configurator as a string map. loadSettings flattens the
 * stored credentials into a map that the controls read. saveSettings flattens the kept
 * credentials, lets the controls write into the map, then reads the map back into that same object
 * before wrapping it in a new provider.
 */
package com.renritor.ui.ai.engine.aws;

import com.renritor.model.ai.engine.aws.AWSBedrockBasicCredentialsProvider;
import com.renritor.model.ai.engine.aws.AwsBedrockProperties;
import com.renritor.net.auth.aws.AuthModelAWSAbstract;
import com.renritor.net.auth.aws.AuthModelAWSCredentials;
import com.renritor.ui.ai.auth.AIAuthProviderConfigurator;
import com.renritor.ui.auth.aws.AuthModelAWSConfigurator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.ai.registry.DBACredentialsProviderDescriptor;
import org.jkiss.dbeaver.ui.UIUtils;

/**
 * UI configurator for AWS basic credentials of AWS Bedrock
 */
public class AWSBasicAuthConfigurator implements AIAuthProviderConfigurator<AwsBedrockProperties> {
    private static final Log log = Log.getLog(AWSBasicAuthConfigurator.class);

    private AuthModelAWSConfigurator awsCloudConfiguration;
    /**
     * Holds the credentials object from the last successful loadSettings, or a fresh one made on
     * the first save. saveSettings starts from this object's current values and updates it in
     * place.
     */
    private AuthModelAWSCredentials credentials;

    @Override
    public void createControl(Composite parent,
                              DBACredentialsProviderDescriptor provider,
                              Runnable propertyChangeListener)
    {
        Composite placeholderGroup = UIUtils.createComposite(parent, 2);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        // Spans three columns of the parent's grid; the group itself lays out its own children in
        // two columns.
        gridData.horizontalSpan = 3;
        placeholderGroup.setLayoutData(gridData);
        awsCloudConfiguration = createAuthConfigurator(placeholderGroup, propertyChangeListener);
    }

    @Override
    public void loadSettings(AwsBedrockProperties configuration) {
        // Only a basic-credentials provider is read. Any other provider type, or one with no
        // credentials, leaves both the controls and the kept credentials unchanged.
        if (configuration.getCredentialsProvider() instanceof AWSBedrockBasicCredentialsProvider credentialProvider) {
            final AuthModelAWSCredentials authModelAWSCredentials = credentialProvider.getCredentials();
            if (authModelAWSCredentials != null) {
                Map<String, String> map = new LinkedHashMap<>();
                this.credentials = authModelAWSCredentials;
                AuthModelAWSAbstract.saveCredentialsToMap(authModelAWSCredentials, map);
                awsCloudConfiguration.loadIAMAuthSettings(map);
                awsCloudConfiguration.updateControls();
            }
        }
    }

    @Override
    public void saveSettings(AwsBedrockProperties configuration) {
        // With nothing loaded yet, saving starts from a new, empty credentials object.
        if (credentials == null) {
            credentials = new AuthModelAWSCredentials();
        }
        final Map<String, String> authProperties = new LinkedHashMap<>();
        // This is a round trip: the current values go into the map, the controls write their keys,
        // and the map is read back into the same object.
        AuthModelAWSAbstract.saveCredentialsToMap(credentials, authProperties);
        awsCloudConfiguration.saveIAMAuthSettings(authProperties);
        AuthModelAWSAbstract.loadCredentialsFromMap(credentials, authProperties);
        // Replaces whatever provider the configuration held with a basic provider around the
        // updated credentials.
        configuration.setAuthProvider(new AWSBedrockBasicCredentialsProvider(credentials));
    }

    @Override
    public void resetSettings(AwsBedrockProperties configuration) {

    }

    /**
     * Checks if the configuration is complete.
     * This nested component is considered complete if its associated cloud configuration exists and is itself complete.
     */
    public boolean isComplete() {
        // Returns false before createControl has built the nested configurator.
        return awsCloudConfiguration != null && awsCloudConfiguration.isComplete();
    }

    /**
     * Helper method to create and initialize an AuthModelAWSConfigurator instance.
     *
     * @param placeholderGroup the parent composite where configuration controls will be placed
     * @param propertyChangeListener listener to be notified of property changes within the configurator
     * @return a fully initialized AuthModelAWSConfigurator instance
     */
    private static AuthModelAWSConfigurator createAuthConfigurator(
        Composite placeholderGroup,
        Runnable propertyChangeListener)
    {
        AuthModelAWSConfigurator awsCloudConfiguration = new AuthModelAWSConfigurator();
        // The nested configurator is set up as neither cloud-provided nor a database configuration
        // before its controls are built. Its authentication types are initialised only after those
        // controls exist.
        awsCloudConfiguration.setCloudProvided(false);
        awsCloudConfiguration.setDatabaseConfiguration(false);
        awsCloudConfiguration.createIAMAuthControls(placeholderGroup, propertyChangeListener, false);
        awsCloudConfiguration.initAuthTypes();
        return awsCloudConfiguration;
    }

    public void loadEngineSpecificParameters(String engineId) {

    }
}
