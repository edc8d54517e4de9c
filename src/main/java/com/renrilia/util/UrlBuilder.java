package com.renrilia.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlBuilder {

    public static final Logger LOG = LoggerFactory.getLogger(UrlBuilder.class);
    protected String            base;

    protected List<Pair<String, String>> params = new ArrayList<>();

    public UrlBuilder() {
    }

    public UrlBuilder(String base) {
        this.base = base;
    }

    public UrlBuilder setBase(String base) {
        this.base = base;
        return this;
    }

    public UrlBuilder addParameter(String name, String value) {
        this.params.add(Pair.of(name, value));
        return this;
    }

    public String build() {
        return build("utf-8", false);
    }

    public String build(String encoding) {
        return build(encoding, false);
    }

    public String build(boolean toHash) {
        return build("utf-8", toHash);
    }

    public String build(String encoding, boolean toHash) {
        String segmentQuery, segmentHash;
        // base must be set before building, through the constructor or setBase.
        int index = base.indexOf('#');
        if (index < 0) {
            segmentQuery = this.base;
            segmentHash = "";
        } else {
            segmentQuery = this.base.substring(0, index);
            segmentHash = this.base.substring(index + 1);
        }
        StringBuilder buffer = new StringBuilder(this.base.length());
        if (toHash) {
            buffer.append(segmentQuery).append("#");
        }
        // With toHash the parameters go into the fragment part, and the part before '#' is copied
        // unchanged.
        String src   = toHash? segmentHash : segmentQuery;
        int pos = src.indexOf('?');
        if (pos < 0) {
            buffer.append(src).append("?");
        } else {
            buffer.append(src, 0, pos).append("?");
        }

        appendParams(buffer, encoding);

        // Existing parameters follow the new ones, so a new name never replaces an old one of the
        // same name.
        if (pos >= 0) {
            String left = src.substring(pos + 1);
            if (StringUtils.isNotEmpty(left)) {
                buffer.append("&").append(left);
            }
        }

        // With toHash the fragment was already written above, so it is appended here only in query
        // mode.
        if (!toHash && StringUtils.isNotEmpty(segmentHash)) {
            buffer.append("#").append(segmentHash);
        }
        return buffer.toString();
    }

    private void appendParams(StringBuilder buffer, String encoding) {

        boolean first = true;
        for (Pair<String, String> p : this.params) {
            String key = p.getKey();
            String value = p.getValue();
            // Pairs with a null or empty value are skipped; only the value is URL-encoded, and the
            // key is written as given.
            if(StringUtils.isNotEmpty(value)) {
                try {
                    if(!first) {
                        buffer.append("&");
                    }
                    String encodeValue = URLEncoder.encode(value, encoding);
                    buffer.append(key).append("=").append(encodeValue);
                    first = false;
                } catch (UnsupportedEncodingException e) {
                    // An unsupported encoding drops only this pair, and the loop goes on with the
                    // rest.
                    LOG.error(TypeTools.format("Encoding {} is not supported", encoding));
                }
            }
        }
    }
}
