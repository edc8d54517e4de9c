/*
 * Reads the settings every validator shares (id, error code, reason, name, note) from properties
 * and returns them through the getters. The XML form wraps the element in XmlElementProperties and
 * passes it to the property form. Before configure runs, the code is ValueNotValid and the other
 * fields are null.
 */
package com.renrilia.validator;

import com.renrilia.load.Loadable;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.util.except.ExceptionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * <p>
 * The abstract validator for implementation.
 * </p>
 */
public abstract class AbstractValidator extends Loadable.Abstract implements Validator, XMLConfigurable, Configurable {

    protected final static Logger LOG = LoggerFactory.getLogger(AbstractValidator.class);
    private String id;
    private String reason;
    /**
     * A missing "code" key keeps this default, because configure passes the current value as the
     * fallback.
     */
    private String code = ExceptionFactory.VALUE_NOT_VALID;
    private String name;
    private String note;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void configure(Properties p) {

        this.id = PropertiesConstants.getString(p, "id", "", true);

        this.code = PropertiesConstants.getRaw(p, "code", this.code);
        // Validators such as SimilarValidator pass the reason to ExceptionFactory as the message
        // pattern, with the code as the code.
        this.reason = PropertiesConstants.getRaw(p, "reason", "");
        this.name = PropertiesConstants.getRaw(p, "name", "");
        this.note = PropertiesConstants.getRaw(p, "note", "");

    }// End of configure.

    /**
     * The configuration for parameters check.
     *
     * @param e The element that defines the loader.
     * @param p The properties contains the settings.
     */
    @Override
    public void configure(Element e, Properties p) {
        XmlElementProperties props = new XmlElementProperties(e, p);
        // This dispatch is virtual, so subclass overrides such as SimilarValidator's also run on
        // the XML path.
        configure(props);
    }// End of configure.

}// End of AbstractValidator
