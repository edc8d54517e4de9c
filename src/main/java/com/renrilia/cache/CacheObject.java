package com.renrilia.cache;

import com.renrilia.load.Loadable;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 缓存对象：按分组(group)保存的key/value哈希表。
 * 
 */
public interface CacheObject extends Loadable
{

	/**
	 * 分组group中是否存在key
	 */
	public boolean hExist(String group, String key);

	/**
	 * 将分组group中key匹配condition(通配符，如*)的key/value加入result
	 * 
	 * @return result
	 */
	public List<Pair<String, String>> hGetAll(List<Pair<String, String>> result, String group, String condition);

}
