package com.renrilia.event;

import com.renrilia.load.Loadable;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.xscript.Logiclet;

/**
 * 事件处理过程
 *
 */
public interface EventProcess extends XMLConfigurable, Configurable, Loadable {

	/**
	 * 获取处理脚本
	 * @return 处理脚本
	 */
	Logiclet getScript();

}
