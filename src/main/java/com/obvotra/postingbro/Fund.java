/*
 * Writes debug log lines under one fixed tag.
 */
package com.obvotra.postingbro;

import android.util.Log;

public class Fund {
    public static void LogIt(String text){
        Log.d("NIZ: ",text);
    }
}
