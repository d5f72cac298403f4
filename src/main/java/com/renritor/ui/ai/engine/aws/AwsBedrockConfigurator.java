/*
 * Builds the settings form for the Bedrock engine and keeps its values in plain fields, which
 * saveSettings copies into an AwsBedrockProperties. Widget listeners write user edits into those
 * fields, and loadSettings fills the fields from stored properties and pushes them into the
 * widgets through applySettings. refreshModels schedules a background job that reads the form on
 * the UI thread and asks an AwsBedrockEngine for its models. The job then fills the chat and
 * embedding lists back on the UI thread, and refreshCount lets only the newest job apply its
 * lists. When AWS credential environment variables are set, the stored credentials are parked in
 * configuredCredentials and the credentials editor shows the environment values disabled; saving
 * then uses the parked credentials.
 */
package com.renritor.ui.ai.engine.aws;

import com.renritor.model.ai.AIUtilsPro;
import com.renritor.model.ai.engine.aws.AWSBedrockBasicCredentialsProvider;
import com.renritor.model.ai.engine.aws.AwsBedrockEngine;
import com.renritor.model.ai.engine.aws.AwsBedrockProperties;
import com.renritor.model.ai.engine.aws.AwsModels;
import com.renritor.net.auth.aws.AuthModelAWSCredentials;
import com.renritor.ui.ai.auth.AdvancedCredentialsConfigurator;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.ai.engine.AIEngineProperties;
import org.jkiss.dbeaver.model.ai.engine.AIModel;
import org.jkiss.dbeaver.model.ai.engine.AIModelFeature;
import org.jkiss.dbeaver.model.ai.registry.AIEngineDescriptor;
import org.jkiss.dbeaver.model.runtime.AbstractJob;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.UIIcon;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.ai.internal.AIUIMessages;
import org.jkiss.dbeaver.ui.ai.preferences.AbstractAIEngineConfigurator;
import org.jkiss.utils.CommonUtils;

import software.amazon.awssdk.regions.Region;

/**
 * AI ui settings
 */
public class AwsBedrockConfigurator extends AbstractAIEngineConfigurator<AIEngineDescriptor, AwsBedrockProperties> {

    private static final Log log = Log.getLog(AwsBedrockConfigurator.class);

    /**
     * Holds the selected chat model name. The combo listener and setChatModels write it;
     * saveSettings and the model-matching code read it. embeddingModel below is read by the
     * refresh job outside the UI thread.
     */
    private volatile String chatModel = "";
    private volatile String embeddingModel = "";

    /**
     * Holds the selected region id, which is empty when the loaded configuration has none. The
     * refresh job reads this field directly when it builds its properties.
     */
    private String region;
    /**
     * True when the inferences radio is chosen. It sets the chat label text, is saved, and is
     * passed to the engine when models are listed.
     */
    private boolean showInferences;

    private Combo awsRegionCombo;
    private Text temperatureText;
    private Text contextSizeText;
    /**
     * Holds the raw text of the context size field. saveSettings parses it and falls back to
     * 16384.
     */
    private String contextSize;

    private Combo chatModelCombo;
    private Combo embeddingModelCombo;
    private String temperature = "0.0";
    private Button listModelsButton;
    private Button inferencesRadio;
    private Button modelsRadio;
    private AdvancedCredentialsConfigurator<AwsBedrockProperties> advancedCredentialsConfigurator;
    private Label chatModelLabel;
    private Label embeddingModelLabel;
    /**
     * Holds the last listed models keyed by name, with the later entry kept when two names repeat.
     * It stays empty until a refresh succeeds, so updateChatModelParameters falls back to defaults
     * until then.
     */
    private Map<String,AIModel> loadedModels = Map.of();
    /**
     * Set while setChatModels fills the combo, so that the combo's modify listener does not treat
     * the programmatic text as a user choice.
     */
    private boolean updatingModel;
    /**
     * Counts the refresh jobs started, so that only the last one fills the lists.
     */
    private int refreshCount;
    /**
     * Holds the stored credentials while environment credentials are shown in the editor. When it
     * is non-null, saves use these credentials instead of the editor's values.
     */
    private AwsBedrockProperties configuredCredentials;

