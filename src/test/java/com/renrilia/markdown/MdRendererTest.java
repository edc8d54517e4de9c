/*
 * Checks that an MdRenderer configured from an inline filter element renders a Markdown table, an
 * image with an attribute block, and escaped raw HTML. It also checks that the reattr extension
 * copies one image attribute into another. The filter XML is parsed into a DOM and configured
 * against the global settings, then run with a context that names the source attribute.
 */
package com.renrilia.markdown;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.textfilter.impl.MdRenderer;
import com.renrilia.util.XmlTools;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class MdRendererTest {

    @Test
    void rendersTableImageAttrsEscapingAndReattr() throws Exception {
        // htmlEscaped='true' is what turns the raw <b> into &lt;b&gt; in the expected output.
        // md-get-attr reads the attribute named by ${from} into t, and md-set-attr writes t as
        // title.
        String xml = "<filter id='md' htmlEscaped='true'>"
                + "<extension module='com.renrilia.markdown.extensions.reattr.ReAttrExtension'>"
                + "<md-get-attr id='t' key='${from}'/>"
                + "<md-set-attr key='title' value='${t}'/>"
                + "</extension></filter>";
        MdRenderer md = new MdRenderer();
        md.configure(XmlTools.loadFromInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement(), Settings.get());
        Properties ctx = new DefaultProperties();
        // from is alt, so the image's alt "pic" is copied to title="pic", which the second
        // assertion expects after width.
        ctx.setValue("from", "alt");
        // The blank line ends the table, so the image line becomes its own paragraph, and
        // {width=10} becomes a width attribute.
        String html = md.doFilter("|a|b|\n|-|-|\n|1|2|\n\n![pic](p.png){width=10} <b>x</b>", ctx);
        assertTrue(html.contains("<td>1</td>"), html);
        assertTrue(html.contains("<p><img src=\"p.png\" alt=\"pic\" width=\"10\" title=\"pic\" /> &lt;b&gt;x&lt;/b&gt;</p>"), html);
    }
}
