package com.brasatia.kalimat;

import android.content.Context;

import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.IsIt;

public class AppInit {



    /**
     * Runs IsIt.isIt first, then returns the stored "time" string, defaulting to "now".
     */
    public static Object init(Context context){

        IsIt.isIt(context);
        return AppUtils.getStringPrefSafe("time", "now");


    }



    }
