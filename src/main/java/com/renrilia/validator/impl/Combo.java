/*
 * Runs a list of child validators loaded from nested "validator" XML elements and merges their
 * verdicts into one result. configure builds properties from the element and skips children whose
 * scope differs from the parent's "local.scope" (default "runtime") or whose "enable" is false. It
 * creates the rest through Factory from their "module" setting. The boolean check stops at the
 * first failing child and reports that child's code and reason; the listener check runs children
 * until the listener asks to stop and fails if any child failed.
 */
package com.renrilia.validator.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;
import com.renrilia.util.except.ExceptionFactory;
import com.renrilia.validator.AbstractValidator;
import com.renrilia.validator.Validator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Combo extends AbstractValidator {
    /**
     * Child validators in configuration order; when the list is empty both check methods return
     * true.
     */
    protected List<Validator> sinks=new ArrayList<>();

    public Combo() {
    }

    /**
     * 校验数据是否满足指定的规则
     *
     * @param value          校验字符串
     * @param ctx            上下文，务必含有规则语句执行的必需的变量值。
     * @param throwException 解析错误时是否抛出异常
     * @return
     */
    @Override
    public boolean check(String value, String data, Properties ctx, boolean throwException) {
        // Starts with this validator's own code and reason and replaces them with the first
        // failing child's, so the exception names the rule that actually failed; if every child
        // passes, nothing is thrown.
        boolean result=true;
        String code=getCode();
        String reason=getReason();
        for(Validator v:sinks) {
            // Children are always called with throwException false, so only one exception is
            // raised, below, carrying the chosen code.
            result=v.check(value,data,ctx,false);
            if(!result) {
                code=v.getCode();
                reason=v.getReason();
                break;
            }
        }
        if(!result&&throwException) {
            throw ExceptionFactory.build(code, reason, ctx);
        }
        return result;
    }

    /**
     * 校验规则集合
     *
     * @param value    校验字符串
     * @param data 本次校验的输入值
     * @param ctx      上下文，务必含有规则语句执行的必需的变量值。
     * @param listener 监听器
     * @return
     */
    @Override
    public boolean check(String value, String data, Properties ctx, Validator.Listener listener) {
        // Without a listener, falls back to the fail-fast check and never throws.
        if(listener==null) {
            return check(value, data, ctx, false);
        }
        boolean totalResult=true;
        for(Validator v:sinks) {
            boolean result=v.check(value, data, ctx, false);
            if(!result) {
                totalResult=false;
            }
            // The listener sees every child's result, successes included, and its return value
            // alone decides whether to go on; a failure does not stop the loop by itself. Example:
            // child A fails, child B passes and the listener returns true both times, so both run
            // and the result is false.
            boolean toContinue=listener.result(result,value,v,ctx);
            if(!toContinue) {
                break;
            }
        }
        return totalResult;
    }

    /**
     * 从配置文件装载校验规则
     *
     * @param e
     * @param p
     */
    @Override
    public void configure(Element e, Properties p) {
        XmlElementProperties props=new XmlElementProperties(e,p);
        configure(props);
        NodeList nodeList = XmlTools.getNodeListByPath(e, "validator");
        if (nodeList != null) {
            // The scope comes from the parent properties p, not from this element's properties,
            // and defaults to "runtime".
            String scope=PropertiesConstants.getString(p,"local.scope","runtime");
            for (int i = 0; i < nodeList.getLength(); ++i) {
                Node n = nodeList.item(i);
                if (Node.ELEMENT_NODE == n.getNodeType()) {
                    Element elem = (Element) n;
                    this.loadElement(elem,props,scope);
                }
            }
        }
    }

    protected void loadElement(Element elem,Properties props,String scope){
        XmlElementProperties itemProps=new XmlElementProperties(elem,props);
        // A missing or empty item scope matches any scope; a non-empty one must equal the parent
        // scope exactly.
        String itemScope=PropertiesConstants.getString(itemProps,"scope","",true);
        if(StringUtils.isNotEmpty(itemScope)&&!itemScope.equals(scope)) {
            return;
        }
        boolean enable=PropertiesConstants.getBoolean(itemProps,"enable",true,true);
        if(!enable) {
            return;
        }
        try {
            Factory<Validator> factory=new Factory<>();
            // The child is built from its own element with the combo's properties as parent; a
            // null instance is skipped.
            Validator validator=factory.newInstance(elem,props,"module");
            if(validator!=null) {
                sinks.add(validator);
            }
        }catch (Exception ex) {
            // A child that cannot be created is logged and left out, and the combo still loads the
            // remaining children.
            LOG.error("Can not create validator from element:{}", XmlTools.node2String(elem),ex);
        }
    }
}
