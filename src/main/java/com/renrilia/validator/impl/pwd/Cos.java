/*
 * Similarity test for SimilarValidator based on the cosine between character-count vectors. Each
 * string becomes a vector of occurrence counts over the union of both strings' distinct
 * characters. The pair counts as similar when the cosine is strictly above "threshold" (default
 * 0.5). Two empty or null strings score 1, and exactly one empty string scores 0.
 */
package com.renrilia.validator.impl.pwd;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.validator.SimilarValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.SetUtils;
import org.apache.commons.lang3.StringUtils;

public class Cos extends SimilarValidator {
    protected double threshold=0.5d;
    public Cos(){}

    @Override
    public void configure(Properties p) {
        super.configure(p);
        // The default here is the literal 0.5, not the field's current value.
        this.threshold= PropertiesConstants.getDouble(p,"threshold",0.5d,true);
    }

    @Override
    protected boolean isSimilar(String key, String value) {
        return cos(key,value)>threshold;
    }

    public static float cos(String a,String b){
        if(StringUtils.isEmpty(a) && StringUtils.isEmpty(b)){
            return 1.0f;
        }
        if(StringUtils.isEmpty(a) || StringUtils.isEmpty(b)){
            return 0.0f;
        }
        Set<Character> aChar = chars(a);
        Set<Character> bChar = chars(b);

        Map<Character,Integer> aMap = new HashMap<>();
        Map<Character,Integer> bMap = new HashMap<>();
        for(char a1 : a.toCharArray()){
            aMap.put(a1, get(aMap,a1,0)+1);
        }
        for(char b1 : b.toCharArray()){
            bMap.put(b1, get(bMap,b1,0)+1);
        }

        // The list order of the union is arbitrary but is shared by both vectors, which is all the
        // dot product needs.
        Set<Character> union= SetUtils.union(aChar,bChar);
        int[] aVec = new int[union.size()];
        int[] bVec = new int[union.size()];
        List<Character> collect = new ArrayList<>(union);
        for(int i=0;i<collect.size();i++){
            aVec[i] = get(aMap, collect.get(i), 0);
            bVec[i] = get(bMap, collect.get(i), 0);
        }
        int p1 = 0;
        for(int i=0;i<aVec.length;i++){
            p1+=aVec[i]*bVec[i];
        }
        float p2 = 0;
        for(int p:aVec){
            p2+=p*p;
        }
        p2 = (float) Math.sqrt(p2);

        float p3 = 0;
        for(int p:bVec){
            p3+=p*p;
        }
        p3 = (float) Math.sqrt(p3);

        // Example: "aab" and "ab" give vectors (2,1) and (1,1), a dot product of 3 and norms
        // sqrt(5) and sqrt(2), so the cosine is 3/3.162 ≈ 0.949. Both strings are non-empty here,
        // so both norms are positive.
        return p1/(p2*p3);
    }

    /**
     * Returns dft for a character not yet counted; it starts counts at 0 and fills zeros for
     * characters only the other string has.
     */
    public static int get(Map<Character,Integer> map,Character ch,int dft) {
        Integer found=map.get(ch);
        return found!=null?found:dft;
    }

    public static Set<Character> chars(String str) {
        Set<Character> chars=new HashSet<>();
        for(int i=0;i<str.length();i++) {
            chars.add(str.charAt(i));
        }
        return chars;
    }
}
