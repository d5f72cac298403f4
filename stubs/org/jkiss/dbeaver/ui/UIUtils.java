/* Stand-in for the host application's widget helpers: plain SWT widgets in GridLayouts. */
package org.jkiss.dbeaver.ui;

import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class UIUtils {
    public static Composite createComposite(Composite parent, int columns) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(columns, false));
        return composite;
    }

    public static Composite createPlaceholder(Composite parent, int columns) {
        Composite composite = createComposite(parent, columns);
        GridLayout layout = (GridLayout) composite.getLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        return composite;
    }

    public static Composite createTitledComposite(Composite parent, String title, int columns, int gridDataStyle) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(title);
        group.setLayout(new GridLayout(columns, false));
        group.setLayoutData(new GridData(gridDataStyle));
        return group;
    }

    public static Label createControlLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        return label;
    }

    public static Text createLabelText(Composite parent, String label, String value) {
        return createLabelText(parent, label, value, SWT.BORDER);
    }

    public static Text createLabelText(Composite parent, String label, String value, int style) {
        createControlLabel(parent, label);
        Text text = new Text(parent, style);
        text.setText(value);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return text;
    }

    public static Combo createLabelCombo(Composite parent, String label, String toolTip, int style) {
        createControlLabel(parent, label);
        Combo combo = new Combo(parent, style);
        combo.setToolTipText(toolTip);
        return combo;
    }

    /**
     * The icon argument is ignored and no image is set, unlike the host's helper, which shows the
     * icon.
     */
    public static Button createPushButton(Composite parent, String label, String toolTip, UIIcon icon, SelectionListener listener) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label == null ? toolTip : label);
        button.setToolTipText(toolTip);
        button.addSelectionListener(listener);
        return button;
    }

    public static Button createRadioButton(Composite parent, String label, boolean selected, SelectionListener listener) {
        Button button = new Button(parent, SWT.RADIO);
        button.setText(label);
        button.setSelection(selected);
        button.addSelectionListener(listener);
        return button;
    }

    public static VerifyListener getIntegerVerifyListener(Locale locale) {
        return verifyListener(Pattern.compile("\\d*"));
    }

    public static VerifyListener getNumberVerifyListener(Locale locale) {
        String separator = Pattern.quote(String.valueOf(DecimalFormatSymbols.getInstance(locale).getDecimalSeparator()));
        return verifyListener(Pattern.compile("\\d*(" + separator + "\\d*)?"));
    }

    private static VerifyListener verifyListener(Pattern allowed) {
        return e -> {
            String text = ((Text) e.widget).getText();
            e.doit = allowed.matcher(text.substring(0, e.start) + e.text + text.substring(e.end)).matches();
        };
    }

    public static void syncExec(Runnable runnable) {
        Display.getDefault().syncExec(runnable);
    }
}