    @Override
    public void createControl(Composite parent, AIEngineDescriptor object, Runnable propertyChangeListener) {
        final Composite rootComposite = UIUtils.createComposite(parent, 3);
        rootComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        advancedCredentialsConfigurator = new AdvancedCredentialsConfigurator<>();
        // The credentials controls are created first, so they sit above the model group in the
        // three-column root.
        advancedCredentialsConfigurator.createComposite(rootComposite, object.getId());

        
        // For the context size field, and copied for the temperature field: each takes the two
        // columns after its label in the three-column root, with a 150-pixel width hint.
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 150;
        gridData.horizontalSpan = 2;

        rootComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        createModelCombo(rootComposite);

        contextSizeText = UIUtils.createLabelText(
            rootComposite,
            AIUIMessages.ai_engine_configurator_context_window_size,
            "",
            SWT.BORDER
        );
        contextSizeText.setLayoutData(gridData);
        contextSizeText.addModifyListener(e -> contextSize = contextSizeText.getText());
        contextSizeText.setMessage(AwsBedrockMessages.aws_bedrock_preference_page_context_size_message);
        contextSizeText.addVerifyListener(UIUtils.getIntegerVerifyListener(Locale.getDefault()));

        temperatureText = UIUtils.createLabelText(
            rootComposite,
            AIUIMessages.gpt_preference_page_text_temperature,
            "0.0"
        );
        temperatureText.setToolTipText(AwsBedrockMessages.aws_bedrock_preference_page_text_temperature_tip);
        temperatureText.setMessage(AIUIMessages.ai_engine_configurator_temperature_default);
        temperatureText.addVerifyListener(UIUtils.getNumberVerifyListener(Locale.getDefault()));
        temperatureText.addModifyListener(e -> temperature = temperatureText.getText());
        temperatureText.setLayoutData(copyGridData(gridData));

        // The embedding combo exists only when RAG is enabled, and applySettings and the refresh
        // job check the same flag before touching it.
        if (AIUtilsPro.isRagEnabled()) {
            createEmbeddingModelCombo(rootComposite);
        }

        createAdvancedSettings(rootComposite);

        createEnvironmentSettings(propertyChangeListener);
    }
    
    @Override
    public void loadSettings(AwsBedrockProperties configuration) {
        // Clears any parked credentials and re-enables the editor so the stored credentials load
        // into it. updateEnvironmentControls at the end parks them again if environment
        // credentials are present.
        configuredCredentials = null;
        advancedCredentialsConfigurator.setEnabled(true);
        // A missing context size is shown as 16384.
        this.contextSize = CommonUtils.toString(configuration.getContextWindowSize(), String.valueOf(16384));
        this.region = CommonUtils.toString(configuration.getRegion(), "");
        // The field is filled only when a request temperature is set. Otherwise it stays empty,
        // which leaves its default hint visible.
        this.temperature = configuration.getRequestTemperature() == null ? "" : String.valueOf(configuration.getTemperature());
        this.showInferences = CommonUtils.toBoolean(configuration.isShowInferences());
        this.chatModel = CommonUtils.toString(configuration.getModel(), "");
        this.embeddingModel = CommonUtils.toString(configuration.getEmbeddingModelName(), "");
        try {
            advancedCredentialsConfigurator.loadSettings(configuration);
        } catch (DBException e) {
            log.error(e);
        }
        // The order matters: applySettings writes the loaded fields into the widgets before the
        // environment values override them.
        applySettings();
        loadAdvancedSettings(configuration);
        updateEnvironmentControls();
    }


    @Override
    public void saveSettings(AwsBedrockProperties configuration) {

        configuration.setRegion(region);
        saveTemperature(configuration, temperature);
        saveAdvancedSettings(configuration);
        configuration.setModel(chatModel);
        configuration.setEmbeddingModelName(embeddingModel);
        configuration.setContextWindowSize(CommonUtils.toInt(contextSize, 16384));
        configuration.setShowInferences(showInferences);
        // While credentials are parked, the editor shows environment values, so the parked
        // credentials are saved instead.
        if (configuredCredentials == null) {
            advancedCredentialsConfigurator.saveSettings(configuration);
        } else {
            configuration.setAuthProvider(configuredCredentials.getCredentialsProvider());
        }
    }

