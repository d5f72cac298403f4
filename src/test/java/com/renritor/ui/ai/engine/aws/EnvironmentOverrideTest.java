/*
 * Checks that environment values replace the loaded settings on screen and lock the controls,
 * while saving still writes the loaded settings. Once the environment is empty, a reload shows the
 * saved values again, now editable.
 */
package com.renritor.ui.ai.engine.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renritor.model.ai.engine.aws.AwsBedrockProperties;
import com.renritor.net.auth.aws.AwsAuthMessages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The environment given by overriding the host's getEnvironmentValue.
 */
class EnvironmentOverrideTest extends PanelTestSupport {
    private static final String MODEL_VARIABLE = "_AI_BEDROCK_MODEL";
    /**
     * Filled per test; the overridden lookup reads it on every call, so clearing it changes what
     * the next load sees.
     */
    private final Map<String, String> environment = new HashMap<>();

    @Test
    void environmentOverridesThePanelUntilItIsGone() {
        environment.putAll(Map.of("AWS_REGION", "eu-west-1", MODEL_VARIABLE, "env-model",
            "AWS_ACCESS_KEY_ID", "AKIDENV", "AWS_SECRET_ACCESS_KEY", "env-secret"));
        open(new AwsBedrockConfigurator() {
            @Override
            protected String getEnvironmentValue(String[] names) {
                // Only the first candidate name is consulted; any first name ending in
                // _AI_BEDROCK_MODEL reads the model entry, and other names are looked up as given.
                return environment.get(names[0].endsWith(MODEL_VARIABLE) ? MODEL_VARIABLE : names[0]);
            }
        }).loadSettings(settings("us-east-1", "my-model", "AKIDUSER", "user-secret"));
        assertShown("eu-west-1", "env-model", "AKIDENV", false);

        // The save carries the loaded values, not the environment ones on display.
        AwsBedrockProperties saved = save();
        assertEquals("us-east-1", saved.getRegion());
        assertEquals("my-model", saved.getModel());
        assertEquals("AKIDUSER", credentials(saved).getAwsAccessKey());
        assertEquals("user-secret", credentials(saved).getAwsSecretKey());

        environment.clear();
        // Reloading the saved settings with no environment shows them and unlocks the controls.
        configurator.loadSettings(saved);
        assertShown("us-east-1", "my-model", "AKIDUSER", true);
    }

    private void assertShown(String region, String model, String accessKey, boolean editable) {
        Combo regionCombo = control(AwsBedrockMessages.aws_bedrock_preference_page_region);
        Combo modelCombo = control(AwsBedrockMessages.aws_bedrock_preference_page_model);
        Text accessKeyText = control(AwsAuthMessages.getName("access_key"));
        assertEquals(region, regionCombo.getText());
        assertEquals(model, modelCombo.getText());
        assertEquals(accessKey, accessKeyText.getText());
        // The load-model button must be locked along with the fields.
        for (Control shown : new Control[]{regionCombo, modelCombo, accessKeyText,
            control(AwsBedrockMessages.aws_bedrock_preference_page_load_model)}) {
            assertEquals(editable, shown.isEnabled());
        }
    }
}
