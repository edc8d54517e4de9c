/*
 * Loads an XML script from the file named by the first argument and stores each later name=value
 * argument as a context variable. It then runs the script against an empty JSON-backed document
 * and prints that document as pretty JSON, followed by every variable left in the context. The
 * exit code is 2 on missing arguments and 1 when the script throws BaseException.
 */
import com.renrilia.json.JsonFactory;
import com.renrilia.settings.Settings;
import com.renrilia.util.BaseException;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.w3c.dom.Element;

/**
 * Runs an xscript file: java -cp ... examples/RunScript.java script.xml [name=value ...]
 */
public class RunScript {

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: RunScript <script.xml> [name=value ...]");
			System.exit(2);
		}
		Element root;
		try (InputStream in = new FileInputStream(args[0])) {
			root = XmlTools.loadFromInputStream(in).getDocumentElement();
		}

		LogicletContext ctx = new LogicletContext(Settings.get());
		for (int i = 1; i < args.length; i++) {
			int pos = args[i].indexOf('=');
			// A position greater than 0 skips arguments without '=' and those with an empty name;
			// the value is everything after the first '=', so "a=b=c" sets a to "b=c".
			if (pos > 0) {
				ctx.setValue(args[i].substring(0, pos), args[i].substring(pos + 1));
			}
		}

		Map<String, Object> content = new HashMap<>();
		// The script writes through this wrapper into content, which is the map printed
		// afterwards.
		XsObject doc = new JsonObject("root", content);
		try {
			Script script = Script.create(root, Settings.get());
			// The same object is passed as both root and current, so the script starts at the top
			// of the document.
			script.execute(doc, doc, ctx, null);
		} catch (BaseException ex) {
			System.err.println("Error: " + ex.getMessage());
			// Only BaseException is caught here; any other exception propagates out of main.
			System.exit(1);
		}

		JsonFactory jsonFactory = Settings.getToolkit(JsonFactory.class);
		System.out.println("Document:");
		System.out.println(jsonFactory.toJsonString(content, true));
		System.out.println("Variables:");
		List<Pair<String, String>> vars = new ArrayList<>();
		ctx.list(vars);
		for (Pair<String, String> var : vars) {
			System.out.println("  " + var.getKey() + " = " + var.getValue());
		}
	}
}
