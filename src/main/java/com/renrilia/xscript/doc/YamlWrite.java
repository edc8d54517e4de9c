/*
 * Parses a YAML string and writes the result into the current JSON object, then runs the child
 * statements. The content template is transformed on each run. It may then be read as a variable
 * name (ref), and it is used only when non-empty. A parsed map is either merged key by key into
 * the current object (extend), or stored under the transformed tag and given to the children as a
 * new JsonObject. Any other parsed value is stored under the tag, and no children run. Nothing is
 * written unless the current node is a JsonObject.
 */
package com.renrilia.xscript.doc;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;
import com.renrilia.yaml.YamlFactory;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@AsLogiclet(tag = "yaml-write")
public class YamlWrite extends Segment{

	protected String $tag = "";
	
	protected String $content = "";

	protected boolean extend = false;
	
	protected boolean ref = false;
	
	protected boolean raw = true;

	protected YamlFactory yamlFactory = Settings.getToolkit(YamlFactory.class);
	
	public YamlWrite(String tag,Logiclet p){
		super(tag,p);
	}

	@Override
	public void configure(Properties p) {
		super.configure(p);
		
		this.$tag = PropertiesConstants.getRaw(p, "tag",this.$tag);
		this.$content = PropertiesConstants.getRaw(p, "content","");
		
		this.extend = PropertiesConstants.getBoolean(p, "extend", this.extend,true);
		this.ref = PropertiesConstants.getBoolean(p, "ref", this.ref,true);
		this.raw = PropertiesConstants.getBoolean(p, "raw",this.raw,true);
	}
	
	@Override
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		
		String content = ctx.transform(this.$content);
		// With ref set, the transformed content is a variable name whose value holds the YAML. Raw
		// reads that value untransformed; otherwise getString is used.
		if(StringUtils.isNotEmpty(content) && this.ref){
			if(raw) {
				content = PropertiesConstants.getRaw(ctx, content, "");
			}else {
				content = PropertiesConstants.getString(ctx, content, "");
			}
		}
		
		if(StringUtils.isNotEmpty(content)){
			this.output(content, root, current, ctx,watcher);
		}
	}

	protected void output(String content,XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		if(current instanceof JsonObject) {
			@SuppressWarnings("unchecked")
			Map<String,Object> jsonCurrent = (Map<String,Object>)(current.getContent());
			
			Object template = this.yamlFactory.fromYamlString(content);
			if(template instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String,Object> data = (Map<String,Object>)(template);
				// With extend, top-level YAML keys overwrite same-named keys already in the
				// current map. Children then run against the current object itself.
				if(this.extend) {
					jsonCurrent.putAll(data);
					super.onExecute(root, current, ctx,watcher);
				}else {
					String tag = PropertiesConstants.transform(ctx, this.$tag,"");
					// An empty tag drops the parsed map, and the children are not run.
					if(StringUtils.isNotEmpty(tag)) {
						jsonCurrent.put(tag, data);
						
						JsonObject newCurrent = new JsonObject(tag,data);
						super.onExecute(root, newCurrent, ctx,watcher);
					}
				}
			}else {
				// A scalar or list result is stored only under a non-empty tag, and no children
				// run in this branch.
				String tag = PropertiesConstants.transform(ctx, this.$tag,"");
				if(StringUtils.isNotEmpty(tag)) {
					jsonCurrent.put(tag, template);
				}
			}
		}		
	}
}
