/*
 * Supplies the inherited loader with the validator tag and the Null validator's class name as the
 * default class.
 */
package com.renrilia.validator.loader;

import com.renrilia.load.impl.InnerXmlLoader;
import com.renrilia.validator.Validator;
import com.renrilia.validator.impl.Null;

public class Inner extends InnerXmlLoader<Validator> {
    protected String getObjectXmlTag() {
        return "validator";
    }
    protected String getObjectDftClass(){
        return Null.class.getName();
    }
}
