package com.renrilia.validator;

import com.renrilia.load.Loader;
import com.renrilia.load.Manager;
import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.renrilia.util.Routine;
import com.renrilia.validator.loader.Inner;

/**
 * <p>
 * Validator manager.
 * </p>
 *
 */
public class ValidatorFactory extends Manager<Validator> implements Configurable {

    /**
     * The internal factory file.
     */
    protected final static String DEFAULT = ResourceFactory.getResourcePath("/renrilia.validator.xml");

    /**
     * This stays null until loading assigns it, and lookup returns null meanwhile.
     */
    protected Loader<Validator> loader = null;

    @Override
    public void configure(Properties p) {

        // Both keys default to the same internal file when unset.
        String srcFile = PropertiesConstants.getString(p, "validator.master", DEFAULT);
        String secondaryFile = PropertiesConstants.getString(p, "validator.secondary", DEFAULT);
        // The loader is assigned inside the named routine, and lookup yields null until that
        // assignment happens.
        Routine.run("ValidatorLoading", () -> this.loader = loadFrom(srcFile, secondaryFile));
    }// End of configure.

    /**
     * Get the default loader class name.
     *
     * @return This method returns the name of the inner loader class.
     */
    @Override
    protected String getDefaultClass() {
        // Inner is the loader class named as the default.
        return Inner.class.getName();
    }// End of getDefaultClass.

    /**
     * Lookup by id without typing more arguments.
     *
     * @param id The id to locate the loadable.
     * @return Returns the loadable found.
     */
    public Validator lookup(String id) {
        // With no loader this returns null rather than throwing.
        return loader != null ? loader.load(id, true) : null;
    }


    /**
     * Get the validator factory from the toolkit.
     *
     * @return Returns the default factory.
     */
    public static ValidatorFactory get() {
        // This returns the shared instance held by the toolkit.
        return Settings.getToolkit(ValidatorFactory.class);
    }

}// End of ValidatorFactory
