package com.renrilia.util;

import java.util.Map;

/**
 * Implemented by objects that write their state into a map supplied by the caller.
 */
public interface Reportable {

        /**
         * Produce a report to caller.
         *
         * @param report
         */
        void report(Map<String, Object> report);

}
