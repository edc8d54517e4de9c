package com.renrilia.load;

import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.Pager;
import com.renrilia.util.XMLConfigurable;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Loads objects by id
 */
public interface Loader<O extends Loadable> extends XMLConfigurable, Configurable {

	/**
	 * Load the object of an id
	 * 
	 * @param id the id of the object
	 * @param cacheAllowed whether a cached copy may be returned
	 * @return the object, or null if not found
	 */
	O load(String id, boolean cacheAllowed);

	/**
	 * Add the ids of the objects to result: those containing the keyword of
	 * the pager, from its offset, at most its limit
	 */
	void scan(List<String> result, Pager pager);

	abstract class Abstract<O extends Loadable> implements Loader<O> {

		protected static final Logger LOG = LoggerFactory.getLogger(Loader.class);

		@Override
		public void configure(Properties p) {
		}

		@Override
		public void configure(Element e, Properties p) {
			configure(new XmlElementProperties(e, p));
		}

		/**
		 * Add the ids that the pager selects to result
		 */
		protected static void page(Collection<String> ids, List<String> result, Pager pager) {
			String keyword = pager.getKeyword();
			int skip = pager.getOffset();
			int left = pager.getLimit();
			for (String id : ids) {
				if (left <= 0) {
					break;
				}
				if (StringUtils.isEmpty(keyword) || id.contains(keyword)) {
					if (skip > 0) {
						skip--;
					} else {
						result.add(id);
						left--;
					}
				}
			}
		}
	}
}
