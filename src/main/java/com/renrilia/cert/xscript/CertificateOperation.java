/*
 * Base for script statements that act on the current certificate of a certificate chain kept in
 * the context. onExecute fetches the chain under pid, default "$cert", and hands its last element
 * to the subclass hook. A missing or empty chain skips the statement with a warning, so a
 * statement that builds the chain must run first.
 */
package com.renrilia.cert.xscript;

import com.renrilia.cert.CertificateContent;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.dom.XsObject;

import java.util.Deque;

/**
 * 证书操作基类，对cert-chain中的当前证书进行操作.
 * 
 * <p>
 * 配置项 :
 * </p>
 * <ul>
 * <li><b>pid</b> : 证书链对象ID. 默认值为 $cert</li>
 * </ul>
 *
 */
public abstract class CertificateOperation extends AbstractLogiclet {

	public CertificateOperation(String tag, Logiclet p) {
		super(tag, p);
	}

	/**
	 * Context key of the certificate chain; configure may replace it with the "pid" property.
	 */
	protected String pid = "$cert";

	@Override
	public void configure(Properties p) {
		super.configure(p);
		pid = PropertiesConstants.getString(p, "pid", pid, true);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onExecute(final XsObject root, final XsObject current, final LogicletContext ctx,
			ExecuteWatcher watcher) {
		// Unchecked cast: anything else stored under pid fails with ClassCastException at this
		// line or when read.
		Deque<CertificateContent> stack = (Deque<CertificateContent>) ctx.getObject(pid);
		// Null and empty are treated alike: with no current certificate the hook is not called.
		if (stack == null || stack.isEmpty()) {
			LOG.warn("[{}]-Statement is ignored because cert chain is null", getXmlTag());
			return;
		}
		// cert-chain将当前证书加在队尾
		onExecute(stack.peekLast(), root, current, ctx, watcher);
	}

	protected abstract void onExecute(CertificateContent content, XsObject root, XsObject current,
			LogicletContext ctx, ExecuteWatcher watcher);
}
