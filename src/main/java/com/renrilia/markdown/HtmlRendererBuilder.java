package com.renrilia.markdown;

import java.util.List;

import org.commonmark.Extension;

/**
 * Builder of {@link HtmlRenderer}
 * <p>
 *     Delegates to commonmark's html renderer builder, so the extensions of commonmark extend it as usual.
 * </p>
 */
public class HtmlRendererBuilder {

    protected org.commonmark.renderer.html.HtmlRenderer.Builder builder = org.commonmark.renderer.html.HtmlRenderer.builder();

    public HtmlRendererBuilder extensions(List<Extension> extensions) {
        builder.extensions(extensions);
        return this;
    }

    public HtmlRendererBuilder escapeHtml(boolean escapeHtml) {
        builder.escapeHtml(escapeHtml);
        return this;
    }

    public HtmlRenderer build() {
        return new HtmlRenderer(builder.build());
    }
}
