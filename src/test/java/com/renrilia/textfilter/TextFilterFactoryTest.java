/*
 * Looks up each filter of the shipped configuration by id from TextFilterFactory and checks its
 * output for one input. It also checks that HtmlClean keeps only text when its whitelist class
 * does not exist.
 */
package com.renrilia.textfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.textfilter.impl.HtmlClean;
import com.renrilia.util.XmlTools;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class TextFilterFactoryTest {

    @Test
    void shippedFiltersWork() {
        TextFilterFactory f = TextFilterFactory.get();
        Properties ctx = Settings.get();
        // default returns the input unchanged.
        assertEquals("a&b", f.lookup("default").doFilter("a&b", ctx));
        // email-mask keeps abc of abcdef and writes six stars before @x.com, though only three
        // characters are hidden.
        assertEquals("abc******@x.com", f.lookup("email-mask").doFilter("abcdef@x.com", ctx));
        // id-mask keeps three digits at each end of ten and puts four stars in the middle.
        assertEquals("123****890", f.lookup("id-mask").doFilter("1234567890", ctx));
        assertEquals("a&amp;b", f.lookup("html-escape").doFilter("a&b", ctx));
        assertEquals("a\\\"b", f.lookup("java-escape").doFilter("a\"b", ctx));
        assertEquals("a\\/b", f.lookup("json-escape").doFilter("a/b", ctx));
        assertEquals("&lt;a&gt;", f.lookup("xml-escape").doFilter("<a>", ctx));
        // html-clean drops the onclick and target attributes and the script element with its
        // content, and writes attribute quotes as double quotes.
        assertEquals("<p class=\"x\">t <a href=\"/u\">l</a></p>",
                f.lookup("html-clean").doFilter("<p class='x' onclick='y()'>t <a href='/u' target='t'>l</a><script>s()</script></p>", ctx));
        // This markdown filter passes raw HTML through, unlike the htmlEscaped renderer in the
        // markdown test.
        assertEquals("<h1>T</h1>\n<p><b>x</b></p>\n", f.lookup("markdown").doFilter("# T\n\n<b>x</b>", ctx));
    }

    @Test
    void htmlCleanWithoutItsWhiteListKeepsNoTag() throws Exception {
        HtmlClean clean = new HtmlClean();
        clean.configure(XmlTools.loadFromInputStream(new ByteArrayInputStream(
                "<filter whitelist='no.such.WhiteList'/>".getBytes(StandardCharsets.UTF_8))).getDocumentElement(), Settings.get());
        // Every tag is removed, along with the script content, and the trailing space is trimmed,
        // leaving t.
        assertEquals("t", clean.doFilter("<p onclick='y()'>t <script>s()</script></p>", Settings.get()));
    }
}
