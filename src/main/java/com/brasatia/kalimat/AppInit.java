package com.brasatia.kalimat;

import android.content.Context;

import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.IsIt;
import com.brasatia.kalimat.database.MessageStore;

public class AppInit {



    /**
     * Runs IsIt.isIt first, fills the categories on the first start, then returns the stored "time"
     * string, defaulting to "now".
     */
    public static Object init(Context context){

        IsIt.isIt(context);
        // The first start fills the categories from the bundled list.
        if (MessageStore.loadAllCategories(context).isEmpty()) MessageStore.importCategoriesFromRaw(context);
        return AppUtils.getStringPrefSafe("time", "now");


    }



    }
