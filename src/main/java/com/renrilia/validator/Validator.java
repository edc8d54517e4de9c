package com.renrilia.validator;

import com.renrilia.load.Loadable;
import com.renrilia.settings.Properties;

/**
 * <p>
 * Parameter validation.
 * </p>
 *
 */
public interface Validator extends Loadable {

    /**
     * Check whether the specified value is valid.
     *
     * @param value          The value to be checked.
     * @param ctx            The context parameters.
     * @param throwException Whether to throws the exception.
     * @return Returns true if it is valid.
     */
    default boolean check(String value, Properties ctx, boolean throwException) {
        // Passing null data lets an implementation fall back to its own configured source, as
        // SimilarValidator does with its key.
        return check(value, null, ctx, throwException);
    }

    /**
     * Check the value with a result listener.
     *
     * @param value    The value to be checked.
     * @param ctx      The context parameters.
     * @param listener The listener to receive the check result.
     * @return Returns true if the check is successful, otherwise false.
     */
    default boolean check(String value, Properties ctx, Listener listener) {
        // This never throws, so a failed check reaches the listener as false. The listener's
        // return value is ignored.
        boolean result = check(value, ctx, false);
        if (listener != null) {
            listener.result(result, value, this, ctx);
        }
        return result;
    }

    /**
     * Check whether the specified pair is valid.
     *
     * @param value          The value to be checked.
     * @param data           The data to be checked.
     * @param ctx            The context parameters.
     * @param throwException Whether to throws the exception.
     * @return Returns true if it is valid.
     */
    boolean check(String value, String data, Properties ctx, boolean throwException);

    /**
     * Check the value with a result listener.
     *
     * @param value    The value to be checked.
     * @param data     The data to be checked secondly.
     * @param ctx      The context parameters.
     * @param listener The listener to receive the check result.
     * @return Returns true if the check is successful, otherwise false.
     */
    default boolean check(String value, String data, Properties ctx, Listener listener) {
        // The data argument is not passed on, so the listener sees only the value, the result and
        // the context.
        boolean result = check(value, data, ctx, false);
        if (listener != null) {
            listener.result(result, value, this, ctx);
        }
        return result;
    }

    /**
     * Get the error code of a invalid value.
     *
     * @return Returns the error code of a invalid value.
     */
    String getCode();

    /**
     * Get the error reason of a invalid value.
     *
     * @return Returns the error reason of a invalid value.
     */
    String getReason();

    // ---------------------------------------------------------------- \\

    /**
     * Get the validator name.
     *
     * @return This method returns the validator name.
     */
    String getName();

    /**
     * Get the validator notes.
     *
     * @return This method returns the validator notes.
     */
    String getNote();

    // ---------------------------------------------------------------- \\

    /**
     * Notice the result of the validator callee.
     */
    interface Listener {
        /**
         * Called on the result returned.
         *
         * @param result    The result returned.
         * @param value     The value to be checked.
         * @param validator The validator instance.
         * @param ctx       The context parameters.
         * @return Returns true if the check is caught.
         */
        boolean result(boolean result, String value, Validator validator, Properties ctx);
    }// End of Listener

}// End of Validator
