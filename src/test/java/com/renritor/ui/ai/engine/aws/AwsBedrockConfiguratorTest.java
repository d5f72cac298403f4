/*
 * Drives the Bedrock settings panel through PanelTestSupport: each test loads properties built by
 * settings, touches the controls, saves into fresh properties and checks what comes out. Together
 * they cover the round trip of every field, the packed layout, the completeness rule on model and
 * region, and how saved credentials resolve for keys with a session token and for a named profile.
 */
package com.renritor.ui.ai.engine.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.model.ai.engine.aws.AwsBedrockProperties;
import com.renritor.net.auth.aws.AwsAuthMessages;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.ui.ai.internal.AIUIMessages;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import software.amazon.awssdk.auth.credentials.AwsSessionCredentials;

class AwsBedrockConfiguratorTest extends PanelTestSupport {
    @Test
    void savesTheLoadedSettingsAndCredentials() {
        // settings attaches a basic credentials provider holding only the key pair.
        AwsBedrockProperties loaded = settings("eu-west-1", "anthropic.claude-v2", "AKIDUSER", "user-secret");
        loaded.setContextWindowSize(4096);
        loaded.setTemperature(0.5);
        loaded.setShowInferences(true);
        // open returns the panel so loading can be chained, and also keeps it in the configurator
        // field used below.
        open(new AwsBedrockConfigurator()).loadSettings(loaded);

        AwsBedrockProperties saved = save();
        assertEquals("eu-west-1", saved.getRegion());
        assertEquals("anthropic.claude-v2", saved.getModel());
        assertEquals(4096, saved.getContextWindowSize());
        // The request getter is used so an unset temperature cannot hide behind 0.0.
        assertEquals(0.5, saved.getRequestTemperature());
        assertTrue(saved.isShowInferences());
        assertEquals("AKIDUSER", credentials(saved).getAwsAccessKey());
        assertEquals("user-secret", credentials(saved).getAwsSecretKey());

        // Reloading into the same open panel must turn an unset temperature back into null on
        // save, not 0.0.
        loaded.setTemperature(null);
        configurator.loadSettings(loaded);
        assertNull(save().getRequestTemperature());
    }

    @Test
    void packedPanelShowsEveryField() {
        open(new AwsBedrockConfigurator());
        // pack gives the shell its preferred size; the temperature field's bounds, mapped into
        // shell coordinates, must end inside the client area, so no field is cut off.
        shell.pack();
        Text temperature = control(AIUIMessages.gpt_preference_page_text_temperature);
        Rectangle bounds = shell.getDisplay().map(temperature.getParent(), shell, temperature.getBounds());
        assertTrue(bounds.y + bounds.height <= shell.getClientArea().height);
    }

    @Test
    void isCompleteNeedsModelAndRegion() {
        // An empty model with otherwise valid input is incomplete, and so is an empty region; only
        // both set passes.
        open(new AwsBedrockConfigurator()).loadSettings(settings("eu-west-1", "", "AKIDUSER", "user-secret"));
        assertFalse(configurator.isComplete());
        configurator.loadSettings(settings("", "anthropic.claude-v2", "AKIDUSER", "user-secret"));
        assertFalse(configurator.isComplete());
        configurator.loadSettings(settings("eu-west-1", "anthropic.claude-v2", "AKIDUSER", "user-secret"));
        assertTrue(configurator.isComplete());
    }

    @Test
    void savedCredentialsResolveAsTheirTypeSays(@TempDir Path directory) throws Exception {
        AwsBedrockProperties loaded = settings("eu-west-1", "anthropic.claude-v2", "AKIDUSER", "user-secret");
        credentials(loaded).setAwsSessionToken("user-token");
        open(new AwsBedrockConfigurator()).loadSettings(loaded);
        // The cast succeeds only if the token made the resolver build session credentials.
        AwsSessionCredentials session = (AwsSessionCredentials) save().getCredentialsProvider().resolveCredentials();
        assertEquals("AKIDUSER", session.accessKeyId());
        assertEquals("user-token", session.sessionToken());

        // A minimal shared credentials file with one profile named dev, written into the test's
        // temporary directory.
        Path credentialsFile = Files.writeString(directory.resolve("credentials"),
            "[dev]\naws_access_key_id = AKIDPROFILE\naws_secret_access_key = profile-secret\n");
        // aws.sharedCredentialsFile points the SDK's profile reader at that file instead of the
        // user's own.
        System.setProperty("aws.sharedCredentialsFile", credentialsFile.toString());
        Combo type = control(AwsAuthMessages.getName("auth_type"));
        // Index 1 is the profile type; select sends no event, so the listener is fired by hand to
        // enable the profile field.
        type.select(1);
        type.notifyListeners(SWT.Selection, null);
        ((Text) control(AwsAuthMessages.getName("profile_name"))).setText("dev");
        // The saved provider now resolves through the profile, giving that file's key rather than
        // AKIDUSER.
        assertEquals("AKIDPROFILE", save().getCredentialsProvider().resolveCredentials().accessKeyId());
        // Cleared so later tests read the usual credentials file again.
        System.clearProperty("aws.sharedCredentialsFile");
    }
}
