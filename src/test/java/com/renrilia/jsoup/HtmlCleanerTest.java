package com.renrilia.jsoup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.util.XmlTools;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HtmlCleanerTest {

    @Test
    void cleansWithWhiteListScriptedFromXml() throws Exception {
        // on-load allows p and a (split on ';'), class on every tag, href on a, and adds data-c
        // copied from class and rel from the variable.
        String xml = "<whitelist><on-load>"
                + "<whitelist-tags tags='p;a' delimiter=';'/>"
                + "<whitelist-tag-attrs tag=':all' attrs='class'/>"
                + "<whitelist-tag-attrs tag='a' attrs='href'/>"
                + "<whitelist-tag-ext-attr tag='p' name='data-c' value='${$attr.class}'/>"
                + "<whitelist-tag-ext-attr tag='a' name='rel' value='${rel}'/>"
                + "</on-load>"
                + "<on-tag tag='a'><var id='rel' value='${relPrefix} ${$tag}'/></on-tag>"
                + "</whitelist>";
        DefaultWhiteList wl = new DefaultWhiteList();
        wl.configure(XmlTools.loadFromInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement(), Settings.get());
        Properties ctx = new DefaultProperties();
        ctx.setValue("relPrefix", "nofollow");
        // The on-tag block runs for each a tag and builds rel from relPrefix in this context and
        // the tag name.
        String html = HtmlCleaner.clean("<p class='c' onclick='x()'>Hi <a href='/u' title='t'>l</a>"
                + "<script>alert(1)</script><i>i</i></p>", wl, ctx);
        // onclick, title, the script with its text and the i tag are dropped; the text of i is
        // kept.
        assertEquals("<p class=\"c\" data-c=\"c\">Hi <a href=\"/u\" rel=\"nofollow a\">l</a>i</p>", html);
    }
}
