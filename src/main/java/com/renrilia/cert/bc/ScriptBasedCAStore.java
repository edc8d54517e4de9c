/*
 * Delegates storage of the root CA to two xscript scripts read from the on-load and on-save child
 * elements. When init calls loadRootCA the load script runs and must leave the root certificate
 * and key text in context variables. When init creates a new root, saveRootCA puts its PEM text
 * into the same variables and runs the save script. Without a load script no stored root is read,
 * so init creates a new one unless a root is already held.
 */
package com.renrilia.cert.bc;

import com.renrilia.cert.CertTools;
import com.renrilia.cert.PemCertificateContent;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;

public class ScriptBasedCAStore extends AbstractCAStore {

    protected Logiclet onLoad = null;
    protected Logiclet onSave = null;

    @Override
    public void configure(Element e, Properties p) {
        Properties props = new XmlElementProperties(e, p);

        Element elem = XmlTools.getFirstElementByPath(e, "on-load");
        if (elem != null) {
            onLoad = Script.create(elem, props);
        }
        elem = XmlTools.getFirstElementByPath(e, "on-save");
        if (elem != null) {
            onSave = Script.create(elem, props);
        }

        // Calls configure(Properties) directly, so the base class's id child element is not read
        // here and serial numbers come from Simple unless a generator is already set.
        configure(props);
    }

    @Override
    protected void loadRootCA() {
        if (onLoad != null) {
            // The script runs against the global settings, and its results are read back from this
            // same context afterwards.
            LogicletContext logicletContext = new LogicletContext(Settings.get());
            try {
                XsObject doc = new JsonObject("root", new HashMap<>());
                onLoad.execute(doc, doc, logicletContext, null);

                // Missing variables default to empty; $rootPwd is handed to CertTools together
                // with the key text.
                String ca = PropertiesConstants.getString(logicletContext, "$rootCA", "");
                String key = PropertiesConstants.getString(logicletContext, "$rootKey", "");
                String pwd = PropertiesConstants.getString(logicletContext, "$rootPwd", "");

                // An empty or "0" value for either the certificate or the key leaves the root
                // unset, so init generates and saves a new one.
                if (StringUtils.isNotEmpty(ca)
                        && StringUtils.isNotEmpty(key)
                        && !ca.equals("0")
                        && !key.equals("0")) {
                    rootCert = CertTools.loadX509Certificate(ca);
                    rootKey = CertTools.loadPrivateKey(key, pwd);
                }
            } catch (Exception ex) {
                LOG.error("Failed to load root CA", ex);
            }
        } else {
            LOG.warn("Can not load root CA, because the load script is null");
        }
    }

    @Override
    protected void saveRootCA() {
        if (onSave != null) {
            PemCertificateContent content = new PemCertificateContent();
            // The root is wrapped in a PemCertificateContent only to get its certificate and key
            // as PEM text.
            content.setContent(rootCert.getSerialNumber(), rootCert, rootKey);

            LogicletContext logicletContext = new LogicletContext(Settings.get());
            try {
                XsObject doc = new JsonObject("root", new HashMap<>());

                // These are the names loadRootCA reads back; no $rootPwd is set here.
                logicletContext.setValue("$rootCA", content.getCertAsPEM());
                logicletContext.setValue("$rootKey", content.getKeyAsPEM());

                onSave.execute(doc, doc, logicletContext, null);
            } catch (Exception ex) {
                LOG.error("Failed to save root CA", ex);
            }
        } else {
            LOG.warn("Can not save root CA, because the save script is null");
        }
    }
}
