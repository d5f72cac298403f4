/* Stand-in for the host application's AI texts. */
package org.jkiss.dbeaver.ui.ai.internal;

/**
 * Fixed English texts; the host loads these from its message bundles.
 */
public class AIUIMessages {
    public static String ai_engine_configurator_context_window_size = "Context window size";
    public static String gpt_preference_page_text_temperature = "Temperature";
    public static String ai_engine_configurator_temperature_default = "Model default";
    public static String model_selector_refresh_title = "Refresh models";
    public static String model_selector_refresh_error_title = "Cannot load models";
}
