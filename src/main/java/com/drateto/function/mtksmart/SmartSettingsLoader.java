/*
 * Parses a JSON settings document into shared static tables: a map from combined id to setting,
 * the ids in document order, and icon resources for known ids. loadIfNewer decides whether to
 * parse, parseSettings rebuilds all three tables, and filterByOrder later uses the ordered ids to
 * filter and sort faces. All state is static, so every caller sees the result of the last parse.
 */
package com.drateto.function.mtksmart;

import com.drateto.function.DrawableIds;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.SmartFace;
import com.drateto.variable.object.SmartSettingObj;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartSettingsLoader{
    /**
     * Keyed by the main, deputy and strategy ids joined with no separator.
     */
    public static Hashtable<String, SmartSettingObj>settingsMap;
    /**
     * Keys in the order the document lists them; filterByOrder uses this order.
     */
    public static ArrayList<String>orderedIds;
    public static Hashtable<String, Integer>titleResIds;
    public static String KEY_SelfChooseGroup="SmartSelfChooseGroup";
    public static String KEY_GroupCount="SmartSelfGroupCount";
    public static boolean loaded=false;

    /**
     * Parses when no stored timestamp exists or when the stored one is not later than g_time; for
     * example, stored 100 with g_time 100 parses, but stored 101 does not. Both strings go through
     * Long.parseLong outside any try, so a non-numeric value throws from here.
     */
    public static void loadIfNewer(String smartSettings,String g_time){
        if(CommonInfo.getSmartTimeStamp()!=null&&!CommonInfo.getSmartTimeStamp().equals("")) {
            if(Long.parseLong(CommonInfo.getSmartTimeStamp())<=Long.parseLong(g_time))
                parseSettings(smartSettings);
        }else parseSettings(smartSettings);
    }

    /**
     * Two specific type strings each map to their own color, and every other value maps to a
     * third; a null type throws NullPointerException.
     */
    public static int colorForType(String type){
        return type.equals("\u591a")? -65536 
                : type.equals("\u7a7a")? -16726016
                        : -1973791;
    }
    
    public static void parseSettings(String settings){
        JSONObject item;
        try{
            // The tables are replaced before parsing starts. If parsing fails midway, they keep
            // the entries read so far, and the exception is only printed.
            settingsMap=new Hashtable<String, SmartSettingObj>();
            titleResIds=new Hashtable<String, Integer>();
            orderedIds=new ArrayList<String>();
            item=new JSONObject(settings);
            JSONArray items=item.getJSONArray("Items");
            for (int j=0;j<items.length();j++){
                item=items.getJSONObject(j);
                // Items and SubItems without an id are skipped, and a missing SubItems or Strategy
                // array counts as empty. Strategy fields are read with getString, so a single
                // missing field ends the whole parse.
                String mainID=item.optString("id","");
                if (mainID.length()<=0)
                    continue;
                String manName=item.optString("name",""),deputyName;
                JSONArray subItems=item.optJSONArray("SubItems");
                for (int n=0;subItems!=null&&n<subItems.length();n++){
                    item=subItems.getJSONObject(n);
                    String deputyID=item.optString("id","");
                    if (deputyID.length()<=0)
                        continue;
                    deputyName=item.optString("name","");
                    JSONArray strategy=item.optJSONArray("Strategy");
                    for (int m=0;strategy!=null&&m<strategy.length();m++){
                        SmartSettingObj setting=new SmartSettingObj();
                        item=strategy.getJSONObject(m);
                        String strategyID=item.getString("id");
                        setting.mainID=mainID;
                        setting.deputyID=deputyID;
                        // The ids are concatenated: "102", "101" and "101" give "102101101".
                        // Different splits can give the same key, and a repeated key replaces the
                        // map entry but is added to orderedIds again.
                        setting.uniqueId=mainID+deputyID+strategyID;
                        setting.childName=item.getString("name");
                        setting.HorL=item.getString("HorL");
                        setting.TorChart=item.getString("TorChart");
                        setting.CorRT=item.getString("CorRT");
                        setting.Condition=item.getString("Condition");
                        setting.type=item.getString("type");
                        putTitleRes(mainID+deputyID+strategyID);
    
                        JSONArray returnBack=item.optJSONArray("returnBack");
                        // Each returnBack entry overwrites otherPrice, so only the last one is
                        // kept.
                        for (int o=0;returnBack!=null&&o<returnBack.length();o++){
                            item=returnBack.getJSONObject(o);
                            setting.otherPrice=new String[]{item.getString("name"),item.getString("desc")};
                        }
                        settingsMap.put(mainID+deputyID+strategyID,setting);
                        orderedIds.add(mainID+deputyID+strategyID);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the listed ids get an icon; any other id adds no entry, so a lookup for it returns
     * null.
     */
    private static void putTitleRes(String id){
        if(id.equals("102101101")){
            titleResIds.put(id, DrawableIds.s102101101);
        }else if(id.equals("102101102")){
            titleResIds.put(id, DrawableIds.s102101102);
        }else if(id.equals("102101103")){
            titleResIds.put(id, DrawableIds.s102101103);
        }else if(id.equals("102101104")){
            titleResIds.put(id, DrawableIds.s102101104);
        }else if(id.equals("102101105")){
            titleResIds.put(id, DrawableIds.s102101105);
        }else if(id.equals("102101106")){
            titleResIds.put(id, DrawableIds.s102101106);
        }else if(id.equals("102101107")){
            titleResIds.put(id, DrawableIds.s102101107);
        }else if(id.equals("102101108")){
            titleResIds.put(id, DrawableIds.s102101108);
        }else if(id.equals("102101109")){
            titleResIds.put(id, DrawableIds.s102101109);
        }else if(id.equals("102101110")){
            titleResIds.put(id, DrawableIds.s102101110);
        }else if(id.equals("102103101")){
            titleResIds.put(id, DrawableIds.s102103101);
        }else if(id.equals("102103102")){
            titleResIds.put(id, DrawableIds.s102103102);
        }else if(id.equals("102103103")){
            titleResIds.put(id, DrawableIds.s102103103);
        }else if(id.equals("102103104")){
            titleResIds.put(id, DrawableIds.s102103104);
        }else if(id.equals("102103105")){
            titleResIds.put(id, DrawableIds.s102103105);
        }else if(id.equals("102103106")){
            titleResIds.put(id, DrawableIds.s102103106);
        }else if(id.equals("102103107")){
            titleResIds.put(id, DrawableIds.s102103107);
        }else if(id.equals("102103108")){
            titleResIds.put(id, DrawableIds.s102103108);
        }else if(id.equals("102103109")){
            titleResIds.put(id, DrawableIds.s102103109);
        }else if(id.equals("102103110")){
            titleResIds.put(id, DrawableIds.s102103110);
        }else if(id.equals("102103111")){
            titleResIds.put(id, DrawableIds.s102103111);
        }else if(id.equals("102103112")){
            titleResIds.put(id, DrawableIds.s102103112);
        }
    }
    
    /**
     * 依照設定的順序排列送回來的faces
     */
    public static ArrayList<SmartFace>filterByOrder(ArrayList<SmartFace>original){
        // The output follows the order of orderedIds, not of the input: with orderedIds [A, B] and
        // input [B, C, A], the result is [A, B]. Faces with an unknown uniqueId are dropped,
        // duplicates in the input all appear, and before any parse the result is empty. The cost
        // is the number of ids times the number of faces.
        ArrayList<SmartFace>output=new ArrayList<SmartFace>();

        if(orderedIds!=null){
            for(int m=0;m<orderedIds.size();m++){
                for(int n=0;n<original.size();n++){
                    if(orderedIds.get(m).equals(original.get(n).uniqueId))
                        output.add(original.get(n));
                }
            }
        }
        return output;
    }
}
