/*
 * Holds one signed-in user's profile and credentials, and the UserDetailInfo entries grouped under
 * a numeric type, and tracks which entry of each type is current. addUDI files each entry into a
 * map keyed 0–3 or 5–7 by its type letter, while type 4 is built on demand from groups 0 and 1;
 * hidden entries are dropped from the filtered views. The currentUDI array and the select*Index
 * fields are shared state: each per-type getter returns the cached entry or picks one lazily from
 * the stored index. updateCurrentUDI, restoreCurrentUDIs and restoreAllSelections keep the array
 * and the indexes in step. The object is stored with Java serialization, which wraps most fields
 * in a keyed map, sent as an Android Parcel whose read order mirrors the write order, and exported
 * to JSON.
 */
package com.drateto.securities.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.securities.utility.ParcelUtil;
import com.drateto.securities.utility.PasswordCodec;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable, Parcelable{

       /**
        * Starts at -1 from this initializer. The no-argument constructor sets it to 2, and so does
        * the Parcel constructor, which calls it first; Java deserialization keeps whatever value
        * was stored.
        */
       public int classVersion = -1;
       private static final long serialVersionUID = -6828575793103262180L;
       /**
        * Holds the id in the form produced by setID's CacheUtil encode-and-stringify step.
        * getAccountId reverses that step, while getID returns the stored form as it is.
        */
       private String ID = "";        //userID
       private String MP = null;        //userPassword
       private String MP_TYPE = "";        //userPasswordType
       private String Phone = "";        //userCellPhoneNumber
       private int selectSCIndex = 0;    //userSelectedSCIndex
       private int selectFCIndex = 0;    //userSelectedFCIndex
       private int selectGCIndex = 0;    //userSelectedGCIndex
       private int selectECIndex = 0;    //userSelectedECIndex
       private int selectOtherIndex = 0;    //userSelectedOtherIndex
       private int selectICIndex = 0;    //userSelectedMICIndex
       private int selectTrustAccountIndex = 0;
       private String MA_Count = "";    //MA_Count
       private boolean isFirst = false;//isFirstLogin
       private boolean isAccountLogin = false;
       private String CertStatus = "";    //userCertStatus
       private String MSG = "";        //userMessage
       private String IP = "";
       private String Date = "";
       private String NameTest = "";
       private String Sex = "";
       /**
        * Stored in the encoded string form made by setPersonalID, not as plain text.
        */
       private String PersonalID="";
       private String KEY = "";
       private String CACODE = "";
       private String BIRTHDAY = "";
       /**
        * Default value. getCaType prefers a non-empty value from ACCInfo over this field.
        */
       private String CATYPE = "FSCA";
       private boolean isSKISCanGetCA = false;
       private String TOKEN = "";
       private String T_MP = "";
       private String CA_MP = "";//CA Password
       private String CUR_MP = "";
       private boolean isLoin = false;
       private String FAILEID = "";//fail code
       private String FAILEMSG = "";//fail msg;
       public boolean  isFirstPeriodicFund = false;
       /**
        * One current entry per type number 0–7, so setCurrentUDI and the getters index it directly
        * by type. A null slot makes the matching getter pick an entry from its group again.
        */
       private UserDetailInfo[] currentUDI = new UserDetailInfo[8];
       public int currentType = 0;
       /**
        * Display names per type, filled by updateShowName. getShowNames recreates the array when
        * it is null.
        */
       private String[] currentUDIShowName = new String[8];
       public String HKT = "";
       public String SST = "";
       public String UST = "";
       /**
        * Maps a type number to its entries in insertion order. resetUserInfoGroup fills keys 0, 1,
        * 2, 3, 5, 6 and 7; key 4 is not filled here, and the type-4 views are built from groups 0
        * and 1.
        */
       private Map<Integer, List<UserDetailInfo>> mUserInfoGroup;    //userInfoGroup

       /**
        * Kept as bytes from CacheUtil.encodeToBytes, and getDecodedLoginAC decodes them. The
        * constructor starts it as an empty array.
        */
       private byte[] loginAC;//使用者帳號
       private byte[] loginBID;//使用者身分證號

       public boolean InvestmentAdviserPermission = false;//權限
       public String disableConditionOrderMsg ;

      /**
       * Set only through setCaStatus. It is not written to the Parcel, so a parceled copy has
       * false.
       */
      private boolean CASTATUS = false;


       /**
        * Resets every field to its empty default, builds the empty groups and fresh 8-slot arrays,
        * and sets classVersion to 2. The Parcel constructor runs this first, so fields absent from
        * the Parcel keep these values.
        */
       public UserInfo()
       {
              ID = "";
              MP = null;
              MP_TYPE = "";
              Phone = "";
              selectSCIndex = 0;
              selectFCIndex = 0;
              selectGCIndex = 0;
              selectECIndex = 0;
              selectOtherIndex = 0;
              selectICIndex = 0;
              MA_Count = "";
              isFirst = false;
              isAccountLogin = false;
              CertStatus = "";
              MSG = "";
              IP = "";
              Date = "";
              NameTest = "";
              Sex = "";
              PersonalID = "";
              KEY = "";
              CACODE = "";
              BIRTHDAY = "";
              CATYPE = "FSCA";
              T_MP = "";
              CA_MP = "";
              CUR_MP = "";
              isLoin = false;
              FAILEID = "";//fail code
              FAILEMSG = "";//fail msg;
              isFirstPeriodicFund = false;
              // Must come before any group access, because the getters and setters call get on the
              // map without a null check.
              resetUserInfoGroup();
              currentType = 0;
               currentUDI = new UserDetailInfo[8];
               currentUDIShowName = new String[8];
               loginAC = new byte[0];
               loginBID = new byte[0];
               InvestmentAdviserPermission = false;
               isSKISCanGetCA = false;
               disableConditionOrderMsg = "";
              classVersion = 2;
       }
       public void setMpType(String mpType)
       {
              MP_TYPE = mpType;
       }

    /**
     * Recreates the 8-slot array when it is null, so setShowName can always write to slots 0–7.
     */
    private String[] getShowNames(){
        if (currentUDIShowName == null) {
            currentUDIShowName = new String[8];
        }
        return currentUDIShowName;
    }

    // Applies the index to the list of visible (not hidden) UDIs of the type
    private void applySelectedIndex(int idx, int index) {
        // Types 4 and 5 have no selection index and fall through unchanged. Each filtered setter
        // throws if the index is not below the number of visible entries, unless that list is
        // empty.
        switch (idx) {
            case 0:
                setSCIndexFiltered(index);
                break;
            case 1:
                setFCIndexFiltered(index);
                break;
            case 2:
                setGCIndexFiltered(index);
                break;
            case 3:
                setECIndexFiltered(index);
                break;
            case 6:
                setICIndexFiltered(index);
                break;
            // Type 7 has no filtered setter, so the visible position is turned into a position in
            // the full list. Example: with group 7 = [A hidden, B, C], visible is [B, C], so index
            // 1 picks C, whose full index is 2. When nothing is visible, the index is passed
            // through unchanged.
            case 7: {
                List<UserDetailInfo> visible = getFilteredUDIs(7);
                setTrustAccountIndex(visible.isEmpty() ? index : mUserInfoGroup.get(7).indexOf(visible.get(index)));
                break;
            }
        }
    }

    // Selects the first visible UDI of the type within its full group list
    private void restoreSelection(int idx) {
        // Stops early for a type whose group is empty or absent. Otherwise the full-list index
        // from indexOfValidUDI goes to the unfiltered setter; for example, [A hidden, B] gives
        // index 1 and makes B current. When every entry is hidden, nothing changes.
        if (!hasUDIsOfType(idx)) return;
        int index = indexOfValidUDI(idx);
        if (index != -1) {
            switch (idx) {
                case 0:
                    setSCIndex(index);
                    break;
                case 1:
                    setFCIndex(index);
                    break;
                case 2:
                    setGCIndex(index);
                    break;
                case 3:
                    setECIndex(index);
                    break;
                case 6:
                    setICIndex(index);
                    break;
                case 7:
                    setTrustAccountIndex(index);
                    break;
            }
        }
    }

       // Clears the groups and recreates an empty list for every type
       private void resetUserInfoGroup(){
              // Clearing in place keeps the same map object. Key 4 is left out because the type-4
              // views combine groups 0 and 1.
              if (mUserInfoGroup == null) mUserInfoGroup = new HashMap<>();
              else mUserInfoGroup.clear();
              mUserInfoGroup.put(0, new ArrayList<UserDetailInfo>());
              mUserInfoGroup.put(1, new ArrayList<UserDetailInfo>());
              mUserInfoGroup.put(2, new ArrayList<UserDetailInfo>());
              mUserInfoGroup.put(3, new ArrayList<UserDetailInfo>());
              mUserInfoGroup.put(5, new ArrayList<UserDetailInfo>());
              mUserInfoGroup.put(6, new ArrayList<UserDetailInfo>());
              mUserInfoGroup.put(7, new ArrayList<UserDetailInfo>());
       }

    // First visible UDI of the type; if all are hidden, the first one is made visible
    private UserDetailInfo findFallbackUDI(int idx) {
        List<UserDetailInfo> list = getGroupList(idx);
        UserDetailInfo fallback = null;
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int j = 0; j < size; j++) {
                UserDetailInfo udi = list.get(j);
                if (!udi.isHidden()) {
                    fallback = udi;
                    break;
                }
            }
            // Unhiding the first entry changes that entry itself, so from then on it also appears
            // in getFilteredUDIs and in every other visible-only view.
            if (fallback == null) {
                fallback = list.get(0);
                fallback.setHiddenFlag("N");
            }
        }
        return fallback;
    }

    /**
     * Returns the position in the full group list of the first entry that is not hidden, or -1
     * when the group is empty or every entry is hidden. The group list must not be null.
     */
    private int indexOfValidUDI(int idx) {
        List<UserDetailInfo> list = getGroupList(idx);
        if (list.isEmpty()) return -1;
        int size = list.size();
        for (int j = 0; j < size; j++) {
            if (!list.get(j).isHidden()) {
                return j;
            }
        }
        return -1;
    }

       /**
        * defaultReadObject restores the non-transient fields, then the keyed map written by
        * writeObject is read in the same order and its values overwrite them. Keys kif and kil
        * must be present because their Boolean values are unboxed without a check. Every integer
        * index key except ksii is unboxed the same way.
        */
       private void readObject(java.io.ObjectInputStream in) throws IOException,
              ClassNotFoundException
       {
              in.defaultReadObject();
              HashMap map = (HashMap) in.readObject();

              ID = (String) map.get("ki");
              MP = (String) map.get("kp");
              MP_TYPE = (String) map.get("kptype");
              Phone = (String) map.get("kphone");
              selectSCIndex = (Integer) map.get("kssi");
              selectFCIndex = (Integer) map.get("ksfi");
              selectGCIndex = (Integer) map.get("ksgi");
              selectECIndex = (Integer) map.get("ksei");
              selectOtherIndex = (Integer) map.get("ksoi");
              // Read only when present, so an absent key leaves the value restored by
              // defaultReadObject.
              if (map.get("ksii") != null)
                     selectICIndex = (Integer) map.get("ksii");

              MA_Count = (String) map.get("kac");
              isFirst = ((Boolean) map.get("kif")).booleanValue();
              if (map.get("kial") != null)
                     isAccountLogin = ((Boolean) map.get("kial")).booleanValue();
              CertStatus = (String) map.get("kcs");
              MSG = (String) map.get("km");
              IP = (String) map.get("kip");
              Date = (String) map.get("kd");
              NameTest = (String) map.get("kn");
              Sex = (String) map.get("ks");
              PersonalID = (String) map.get("kpi");

              // A stored userInfoGroup map is used as it is. When it is absent, the groups are
              // rebuilt from the per-type keys, and group 7 gets no entry in that rebuilt map.
              mUserInfoGroup = (Map) map.get("userInfoGroup");
              if (mUserInfoGroup == null) {
                     mUserInfoGroup = new HashMap();
                     mUserInfoGroup.put(0, (List<UserDetailInfo>) map.get("ksul"));
                     mUserInfoGroup.put(1, (List<UserDetailInfo>) map.get("kful"));
                     mUserInfoGroup.put(2, (List<UserDetailInfo>) map.get("kgul"));
                     mUserInfoGroup.put(3, (List<UserDetailInfo>) map.get("keul"));
                     mUserInfoGroup.put(5, (List<UserDetailInfo>) map.get("koul"));
                     mUserInfoGroup.put(6, map.get("ksii") instanceof List ? (List<UserDetailInfo>) map.get("ksii") : null);
              }
              T_MP = (String) map.get("ktpwe");
              CA_MP = (String) map.get("kcapwd");
              CUR_MP = (String) map.get("kcurpwd");
              isLoin = ((Boolean) map.get("kil")).booleanValue();
              FAILEID = (String) map.get("kfid");
              FAILEMSG = (String) map.get("kfmsg");
              CACODE = (String) map.get("kcc");
              CATYPE = (String) map.get("kct");
              BIRTHDAY = (String) map.get("kbirth");
               currentUDI = (UserDetailInfo[]) map.get("keyCurrentUDI");
               // Replaced with 8 empty slots so that the getters can index the array by type.
               if (currentUDI == null){
                   //相容性處理
                   currentUDI = new UserDetailInfo[8];
               }
               // Optional keys are read only when present; otherwise the field keeps the value
               // restored by defaultReadObject.
               if (map.get("isFirstPeriodicFund") != null){
                   isFirstPeriodicFund = ((Boolean) map.get("isFirstPeriodicFund")).booleanValue();
               }

               this.HKT = (String) map.get("HKT");
               this.SST = (String) map.get("SST");
               this.UST = (String) map.get("UST");
               // The byte arrays are taken as stored, and an absent key yields null.
               this.loginAC = (byte[]) map.get("LOGINAC");
               this.loginBID = (byte[]) map.get("LOGINBID");

               if ( map.get("InvestmentAdviserPermission") != null){
                   InvestmentAdviserPermission = ((Boolean) map.get("InvestmentAdviserPermission")).booleanValue();
               }
               if ( map.get("isSKISCanGetCA") != null){
                  isSKISCanGetCA= ((Boolean) map.get("isSKISCanGetCA")).booleanValue();
               }
               this.disableConditionOrderMsg = (String) map.get("disableConditionOrderMsg");

            }

       /**
        * Collects the fields into a HashMap under short keys and writes it after
        * defaultWriteObject. readObject depends on this order and on these key names, so renaming
        * a key stops earlier stored data from being read back into that field. Integer and Boolean
        * wrappers let the primitives go into the map.
        */
       private void writeObject(java.io.ObjectOutputStream out) throws IOException
       {
              HashMap map = new HashMap();

              map.put("ki", ID);
              map.put("kp", MP);
              map.put("kptype", MP_TYPE);
              map.put("kphone", Phone);
              map.put("kssi", new Integer(selectSCIndex));
              map.put("ksfi", new Integer(selectFCIndex));
              map.put("ksgi", new Integer(selectGCIndex));
              map.put("ksei", new Integer(selectECIndex));
              map.put("ksoi", new Integer(selectOtherIndex));
              map.put("ksii", new Integer(selectICIndex));
              map.put("kac", MA_Count);
              map.put("kif", new Boolean(isFirst));
              map.put("kial", new Boolean(isAccountLogin));
              map.put("kcs", CertStatus);
              map.put("km", MSG);
              map.put("kip", IP);
              map.put("kd", Date);
              map.put("kn", NameTest);
              map.put("ks", Sex);
              map.put("kpi", PersonalID);
              // The live group map is written, so its lists and the UserDetailInfo entries in them
              // must be serializable, or writeObject throws.
              map.put("userInfoGroup", mUserInfoGroup);
              map.put("ktpwe", T_MP);
              map.put("kcapwd", CA_MP);
              map.put("kcurpwd", CUR_MP);
              map.put("kil", new Boolean(isLoin));
              map.put("kfid", FAILEID);
              map.put("kfmsg", FAILEMSG);
              map.put("kcc", CACODE);
              map.put("kct", CATYPE);
              map.put("kbirth", BIRTHDAY);
               map.put("keyCurrentUDI", currentUDI);
               map.put("isFirstPeriodicFund", new Boolean(isFirstPeriodicFund));

               map.put("HKT" , this.HKT );
               map.put("SST" , this.SST );
               map.put("UST" , this.UST );
               map.put("LOGINAC" , this.loginAC);
               map.put("LOGINBID" , this.loginBID);
               map.put("InvestmentAdviserPermission", new Boolean(InvestmentAdviserPermission));
               map.put("isSKISCanGetCA", new Boolean(isSKISCanGetCA));
               map.put("disableConditionOrderMsg",disableConditionOrderMsg);

              out.defaultWriteObject();
              out.writeObject(map);
       }

       public String getID()
       {
              return ID;
       }

       public String getMpType()
       {
              return MP_TYPE;
       }

    /**
     * Only types that have a selection index answer. Types 4 and 5, and any other number, report
     * false even when entries exist.
     */
    public boolean hasUDIsOfType(int idx) {
        switch (idx) {
            case 0:
                return hasSUDIs();
            case 1:
                return hasFUDIs();
            case 2:
                return hasGUDIs();
            case 3:
                return hasEUDIs();
            case 6:
                return hasIUDIs();
            case 7:
                return hasTUDIs();
            default:
                return false;
        }
    }

       public String getMp()
       {
              return MP;
       }

       public void setMp(String mp)
       {
              MP = mp;
       }

       /**
        * Builds a new list of the entries that are not hidden; for type 4 it joins group 0 and
        * then group 1. Unknown types and null groups give an empty list. Changing the returned
        * list does not touch the groups, but it holds the same entry objects.
        */
       public List<UserDetailInfo> getFilteredUDIs(int index)
       {
              List<UserDetailInfo> ret = new ArrayList<>();
              if(index==4) {
                     if (mUserInfoGroup.containsKey(0) || mUserInfoGroup.containsKey(1)) {
                            List<UserDetailInfo> stockList = mUserInfoGroup.get(0);
                            List<UserDetailInfo> futureList = mUserInfoGroup.get(1);
                            if (stockList != null) {
                                   for (UserDetailInfo userDetailInfo : stockList) {
                                          if (!userDetailInfo.isHidden()) {
                                                 ret.add(userDetailInfo);
                                          }
                                   }
                            }
                            if (futureList != null) {
                                   for (UserDetailInfo userDetailInfo : futureList) {
                                          if (!userDetailInfo.isHidden()) {
                                                 ret.add(userDetailInfo);
                                          }
                                   }
                            }
                     }
              }else if(mUserInfoGroup.containsKey(index)){
                     List<UserDetailInfo> list = mUserInfoGroup.get(index);
                     if(list == null) return ret;
                     for (UserDetailInfo userDetailInfo : list) {
                            if (!userDetailInfo.isHidden()) {
                                   ret.add(userDetailInfo);
                            }
                     }
              }
              return ret;
       }

    /**
     * Scans the group in stored order and returns the first non-empty getExtraInfo value, or ""
     * when no entry has one. Hidden entries are included, except for type 4, which getGroupList
     * limits to visible ones.
     */
    public String getFirstNonEmptyValue(int type) {
        List<UserDetailInfo> userInfoList = getGroupList(type);
        for (UserDetailInfo userDetailInfo : userInfoList) {
            if(!TextUtils.isEmpty(userDetailInfo.getExtraInfo())){
                return userDetailInfo.getExtraInfo();
            }
        }
        return "";
    }

    /**
     * For a stored key it returns the live list itself, so adding through it changes the group,
     * and the result is null when the key maps to null. Type 4, which is not a key, gets a new
     * list of the visible entries of groups 0 and 1. Any other missing type gets a new empty list.
     */
    public List<UserDetailInfo> getGroupList(int type){
        List<UserDetailInfo> ret = new ArrayList<>();
        if(mUserInfoGroup.containsKey(type)) {
                ret = mUserInfoGroup.get(type);
            }else if(type==4 && (mUserInfoGroup.containsKey(0)||mUserInfoGroup.containsKey(1))){
                List<UserDetailInfo> stockList = mUserInfoGroup.get(0);
                List<UserDetailInfo> futureList = mUserInfoGroup.get(1);
                if(stockList!=null) {
                    for (UserDetailInfo userDetailInfo : stockList) {
                        if (!userDetailInfo.isHidden()) {
                            ret.add(userDetailInfo);
                        }
                    }
                }

                if(futureList!=null) {
                    for (UserDetailInfo userDetailInfo : futureList) {
                        if (!userDetailInfo.isHidden()) {
                            ret.add(userDetailInfo);
                        }
                    }
                }
            }
        return ret ;
    }

    /**
     * Returns the map value directly: null for type 4 or for any key that is not present.
     */
    public List<UserDetailInfo> getRawGroup(int type){
        return mUserInfoGroup.get(type);
    }

       /**
        * Never returns null, because a missing group becomes a new empty list. Type 4 here
        * includes hidden entries, unlike getFilteredUDIs(4). Any type outside 0–7 returns the
        * sorted list of all entries.
        */
       public List<UserDetailInfo> getUDIsByType(int type)
       {
              List<UserDetailInfo> list;
              switch (type)
              {
                     case 0:
                            list = getSUDIs();
                            break;
                     case 1:
                            list = getFUDIs();
                            break;
                     case 2:
                            list = getGUDIs();
                            break;
                     case 3:
                            list = getEUDIs();
                            break;
                     case 4:
                            list = getStockAndFutureUDIs();
                            break;
                     case 5:
                            list = getOtherUDIs();
                            break;
                     case 6:
                            list = getIUDIs();
                            break;
                     case 7:
                            list = mUserInfoGroup.get(7);
                            break;
                     default:
                            list = getAllUDIs();
                            break;
              }
              return list == null ? new ArrayList<UserDetailInfo>() : list;
       }

       /**
        * Joins every group, hidden entries included, then sorts with Collections.sort, which needs
        * UserDetailInfo to be Comparable. isSameUser relies on this sorted order when it compares
        * two users entry by entry.
        */
       public List<UserDetailInfo> getAllUDIs()
       {
              List<UserDetailInfo> ret = new ArrayList<>();
              for (Map.Entry<Integer, List<UserDetailInfo>> entry : mUserInfoGroup.entrySet()) {
                     if(mUserInfoGroup.containsKey(entry.getKey())){
                            List<UserDetailInfo> subList = mUserInfoGroup.get(entry.getKey());
                            if (subList != null && !subList.isEmpty()) {
                                   ret.addAll(mUserInfoGroup.get(entry.getKey()));
                            }
                     }
              }

              Collections.sort(ret);

              return ret;
       }

    /**
     * Returns the visible entries of types 0–3 and 5–7 in that type order, without sorting. Type 4
     * is skipped because it would repeat groups 0 and 1.
     */
    public List<UserDetailInfo> getAllUDIsExceptFour() {
        List<UserDetailInfo> ret = new ArrayList<>();

        for (int i = 0; i < 8; i++) {
            if (i == 4) continue;
            List<UserDetailInfo> subList = getFilteredUDIs(i);
            ret.addAll(subList);
        }
        return ret;
    }

       /**
        * type must be 0–7, the range of the array, or an ArrayIndexOutOfBoundsException follows.
        * The call also records the type as currentType. The selection index is not updated here;
        * updateCurrentUDI does that.
        */
       public void setCurrentUDI(int type , UserDetailInfo  udi)
       {
        currentType = type ;
        this.currentUDI[type] = udi;
       }

       //getUDI by type
       public UserDetailInfo getUDIByType(int type){
           UserDetailInfo udi = null;
           switch(type)
           {
            case 0:
                udi =  getSUDI();
                break;
            case 1:
                udi =  getFUDI();
                break;
            case 2:
                udi =  getGUDI();
                break;
            case 3:
                udi =  getEUDI();
                break;
            case 4:
                udi =  getCombinedUDI();
                break;
            case 5:
                udi =  getOtherUDI();
                break;
            case 6:
                udi =  getIUDI();
                break;
            case 7:
                udi =  getTUDI();
                break;
           }
        return udi ;
       }

       // First current UDI found, checked type by type
       public UserDetailInfo getFirstUDI()
       {
              // The types are tried in the order 0, 1, 2, 3, 4, 5, 6, 7, and each getter may cache
              // its pick on the way.
              UserDetailInfo udi = getSUDI();
              if (udi == null) {
                     udi = getFUDI();
              }
              if (udi == null) {
                     udi = getGUDI();
              }
              if (udi == null) {
                     udi = getEUDI();
              }
              if (udi == null) {
                     // Reached only when groups 0 and 1 yielded nothing, so at this point it can
                     // return only a preset currentUDI[4].
                     udi = getCombinedUDI();
              }
              if (udi == null) {
                     udi = getOtherUDI();
              }
              if (udi == null) {
                     udi = getIUDI();
              }
              return udi == null ? getTUDI() : udi;
       }


       public List<UserDetailInfo> getSUDIs()
       {
              return mUserInfoGroup.get(0);
       }
       /**
        * Returns the cached entry when one is set. Otherwise setSCIndexFiltered reads
        * selectSCIndex as a position among the visible entries and caches that entry;
        * selectSCIndex must be below the visible count, or List.get throws. If every entry is
        * hidden, the cache stays null and the first stored entry is returned without being cached.
        */
       public UserDetailInfo getSUDI(){

        if (currentUDI[0] != null) {
            return currentUDI[0];
        }

           if (hasSUDIs()) {
               setSCIndexFiltered(selectSCIndex);
               UserDetailInfo sUDI = currentUDI[0] != null ? currentUDI[0] : mUserInfoGroup.get(0).get(0);
               return sUDI;
           }

           return null;
       }
       /**
        * Types 4 and 5, and any other number, report 0. selectOtherIndex is not returned here.
        */
       public int getSelectedIndex(int type)
       {
              switch(type)
              {
                     case 0:
                            return selectSCIndex;
                     case 1:
                            return selectFCIndex;
                     case 2:
                            return selectGCIndex;
                     case 3:
                            return selectECIndex;
                     case 6:
                            return selectICIndex;
                     case 7:
                            return selectTrustAccountIndex;
                     default:
                            return 0;
              }
       }


       /**
        * The current entry of the type must exist, since getDisplayName is called on it without a
        * null check. The user's name is passed only when ACCInfo says names are shown; otherwise
        * an empty string is passed.
        */
       public String getDisplayText(int type){
           return getUDIByType(type).getDisplayName(ACCInfo.getInstance().isShowName()?getNameTest():"");
       }


       public List<UserDetailInfo> getFUDIs()
       {
              return mUserInfoGroup.get(1);
       }
       /**
        * Same lazy pick as getSUDI, using group 1 and selectFCIndex.
        */
       public UserDetailInfo getFUDI()
       {

        if (currentUDI[1] != null) {
            return currentUDI[1];
        }

              if (hasFUDIs()) {
                     setFCIndexFiltered(selectFCIndex);
                     UserDetailInfo fUDI = currentUDI[1] != null ? currentUDI[1] : mUserInfoGroup.get(1).get(0);
                     return fUDI;
              }
              return null;
       }
       public List<UserDetailInfo> getGUDIs()
       {
              return mUserInfoGroup.get(2);
       }
       /**
        * Same lazy pick as getSUDI, using group 2 and selectGCIndex.
        */
       public UserDetailInfo getGUDI()
       {

        if (currentUDI[2] != null) {
            return currentUDI[2];
        }

              if (hasGUDIs()) {
                     setGCIndexFiltered(selectGCIndex);
                     UserDetailInfo gUDI = currentUDI[2] != null ? currentUDI[2] : mUserInfoGroup.get(2).get(0);
                     return gUDI;
              }
              return null;
       }
       public List<UserDetailInfo> getEUDIs()
       {
              return mUserInfoGroup.get(3);
       }
       /**
        * Same lazy pick as getSUDI, using group 3 and selectECIndex.
        */
       public UserDetailInfo getEUDI()
       {
              if (currentUDI[3] != null) {
            return currentUDI[3];
        }

              if (hasEUDIs()) {
                     setECIndexFiltered(selectECIndex);
                     UserDetailInfo eUDI = currentUDI[3] != null ? currentUDI[3] : mUserInfoGroup.get(3).get(0);
                     return eUDI;
              }
              return null;
       }

       public List<UserDetailInfo> getOtherUDIs()
       {
              return mUserInfoGroup.get(5);
       }
       /**
        * With no cached entry, containsAccount(null) reports whether group 5 has any entry, and
        * the first one is returned. No selection index or hidden flag is checked, and nothing is
        * cached.
        */
       public UserDetailInfo getOtherUDI()
       {
              if (currentUDI[5] != null) {
            return currentUDI[5];
        }
              if (containsAccount(null)) {
                     UserDetailInfo otherUDI =  mUserInfoGroup.get(5).get(0);
                     return otherUDI;
              }
              return null;
       }

       public List<UserDetailInfo> getIUDIs()
       {
              return mUserInfoGroup.get(6);
       }
       /**
        * Falls back to the first stored entry of group 6, hidden or not, without caching it.
        * selectICIndex is not read here.
        */
       public UserDetailInfo getIUDI()
       {
              if (currentUDI[6] != null) {
                     return currentUDI[6];
              }

              if (hasIUDIs()) {
                     UserDetailInfo iUDI = mUserInfoGroup.get(6).get(0);
                     return iUDI;
              }
              return null;
       }

       /**
        * Returns a new list with every entry of group 0 followed by every entry of group 1, hidden
        * ones included.
        */
       public List<UserDetailInfo> getStockAndFutureUDIs()
       {
              List<UserDetailInfo> ret = new ArrayList();
              List<UserDetailInfo> stockList = mUserInfoGroup.get(0);
              List<UserDetailInfo> futureList = mUserInfoGroup.get(1);

              if(stockList != null && !stockList.isEmpty()) ret.addAll(stockList);

              if(futureList != null && !futureList.isEmpty()) ret.addAll(futureList);

              return ret;
       }

       /**
        * A cached type-4 entry wins. Otherwise it returns the current entry of group 0, or of
        * group 1 when group 0 is empty; that call may also cache the entry in its own slot.
        */
       public UserDetailInfo getCombinedUDI()
       {
              if (currentUDI[4] != null) {
                     return currentUDI[4];
              }

              if (hasSUDIs()) {
                     return getSUDI();
              }
              if (hasFUDIs()){
                     return getFUDI();
              }
              return null;
       }

       /**
        * Falls back to the first stored entry of group 7, hidden or not, without caching it or
        * reading selectTrustAccountIndex.
        */
       public UserDetailInfo getTUDI()
       {
              if (currentUDI[7] != null) {
                     return currentUDI[7];
              }
              if (hasTUDIs()) {
                     UserDetailInfo combineUDI = mUserInfoGroup.get(7).get(0);
                     return combineUDI;
              }
              return null;
       }


       public String getMsg()
       {
              return MSG;
       }

       public String getIP()
       {
              return IP;
       }

       public String getDate()
       {
              return Date;
       }

       public String getNameTest()
       {
              return NameTest;
       }

       public String getSex()
       {
              return Sex;
       }

       public String getBirthday()
       {
              return BIRTHDAY;
       }

       /**
        * Turns the encoded string kept by setPersonalID back into text through CacheUtil.
        */
       public String getDecodedPersonalID()
       {
              return CacheUtil.decodeFromBytes(CacheUtil.toBytes(PersonalID));
       }

       /**
        * A null KEY comes out as "", so isSameUser can call equals on the result.
        */
       public String getKey()
       {
              return KEY == null ? "" : KEY;
       }

       public String getCaCode()
       {
              return CACODE;
       }

       public String getCertStatus()
       {
              return CertStatus;
       }

       public boolean isAccountLogin()
       {
              return isAccountLogin;
       }
       public String getMaCount()
       {
              return MA_Count;
       }

       public boolean isFirst()
       {
              return isFirst;
       }

       /**
        * True only when group 0 exists and has at least one entry, hidden or not. The other has*
        * checks follow the same rule for their own group.
        */
       public boolean hasSUDIs()
       {
              List<UserDetailInfo> stockList = mUserInfoGroup.get(0);
              if (stockList != null && !stockList.isEmpty()) {
                     return true;
              }
              return false;
       }

       public boolean hasFUDIs()
       {
              List<UserDetailInfo> futureList = mUserInfoGroup.get(1);
              if (futureList != null && !futureList.isEmpty()) {
                     return true;
              }
              return false;
       }

       public boolean hasGUDIs()
       {
              List<UserDetailInfo> GCList = mUserInfoGroup.get(2);
              if (GCList != null && !GCList.isEmpty()) {
                     return true;
              }
              return false;
       }

       public boolean hasEUDIs()
       {
              List<UserDetailInfo> edgeList = mUserInfoGroup.get(3);
              if (edgeList != null && !edgeList.isEmpty()) {
                     return true;
              }
              return false;
       }

       /**
        * With a null or empty account, it reports whether group 5 has any entry. Otherwise it
        * compares each entry's getType() with the account and stops at the first match; in that
        * branch group 5 must not be null.
        */
       public boolean containsAccount(String account)
       {
              List<UserDetailInfo> outerList = mUserInfoGroup.get(5);
              boolean stat = false;
              if (TextUtils.isEmpty(account)) {
                     if ((outerList == null) || outerList.isEmpty()) {
                            return false;
                     }
                     stat = true;
              } else {
                     int length = outerList.size();

                     for (int i = 0; i < length; i++) {
                            UserDetailInfo udi = outerList.get(i);
                            stat = udi.getType().equals(account);
                            if (stat) {
                                   break;
                            }
                     }
              }

              return stat;
       }

       public boolean hasIUDIs()
       {
              List<UserDetailInfo> edgeList = mUserInfoGroup.get(6);
              if (edgeList != null && !edgeList.isEmpty()) {
                     return true;
              }
              return false;
       }

       public boolean hasTUDIs()
       {
              List<UserDetailInfo> edgeList = mUserInfoGroup.get(7);

              if (edgeList != null && !edgeList.isEmpty()) {
                     return true;
              }
              return false;
       }

       /**
        * True when no group holds any entry, with hidden entries counted.
        */
       public boolean isEmpty2()
       {
              List<UserDetailInfo> list = getAllUDIs();
              if ((list == null) || list.isEmpty()) {
                     return true;
              }
              return false;
       }

       /**
        * Moves the selection of types 0–3, 6 and 7 to their first visible entry, as full-list
        * indexes; a group with no visible entry keeps its old selection. Type 5 has no index and
        * is skipped.
        */
       public void restoreAllSelections() {
           restoreSelection(0);
           restoreSelection(1);
           restoreSelection(2);
           restoreSelection(3);
           restoreSelection(6);
           restoreSelection(7);
       }
       public boolean isLogin() {
        return isLoin;
       }

       /**
        * True only when ACCInfo's product id is exactly "CAP" and the decoded account id contains
        * "AP".
        */
       public boolean isCapAccount ()
       {
              return ACCInfo.getInstance().getTPProdID().equals("CAP") && getAccountId().contains("AP");
       }

       /**
        * Changes a null ID to "" in the field itself, then decodes the stored form. An empty ID is
        * returned as "" without decoding.
        */
       public String getAccountId()
       {
              if (ID == null)
              {
                     ID = "";
              }

              return (TextUtils.isEmpty(ID)) ? "" : CacheUtil.decodeFromBytes(CacheUtil.toBytes(ID));
       }

       public String getFailMsg()
       {
              return FAILEMSG;
       }

       // Same account id, key and accounts (type, branch and account in order)
       public boolean isSameUser(UserInfo other)
       {
              if (other == null) {
                     return false;
              }
              if (!other.getAccountId().equals(getAccountId())) {
                     return false;
              }
              if (!getKey().equals(other.getKey())) {
                     return false;
              }
              // Both lists come sorted from getAllUDIs, so entries are compared in the same order
              // on both sides rather than in insertion order. Hidden entries are compared too.
              List<UserDetailInfo> otherList = other.getAllUDIs();
              List<UserDetailInfo> list = getAllUDIs();
              if (otherList.size() != list.size()) {
                     return false;
              }
              int size = list.size();
              for (int i = 0; i < size; i++) {
                     UserDetailInfo otherUDI = otherList.get(i);
                     UserDetailInfo udi = list.get(i);
                     if (!otherUDI.getType().equals(udi.getType())
                            || !otherUDI.getBranch().equals(udi.getBranch())
                            || !otherUDI.getAccount().equals(udi.getAccount())) {
                            return false;
                     }
              }
              return true;
       }

    /**
     * Caches udi under its getTypeIndex, then finds its position among the visible entries of that
     * type by matching branch and account. The position defaults to 0 when udi is absent or
     * hidden. Example: visible entries 9A00-111 and 9A00-222 with udi 9A00-222 give index 1.
     */
    public void updateCurrentUDI(UserDetailInfo udi) {
        if (udi != null) {
            int type = udi.getTypeIndex();
            setCurrentUDI(type, udi);
            List<UserDetailInfo> list = getFilteredUDIs(type);
            int size = list.size();
            int selectedIndex = 0; //fallback
            for (int i = 0; i < size; i++) {
                UserDetailInfo di = list.get(i);
                if (di.getBranch().equals(udi.getBranch())
                     && di.getAccount().equals(udi.getAccount())) {//找到對應的udi後,更新所選的index
                  selectedIndex = i;
                  break;
                }
            }
            // Re-caches the entry at that visible position, so for a hidden or unknown udi the
            // first visible entry replaces it. For types 4 and 5 the cached udi stays as it is.
            applySelectedIndex(type, selectedIndex);

            // Rebuilds the display name for the type from the same udi, even when
            // applySelectedIndex cached a different entry.
            updateShowName(type,udi.getBranch() ,udi.getAccount(),udi.getCountryKey());
        }
    }

    /**
     * Empties every group and recreates the keys. Cached current entries, show names and selection
     * indexes are left untouched.
     */
    public void clearUserInfoGroup() {
        resetUserInfoGroup();
    }

       /**
        * Files udi under a type number chosen from its type letter, ignoring case: S gives 0, F 1,
        * G 2, E 3, I 6, T 7, and anything else 5. udi.getType() must not be null.
        */
       public void addUDI(UserDetailInfo udi)
       {
              int type;
              if (udi.getType().toUpperCase().equals("S")) {
                     type = 0;
              } else if (udi.getType().toUpperCase().equals("F")) {
                     type = 1;
              } else if (udi.getType().toUpperCase().equals("G")) {
                     type = 2;
              } else if (udi.getType().toUpperCase().equals("E")) {
                     type = 3;
              } else if (udi.getType().toUpperCase().equals("I")) {
                     type = 6;
              } else if (udi.getType().toUpperCase().equals("T")) {
                     type = 7;
              } else {
                     type = 5;
              }
              // A missing or null group list is created before the add, so later lookups of this
              // type find a list.
              if (mUserInfoGroup.get(type) == null) {
                     List<UserDetailInfo> list = new ArrayList<>();
                     mUserInfoGroup.put(type, list);
              }
              mUserInfoGroup.get(type).add(udi);
              // Passes the stored ID form and NameTest as they are now, so set them before adding
              // entries.
              udi.setUser(ID, NameTest);
       }

       // Restores the current UDI of each type from the saved type+branch+account keys
       public void restoreCurrentUDIs(List<String>[] keys)
       {
              // keys is indexed by type number, and a null or empty key list leaves that type
              // alone. For a type that has a key list, getUDIByType may first pick an entry
              // lazily.
              for (int i = 0; i < keys.length; i++) {
                     if (keys[i] != null && !keys[i].isEmpty()) {
                            int selected = 0;
                            UserDetailInfo udi = getUDIByType(i);
                            if (udi != null) {
                                   if (!udi.isHidden()) {
                                          // A key is type, branch and account joined with no
                                          // separator; for example "S", "9A00" and "1234567" give
                                          // "S9A001234567".
                                          String key = udi.getType() + udi.getBranch() + udi.getAccount();
                                          if (!TextUtils.isEmpty(key)) {
                                                 List<String> keyList = keys[i];
                                                 int size = keyList.size();
                                                 for (int j = 0; j < size; j++) {
                                                        if (key.equals(keyList.get(j))) {
                                                               setCurrentUDI(i, udi);
                                                               // indexOf returns -1 when the entry is not among the
                                                               // visible ones, and Math.max turns that into 0.
                                                               selected = Math.max(0, getFilteredUDIs(i).indexOf(udi));
                                                               break;
                                                        }
                                                 }
                                          }
                                   } else {
                                          // A hidden current entry is swapped for the first
                                          // visible one, or for the first entry after it is
                                          // unhidden; selected stays 0.
                                          UserDetailInfo fallback = findFallbackUDI(i);
                                          if (fallback != null) {
                                                 setCurrentUDI(i, fallback);
                                          }
                                   }
                            }
                            // Runs for every type that has keys, so when no key matched, selected
                            // 0 makes the first visible entry current. Types 4 and 5 are ignored
                            // by applySelectedIndex.
                            applySelectedIndex(i, selected);
                     }
              }
       }

    /**
     * index must be 0–7, the length of the array.
     */
    public void setShowName(int index,String showName) {
        getShowNames()[index] = showName;
    }

    /**
     * With branch "9A00" and account "1234567" the name is "9A00-1234567". When country keys are
     * shown, the country key replaces the branch.
     */
    public void updateShowName(int index,String branch,String account,String countryKey){
        // ACCInfo's setting is read at each call, so changing it later does not rewrite names
        // already stored.
        if(ACCInfo.getInstance().isShowCountryKey()){
            setShowName(index,countryKey+"-"+account);
        }else{
            setShowName(index,branch+"-"+account);
        }
    }

       /**
        * Writes one CRLF-terminated line per entry, groups in HashMap iteration order and entries
        * in stored order. arg is passed to each entry's toDescription.
        */
       public String getUDIsDescription(String arg)
       {
              StringBuilder builder = new StringBuilder();
              for (Map.Entry<Integer, List<UserDetailInfo>> entry : mUserInfoGroup.entrySet()) {
                     List<UserDetailInfo> value = entry.getValue();
                     if (value != null) {
                            for (UserDetailInfo udi : value) {
                                   builder.append(udi.toDescription(arg));
                                   builder.append("\r\n");
                            }
                     }
              }
              return builder.toString();
       }

       public void setAccountLogin(boolean is)
       {
              isAccountLogin = is;
       }
       public void setFirst(boolean first)
       {
              isFirst = first;
       }

       public void setMaCount(String maCount)
       {
              MA_Count = maCount;
       }
       public void setCertStatus(String certStatus)
       {
              CertStatus = certStatus;
       }

       public void setMsg(String msg)
       {
              MSG = msg;
       }
       public void setIP(String ip)
       {
              IP = ip;
       }

       public void setDate(String date)
       {
              Date = date;
       }

       public void setNameTest(String nameTest)
       {
              NameTest = nameTest;
       }
       public void setBirthday(String value)
       {
              BIRTHDAY = value;
       }
       public void setSex(String sex)
       {
              Sex = sex;
       }
       public void setToken(String token)
       {
              TOKEN = token;
       }
       /**
        * Stores the CacheUtil-encoded bytes as a string, and getDecodedPersonalID reverses both
        * steps.
        */
       public void setPersonalID(String personalID)
       {
              PersonalID = CacheUtil.bytesToString(CacheUtil.encodeToBytes(personalID));
       }
       public void setKey(String key) {
        KEY = key;
       }
       public void setCaCode(String cacode)
       {
              CACODE = cacode;
       }
       public void setCaType(String cactype)
       {
              CATYPE = cactype;
       }

       /**
        * A non-empty CA type from ACCInfo overrides the value stored here.
        */
       public String getCaType()
       {
              return !TextUtils.isEmpty(ACCInfo.getInstance().getCatype())?ACCInfo.getInstance().getCatype():CATYPE;
       }

       public void setCaStatus(boolean status)
       {
              CASTATUS = status;
       }

       public void setSkisCanGetCA(boolean canGetCA)
       {
              isSKISCanGetCA = canGetCA;
       }

       public boolean canGetCA()
       {
              return  isSKISCanGetCA;
       }

       public void setTMp(String TMp)
       {
              T_MP = TMp;
       }
       public void setCaMp(String CA)
       {
              CA_MP = CA;
       }

       public void setCurMp(String mp)
       {
              CUR_MP = mp;
       }
       /**
        * Stored only as encoded bytes; read it back with getDecodedLoginAC.
        */
       public void setLoginAC(String text) {
           this.loginAC = CacheUtil.encodeToBytes(text);
       }
       public String getDecodedLoginAC()
       {
              return CacheUtil.decodeFromBytes(this.loginAC);
       }

       public void setLoginBID(String text) {
           this.loginBID = CacheUtil.encodeToBytes(text);
       }
       public String getDecodedLoginBID()
       {
              return CacheUtil.decodeFromBytes(this.loginBID);
       }

       public void setLogin(boolean isLogin)
       {
              isLoin = isLogin;
       }

       public String getCaMp()
       {
              return CA_MP;
       }
       public String getCurMp()
       {
              return CUR_MP;
       }
       public void setFailId(String failId)
       {
              FAILEID = failId;
       }
       public void setFailMsg(String failMsg)
       {
              FAILEMSG = failMsg;
       }

       /**
        * Stores the encoded form. getID returns it as stored and getAccountId decodes it, and
        * entries added later receive this stored form through addUDI.
        */
       public void setID(String id)
       {
              ID = CacheUtil.bytesToString(CacheUtil.encodeToBytes(id));
       }
       public void setMP(String mp)
       {
              MP = mp;
       }
       /**
        * Takes a position in the full group 0 list, hidden entries included, and caches that
        * entry. The group must not be null, and the index must be in range unless the list is
        * empty. getSUDI later reads the same field as a position among visible entries.
        */
       public void setSCIndex(int index)
       {
              selectSCIndex = index;
              List<UserDetailInfo> stockList = mUserInfoGroup.get(0);
              currentUDI[0] = stockList.isEmpty() ? null : stockList.get(selectSCIndex);
       }
       /**
        * Same as setSCIndex, for group 1 and selectFCIndex.
        */
       public void setFCIndex(int index)
       {
              selectFCIndex = index;
              List<UserDetailInfo> futureList = mUserInfoGroup.get(1);
              currentUDI[1] = futureList.isEmpty() ? null : futureList.get(selectFCIndex);
       }
       /**
        * Same as setSCIndex, for group 2 and selectGCIndex.
        */
       public void setGCIndex(int index)
       {
              selectGCIndex = index;
              List<UserDetailInfo> gcList = mUserInfoGroup.get(2);
              currentUDI[2] = gcList.isEmpty() ? null : gcList.get(selectGCIndex);
       }
       /**
        * Same as setSCIndex, for group 3 and selectECIndex.
        */
       public void setECIndex(int index)
       {
              selectECIndex = index;
              List<UserDetailInfo> edgeList = mUserInfoGroup.get(3);
              currentUDI[3] = edgeList.isEmpty() ? null : edgeList.get(selectECIndex);
       }

       /**
        * Takes a position among the visible entries of group 0; with [A hidden, B, C], index 1
        * caches C. An empty visible list clears the cache whatever the index, and otherwise an
        * out-of-range index throws.
        */
       public void setSCIndexFiltered(int index)
       {
              selectSCIndex = index;
              List<UserDetailInfo> stockList = getFilteredUDIs(0);
              currentUDI[0] = stockList.isEmpty() ? null : stockList.get(selectSCIndex);
       }
       /**
        * Filtered form for group 1, with the same rules as setSCIndexFiltered.
        */
       public void setFCIndexFiltered(int index)
       {
              selectFCIndex = index;
              List<UserDetailInfo> futureList = getFilteredUDIs(1);
              currentUDI[1] = futureList.isEmpty() ? null : futureList.get(selectFCIndex);
       }
       public void setGCIndexFiltered(int index)
       {
              selectGCIndex = index;
              List<UserDetailInfo> gcList = getFilteredUDIs(2);
              currentUDI[2] = gcList.isEmpty() ? null : gcList.get(selectGCIndex);
       }
       public void setECIndexFiltered(int index)
       {
              selectECIndex = index;
              List<UserDetailInfo> edgeList = getFilteredUDIs(3);
              currentUDI[3] = edgeList.isEmpty() ? null : edgeList.get(selectECIndex);
       }
       /**
        * Full-list position in group 6, hidden entries included; the group must not be null.
        */
       public void setICIndex(int index)
       {
              selectICIndex = index;
              List<UserDetailInfo> iList = getIUDIs();
              currentUDI[6] = iList.isEmpty() ? null : iList.get(selectICIndex);
       }

       /**
        * Filtered form for group 6, with the same rules as setSCIndexFiltered.
        */
       public void setICIndexFiltered(int index)
       {
              selectICIndex = index;
              List<UserDetailInfo> iList = getFilteredUDIs(6);
              currentUDI[6] = iList.isEmpty() ? null : iList.get(selectICIndex);
       }
       /**
        * Full-list position in group 7. applySelectedIndex converts visible positions before
        * calling this.
        */
       public void setTrustAccountIndex(int index)
       {
              selectTrustAccountIndex = index;
              List<UserDetailInfo> iList = mUserInfoGroup.get(7);
              currentUDI[7] = iList.isEmpty() ? null : iList.get(selectTrustAccountIndex);
       }

       /**
        * Writes the decoded account id, the password encoded by PasswordCodec, and an accounts
        * object with arrays for groups 0, 1 and 2 under STK, FUT and OSB. A group with no entries
        * gives a null array, so its key is left out. A JSONException is printed and the object
        * built so far is returned.
        */
       public JSONObject toJson()
       {
              JSONObject ret = new JSONObject();
              try {
                     ret.putOpt("id", getAccountId());
                     ret.putOpt("pwd", new PasswordCodec().encode(MP));
                     JSONObject accountsJSON = new JSONObject();
                     // isEmpty2 counts hidden entries too, so a user whose entries are all hidden
                     // still gets the arrays.
                     if (!isEmpty2()) {
                            JSONArray stockJson = toJsonArray(0);
                            JSONArray futureJson = toJsonArray(1);
                            JSONArray gcJson = toJsonArray(2);
                            toJsonArray(3);
                            toJsonArray(6);
                            toJsonArray(7);
                            if ((stockJson != null)) {
                                   accountsJSON.put("STK", stockJson);
                            }
                            if (futureJson != null) {
                                   accountsJSON.put("FUT", futureJson);
                            }
                            if (gcJson != null) {
                                   accountsJSON.put("OSB", gcJson);
                            }
                     }
                     ret.put("accounts", accountsJSON);
              } catch (JSONException e) {
                     e.printStackTrace();
              }

              return ret;
       }

       /**
        * Goes through getGroupList, so type 4 yields the visible entries of groups 0 and 1, while
        * other types include hidden ones. Returns null for an empty or null group. Entries whose
        * getJsonValue is null or empty are left out of the array, which can therefore be empty.
        */
       public JSONArray toJsonArray(int index)
       {
              List<UserDetailInfo> subList = getGroupList(index);
              JSONArray jsArray = null;
              if (subList != null && subList.size() > 0) {
                     int length = subList.size();
                     jsArray = new JSONArray();
                     for (int i = 0; i < length; i++) {
                            UserDetailInfo item = subList.get(i);
                            if (item != null && !TextUtils.isEmpty(item.getJsonValue())) {
                                   jsArray.put(item.getJsonValue());
                            }
                     }
              }
              return jsArray;
       }

    /**
     * Calls this() first, so fields the Parcel does not carry (show names,
     * selectTrustAccountIndex, TOKEN, CASTATUS) keep their defaults and classVersion becomes 2.
     * Every read below must stay in the exact order of writeToParcel, and a field added on one
     * side needs the same position on the other.
     */
    public UserInfo(Parcel source) {
        this();
        ID = source.readString();
        MP = source.readString();
        MP_TYPE = source.readString();
        Phone = source.readString();
        selectSCIndex = source.readInt();
        selectFCIndex = source.readInt();
        selectGCIndex = source.readInt();
        selectECIndex = source.readInt();
        selectOtherIndex = source.readInt();
        MA_Count = source.readString();
        // readValue returns the Boolean written by writeValue, and it is unboxed here, so the
        // value in the Parcel must not be null.
        isFirst = (boolean) source.readValue(boolean.class.getClassLoader());
        isAccountLogin = (boolean) source.readValue(boolean.class.getClassLoader());
        CertStatus = source.readString();
        MSG = source.readString();
        IP = source.readString();
        Date = source.readString();
        NameTest = source.readString();
        Sex = source.readString();
        PersonalID = source.readString();
        KEY = source.readString();
        CACODE = source.readString();
        BIRTHDAY = source.readString();
        CATYPE = source.readString();
        // Reads the group map written by ParcelUtil.writeMap, using UserDetailInfo.CREATOR to
        // rebuild the entries.
        mUserInfoGroup = ParcelUtil.readMap(source, Integer.class, UserDetailInfo.CREATOR, false);
        T_MP = source.readString();
        CA_MP = source.readString();
        CUR_MP = source.readString();
        isLoin = (boolean) source.readValue(boolean.class.getClassLoader());
        FAILEID = source.readString();
        FAILEMSG = source.readString();
        // Restores the per-type cache written by ParcelUtil.writeUserDetailInfoArray.
        currentUDI = ParcelUtil.readUserDetailInfoArray(source);
        isFirstPeriodicFund = (boolean) source.readValue(boolean.class.getClassLoader());
        // Read late because writeToParcel writes it after isFirstPeriodicFund, not with the other
        // indexes.
        selectICIndex = source.readInt();
        HKT = source.readString();
        SST = source.readString();
        UST = source.readString();
        loginAC = source.createByteArray();
        loginBID = source.createByteArray();
        InvestmentAdviserPermission = (boolean) source.readValue(boolean.class.getClassLoader());
        isSKISCanGetCA = (boolean) source.readValue(boolean.class.getClassLoader());
        currentType = source.readInt();
        disableConditionOrderMsg = source.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the layout the Parcel constructor reads. selectICIndex sits
        // after isFirstPeriodicFund, and both sides must keep it there.
        dest.writeString(ID);
        dest.writeString(MP);
        dest.writeString(MP_TYPE);
        dest.writeString(Phone);
        dest.writeInt(selectSCIndex);
        dest.writeInt(selectFCIndex);
        dest.writeInt(selectGCIndex);
        dest.writeInt(selectECIndex);
        dest.writeInt(selectOtherIndex);
        dest.writeString(MA_Count);
        dest.writeValue(isFirst);
        dest.writeValue(isAccountLogin);
        dest.writeString(CertStatus);
        dest.writeString(MSG);
        dest.writeString(IP);
        dest.writeString(Date);
        dest.writeString(NameTest);
        dest.writeString(Sex);
        dest.writeString(PersonalID);
        dest.writeString(KEY);
        dest.writeString(CACODE);
        dest.writeString(BIRTHDAY);
        dest.writeString(CATYPE);
        // Written with the same flags, so UserDetailInfo entries are flattened into this Parcel.
        ParcelUtil.writeMap(dest, flags, mUserInfoGroup);
        dest.writeString(T_MP);
        dest.writeString(CA_MP);
        dest.writeString(CUR_MP);
        dest.writeValue(isLoin);
        dest.writeString(FAILEID);
        dest.writeString(FAILEMSG);
        ParcelUtil.writeUserDetailInfoArray(dest, currentUDI);
        dest.writeValue(isFirstPeriodicFund);
        dest.writeInt(selectICIndex);
        dest.writeString(HKT);
        dest.writeString(SST);
        dest.writeString(UST);
        dest.writeByteArray(loginAC);
        dest.writeByteArray(loginBID);
        dest.writeValue(InvestmentAdviserPermission);
        dest.writeValue(isSKISCanGetCA);
        dest.writeInt(currentType);
        dest.writeString(disableConditionOrderMsg);
    }

    /**
     * Android uses this Parcelable creator to rebuild single UserInfo objects and arrays of them
     * from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
