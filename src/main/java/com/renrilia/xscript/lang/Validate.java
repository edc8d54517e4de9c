/*
 * Runs a validator looked up by type in ValidatorFactory against a value resolved from the
 * context, and writes the outcome under a result variable. configure keeps the id, value and data
 * attributes as raw strings, and onExecute resolves them on each run. The check gets a callback
 * that writes detail keys prefixed by the result name and then runs the child logiclets. The
 * overall boolean is stored under the bare result name in a finally block, so it is written even
 * when the run stops early after the name was resolved.
 */
package com.renrilia.xscript.lang;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.CodeException;
import com.renrilia.util.except.ExceptionFactory;
import com.renrilia.validator.Validator;
import com.renrilia.validator.ValidatorFactory;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 校验结点执行逻辑定义。
 *
 */
@AsLogiclet(tag = "validator")
public class Validate extends Segment
{

	/**
	 * 校验结果变量。
	 */
	protected String $id = "";

	/**
	 * 默认校验类型。
	 */
	protected String validatorId = null;

	/**
	 * 校验值。
	 */
	protected String $value;

	/**
	 * 校验数据。
	 */
	protected String $data;

	/**
	 * Constructor with tag name and parent logiclet.
	 *
	 * @param tag the tag name.
	 * @param p   the parent logiclet.
	 */
	public Validate(String tag, Logiclet p)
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

		// Raw strings are kept so variable references are resolved on every execution by
		// transform, not once at configure time.
		this.$id = PropertiesConstants.getRaw(p, "id", "");

		this.$value = PropertiesConstants.getRaw(p, "value", "");
		this.$data = PropertiesConstants.getRaw(p, "data", "");

		this.validatorId = getValidatorId(p);
	}

	/**
	 * Reads "type" and falls back to the field's current value; it is protected, so a subclass may
	 * supply the validator id another way.
	 */
	protected String getValidatorId(Properties p)
	{
		return PropertiesConstants.getString(p, "type", this.validatorId, true);
	}

	/**
	 * Execute,校验保存到 ctx.xx.result 中。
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
		String id = PropertiesConstants.transform(ctx, this.$id, "");
		// An empty name returns before the try, so nothing at all is written to the context.
		if (StringUtils.isEmpty(id))
			return;

		// 2.校验
		boolean successful = true;
		try
		{
			// * 注：有一项设置不成功都不校验

			// * 1.校验类型
			if (StringUtils.isEmpty(this.validatorId))
				return;

			// An empty type, an empty value or an unknown validator returns inside the try, so the
			// finally still stores true under the result name and no children run.
			String value = PropertiesConstants.transform(ctx, this.$value, "");
			if (StringUtils.isEmpty(value))
				return;

			ValidatorFactory validatorFactory = ValidatorFactory.get();
			Validator validator = validatorFactory.lookup(this.validatorId);
			if (validator == null)
				return;

			String data = PropertiesConstants.transform(ctx, this.$data, "");

			// 2.校验
			successful = validator.check(value, data, ctx, (check, v, item, p) -> {
				// 3.1 存储结果
				PropertiesConstants.setString(ctx, id + ".id", this.validatorId);
				// With id "chk" the keys are chk.id, chk.result, chk.name and chk.note, plus
				// chk.code and chk.reason when the check fails.
				PropertiesConstants.setBoolean(ctx, id + ".result", check);
				PropertiesConstants.setString(ctx, id + ".name", item.getName());
				PropertiesConstants.setString(ctx, id + ".note", item.getNote());

				// 3.2 存储校验异常
				if (!check)
				{
					// The callback's p goes to the factory together with the item's code and
					// reason, and the built exception's id and message are what get stored.
					CodeException ex = ExceptionFactory.build(item.getCode(), item.getReason(), p);
					PropertiesConstants.setString(ctx, id + ".code", ex.getId());
					PropertiesConstants.setString(ctx, id + ".reason", ex.getMessage());
				}

				// 3.3 子节点执行逻辑
				onSuperExecute(root, current, ctx, watcher);
				// Children run after the keys are written, so they can read chk.result and the
				// other keys.
				return true;
			});
		}
		finally
		{
			// 4.存储校验情况。
			PropertiesConstants.setBoolean(ctx, id, successful);
		}

	}

	protected void onSuperExecute(XsObject root, XsObject current,
								  LogicletContext ctx, ExecuteWatcher watcher)
	{
		super.onExecute(root, current, ctx, watcher);
	}

}
