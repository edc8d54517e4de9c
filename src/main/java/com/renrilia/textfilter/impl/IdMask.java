/*
 * Replaces a run of characters with asterisks, starting at start (default 0) for length (default
 * 4) characters; the string keeps its length.
 */
package com.renrilia.textfilter.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.textfilter.AbstractTextFilter;

public class IdMask extends AbstractTextFilter{
    protected int start=0;  //开始掩码的位置
    protected int length=4; //掩码的长度

    protected String onFilter(String value,Properties ctx){
        return idMask(value,this.start,this.length);
    }
    public void configure(Properties p){
        super.configure(p);
        this.start=PropertiesConstants.getInt(p,"start",this.start);
        this.length=PropertiesConstants.getInt(p,"length",this.length);
    }
    protected static String idMask(String v,int offset,int len){
        // A negative offset counts from the end, and a negative length masks through to the end.
        // With 1234567890, offset -4 and length 4 give 123456****. An offset past the end masks
        // nothing.
        offset=offset<0?v.length()+offset:offset;
        offset=Math.max(offset,0);
        len=len<0?v.length():len;
        len=Math.min(len,v.length());
        char[] buffer=new char[v.length()];
        for(int i=0;i<buffer.length;i++){
            if(i>=offset&&i<offset+len){
                buffer[i]='*';
            }else{
                buffer[i]=v.charAt(i);
            }
        }
        return new String(buffer);
    }
}
