/*
 * Builds the SWT controls for choosing how AWS credentials are supplied and moves their values to
 * and from a string map keyed by AuthModelAWSAbstract's property names. createIAMAuthControls must
 * run first, then initAuthTypes to fill the type combo. After that loadIAMAuthSettings and
 * saveIAMAuthSettings copy values in and out, updateControls enables only the fields of the
 * selected type, and isComplete checks the fields that type needs. Every edit and every type
 * change calls the listener given at creation.
 */
package com.renritor.ui.auth.aws;

import com.renritor.net.auth.aws.AuthModelAWSAbstract;
import com.renritor.net.auth.aws.AwsAuthMessages;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

/**
 * AWS credential controls: access keys, a named profile, or the SDK's default credentials
 */
public class AuthModelAWSConfigurator {
    // Positions of the credential types in the type combo
    private static final int TYPE_KEYS = 0;
    /**
     * These indexes must follow the item order set in initAuthTypes.
     */
    private static final int TYPE_PROFILE = 1;
    private static final int TYPE_DEFAULT = 2;

    /**
     * Its selection index, not its text, decides the credential type in every method below.
     */
    private Combo authTypeCombo;
    private Text accessKeyText;
    private Text secretKeyText;
    private Text sessionTokenText;
    private Text profileNameText;

    /**
     * Only cloud-provided connections differ, and none is configured here.
     */
    public void setCloudProvided(boolean cloudProvided) {
    }

    /**
     * Only database connections differ, and none is configured here.
     */
    public void setDatabaseConfiguration(boolean databaseConfiguration) {
    }

    /**
     * @param extended the one caller passes false, and nothing more is built for true
     */
    public void createIAMAuthControls(Composite parent, Runnable propertyChangeListener, boolean extended) {
        authTypeCombo = UIUtils.createLabelCombo(parent, AwsAuthMessages.getName("auth_type"), "", SWT.BORDER | SWT.READ_ONLY);
        authTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Enabled states are refreshed before the listener runs, so the listener sees the fields
        // as the new type leaves them.
        authTypeCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            updateControls();
            propertyChangeListener.run();
        }));
        accessKeyText = UIUtils.createLabelText(parent, AwsAuthMessages.getName("access_key"), "");
        // PASSWORD style masks the secret as it is typed.
        secretKeyText = UIUtils.createLabelText(parent, AwsAuthMessages.getName("secret_key"), "", SWT.BORDER | SWT.PASSWORD);
        sessionTokenText = UIUtils.createLabelText(parent, AwsAuthMessages.getName("session_token"), "");
        profileNameText = UIUtils.createLabelText(parent, AwsAuthMessages.getName("profile_name"), "");
        for (Text text : new Text[]{accessKeyText, secretKeyText, sessionTokenText, profileNameText}) {
            // SWT also sends a modify event on setText, so loading settings triggers the listener
            // as well.
            text.addModifyListener(e -> propertyChangeListener.run());
        }
    }

    public void initAuthTypes() {
        // Until this runs the combo has no items and no selection.
        authTypeCombo.setItems(
            AwsAuthMessages.getName("auth_type_keys"),
            AwsAuthMessages.getName("auth_type_profile"),
            AwsAuthMessages.getName("auth_type_default"));
        // Keys are the starting type, so fresh controls show the key fields enabled.
        authTypeCombo.select(TYPE_KEYS);
        updateControls();
    }

    /**
     * Enables the fields of the chosen credential type.
     */
    public void updateControls() {
        // The index is -1 when nothing is selected, which disables all four fields.
        int type = authTypeCombo.getSelectionIndex();
        accessKeyText.setEnabled(type == TYPE_KEYS);
        secretKeyText.setEnabled(type == TYPE_KEYS);
        sessionTokenText.setEnabled(type == TYPE_KEYS);
        profileNameText.setEnabled(type == TYPE_PROFILE);
    }

    public void loadIAMAuthSettings(Map<String, String> properties) {
        String profileName = CommonUtils.toString(properties.get(AuthModelAWSAbstract.PROP_PROFILE_NAME), "");
        // The default flag wins even if a profile name is stored; without it, a non-empty profile
        // picks the profile type, so awsProfileName dev gives TYPE_PROFILE. Combo.select sends no
        // selection event, so this does not run updateControls.
        if (Boolean.parseBoolean(properties.get(AuthModelAWSAbstract.PROP_DEFAULT_CREDENTIALS))) {
            authTypeCombo.select(TYPE_DEFAULT);
        } else {
            authTypeCombo.select(profileName.isEmpty() ? TYPE_KEYS : TYPE_PROFILE);
        }
        // Every field is filled whatever the type, so switching type afterwards still shows the
        // stored values.
        accessKeyText.setText(CommonUtils.toString(properties.get(AuthModelAWSAbstract.PROP_ACCESS_KEY), ""));
        secretKeyText.setText(CommonUtils.toString(properties.get(AuthModelAWSAbstract.PROP_SECRET_KEY), ""));
        sessionTokenText.setText(CommonUtils.toString(properties.get(AuthModelAWSAbstract.PROP_SESSION_TOKEN), ""));
        profileNameText.setText(profileName);
    }

    /**
     * Writes the controls into the map; a profile counts only when the profile type is chosen.
     */
    public void saveIAMAuthSettings(Map<String, String> properties) {
        int type = authTypeCombo.getSelectionIndex();
        properties.put(AuthModelAWSAbstract.PROP_ACCESS_KEY, accessKeyText.getText());
        properties.put(AuthModelAWSAbstract.PROP_SECRET_KEY, secretKeyText.getText());
        properties.put(AuthModelAWSAbstract.PROP_SESSION_TOKEN, sessionTokenText.getText());
        // Keys are saved under any type but a profile name only under the profile type; for
        // example the default type with keys typed saves those keys, an empty profile and true,
        // and the resolver then uses the default chain because it checks that flag first.
        properties.put(AuthModelAWSAbstract.PROP_PROFILE_NAME, type == TYPE_PROFILE ? profileNameText.getText() : "");
        properties.put(AuthModelAWSAbstract.PROP_DEFAULT_CREDENTIALS, String.valueOf(type == TYPE_DEFAULT));
    }

    /**
     * Whether the fields of the chosen type are filled in.
     */
    public boolean isComplete() {
        return switch (authTypeCombo.getSelectionIndex()) {
            // The session token is optional; the default type, and no selection at all, count as
            // complete.
            case TYPE_KEYS -> !accessKeyText.getText().isEmpty() && !secretKeyText.getText().isEmpty();
            case TYPE_PROFILE -> !profileNameText.getText().isEmpty();
            default -> true;
        };
    }
}
