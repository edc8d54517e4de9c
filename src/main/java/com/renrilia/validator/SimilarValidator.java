package com.renrilia.validator;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.except.ExceptionFactory;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * The similar validator calculate the similar of the text.
 * </p>
 *
 */
public abstract class SimilarValidator extends AbstractValidator {

    /**
     * The tag to get the key text.
     */
    protected String $key = null;

    /**
     * The delimiter of the key text, default to comma.
     */
    protected String delimiter = ",";

    @Override
    public void configure(Properties p) {

        super.configure(p);

        // The key is kept as a template and resolved against ctx at check time.
        this.$key = PropertiesConstants.getRaw(p, "key", $key);
        this.delimiter = PropertiesConstants.getString(p, "delimiter", delimiter, true);
    }// End of configure.

    /**
     * Check whether the value is not similar to any of the keys.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public boolean check(String value, String data, Properties ctx, boolean throwException) {

        boolean result = true;

        // Non-empty data overrides the configured key. Empty or null data falls back to the key
        // resolved against ctx.
        String keyData = StringUtils.isEmpty(data) ? PropertiesConstants.transform(ctx, $key, ""): data;

        // The delimiter is quoted, so regex characters match literally. For example, "a|b" with
        // delimiter "|" gives "a" and "b".
        String[] keys = keyData.split(Pattern.quote(delimiter));
        for (String key : keys) {

            // Empty pieces are skipped. If no piece is non-empty, the value counts as valid.
            if (StringUtils.isNotEmpty(key)) {
                result = !isSimilar(key, value);
                // The loop stops at the first similar key, which makes the value invalid.
                if (!result) {
                    break;
                }
            }// End if
        }// End for

        if (!result && throwException) {
            // The configured reason is the message pattern, with arguments drawn from ctx.
            throw ExceptionFactory.build(getCode(), getReason(), ctx);
        }

        return result;
    }// End of check.

    /**
     * Whether the specified key is similar with the value.
     *
     * @param key   The key to keep.
     * @param value The value to be checked.
     * @return Returns true if the key is similar with the value.
     */
    protected abstract boolean isSimilar(String key, String value);

}// End of SimilarValidator
