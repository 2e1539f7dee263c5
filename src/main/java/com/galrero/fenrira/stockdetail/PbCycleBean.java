/*
 * Maps chart-cycle type codes to display names in the static typeMap and wraps one code together
 * with its name. The constructor and getNamesFormTypes use a plain map lookup, so an unknown code
 * yields a null name. getCycleName returns an empty string instead.
 */
package com.galrero.fenrira.stockdetail;

import java.util.ArrayList;
import java.util.HashMap;

public class PbCycleBean {

    public int viewType;
    public String viewTypeString;

    /**
     * Filled once in the static block. Because it is public and mutable, any change affects every
     * later lookup.
     */
    public static HashMap<Integer ,String> typeMap ;
    static{
        typeMap = new HashMap<>();
        typeMap.put(1001,"盈亏分析");
        typeMap.put(1000,"分时");
        typeMap.put(0,"日K");
        typeMap.put(5,"周K");
        typeMap.put(6,"月K");
        typeMap.put(14,"季K");
        typeMap.put(15,"年K");

        typeMap.put(1,"1m");
        typeMap.put(7,"3m");
        typeMap.put(2,"5m");
        typeMap.put(8,"10m");
        typeMap.put(9,"15m");
        typeMap.put(10,"30m");
        typeMap.put(3,"1h");
        typeMap.put(11,"2h");
        typeMap.put(12,"3h");
        typeMap.put(13,"4h");

        typeMap.put(1003,"标的");
    }
    public PbCycleBean(int viewType) {
        this.viewType = viewType;
        this.viewTypeString = typeMap.get(viewType);
    }

    public static String getCycleName(int type){
        if(typeMap.get(type)== null){
            return "";
        }else{
            return typeMap.get(type);
        }
    }

    /**
     * Output order and length follow the input. For example, [1000, 0] gives the names for those
     * two codes in that order, and an unknown code adds null.
     */
    public static ArrayList<String> getNamesFormTypes(ArrayList<Integer> types){
        ArrayList<String> strings = new ArrayList<>();
        for(Integer type : types ){
            strings.add(typeMap.get(type));
        }
        return strings;
    }

    /**
     * True only for code 1000, the entry named 分时 in typeMap.
     */
    public static boolean isQHTrendView(int type){
        if( type == 1000 ){
            return  true;
        }else{
            return false;
        }
    }
}
