package com.renrilia.xscript.lang;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 变量赋值结点执行逻辑定义。
 *
 */
@AsLogiclet(tag = "vars")
public class Vars extends AbstractLogiclet
{

	/**
	 * 变量列表，每个元素的 key 是变量名，
	 * 值是变量值（执行时进行变量替换）。
	 */
	protected List<Pair<String, String>> vars = new ArrayList<>();


	/**
	 * Constructor with tag name and parent logiclet.
	 *
	 * @param tag the tag name.
	 * @param p   the parent logiclet.
	 */
	public Vars(String tag, Logiclet p)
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

		// The pair list filled here fixes the order of assignment at execution.
		p.list(this.vars);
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
		// Pairs are applied in list order. A later pair with the same key overwrites an earlier
		// one, and a value can refer to a variable set by an earlier pair.
		for (Pair<String, String> pair : this.vars)
		{
			String key = pair.getKey();
			// Unlike Var, the key is used untransformed and an empty key is not skipped.
			String value = PropertiesConstants.transform(ctx, pair.getValue(), "");
			PropertiesConstants.setString(ctx, key, value);
		}
	}
	
}
