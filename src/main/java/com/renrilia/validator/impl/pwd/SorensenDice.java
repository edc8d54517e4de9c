/*
 * Similarity test for SimilarValidator using the Sorensen-Dice coefficient on distinct-character
 * sets: twice the shared count divided by the sum of both set sizes, with repeats ignored. The
 * pair is similar when the score is strictly above "threshold" (default 0.5). Both empty or null
 * scores 1, and exactly one empty scores 0.
 */
package com.renrilia.validator.impl.pwd;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.validator.SimilarValidator;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections4.SetUtils;
import org.apache.commons.lang3.StringUtils;

public class SorensenDice extends SimilarValidator {
    protected double threshold=0.5d;
    public SorensenDice(){}

    @Override
    public void configure(Properties p) {
        super.configure(p);
        this.threshold= PropertiesConstants.getDouble(p,"threshold",0.5d,true);
    }

    @Override
    protected boolean isSimilar(String key, String value) {
        return sorensenDice(key,value)> threshold;
    }

    public static float sorensenDice(String a, String b){
        if(StringUtils.isEmpty(a)&&StringUtils.isEmpty(b)){
            return 1.0f;
        }
        if(StringUtils.isEmpty(a)||StringUtils.isEmpty(b)){
            return 0.0f;
        }
        Set<Character> aChar = chars(a);
        Set<Character> bChar = chars(b);

        int intersect  = SetUtils.intersection(aChar, bChar).size();
        // With no shared characters the score is 0 at once.
        if(intersect==0){
            return  0.0f;
        }
        int aSize = aChar.size();
        int bSize = bChar.size();

        // Example: "abc" and "bcd" share 2 characters from sets of 3 and 3, so 2*2/6 ≈ 0.667,
        // above 0.5, while Jaccard gives only 0.5 for the same pair; the 2f keeps the division in
        // floating point.
        return 2f*intersect/(aSize + bSize);
    }

    public static Set<Character> chars(String str){
        Set<Character> chars=new HashSet<>();
        for(int i=0;i<str.length();i++){
            chars.add(str.charAt(i));
        }
        return chars;
    }
}
