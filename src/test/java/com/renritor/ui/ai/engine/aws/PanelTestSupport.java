/*
 * Base for the panel tests: open puts a Bedrock settings panel into a fresh shell with standard
 * output and error redirected into per-test buffers, and close undoes both after each test.
 * Helpers build input properties, save the panel into fresh properties, reach the credentials
 * inside a saved provider, find controls by label or button text, click buttons the way SWT would,
 * and pump the event loop until a condition holds.
 */
package com.renritor.ui.ai.engine.aws;

import com.renritor.model.ai.engine.aws.AWSBedrockBasicCredentialsProvider;
import com.renritor.model.ai.engine.aws.AwsBedrockProperties;
import com.renritor.net.auth.aws.AuthModelAWSCredentials;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.model.ai.registry.AIEngineDescriptor;
import org.junit.jupiter.api.AfterEach;

/**
 * Opens the settings panel in a shell, as the host's preference page does, and finds its controls
 * by their labels.
 */
abstract class PanelTestSupport {
    /**
     * The real streams, captured once at class load so every test can restore them.
     */
    private static final PrintStream OUT = System.out;
    private static final PrintStream ERR = System.err;
    /**
     * New for each test instance; the autoflushing PrintStreams set up in open write straight into
     * them.
     */
    protected final ByteArrayOutputStream out = new ByteArrayOutputStream();
    protected final ByteArrayOutputStream err = new ByteArrayOutputStream();
    protected Shell shell;
    protected AwsBedrockConfigurator configurator;

    /**
     * Order matters: the streams are redirected before the panel is built, so anything printed
     * while creating or using it is captured.
     */
    protected AwsBedrockConfigurator open(AwsBedrockConfigurator configurator) {
        shell = new Shell(Display.getDefault());
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        shell.setLayout(new GridLayout(1, false));
        // A no-op change listener; the tests read the controls directly.
        configurator.createControl(shell, new AIEngineDescriptor("bedrock"), () -> { });
        return this.configurator = configurator;
    }

    @AfterEach
    void close() {
        System.setOut(OUT);
        System.setErr(ERR);
        // Disposing the shell also disposes every control the panel created inside it.
        shell.dispose();
    }

    protected static AwsBedrockProperties settings(String region, String model, String accessKey, String secretKey) {
        AuthModelAWSCredentials credentials = new AuthModelAWSCredentials();
        // Only the key pair is set; session token, profile and default flag stay unset, so
        // resolution uses basic keys.
        credentials.setAwsAccessKey(accessKey);
        credentials.setAwsSecretKey(secretKey);
        AwsBedrockProperties properties = new AwsBedrockProperties();
        properties.setRegion(region);
        properties.setModel(model);
        properties.setAuthProvider(new AWSBedrockBasicCredentialsProvider(credentials));
        return properties;
    }

    protected AwsBedrockProperties save() {
        // A fresh object each time, so nothing from the loaded properties can carry over into what
        // is checked.
        AwsBedrockProperties properties = new AwsBedrockProperties();
        configurator.saveSettings(properties);
        return properties;
    }

    protected static AuthModelAWSCredentials credentials(AwsBedrockProperties properties) {
        // The cast holds only while the saved provider is an AWSBedrockBasicCredentialsProvider.
        return ((AWSBedrockBasicCredentialsProvider) properties.getCredentialsProvider()).getCredentials();
    }

    /**
     * The control after the label with this text, or the button with this text.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Control> T control(String text) {
        return (T) find(shell, text);
    }

    private static Control find(Composite parent, String text) {
        Control[] children = parent.getChildren();
        // Depth-first in child order, first match wins; a matching label yields its next sibling,
        // so children Label Region then Combo give the Combo, while a label that is the last child
        // is passed over. Returns null when nothing matches, and control then returns null too.
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Label label && label.getText().equals(text) && i + 1 < children.length) {
                return children[i + 1];
            }
            if (children[i] instanceof Button button && button.getText().equals(text)) {
                return button;
            }
            Control found = children[i] instanceof Composite composite ? find(composite, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the button as SWT does: a radio that loses the selection to it is notified first.
     */
    protected void click(String text) {
        Button button = control(text);
        for (Control sibling : button.getParent().getChildren()) {
            // Other selected radios in the same parent are deselected and notified first, as a
            // real click would do, so their listeners see the change before the clicked button's.
            if (sibling != button && sibling instanceof Button radio && (radio.getStyle() & SWT.RADIO) != 0 && radio.getSelection()) {
                radio.setSelection(false);
                radio.notifyListeners(SWT.Selection, new Event());
            }
        }
        button.setSelection(true);
        // Listeners run synchronously on this thread.
        button.notifyListeners(SWT.Selection, new Event());
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Display display = Display.getDefault();
        // Gives up silently after 20 seconds, leaving the following assertions to fail; between
        // checks it dispatches pending UI events and sleeps 10 ms only when none was waiting.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }
}
