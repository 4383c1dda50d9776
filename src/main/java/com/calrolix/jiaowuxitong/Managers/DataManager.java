package com.calrolix.jiaowuxitong.Managers;

import android.content.Context;
import android.content.SharedPreferences;

public class DataManager {
    private Context context;

    /*######################初始化#############################*/
    public DataManager(Context _context) {
        this.context = _context;
    }
    /*####################初始化############################*/

    /**
     * 保存数据
     * @param _filename 文件信息名称
     * @param _key 文件信息key
     * @param _value 文件关键字对应的值
     */
    public void  saveData(String _filename,String _key,String _value) {
        SharedPreferences.Editor sp_edit=context.getSharedPreferences(_filename,Context.MODE_PRIVATE).edit();
        sp_edit.putString(_key,_value);
        // commit() writes synchronously, so a readData right after this call sees the new value.
        sp_edit.commit();
    }

    /**
     * 读取数据
     * @param _filename 文件信息名称
     * @param _key 文件信息Key
     * @return 文件关键字对应的值
     */
    public String readData(String _filename,String _key) {
        SharedPreferences shared_pre=context.getSharedPreferences(_filename,Context.MODE_PRIVATE);
        // Missing keys come back as "", never null, so callers can pass the result on without a
        // null check.
        return shared_pre.getString(_key,"");
    }
}
