package com.renrilia.xscript.lang;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 变量赋值结点执行逻辑定义。
 *
 */
@AsLogiclet(tag = "var")
public class Var extends AbstractLogiclet
{

	/**
	 * 变量名。
	 */
	protected String $id = "";

	/**
	 * 需要保存到上下文中的值，
	 * 如果值中存在变量参照，会取变量值。
	 */
	protected String $value = "";

	/**
	 * 无值或变量不存在时返回该值。
	 */
	protected String $dft = "";

	/**
	 * 把值当作变量名，从上下文中取数后再返回数据。
	 */
	protected boolean ref = false;

	/**
	 * 把值当作普通字符串。
	 * 此时该值中即使存在变量引用，也会原样存储，不进行进一步处理。
	 */
	protected boolean raw = false;

	/**
	 * Constructor with tag name and parent logiclet.
	 *
	 * @param tag the tag name.
	 * @param p   the parent logiclet.
	 */
	public Var(String tag, Logiclet p)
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
		this.$value = PropertiesConstants.getRaw(p, "value", this.$value);

		this.$dft = PropertiesConstants.getRaw(p, "dft", this.$dft);

		this.ref = PropertiesConstants.getBoolean(p, "ref", this.ref, true);
		this.raw = PropertiesConstants.getBoolean(p, "raw", this.raw, true);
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
		// 1.变量名，允许变量引用
		String id = PropertiesConstants.transform(ctx, this.$id, "");
		// An empty variable name stores nothing.
		if (StringUtils.isNotEmpty(id))
		{
			// 2.raw
			if (raw)
			{
				setValueWithRawValue(id, ctx);
			}
			else
			{
				setValue(id, ctx);
			}
		}
	}

	// ------------------------------------------------------------------------
	// Private method
	/**
	 * 直接赋值，不处理变量替换。
	 * 
	 * @param id  the var id.
	 * @param ctx the context.
	 */
	private void setValueWithRawValue(String id, Properties ctx)
	{
		// In raw mode with ref, $value is a variable name and is looked up without transformation.
		// An empty result falls back to $dft, which is also untransformed.
		String v = ref ? PropertiesConstants.getRaw(ctx, this.$value, "", false) : this.$value;
		ctx.setValue(id, StringUtils.isEmpty(v) ? this.$dft : v);
	}

	/**
	 * 处理变量替换。
	 * 
	 * @param id  the var id.
	 * @param ctx the context.
	 */
	private void setValue(String id, Properties ctx)
	{
		// 1.存储前对值本身做处理。
		String v = PropertiesConstants.transform(ctx, this.$value, "");
		// The default is used when the transformed value is empty. For example, value="${x}" with
		// x unset stores the transformed dft.
		String dft = PropertiesConstants.transform(ctx, this.$dft, "");
		// With ref, v (possibly already the default) becomes a variable name. For example,
		// value="k" with k="abc" stores "abc", and with k absent it stores dft.
		v = StringUtils.isEmpty(v) ? dft : v;

		// 2.ref 时把值当作变量名，从上下文中取值。
		if (ref)
			v = PropertiesConstants.getString(ctx, v, dft, false);

		// This always writes, even an empty string, and replaces any existing value under id.
		ctx.setValue(id, v);
	}

}
