/*
 * Renders a FreeMarker template into a context variable. configure keeps the output name, template
 * text and ref flag. onExecute resolves the output name, optionally reads the template text from
 * the context, and passes it to the overload, which builds the data model and renders it. The
 * shared Configuration comes from the FMConf toolkit via Settings when each instance is created.
 */
package com.renrilia.xscript.util;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.BaseException;
import com.renrilia.util.Configurable;
import com.renrilia.util.IOTools;
import com.renrilia.util.TypeTools;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * FreeMarker 模版处理类。
 * 
 *
 */
@AsLogiclet(tag = "util-fm")
public class FMProcess extends Segment
{

	/**
	 * 模版内容。
	 */
	protected String $template;

	/**
	 * 输出变量名称。
	 */
	protected String $id;

	/**
	 * 是否参照变量。
	 */
	protected boolean ref = false;

	/**
	 * 模版配置。
	 */
	protected Configuration conf = Settings.getToolkit(FMConf.class).getConf();

	/**
	 * Constructor with tag name and parent logiclet.
	 *
	 * @param tag the tag name.
	 * @param p   the parent logiclet.
	 */
	public FMProcess(String tag, Logiclet p)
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

		this.$id = PropertiesConstants.getRaw(p, "id", this.$id);

		this.$template = PropertiesConstants.getRaw(p,
				"template", $template);

		// With ref true, $template is a variable name, e.g. template="tpl" makes the text whatever
		// the context holds under tpl.
		this.ref = PropertiesConstants.getBoolean(p, "ref", this.ref);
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
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx,
			ExecuteWatcher watcher)
	{
		// 1.输出
		String id = PropertiesConstants.transform(ctx, this.$id, "");
		if (StringUtils.isNotEmpty(id))
		{
			// 2.模版编码
			String content = this.$template;
			if (this.ref)
				content = PropertiesConstants.getRaw(ctx, this.$template, "");

			// An empty template, or an unset referenced variable, leaves the output variable
			// unwritten.
			if (StringUtils.isNotEmpty(content))
			{
				onExecute(id, content, root, current, ctx, watcher);
			}
			
		}

	}

	protected void onExecute(String id, String content, XsObject root,
			XsObject current, LogicletContext ctx, ExecuteWatcher watcher)
	{
		// 1.节点数据，执行当前逻辑，获取节点输出
		// * 不过若当前节点不包含子节点，则直接使用现有 json 节点对象作为数据
		Map<String, Object> jsonData = null;
		// Model choice: with children, they run against a fresh JsonObject named "root" over a new
		// map and fill it. Without children, a JsonObject current node's own map is used.
		// Otherwise an empty map is used.
		if (!this.children.isEmpty())
		{
			jsonData = new HashMap<>();
			XsObject doc = new JsonObject("root", jsonData);

			super.onExecute(doc, doc, ctx, watcher);

		}
		else if (current instanceof JsonObject)
		{
			// The current node's content map is itself the model; the cast is unchecked.
			jsonData = (Map) current.getContent();
		}
		else
		{
			jsonData = new HashMap<>();
		}

		StringWriter writer = new StringWriter();
		try
		{
			// 2.处理输出
			Template template = new Template("", content, conf);
			// A template with an empty name is compiled from content on every execution using the
			// shared conf.
			template.process(jsonData, writer);

			PropertiesConstants.setString(ctx, id, writer.getBuffer().toString());
		}
		catch (Exception ex)
		{
			// Any parse or render failure is rethrown with the template text in the message, and
			// the output variable is not set.
			throw new BaseException(TypeTools.format("Can not process free marker tpl:{}", content), ex);
		}
		finally
		{
			IOTools.close(writer);
		}
	}

	/**
	 * Holds one Configuration; configure makes null or missing values render as empty (classic
	 * compatibility) and stops FreeMarker logging template exceptions, which are rethrown by the
	 * caller anyway.
	 */
	public static class FMConf implements Configurable
	{
		protected Configuration conf = new Configuration(Configuration.VERSION_2_3_32);

		@Override
		public void configure(Properties p)
		{
			conf.setClassicCompatible(true);
			conf.setLogTemplateExceptions(false);
		}

		public Configuration getConf()
		{
			return conf;
		}
	}

}
