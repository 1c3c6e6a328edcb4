/*
 * Reads a boolean flag stored in the SQLite finance database for CommonInfo.prodID,
 * CommonInfo.uniqueID, a group and a key. Only the first matching record counts.
 */
package com.drateto.function.util;

import android.content.Context;

import com.drateto.finance.sqlite.FinanceDatabase;
import com.drateto.finance.sqlite.group.FinanceGroup;
import com.drateto.finance.sqlite.record.CustomListGroupRecord;
import com.drateto.variable.object.CommonInfo;

import java.util.ArrayList;

public class SqliteFlagReader {
    //由SQLite抓取FLAG
    public static boolean isFlagEnabled(Context context, String groupId, String key) {
        FinanceDatabase FDB = null;
        CustomListGroupRecord record = null;
        boolean isFlagEnabled = false;
        FDB = new FinanceDatabase(context);
        ArrayList<FinanceGroup> financeGroupList = FDB.queryGroups(CommonInfo.prodID,CommonInfo.uniqueID, groupId, key);
        // A null or empty result gives false. Values such as "TRUE" or "1" also give false,
        // because only an exact, case-sensitive "true" counts.
        if(financeGroupList != null && !financeGroupList.isEmpty()){
            record = (CustomListGroupRecord) financeGroupList.get(0);
            if(record != null){
                isFlagEnabled = (record.getValue().equals("true")) ? true: false;
            }
        }
        return isFlagEnabled;
    }
}
