/*
 * Builds a cache object from an XML element: the id comes from the element, and each group child
 * becomes a key-value map filled from its item children. configure must run before use, since the
 * constructor leaves the id empty and no groups.
 */
package com.renrilia.cache;

import com.renrilia.settings.Properties;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.util.XmlTools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 从XML配置的缓存对象：
 * &lt;object id="..."&gt;&lt;group id="..."&gt;&lt;item key="..." value="..."/&gt;&lt;/group&gt;&lt;/object&gt;，
 * 无id的group为$default。
 * 
 */
public class XmlCacheObject extends SimpleCacheObject implements XMLConfigurable
{

	public XmlCacheObject()
	{
		super("");
	}

	@Override
	public void configure(Element e, Properties p)
	{
		// getAttribute yields an empty string when the id attribute is absent, so the id is never
		// null.
		id = e.getAttribute("id");
		NodeList groupNodes = XmlTools.getNodeListByPath(e, "group");
		for (int i = 0; groupNodes != null && i < groupNodes.getLength(); i++)
		{
			Element groupElem = (Element) groupNodes.item(i);
			// A group with no or empty id goes to "$default".
			String group = StringUtils.defaultIfEmpty(groupElem.getAttribute("id"), "$default");
			// Repeated group ids merge into one map instead of replacing it.
			Map<String, String> items = groups.computeIfAbsent(group, k -> new ConcurrentHashMap<String, String>());
			NodeList itemNodes = XmlTools.getNodeListByPath(groupElem, "item");
			for (int j = 0; itemNodes != null && j < itemNodes.getLength(); j++)
			{
				Element itemElem = (Element) itemNodes.item(j);
				// A repeated key keeps the later item's value; absent key or value attributes
				// become empty strings.
				items.put(itemElem.getAttribute("key"), itemElem.getAttribute("value"));
			}
		}
	}

}
