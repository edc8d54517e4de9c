package com.renrilia.matcher;

import com.renrilia.matcher.impl.Exact;
import com.renrilia.matcher.impl.IpSegment;
import com.renrilia.matcher.impl.Re2;
import com.renrilia.matcher.impl.StringSet;
import com.renrilia.matcher.impl.TimeBucketMatcher;
import com.renrilia.matcher.impl.Wildcard;
import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.google.re2j.Matcher;
import com.google.re2j.Pattern;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The matcher factory
 *
 */
public class MatcherFactory implements Configurable {

    protected final static Logger LOG = LoggerFactory.getLogger(MatcherFactory.class);

    /**
     * The class name mapping for matcher extensions
     */
    protected static Map<String, Class<? extends CommonMatcher>> classMappings = new HashMap<>();


    protected static Pattern matcherAndExpr = Pattern.compile("^(\\+|\\-|)\\(([\\w]*)\\)(.*)$");

    protected static final String DFT_MATCHER = "wildcard";



    static{
        register(Re2.class, "re2", "regex");
        register(Wildcard.class, "wildcard");
        register(Exact.class, "exact");
        register(IpSegment.class, "cidr", "ip");
        register(TimeBucketMatcher.class, "bucket");
        register(StringSet.class, "set");

    }

    @Override
    public void configure(Properties props) {

    }

    /**
     * Get the instance of Matcher Factory
     *
     * @return The Instance of Matcher Factory
     */
    public static MatcherFactory getInstance() {
        return Settings.getToolkit(MatcherFactory.class);
    }

    /**
     * create an matcher from income
     *
     * @param pattern
     *      the pattern for matcher
     *
     * @return The created matcher
     */
    public static CommonMatcher create(String pattern){
        MatcherFactory matcherFactory = Settings.getToolkit(MatcherFactory.class);
        return matcherFactory.getMatcher(pattern, Settings.get());
    }

    /**
     * create an matcher from income
     *
     * @param pattern
     *      the pattern for matcher
     * @param props
     *      The properties for create
     *
     *
     * @return The created matcher
     */
    public static CommonMatcher create(String pattern, Properties props){
        MatcherFactory matcherFactory = Settings.getToolkit(MatcherFactory.class);
        // A null props is replaced by the global settings, so matchers always receive a non-null
        // Properties.
        return matcherFactory.getMatcher(pattern, props == null?Settings.get():props);
    }

    public CommonMatcher getMatcher(String pattern, Properties props) {
        String matcherId = DFT_MATCHER;
        String regex = pattern;
        boolean negative = false;
        Matcher matcher = matcherAndExpr.matcher(pattern);
        if(matcher.find()){
            negative = matcher.group(1).equals("-");
            matcherId = matcher.group(2);
            regex = matcher.group(3);
        }
        // "()abc" and "+()abc" also resolve to the wildcard matcher.
        if(StringUtils.isEmpty(matcherId)){
            matcherId = DFT_MATCHER;
        }
        // Ids are lowercased before lookup, but register stores names as given, so a name
        // containing uppercase letters can never be reached.
        matcherId = matcherId.toLowerCase();

        Class<? extends CommonMatcher> clazz = getMatcher(matcherId);
        if(clazz != null){
            try {
                Constructor<? extends CommonMatcher> constructor =
                        clazz.getConstructor(String.class, Properties.class, boolean.class);
                return constructor.newInstance(regex,props, negative);
            }catch (Exception ex){
                LOG.warn("Can not create matcher instance:{}", matcherId);
                return  new Wildcard(regex,props, negative);
            }
        }else{
            return new Wildcard(regex,props, negative);
        }
    }

    protected Class<? extends CommonMatcher> getMatcher(String id) {
        return getMatcherClass(id);
    }


    protected static Class<? extends CommonMatcher> getMatcherClass(String matcherId) {

        Class<? extends CommonMatcher> found = classMappings.get(matcherId);
        // Unknown ids resolve to Wildcard rather than null.
        return found == null?Wildcard.class:found;

    }

    /**
     * register a class for matcher
     *
     * @param clazz
     *      The class for register, nothing is registered if it's null
     * @param names
     *      The id for referring the registered matcher
     */
    public static void register(Class<? extends CommonMatcher> clazz, String... names){
        for(String name:names){
            if(StringUtils.isNotEmpty(name) && clazz !=null) {
                // A later registration under the same name replaces the earlier class.
                classMappings.put(name, clazz);
            }
        }
    }

    /**
     * unregister an matcher, it will use the default
     * @param name
     *      The id of the matcher to remove
     */
    public static void unregister(String name){
        if(StringUtils.isNotEmpty(name) ) {
            // Once removed, the name resolves to Wildcard.
            classMappings.remove(name);
        }
    }


}
