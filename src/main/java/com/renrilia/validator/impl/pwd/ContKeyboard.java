/*
 * Detects runs of three adjacent keys on a keyboard layout and, by default, fails values that
 * contain one. Each character is placed at a (row, column) in keyCode after shifted symbols are
 * folded onto their base keys and letters are lowercased. A run is three consecutive characters on
 * one row whose columns step by one either way (qwe), or in one column whose rows step by one
 * (qaz). With "exclude" true (the default) a run fails the check; with false, the value must
 * contain one.
 */
package com.renrilia.validator.impl.pwd;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.except.ExceptionFactory;
import com.renrilia.validator.AbstractValidator;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ContKeyboard extends AbstractValidator {
    protected boolean exclude=true;
    /**
     * Enables runs along a row such as "qwe" or "321"; on by default.
     */
    protected boolean qwe=true;
    /**
     * Enables runs down a column index such as "1qa" or "wsx"; off by default.
     */
    protected boolean qaz=false;


    public ContKeyboard(){}

    @Override
    public void configure(Properties p) {
        super.configure(p);
        this.exclude=PropertiesConstants.getBoolean(p,"exclude", exclude,true);
        this.qwe=PropertiesConstants.getBoolean(p,"qwe", qwe,true);
        this.qaz=PropertiesConstants.getBoolean(p,"qaz", qaz,true);
    }

    @Override
    public boolean check(String value, String data, Properties ctx, boolean throwException) {
        // Example: "abc123" holds "123", row 0 columns 0,1,2, so a run is found and with exclude
        // true the check fails.
        boolean result=exclude!=isContinuous(value);
        if(!result&&throwException) {
            throw ExceptionFactory.build(getCode(), getReason(), ctx);
        }
        return result;
    }

    /**
     * @param str
     * @return 是否含有键盘连续3个以上字符
     */
    protected boolean isContinuous(String str){
        // Null or empty has no run, so it passes with exclude true and fails with exclude false.
        if(StringUtils.isEmpty(str)) {
            return false;
        }
        char[] c=str.toCharArray();
        int length=c.length;
        int[] x=new int[length];
        int[] y=new int[length];
        initMatrix(c,length,x,y);

        // Only windows of three consecutive characters are examined, so strings shorter than three
        // never contain a run.
        for(int i=0;i<length-2;i++){
            if(x[i]==x[i+1] && x[i+1]==x[i+2] && qwe){
                if(isContinuous(y[i],y[i+1],y[i+2])){
                    return true;
                }
            }
            if(y[i]==y[i+1] && y[i+1]==y[i+2] && qaz){
                if(isContinuous(x[i],x[i+1],x[i+2])){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Vertical runs compare column indexes as they stand, so 'e','d','c' (column 2 of rows 1 to 3)
     * count as a run.
     */
    protected static final char[][] keyCode={
        {'1','2','3','4','5','6','7','8','9','0','-','='},
        {'q','w','e','r','t','y','u','i','o','p'},
        {'a','s','d','f','g','h','j','k','l'},
        {'z','x','c','v','b','n','m'}
    };

    /**
     * Shifted digit-row symbols map to their unshifted keys, so "!@#" is placed like "123" and
     * counts as a run.
     */
    protected static final Map<Character,Character> keyMapping=new HashMap<>();
    static {
        keyMapping.put('!','1');
        keyMapping.put('@','2');
        keyMapping.put('#','3');
        keyMapping.put('$','4');
        keyMapping.put('%','5');
        keyMapping.put('^','6');
        keyMapping.put('&','7');
        keyMapping.put('*','8');
        keyMapping.put('(','9');
        keyMapping.put(')','0');

        keyMapping.put('_','-');
        keyMapping.put('+','=');
    }


    private void initMatrix(char[] c,int length,int[] x,int[] y){
        for(int i=0;i<length;i++){
            char lowerCaseChar=toLowercase(c[i]);
            boolean found=false;
            for(int j=0;j<keyCode.length;j++) {
                for (int k = 0; k < keyCode[j].length; k++) {
                    if (lowerCaseChar == keyCode[j][k]) {
                        x[i] = j;
                        y[i] = k;
                        found=true;
                        break;
                    }
                }
                if(found) {
                    break;
                }
            }
            if(!found) {
                //不在键盘表中的字符，取互不相同的位置，不与其他字符连成一串
                x[i]=-1-i;
                y[i]=-1-i;
            }
        }
    }

    /**
     * 3个字符是否连续
     * @param a
     * @param b
     * @param c
     * @return
     */
    public boolean isContinuous(int a,int b,int c){
        // True only for steps of exactly +1 or exactly -1, e.g. 3,4,5 or 5,4,3; 3,4,4 and 3,5,7
        // are false.
        return (a + 1==b && a + 2==c) || (a - 1==b && a - 2==c);
    }

    public static char toLowercase(char ch) {
        // Characters without a mapping are lowercased, so "QWE" is treated like "qwe".
        Character found=keyMapping.get(ch);
        return found==null?Character.toLowerCase(ch):found;
    }
}
