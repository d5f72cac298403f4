/*
 * Lists models through the Bedrock panel against a local HTTP server that accepts one access key
 * and serves a fixed catalogue. The server and the endpoint and RAG system properties are set once
 * for the class. Each test loads settings, clicks the load or show-inferences control, waits until
 * the refresh threads end, and then checks combo contents, saved settings and what reached the
 * captured standard streams.
 */
package com.renritor.ui.ai.engine.aws;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bedrock.BedrockStandIn;
import com.renritor.model.ai.engine.aws.AwsBedrockProperties;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.ui.ai.internal.AIUIMessages;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Lists models from the Bedrock stand-in through the panel's list button and radios.
 */
class ModelListTest extends PanelTestSupport {
    /**
     * Static because it is started in a BeforeAll method and shared by every test.
     */
    private static HttpServer server;

    @BeforeAll
    static void startBedrock() throws Exception {
        // Port 0 lets the system pick a free port; only AKIDSTANDIN is accepted, and the catalogue
        // holds two text models, two embedding models, one image model and one inference profile.
        server = BedrockStandIn.start(0, "AKIDSTANDIN", List.of(
            "anthropic.claude-v2=TEXT", "amazon.titan-text=TEXT", "cohere.embed=EMBEDDING",
            "amazon.titan-embed=EMBEDDING", "stability.sd=IMAGE", "profile:us.anthropic.claude-v2"));
        // Points the Bedrock client at the local server through the SDK's endpoint override
        // property.
        System.setProperty("aws.endpointUrlBedrock", "http://localhost:" + server.getAddress().getPort());
        // Turns on RAG through AIUtilsPro.isRagEnabled, so the panel shows the embedding model
        // combo.
        System.setProperty("renritor.ai.rag", "true");
    }

    @AfterAll
    static void stopBedrock() {
        server.stop(0);
        System.clearProperty("renritor.ai.rag");
    }

    private Combo chatModels;

    /**
     * Waiting is needed because listing runs on background threads named after the refresh title;
     * waitFor keeps dispatching UI events meanwhile, so results posted back to the display are
     * applied before the assertions run.
     */
    private void loadAndList(AwsBedrockProperties settings, String button) throws InterruptedException {
        open(new AwsBedrockConfigurator()).loadSettings(settings);
        chatModels = control(AwsBedrockMessages.aws_bedrock_preference_page_model);
        click(button);
        // Until every refresh job has ended.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(AIUIMessages.model_selector_refresh_title)));
    }

    private void loadAndList(AwsBedrockProperties settings) throws InterruptedException {
        loadAndList(settings, AwsBedrockMessages.aws_bedrock_preference_page_load_model);
    }

    @Test
    void listsChatAndEmbeddingModels() throws InterruptedException {
        AwsBedrockProperties settings = settings("us-east-1", "my-model", "AKIDSTANDIN", "secret");
        settings.setEmbeddingModelName("cohere.embed");
        loadAndList(settings);

        // Only the TEXT models, sorted by name; the embedding and image models are left out.
        assertArrayEquals(new String[]{"amazon.titan-text", "anthropic.claude-v2"}, chatModels.getItems());
        // The loaded model stays as the combo text even though the catalogue lacks it.
        assertEquals("my-model", chatModels.getText());
        Combo embeddingModels = control(AwsBedrockMessages.aws_bedrock_preference_page_embedding_model);
        // The embedding combo lists both EMBEDDING models sorted, keeps the loaded choice and
        // saves it.
        assertArrayEquals(new String[]{"amazon.titan-embed", "cohere.embed"}, embeddingModels.getItems());
        assertEquals("cohere.embed", embeddingModels.getText());
        assertEquals("cohere.embed", save().getEmbeddingModelName());
    }

    @Test
    void listsInferenceProfiles() throws InterruptedException {
        loadAndList(settings("us-east-1", "my-model", "AKIDSTANDIN", "secret"),
            AwsBedrockMessages.aws_bedrock_preference_page_show_inferences);

        // With profiles shown only the profile id is listed, matching getModels dropping CHAT from
        // text models.
        assertArrayEquals(new String[]{"us.anthropic.claude-v2"}, chatModels.getItems());
        // The inference label leads to the same combo, so one control serves both modes.
        assertEquals(chatModels, control(AwsBedrockMessages.aws_bedrock_preference_page_inference));
        assertTrue(save().isShowInferences());
        // split with limit -1 keeps trailing empty parts, so parts minus one counts the
        // occurrences; exactly one means profiles were requested once, even though the click also
        // notified the radio being deselected.
        assertEquals(1, out.toString().split("GET /inference-profiles", -1).length - 1);
    }

    @Test
    void choosingAModelFillsInItsDefaults() throws InterruptedException {
        loadAndList(settings("us-east-1", "my-model", "AKIDSTANDIN", "secret"));
        Text contextSize = control(AIUIMessages.ai_engine_configurator_context_window_size);
        Text temperature = control(AIUIMessages.gpt_preference_page_text_temperature);
        // Values typed before choosing a model, so the test can see them replaced.
        contextSize.setText("4096");
        temperature.setText("0.7");

        // Setting the text chooses a listed model; its defaults overwrite both fields, and
        // temperature stays editable.
        chatModels.setText("anthropic.claude-v2");
        assertEquals("16384", contextSize.getText());
        assertEquals("0.0", temperature.getText());
        assertTrue(temperature.isEnabled());
    }

    @Test
    void incompleteCredentialsReachNoServer() throws InterruptedException {
        // An empty secret must stop the listing before any request: an error goes to standard
        // error and nothing is printed on standard output.
        loadAndList(settings("us-east-1", "my-model", "AKIDSTANDIN", ""));

        assertTrue(err.toString().contains(AwsBedrockMessages.aws_bedrock_credentials_required));
        assertEquals("", out.toString());
    }

    @Test
    void refusedKeyKeepsTheModels() throws InterruptedException {
        // Any key other than AKIDSTANDIN is refused by the server with 403.
        loadAndList(settings("us-east-1", "my-model", "AKIDOTHER", "secret"));

        assertTrue(err.toString().contains(AwsBedrockMessages.aws_bedrock_model_list_error));
        assertTrue(out.toString().contains(" 403"));
        // After the failure the combo still holds just the loaded model.
        assertArrayEquals(new String[]{"my-model"}, chatModels.getItems());
    }
}