    protected void updateEnvironmentControls() {
        // Each environment value, when present, takes over its combo.
        updateEnvironmentCombo(awsRegionCombo, region, getEnvironmentValue(new String[]{"AWS_REGION"}));

        String model = getEnvironmentValue(new String[]{"DBEAVER_AI_BEDROCK_MODEL"});
        updateEnvironmentCombo(chatModelCombo, chatModel, model);
        // When DBEAVER_AI_BEDROCK_MODEL fixes the model, listing is switched off. applySettings
        // checks this button state before resetting the chat list.
        listModelsButton.setEnabled(model == null);
        updateEnvironmentCredentials();
    }

    private void updateEnvironmentCredentials() {
        String awsKey = getEnvironmentValue(new String[]{"AWS_ACCESS_KEY_ID"});
        String awsSecret = getEnvironmentValue(new String[]{"AWS_SECRET_ACCESS_KEY"});
        String awsProfile = getEnvironmentValue(new String[]{"AWS_PROFILE"});
        // Any one of the key, the secret or the profile counts as environment credentials.
        boolean environmentCredentials = awsKey != null || awsSecret != null || awsProfile != null;
        try {
            if (environmentCredentials) {
                // The editor's credentials are parked only once, so later calls do not overwrite
                // them with the environment values the editor now shows.
                if (configuredCredentials == null) {
                    configuredCredentials = new AwsBedrockProperties();
                    advancedCredentialsConfigurator.saveSettings(configuredCredentials);
                }
                AuthModelAWSCredentials authModelAWSCredentials = new AuthModelAWSCredentials();
                authModelAWSCredentials.setDefaultAwsCredentials(false);
                // If only AWS_PROFILE is set, the credentials use that profile. If either key
                // variable is set, the key pair and the optional session token are used and the
                // profile is ignored.
                if (awsKey == null && awsSecret == null) {
                    authModelAWSCredentials.setProfileName(awsProfile);
                } else {
                    authModelAWSCredentials.setAwsAccessKey(awsKey);
                    authModelAWSCredentials.setAwsSecretKey(awsSecret);
                    authModelAWSCredentials.setAwsSessionToken(getEnvironmentValue(new String[]{"AWS_SESSION_TOKEN"}));
                }
                AwsBedrockProperties environmentProperties = new AwsBedrockProperties();
                environmentProperties.setAuthProvider(new AWSBedrockBasicCredentialsProvider(authModelAWSCredentials));
                advancedCredentialsConfigurator.loadSettings(environmentProperties);
            } else if (configuredCredentials != null) {
                advancedCredentialsConfigurator.setEnabled(true);
                advancedCredentialsConfigurator.loadSettings(configuredCredentials);
                configuredCredentials = null;
            }
            // The editor stays read-only for as long as environment credentials apply.
            if (environmentCredentials) {
                advancedCredentialsConfigurator.setEnabled(false);
            }
        } catch (DBException e) {
            log.error(e);
        }
    }


    @Override
    public void resetSettings(AwsBedrockProperties awsBedrockProperties) {
    }

    public boolean isComplete() {
        // Checks a snapshot built by saveSettings, so it sees exactly what would be saved. A
        // region is required unless environment variables are in use.
        AwsBedrockProperties currentProperties = new AwsBedrockProperties();
        saveSettings(currentProperties);
        return currentProperties.isValidConfiguration() && (useEnvVariables || !CommonUtils.isEmpty(currentProperties.getEffectiveRegion()));
    }

    public Optional<AIEngineProperties> getCurrentProperties() {
        // Builds the same snapshot as isComplete, so the result is always present.
        AwsBedrockProperties configuration = new AwsBedrockProperties();
        saveSettings(configuration);
        return Optional.of(configuration);
    }

