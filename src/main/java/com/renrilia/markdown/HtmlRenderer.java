package com.renrilia.markdown;

import com.renrilia.settings.Properties;

import org.commonmark.node.Node;

/**
 * Html renderer
 * <p>
 *     Wraps commonmark's html renderer, and hands the context of each render on to the attribute providers
 *     of the extensions (see {@link #getContext()}).
 * </p>
 */
public class HtmlRenderer {

    private static final ThreadLocal<Properties> context = new ThreadLocal<>();

    protected org.commonmark.renderer.html.HtmlRenderer renderer;

    public HtmlRenderer(org.commonmark.renderer.html.HtmlRenderer renderer) {
        this.renderer = renderer;
    }

    public static HtmlRendererBuilder builder() {
        return new HtmlRendererBuilder();
    }

    /**
     * Render the node to html
     *
     * @param node the document node
     * @param ctx the context, which the attribute providers get through {@link #getContext()} while rendering
     * @return html
     */
    public String render(Node node, Properties ctx) {
        Properties old = context.get();
        context.set(ctx);
        try {
            return renderer.render(node);
        } finally {
            context.set(old);
        }
    }

    /**
     * The context of the render which is running in current thread
     *
     * @return the context, or null when no render is running
     */
    public static Properties getContext() {
        return context.get();
    }
}
