/* Start example: does the host's preference page part for the AWS Bedrock settings panel. */
package org.jkiss.dbeaver.ui.ai.preferences;

import com.renritor.model.ai.engine.aws.AWSBedrockBasicCredentialsProvider;
import com.renritor.model.ai.engine.aws.AwsBedrockProperties;
import com.renritor.net.auth.aws.AuthModelAWSCredentials;
import com.renritor.ui.ai.engine.aws.AwsBedrockConfigurator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.model.ai.registry.AIEngineDescriptor;
import org.jkiss.utils.CommonUtils;

public class AwsBedrockPreferencePage {
    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText("AWS Bedrock");
        shell.setLayout(new GridLayout(1, false));
        AwsBedrockConfigurator configurator = new AwsBedrockConfigurator();
        Button[] save = new Button[1];
        configurator.createControl(shell, new AIEngineDescriptor("bedrock"), () -> {
            if (save[0] != null && !save[0].isDisposed()) {
                save[0].setEnabled(configurator.isComplete());
            }
        });
        // Starts from empty properties rather than stored settings.
        configurator.loadSettings(new AwsBedrockProperties());
        save[0] = new Button(shell, SWT.PUSH);
        save[0].setText("Save");
        save[0].setEnabled(configurator.isComplete());
        save[0].addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            AwsBedrockProperties settings = new AwsBedrockProperties();
            // Saved values go into a fresh properties object and are only printed, whereas the
            // host's page keeps them.
            configurator.saveSettings(settings);
            AuthModelAWSCredentials credentials = ((AWSBedrockBasicCredentialsProvider) settings.getCredentialsProvider()).getCredentials();
            String type = credentials.isDefaultAwsCredentials() ? "default credentials"
                : !CommonUtils.isEmpty(credentials.getProfileName()) ? "profile " + credentials.getProfileName()
                : "access key " + credentials.getAwsAccessKey();
            System.out.println("region=" + settings.getRegion() + " model=" + settings.getModel()
                + " embeddingModel=" + settings.getEmbeddingModelName() + " contextSize=" + settings.getContextWindowSize()
                + " temperature=" + settings.getRequestTemperature() + " showInferences=" + settings.isShowInferences()
                + " credentials=" + type);
        }));
        shell.setSize(700, 480);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }
}
