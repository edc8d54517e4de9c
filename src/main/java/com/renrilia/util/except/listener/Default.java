package com.renrilia.util.except.listener;

import com.renrilia.settings.Properties;
import com.renrilia.util.except.ExceptionListener;

/**
 * <p>
 * Exception listener default implementation.
 * </p>
 *
 */
public class Default extends ExceptionListener.Abstract {

    /**
     * This listener takes no settings, so there is nothing to configure.
     */
    @Override
    public void configure(Properties p) {
    }

    /**
     * Translate the code, it do nothing.
     *
     * @param code    The code to be translated.
     * @param pattern The pattern of the exception.
     * @param ctx     The context parameters.
     * @return Returns the original code.
     */
    @Override
    public String translateCode(String code, String pattern, Properties ctx) {
        // Returning the input unchanged makes the factory behave as if no listener were set.
        return code;
    }// End of translateCode

    /**
     * Translate the pattern, it do nothing.
     *
     * @param code    The code to be translated.
     * @param pattern The pattern of the exception.
     * @param ctx     The context parameters.
     * @return Returns the original pattern.
     */
    @Override
    public String translatePattern(String code, String pattern, Properties ctx) {
        // The pattern is returned unchanged, so messages are built from the caller's own pattern.
        return pattern;
    }// End of translatePattern

}// End of Default
