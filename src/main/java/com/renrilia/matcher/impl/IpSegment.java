/*
 * Matches dotted IPv4 addresses against a comma-separated list of CIDR blocks. The constructor
 * packs each block's address into a 32-bit value held in a long, clears its host bits and stores
 * it in a sorted map from network start to prefix length. match packs the input the same way and
 * walks that map downward from it.
 */
package com.renrilia.matcher.impl;

import com.renrilia.matcher.CommonMatcher;
import com.renrilia.settings.Properties;
import com.renrilia.util.TypeTools;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CIDR address(segment) matcher
 *
 */
public class IpSegment implements CommonMatcher {

    protected static final Pattern ip = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");

    protected static final Pattern segment = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\/(\\d{1,2})$");

    /**
     * Keyed by masked network start, valued by prefix length; when two blocks share a start, merge
     * keeps the smaller prefix, which is the wider block.
     */
    protected TreeMap<Long, Long> segments = new TreeMap<>();
    protected boolean negative = false;
    public IpSegment(String pattern, Properties props) {
        this(pattern, props, false);
    }

    public IpSegment(String pattern, Properties props, boolean negative) {
        // Items that do not fit a.b.c.d/n exactly are skipped, including ones with spaces around a
        // comma.
        String[] data = pattern.split(",");
        for(String item:data){
            Matcher m = segment.matcher(item);
            if(m.find()){
                long baseIp = (TypeTools.getLong(m.group(1), 0)<<24) +
                        (TypeTools.getLong(m.group(2), 0)<<16) +
                        (TypeTools.getLong(m.group(3), 0)<<8) +
                        TypeTools.getLong(m.group(4), 0);
                long mask = TypeTools.getLong(m.group(5), 0);

                segments.merge(baseIp & (0xFFffFFffL << (32 - mask)), mask, Math::min);
            }
        }
        this.negative = negative;
    }

    @Override
    public boolean match(String data, Properties ctx) {
        return negative!= match(data);
    }

    protected boolean match(String data) {
        Matcher m = ip.matcher(data);
        if(m.find()){
            long ipLong = (TypeTools.getLong(m.group(1), 0)<<24) +
                    (TypeTools.getLong(m.group(2), 0)<<16) +
                    (TypeTools.getLong(m.group(3), 0)<<8) +
                    TypeTools.getLong(m.group(4), 0);
            // Starts at the greatest network start at or below the address, then steps to lower
            // ones, because a wider block with a smaller start may still contain it.
            for(Map.Entry<Long, Long> found = segments.floorEntry(ipLong); found != null; found = segments.lowerEntry(found.getKey())){
                if(found.getValue() == 0){
                    return true;
                }
                int mask = 0xFFffFFff << (32 -found.getValue());
                if((ipLong & mask) == (found.getKey() & mask)){
                    return true;
                }
            }
        }

        // Also the result when data is not a plain dotted IPv4 address.
        return false;
    }


}
