package com.renrilia.util.except;

import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.CodeException;
import com.renrilia.util.Configurable;
import com.renrilia.util.Factory;
import com.renrilia.util.TypeTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Exception-related utility, translate code and pattern format message.
 * </p>
 *
 */
public class ExceptionFactory implements Configurable, ExceptionListener {

    /**
     * The internal exception factory file.
     */
    protected final static String DEFAULT = ResourceFactory.getResourcePath("/renrilia.except.xml");

    protected static Logger LOG = LoggerFactory.getLogger(ExceptionFactory.class);

    /**
     * The exception listener.
     */
    protected ExceptionListener listener = null;

    /**
     * Default OK code.
     */
    public static final String CODE_OK = "Ok";

    /**
     * Default failed code.
     */
    public static final String CODE_FAILED = "Failed";

    /**
     * Default parameter is null code.
     */
    public static final String PARA_IS_NULL = "ParaIsNull";

    /**
     * Default parameter not found code.
     */
    public static final String PARA_NOT_FOUND = "ParaNotFound";

    /**
     * Default data not found code.
     */
    public static final String DATA_NOT_FOUND = "DataNotFound";

    /**
     * Invalid data value code.
     */
    public static final String VALUE_NOT_VALID = "ValueNotValid";

    /**
     * Default Unsupported code.
     */
    public static final String UNSUPPORTED = "Unsupported";

    /**
     * Set the listener for exception, if not, the code and pattern are returned directly.
     *
     * @param p The properties for the listener
     **/
    @Override
    public void configure(Properties p) {

        // Both keys fall back to the same internal file, so with no settings the master and
        // secondary sources are identical.
        String srcFile = PropertiesConstants.getString(p, "except.master", DEFAULT);
        String secondaryFile = PropertiesConstants.getString(p, "except.secondary", DEFAULT);
        try {
            Factory<ExceptionListener> f = new Factory<>();
            // The listener is only replaced when creation succeeds. On failure it keeps its
            // earlier value (null on first use), and codes and patterns then pass through
            // unchanged.
            listener = f.newInstanceFromPath(srcFile, secondaryFile, p, "module");
        } catch (Exception ex) {
            LOG.error("Failed to create exception listener: {}", srcFile, ex);
        }
    }// End of configure.

    /**
     * Set the new listener.
     *
     * @param listener The listener to be set.
     */
    public void setExceptionListener(ExceptionListener listener) {
        this.listener = listener;
    }// End of setExceptionListener.

    /**
     * The ctx is used only for translation. The positional params fill the translated pattern
     * through TypeTools.format.
     */
    public static CodeException build(Properties ctx, String code, String pattern, String... params) {
        ExceptionFactory exceptionFactory = Settings.getToolkit(ExceptionFactory.class);
        return exceptionFactory.createException(ctx, code, pattern, params);
    }

    /**
     * Build an instance of code exception.
     *
     * @param code    The code of the exception.
     * @param pattern The reason pattern.
     * @param props   The properties contains the arguments for the reason pattern.
     * @return Returns an exception instance.
     */
    public static CodeException build(String code, String pattern, Properties props) {
        // This uses the shared factory from the toolkit. Its message arguments come from props,
        // not from positional values.
        ExceptionFactory exceptionFactory = Settings.getToolkit(ExceptionFactory.class);
        return exceptionFactory.createException(code, pattern, props);
    }

    public CodeException createException(String code, String pattern, Properties props) {
        // Both translations see the untranslated code and pattern, so the order of these two calls
        // does not matter.
        String id = translateCode(code, pattern, props);
        String msgPattern = translatePattern(code, pattern, props);
        // The exception carries the translated id and also the original code. The message is the
        // translated pattern filled from props.
        return new CodeException(id, code, PropertiesConstants.transform(props, msgPattern, ""));
    }

    public CodeException createException(Properties ctx, String code, String pattern, String... params) {
        String id = translateCode(code, pattern, ctx);
        String msgPattern = translatePattern(code, pattern, ctx);
        String msg = TypeTools.format(msgPattern, (Object[]) params);
        return new CodeException(id, code, msg);
    }

    /**
     * Translate the code if allowed.
     *
     * @param code    The code to be translated.
     * @param pattern The pattern of the exception.
     * @param ctx     The context parameters.
     * @return Returns the translated code.
     */
    @Override
    public String translateCode(String code, String pattern, Properties ctx) {
        // With no listener configured, this is a pass-through.
        if (listener != null) {
            return listener.translateCode(code, pattern, ctx);
        }
        return code;
    }// End of translateCode

    /**
     * Translate the pattern if allowed.
     *
     * @param code    The code to be translated.
     * @param pattern The pattern of the exception.
     * @param ctx     The context parameters.
     * @return Returns the translated pattern.
     */
    @Override
    public String translatePattern(String code, String pattern, Properties ctx) {
        // As with the code, no listener means the pattern is returned unchanged.
        if (listener != null) {
            return listener.translatePattern(code, pattern, ctx);
        }
        return pattern;
    }// End of translatePattern

}// End of ExceptionFactory