    protected void applySettings() {
        
        if (temperature != null) {
            temperatureText.setText(temperature);
        }

        // When listing is enabled, the chat combo is reset to just the current model. When the
        // model comes from the environment, the combo keeps what updateEnvironmentControls put
        // there.
        if (listModelsButton.isEnabled()) {
            setChatModels(new String[]{chatModel}, chatModel);
        }

        if (AIUtilsPro.isRagEnabled()) {
            final String embeddingModel = this.embeddingModel;
            embeddingModelCombo.setItems(embeddingModel);
            embeddingModelCombo.select(0);
            embeddingModelCombo.setText(embeddingModel);
        }
        if (awsRegionCombo != null) {
            if (region != null) {
                // indexOf returns -1 for a region not in the list, and SWT ignores an out-of-range
                // select, so the current selection stays.
                awsRegionCombo.select(awsRegionCombo.indexOf(region));
            }
        }
        contextSizeText.setText(contextSize);
        inferencesRadio.setSelection(showInferences);
        // Besides storing the flag, this relabels the chat combo; the two radios are then set to
        // match.
        updateShowInferences(showInferences);
        modelsRadio.setSelection(!showInferences);
    }


    private void createRegionCombo(Composite rootComposite) {
        awsRegionCombo = UIUtils.createLabelCombo(
            rootComposite,
            AwsBedrockMessages.aws_bedrock_preference_page_region,
            "",
            SWT.BORDER | SWT.READ_ONLY
        );
        awsRegionCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Every selection lists the models again for the new region. During environment updates
        // the field keeps its stored region, so a programmatic change is not saved.
        awsRegionCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            if (!isUpdatingEnvironmentControls()) {
                region = awsRegionCombo.getText();
            }
            refreshModels();
        }));

        // The items are every region id known to the AWS SDK, sorted alphabetically.
        List<String> regions = Region.regions().stream().map(Region::id).sorted().toList();
        awsRegionCombo.setItems(regions.toArray(new String[0]));

        // Replaces the layout set above, so the combo takes the two columns after its label at 150
        // pixels wide.
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 150;
        gridData.horizontalSpan = 2;
        awsRegionCombo.setLayoutData(gridData);
    }

    private void createModelCombo(Composite parentComposite) {
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 150;
        // Spans the whole row of the three-column root.
        gridData.horizontalSpan = 3;

        Composite placeholder = UIUtils.createPlaceholder(parentComposite, 1);
        placeholder.setLayoutData(gridData);
        var modelGroup = UIUtils.createTitledComposite(
            placeholder,
            AwsBedrockMessages.aws_bedrock_preference_page_aws_model_group,
            3,
            GridData.FILL_HORIZONTAL
        );
        createRegionCombo(modelGroup);
        createShowInferencesRadio(modelGroup, copyGridData(gridData));
        modelGroup.setLayoutData(copyGridData(gridData));

        createLabelAndModel(
            modelGroup,
            AwsBedrockMessages.aws_bedrock_preference_page_model_or_inference_group
        );

        chatModelCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Programmatic changes and unchanged text are ignored. A real user change loads that
        // model's context size and default temperature into the fields.
        chatModelCombo.addModifyListener(e -> {
            String modelName = chatModelCombo.getText();
            if (updatingModel || isUpdatingEnvironmentControls()) {
                return;
            }
            if (!modelName.equals(chatModel)) {
                chatModel = modelName;
            } else {
                return;
            }

            updateChatModelParameters(true);
        });

        listModelsButton = UIUtils.createPushButton(
            modelGroup,
            null,
            AwsBedrockMessages.aws_bedrock_preference_page_load_model,
            UIIcon.REFRESH,
            SelectionListener.widgetSelectedAdapter(e -> this.refreshModels())
        );
    }

    /**
     * Fills the chat combo and reads its text back into chatModel while updatingModel keeps the
     * modify listener out. The parameters are then refreshed without overwriting the user's
     * values.
     */
    private void setChatModels(String[] models, String currentModel) {
        updatingModel = true;
        try {
            chatModelCombo.setItems(models);
            chatModelCombo.setText(currentModel);
            chatModel = chatModelCombo.getText();
        } finally {
            updatingModel = false;
        }
        updateChatModelParameters(false);
    }

    private void updateChatModelParameters(boolean updateValues) {
        // Finds the current name among the listed models through AwsModels.matchesModel. When no
        // models are loaded or none match, model is null.
        AIModel model = loadedModels.values().stream().filter(v -> AwsModels.matchesModel(v, chatModel)).findFirst().orElse(null);
        if (updateValues) {
            Integer modelWindowSize = model == null ? null : model.contextWindowSize();
            // For example, a model with a window of 200000 shows 200000, while a null, zero or
            // negative window shows 16384.
            contextSizeText.setText(String.valueOf(modelWindowSize != null && modelWindowSize > 0 ? modelWindowSize : 16384));
            temperatureText.setText(String.valueOf(model == null ? 0.0 : model.defaultTemperature()));
        }
        // Temperature stays editable for unmatched models and for models that allow editing it.
        temperatureText.setEnabled(model == null || model.isTemperatureEditable());
    }

    // A GridData caches the sizes of the control it is set on, so each control gets its own copy.
    private static GridData copyGridData(GridData gridData) {
        GridData copy = new GridData(gridData.horizontalAlignment, gridData.verticalAlignment,
            gridData.grabExcessHorizontalSpace, gridData.grabExcessVerticalSpace, gridData.horizontalSpan, gridData.verticalSpan);
        // Apart from the constructor fields, only the width hint is copied; other hints and
        // indents keep their defaults.
        copy.widthHint = gridData.widthHint;
        return copy;
    }

    private void createLabelAndModel(Composite parent, String labelText) {
        chatModelLabel = UIUtils.createControlLabel(parent, labelText);
        chatModelCombo = new Combo(parent, SWT.BORDER);
        chatModelCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    private void createEmbeddingModelCombo(Composite parentComposite) {
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 150;
        gridData.horizontalSpan = 3;

        Composite placeholder = UIUtils.createPlaceholder(parentComposite, 1);
        placeholder.setLayoutData(gridData);

        Composite embeddingModelGroup = UIUtils.createTitledComposite(
            placeholder,
            AwsBedrockMessages.aws_bedrock_preference_page_aws_model_group,
            3,
            GridData.FILL_HORIZONTAL);

        createEmbeddingLabelAndModel(
            embeddingModelGroup,
            AwsBedrockMessages.aws_bedrock_preference_page_embedding_model
        );
        // Both list selection and typed edits keep the field in step with the combo.
        embeddingModelCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> embeddingModel = embeddingModelCombo.getText()));
        embeddingModelCombo.addModifyListener(e -> embeddingModel = embeddingModelCombo.getText());



        UIUtils.createPushButton(
            embeddingModelGroup,
            null,
            AwsBedrockMessages.aws_bedrock_preference_page_load_model,
            UIIcon.REFRESH,
            SelectionListener.widgetSelectedAdapter(e -> this.refreshModels()));
    }

    private void createEmbeddingLabelAndModel(Composite parent, String labelText) {
        embeddingModelLabel = UIUtils.createControlLabel(parent, labelText);
        embeddingModelCombo = new Combo(parent, SWT.BORDER);
        embeddingModelCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    private void createShowInferencesRadio(Composite composite, GridData gridData) {
        Composite radioComposite = UIUtils.createComposite(composite, 2);
        radioComposite.setLayoutData(gridData);
        modelsRadio = UIUtils.createRadioButton(
            radioComposite,
            AwsBedrockMessages.aws_bedrock_preference_page_show_models,
            !showInferences,
            // SWT also notifies the radio that loses the selection; only the selected one acts.
            SelectionListener.widgetSelectedAdapter(e -> {
                if (modelsRadio.getSelection()) {
                    updateShowInferences(false);
                    this.refreshModels();
                }
            })
        );
        inferencesRadio = UIUtils.createRadioButton(
            radioComposite,
            AwsBedrockMessages.aws_bedrock_preference_page_show_inferences,
            showInferences,
            SelectionListener.widgetSelectedAdapter(e -> {
                if (inferencesRadio.getSelection()) {
                    updateShowInferences(true);
                    this.refreshModels();
                }
            })
        );
    }

    private void updateShowInferences(boolean showInferences) {
        this.showInferences = showInferences;
        // Only the chat label changes here; the list itself changes on the next refresh.
        chatModelLabel.setText(showInferences ? AwsBedrockMessages.aws_bedrock_preference_page_inference : AwsBedrockMessages.aws_bedrock_preference_page_model);
    }

    private void refreshModels() {
        // The number is captured on the UI thread before the job is scheduled.
        final int refresh = ++refreshCount;
        new AbstractJob(AIUIMessages.model_selector_refresh_title) {
            @Override
            protected IStatus run(DBRProgressMonitor monitor) {
                // A one-element array lets the UI-thread lambda hand its result back to the job
                // thread.
                var complete = new boolean[1];
                UIUtils.syncExec(() -> {
                    AwsBedrockProperties currentProperties = new AwsBedrockProperties();
                    saveAdvancedSettings(currentProperties);
                    // Listing goes ahead with environment credentials or a complete credentials
                    // editor. Otherwise an error is shown and the job ends with a cancelled
                    // status.
                    complete[0] = currentProperties.hasEnvironmentCredentials() || advancedCredentialsConfigurator.isComplete();
                });
                if (!complete[0]) {
                    DBWorkbench.getPlatformUI().showError(
                        AIUIMessages.model_selector_refresh_error_title,
                        AwsBedrockMessages.aws_bedrock_credentials_required,
                        new Exception("AWS credentials are incomplete")
                    );
                    return Status.CANCEL_STATUS;
                }
                AwsBedrockProperties properties = new AwsBedrockProperties();
                // The credentials and advanced settings come from widgets, so they are read on the
                // UI thread.
                UIUtils.syncExec(() -> {
                    updateCredentials(properties);
                    saveAdvancedSettings(properties);
                });
                properties.setRegion(AwsBedrockConfigurator.this.region);
                properties.setShowInferences(AwsBedrockConfigurator.this.showInferences);
                // try-with-resources closes the engine after listing, even if listing fails.
                try (AwsBedrockEngine bedrockEngine = new AwsBedrockEngine(properties)) {
                    final String prevEmbeddingModel = embeddingModel;
                    // Listing runs on the job thread, so the UI stays responsive while it waits.
                    final List<AIModel> models = bedrockEngine.getModels(monitor);
                    UIUtils.syncExec(() -> {
                        // A later refresh has started; only its lists are shown.
                        if (refresh != refreshCount) {
                            return;
                        }
                        loadedModels = models.stream().collect(Collectors.toMap(AIModel::name, m -> m, (a,b)->b));
                        String[] chatModelNames = models.stream()
                            .filter(it -> it.features().contains(AIModelFeature.CHAT))
                            .map(AIModel::name)
                            .sorted()
                            .toArray(String[]::new);
                        String[] embeddingModelNames = models.stream()
                            .filter(it -> it.features().contains(AIModelFeature.EMBEDDING))
                            .map(AIModel::name)
                            .sorted()
                            .toArray(String[]::new);

                        // The chat combo is editable, so the current name is kept as its text even
                        // when it is not in the new list.
                        setChatModels(chatModelNames, chatModel);
                        // Reapplies the environment overrides after setChatModels has replaced the
                        // combo contents.
                        updateEnvironmentControls();
                        if (AIUtilsPro.isRagEnabled()) {
                            // setItems clears the selection, so the loop below selects the earlier
                            // embedding model again if it is still listed.
                            embeddingModelCombo.setItems(embeddingModelNames);
                            // Restore the previously selected embedding model
                            for (int i = 0; i < embeddingModelNames.length; i++) {
                                if (embeddingModelCombo.getItem(i).equals(prevEmbeddingModel)) {
                                    embeddingModelCombo.select(i);
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Any failure, including one thrown while closing the engine, is shown to the
                    // user; the job still returns OK.
                    DBWorkbench.getPlatformUI().showError(
                        AIUIMessages.model_selector_refresh_error_title,
                        AwsBedrockMessages.aws_bedrock_model_list_error,
                        ex
                    );
                }
                return Status.OK_STATUS;
            }

            private void updateCredentials(AwsBedrockProperties properties) {
                // Uses the same rule as saveSettings: parked credentials take precedence over the
                // editor.
                if (configuredCredentials == null) {
                    advancedCredentialsConfigurator.saveSettings(properties);
                } else {
                    properties.setAuthProvider(configuredCredentials.getCredentialsProvider());
                }
            }
        }.schedule();
    }
}
