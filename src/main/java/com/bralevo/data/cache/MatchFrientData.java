/*
 * Keeps a map from phone number to a saved string in its own preferences file, using each number
 * directly as the key. Single and bulk setters add entries, and the remaining methods read one
 * entry, count the entries, list them or wipe the whole file.
 */
package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;

import java.util.Iterator;
import java.util.Map;

/**
 * 保存 找朋友匹配到的信息
 */

public class MatchFrientData{

    private static final String FILE_NAME = "MatchFrientData";

    private static MatchFrientData instance;
    private static SharedPreferences cache;
    private SharedPreferences.Editor editor;

    private MatchFrientData() {
        cache = BaseApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = cache.edit();
    }


    public static MatchFrientData getSingle() {
        if (instance == null) {
            instance = new MatchFrientData();
        }
        return instance;
    }


    /**
     * 根据电话号码 获取保存在本地.匹配到的朋友的信息
     */
    public String getMatchFrientNumber(String phoneNumber){
        // Returns "" for a number with no saved entry.
        return  cache.getString(phoneNumber,"");
    }

    /**
     * 保存单个 找朋友匹配到的信息
     */
    public void setMatchFrientNumber(String phoneNumber, String jsonString){
        editor.putString(phoneNumber , jsonString);
        editor.commit();
    }


    /**
     * 批量保存 找朋友匹配到的信息
     */
    public void  setMatchFrientNumberByMap(Map<String ,Object> map){
        // A null or empty map returns without writing anything.
        if(map == null || map.isEmpty()){
            return;
        }

        String phoneNumber = null;
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            phoneNumber = it.next();
            // Each value goes through String.valueOf, so a null value is stored as the text "null"
            // and other objects as their toString; all entries are written in one commit at the
            // end.
            editor.putString(phoneNumber  ,String.valueOf(map.get(phoneNumber)));
        }

        editor.commit();
    }


    /**
     * 清除所有匹配到的朋友数据
     */
    public  void  removeAll(){
        // Clears every key in this file, since the file holds nothing but the number entries.
        editor.clear().commit();
    }

    /**
     * 获取保存的匹配到的个数
     */
    public  int  getCount(){
        // Counts all keys in the file, which equals the number of saved numbers because nothing
        // else is stored there.
        return cache.getAll().size();
    }

    /**
     * 获取所有缓存的数据
     */
    public Map<String ,?> getAll(){
        return cache.getAll();
    }
}
