package com.renritor.ui.ai.engine.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.model.ai.engine.aws.AwsBedrockProperties;

import org.junit.jupiter.api.Test;

class AwsBedrockConfiguratorTest extends PanelTestSupport {
    @Test
    void savesTheLoadedSettingsAndCredentials() {
        AwsBedrockProperties loaded = settings("eu-west-1", "anthropic.claude-v2", "AKIDUSER", "user-secret");
        loaded.setContextWindowSize(4096);
        loaded.setTemperature(0.5);
        loaded.setShowInferences(true);
        open(new AwsBedrockConfigurator()).loadSettings(loaded);

        AwsBedrockProperties saved = save();
        assertEquals("eu-west-1", saved.getRegion());
        assertEquals("anthropic.claude-v2", saved.getModel());
        assertEquals(4096, saved.getContextWindowSize());
        assertEquals(0.5, saved.getRequestTemperature());
        assertTrue(saved.isShowInferences());
        assertEquals("AKIDUSER", credentials(saved).getAwsAccessKey());
        assertEquals("user-secret", credentials(saved).getAwsSecretKey());

        loaded.setTemperature(null);
        configurator.loadSettings(loaded);
        assertNull(save().getRequestTemperature());
    }

    @Test
    void isCompleteNeedsModelAndRegion() {
        open(new AwsBedrockConfigurator()).loadSettings(settings("eu-west-1", "", "AKIDUSER", "user-secret"));
        assertFalse(configurator.isComplete());
        configurator.loadSettings(settings("", "anthropic.claude-v2", "AKIDUSER", "user-secret"));
        assertFalse(configurator.isComplete());
        configurator.loadSettings(settings("eu-west-1", "anthropic.claude-v2", "AKIDUSER", "user-secret"));
        assertTrue(configurator.isComplete());
    }
}
