package com.renrilia.util.except.listener;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.XmlTools;
import com.renrilia.util.except.ExceptionListener;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * <p>
 * Listener configured with script.
 * </p>
 *
 */
public class ScriptListener extends ExceptionListener.Abstract {

    protected final static Logger LOG = LoggerFactory.getLogger(ScriptListener.class);

    /**
     * These are the context keys the script reads and overwrites. Both are seeded before either
     * script runs.
     */
    protected final static String ID_CODE = "$except.code";
    protected final static String ID_PATTERN = "$except.pattern";
    /**
     * The script logiclet to translate the code.
     */
    protected Logiclet onCode = null;

    /**
     * The script logiclet to translate the pattern.
     */
    protected Logiclet onPattern = null;

    @Override
    public void configure(Properties p) {
    }

    /**
     * Translate the code with script.
     *
     * @param code    The code to be translated.
     * @param pattern The pattern of the exception.
     * @param ctx     The context parameters.
     * @return Returns the translated code.
     */
    @Override
    public String translateCode(String code, String pattern, Properties ctx) {
        if (onCode == null) {
            return code;
        }

        // Each call builds its own context over ctx, so a value written by one call is never read
        // back by a later one.
        LogicletContext logicletContext = new LogicletContext(ctx);
        try {
            PropertiesConstants.setString(logicletContext, ID_CODE, code);
            PropertiesConstants.setString(logicletContext, ID_PATTERN, pattern);

            // It is not a plist, use a temp json.
            XsObject doc = new JsonObject("root", new HashMap<>());
            // The script needs a document, so an empty throwaway JSON object serves as both
            // arguments.
            onCode.execute(doc, doc, logicletContext, null);
            // The script may change the code in the context,
            // if not set, return the original.
            return PropertiesConstants.getString(logicletContext, ID_CODE, code);
        } catch (Exception ex) {
            // Any script failure is logged and the original code is returned. The exception never
            // reaches the caller.
            LOG.error("Failed to execute on-code script.", ex);
        }
        return code;
    }// End of translateCode.

    /**
     * Translate the pattern with script.
     *
     * @param code    The code to be translated.
     * @param pattern The pattern of the exception.
     * @param ctx     The context parameters.
     * @return Returns the translated pattern.
     */
    @Override
    public String translatePattern(String code, String pattern, Properties ctx) {
        if (onPattern == null) {
            return pattern;
        }

        LogicletContext logicletContext = new LogicletContext(ctx);
        try {
            PropertiesConstants.setString(logicletContext, ID_CODE, code);
            PropertiesConstants.setString(logicletContext, ID_PATTERN, pattern);

            XsObject doc = new JsonObject("root", new HashMap<>());
            // Unlike translateCode, the result is read back with getRaw rather than getString.
            onPattern.execute(doc, doc, logicletContext, null);
            // The script may change the pattern in the context,
            // if not set, return the original.
            return PropertiesConstants.getRaw(logicletContext, ID_PATTERN, pattern);
        } catch (Exception ex) {
            // On failure the untouched pattern is returned, so message building still proceeds.
            LOG.error("Failed to execute on-pattern script.", ex);
        }
        return pattern;
    }// End of translatePattern.

    /**
     * Configure the listener from the given element.
     *
     * @param e The element that defines the listener.
     * @param p The properties contains the settings.
     */
    @Override
    public void configure(Element e, Properties p) {

        // Element attributes are layered over p. Both the plain configure and the scripts see the
        // merged view.
        Properties props = new XmlElementProperties(e, p);
        configure(props);

        Element elem = XmlTools.getFirstElementByPath(e, "on-code");
        // on-code and on-pattern are each optional. A missing one leaves its logiclet null, and
        // that side is passed through unchanged.
        if (elem != null) {
            onCode = Script.create(elem, props);
        }// End if

        elem = XmlTools.getFirstElementByPath(e, "on-pattern");
        if (elem != null) {
            onPattern = Script.create(elem, props);
        }// End if

    }// End of configure.

}// End of ScriptListener
