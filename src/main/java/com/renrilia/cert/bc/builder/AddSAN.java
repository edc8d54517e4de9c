/*
 * Adds a subjectAlternativeName extension built from san child elements. configure(Element,
 * Properties) reads the element's own attributes, then stores a (tag, name) expression pair for
 * each san child that has both attributes. onExecute evaluates every pair against the context,
 * maps the tag to a GeneralName tag number through GeneralNameTools, and splits the name by the
 * delimiter into one GeneralName per item. The extension is added only when at least one name
 * results, and any failure is logged.
 */
package com.renrilia.cert.bc.builder;

import com.renrilia.cert.bc.GeneralNameTools;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 添加证书的主题别名.
 * 
 * <p>
 * 配置项 :
 * </p>
 * <ul>
 * <li><b>pid</b> : 证书构建器对象ID. 默认值为 $cert-builder</li>
 * <li><b>delimiter</b> : 名称列表之间的分隔符. 默认值为 ,</li>
 * <li><b>critical</b> : 标明该项为关键项. 默认值为 true</li>
 * </ul>
 * 
 * <p>
 * 如果有多项SAN，使用子标签 san 配置，tag为SAN类别，name为名称列表
 * </p>
 * 
 * <p>
 * 示例
 * </p>
 * 
 * <pre>
 * &lt;cert-san&gt;
 * 	&lt;san tag="DNS" name="host.example" /&gt;
 * 	&lt;san tag="IP" name="127.0.0.1" /&gt;
 * &lt;/cert-san&gt;
 * </pre>
 *
 */
@AsLogiclet(tag = "cert-san")
public class AddSAN extends AbstractLogiclet {

	public AddSAN(String tag, Logiclet p) {
		super(tag, p);
	}

	protected String pid = "$cert-builder";

	protected String criticalExpr = "true";

	/**
	 * Pairs of raw tag and name expressions, kept in document order. They are filled only during
	 * element configuration, never cleared, and read on every execution.
	 */
	protected List<Pair<String, String>> names = new ArrayList<>();

	protected String delimiter = ",";

	@Override
	public void configure(Properties p) {
		super.configure(p);
		pid = PropertiesConstants.getString(p, "pid", pid, true);
		criticalExpr = PropertiesConstants.getRaw(p, "critical", criticalExpr);
		// Resolved once at configuration; genGeneralNameList uses it as a regular expression in
		// split.
		delimiter = PropertiesConstants.getString(p, "delimiter", delimiter, true);
	}

	@Override
	public void configure(Element e, Properties p) {
		// 先加载自己的配置
		XmlElementProperties props = new XmlElementProperties(e, p);
		// Runs the Properties overload above, so pid, critical and delimiter are set before the
		// children are read.
		this.configure(props);
		// 再加载子标签的配置
		NodeList nodeList = XmlTools.getNodeListByPath(e, "san");
		if (nodeList != null) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				// Only element nodes become entries.
				if (Node.ELEMENT_NODE == node.getNodeType()) {
					Element elem = (Element) node;
					String tag = elem.getAttribute("tag");
					String name = elem.getAttribute("name");
					// Children missing either attribute are dropped here and never reach
					// onExecute.
					if (StringUtils.isNotEmpty(tag) && StringUtils.isNotEmpty(name)) {
						names.add(Pair.of(tag, name));
					}
				}
			}
		}
	}

	@Override
	protected void onExecute(final XsObject root, final XsObject current, final LogicletContext ctx,
			ExecuteWatcher watcher) {
		X509v3CertificateBuilder builder = (X509v3CertificateBuilder) ctx.getObject(pid);
		if (builder == null) {
			return;
		}
		try {
			ArrayList<GeneralName> namesList = new ArrayList<>();
			genGeneralNameList(namesList, ctx);
			// Skipping an empty list avoids adding a subjectAlternativeName extension that has no
			// names.
			if (!namesList.isEmpty()) {
				GeneralNames subjectAltNames = new GeneralNames(namesList.toArray(new GeneralName[] {}));
				builder.addExtension(Extension.subjectAlternativeName,
						PropertiesConstants.transform(ctx, criticalExpr, true), subjectAltNames);
			}
		} catch (Exception ex) {
			LOG.error("Can not add SAN extension to certificate.", ex);
		}
	}

	/**
	 * Example: the pair ("DNS", "a.example,b.example") yields two GeneralNames carrying the tag
	 * number GeneralNameTools returns for "DNS". A tag it does not resolve drops the whole pair,
	 * and empty items between delimiters are skipped.
	 */
	private void genGeneralNameList(List<GeneralName> list, Properties ctx) {
		String tag;
		String name;
		Integer tagValue;
		for (Pair<String, String> pair : names) {
			tag = PropertiesConstants.transform(ctx, pair.getKey(), "");
			name = PropertiesConstants.transform(ctx, pair.getValue(), "");
			if (!StringUtils.isEmpty(tag) && !StringUtils.isEmpty(name)) {
				tagValue = GeneralNameTools.getByName(tag);
				if (tagValue != null) {
					// GeneralName(int, String) parses each item according to its tag. An item it
					// cannot accept throws IllegalArgumentException, which reaches onExecute's
					// catch, so no extension is added for that run.
					String[] nameList = name.split(delimiter);
					for (String item : nameList) {
						if (StringUtils.isNotEmpty(item)) {
							list.add(new GeneralName(tagValue, item));
						}
					}
				}
			}
		}
	}

}
