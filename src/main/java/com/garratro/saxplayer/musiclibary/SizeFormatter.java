/*
 * Turns a byte count into a two-decimal string, in "Mo" above 1024 KB and in "Ko" otherwise.
 */
package com.garratro.saxplayer.musiclibary;

import java.text.DecimalFormat;

public class SizeFormatter {

    public static String formatBytes(long size) {
        return formatKilobytes(Integer.valueOf(String.valueOf(size/1024)));
    }

    public static String formatKilobytes(int size) {
        double sizeInMegaBytes=(double)size/1024;
        DecimalFormat df=new DecimalFormat("0.00");
        // Exactly 1024 KB gives 1.0, which is not above 1, so it prints "1024.00 Ko".
        if(sizeInMegaBytes>1){
            return df.format(sizeInMegaBytes).concat(" Mo");
        }
        return df.format(size).concat(" Ko");
    }

}
