/*
 * Manager that loads text filters from XML and hands them out by id. configure reads a master file
 * and a secondary file, both defaulting to the bundled renrilia.textfilter.xml resource, and
 * stores the resulting loader. lookup returns null until that loader has been set.
 */
package com.renrilia.textfilter;

import com.renrilia.load.Loader;
import com.renrilia.load.Manager;
import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.textfilter.loader.Inner;
import com.renrilia.util.Configurable;
import com.renrilia.util.Routine;

public class TextFilterFactory  extends Manager<TextFilter>
        implements Configurable {
    protected static final String DEFAULT= ResourceFactory.getResourcePath("/renrilia.textfilter.xml");

    protected Loader<TextFilter> loader=null;
    public void configure(Properties p) {
        String srcFile= PropertiesConstants.getString(p,"textfilter.master", DEFAULT);
        String relatedFile= PropertiesConstants.getString(p,"textfilter.secondary", DEFAULT);
        Routine.run("TextFilterLoading", () -> this.loader= this.loadFrom(srcFile,relatedFile));
    }
    protected String getDefaultClass(){
        return Inner.class.getName();
    }
    public TextFilter lookup(String id){
        // A null loader, as before configure has run, yields null rather than an exception.
        return this.loader!=null? this.loader.load(id,true):null;
    }
    public static TextFilterFactory get(){
        return Settings.getToolkit(TextFilterFactory.class);
    }
}
