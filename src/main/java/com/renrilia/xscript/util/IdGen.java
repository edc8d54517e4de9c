package com.renrilia.xscript.util;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.uid.IdFactory;
import com.renrilia.uid.IdGenerator;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 唯一ID生成器
 *
 */
@AsLogiclet(tag = "util-uid")
public class IdGen extends AbstractLogiclet
{

	/**
	 * ID 变量
	 */
	protected String $id;
	
	/**
	 * ID 号码类型
	 */
	protected String $domain = "default";

	/**
	 * Constructor with tag name and parent logiclet.
	 *
	 * @param tag the tag name.
	 * @param p   the parent logiclet.
	 */
	public IdGen(String tag, Logiclet p)
	{
		super(tag, p);
	}

	/**
	 * Configure logiclet with properties
	 *
	 * @param p the properties.
	 */
	@Override
	public void configure(Properties p)
	{
		super.configure(p);

		// This defaults to "" rather than keeping the previous value.
		this.$id = PropertiesConstants.getRaw(p, "id", "");
		this.$domain = PropertiesConstants.getRaw(p, "domain", this.$domain);
	}

	/**
	 * Execute
	 *
	 * @param root    the xml root.
	 * @param current the current xml object.
	 * @param ctx     the properties.
	 * @param watcher process watcher.
	 */
	@Override
	protected void onExecute(XsObject root, XsObject current,
			LogicletContext ctx, ExecuteWatcher watcher)
	{
		// 1.输出结点，分配
		String id = PropertiesConstants.transform(ctx, this.$id, "");
		// An empty output name logs a warning and stores nothing.
		if (StringUtils.isNotEmpty(id))
		{
			// An empty domain after transformation falls back to "default".
			String domain = PropertiesConstants.transform(ctx, this.$domain, "default");

			// Subclasses override getDomain and ignore the configured domain.
			String dm = getDomain(domain);
			IdGenerator idGenerator = IdFactory.getIdGenerator(dm);
			// An unknown domain yields no generator. A warning is logged, nothing is stored and no
			// exception is thrown.
			if (idGenerator != null)
			{
				PropertiesConstants.setString(ctx, id, idGenerator.nextId());
			}
			else
			{
				LOG.warn("[{}]-Statement is ignored because id generator is null.", this.getXmlTag());
			}
		}
		else
			LOG.warn("[{}]-Statement is ignored because output id is null.", this.getXmlTag());
	}

	/**
	 * 取实际域名名称。
	 *
	 * @param dm 域名
	 *
	 * @return 实际域名名称。
	 */
	protected String getDomain(String dm)
	{
		// The base class uses the transformed domain as given.
		return dm;
	}

	/**
	 * 小整型，使用 int6 域。
	 */
	@AsLogiclet(tag = "util-uid-small")
	public static class SmallInt extends IdGen
	{
		/**
		 * Constructor with tag name and parent logiclet.
		 *
		 * @param tag the tag name.
		 * @param p   the parent logiclet.
		 */
		public SmallInt(String tag, Logiclet p)
		{
			super(tag, p);
		}

		/**
		 * The configured domain is ignored, and "int6" is always used.
		 */
		@Override
		protected String getDomain(String dm)
		{
			return "int6";
		}
	}

	/**
	 * 中间整型，使用 int8 域。
	 */
	@AsLogiclet(tag = "util-uid-middle")
	public static class MiddleInt extends IdGen
	{
		/**
		 * Constructor with tag name and parent logiclet.
		 *
		 * @param tag the tag name.
		 * @param p   the parent logiclet.
		 */
		public MiddleInt(String tag, Logiclet p)
		{
			super(tag, p);
		}

		/**
		 * The configured domain is ignored, and "int8" is always used.
		 */
		@Override
		protected String getDomain(String dm)
		{
			return "int8";
		}
	}

	/**
	 * 较大整型，使用 int10 域。
	 */
	@AsLogiclet(tag = "util-uid-large")
	public static class LargeInt extends IdGen
	{
		/**
		 * Constructor with tag name and parent logiclet.
		 *
		 * @param tag the tag name.
		 * @param p   the parent logiclet.
		 */
		public LargeInt(String tag, Logiclet p)
		{
			super(tag, p);
		}

		/**
		 * The configured domain is ignored, and "int10" is always used.
		 */
		@Override
		protected String getDomain(String dm)
		{
			return "int10";
		}
	}

	/**
	 * 大整型，使用 default 域。
	 */
	@AsLogiclet(tag = "util-uid-big")
	public static class BigInt extends IdGen
	{
		/**
		 * Constructor with tag name and parent logiclet.
		 *
		 * @param tag the tag name.
		 * @param p   the parent logiclet.
		 */
		public BigInt(String tag, Logiclet p)
		{
			super(tag, p);
		}

		/**
		 * This matches the base default, but a configured domain is ignored here.
		 */
		@Override
		protected String getDomain(String dm)
		{
			return "default";
		}
	}
}
