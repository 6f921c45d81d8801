/*
 * Keeps app-wide state in static fields shared by all code in the process: a loading flag, one
 * thumbnail bitmap, lists of items and saved path strings.
 */
package com.daltevo.hairstyle.state;

import android.graphics.Bitmap;

import com.daltevo.hairstyle.data.AppItem;

import java.util.ArrayList;
import java.util.List;

public class HairstyleState {
    public static boolean loading = false;
    /**
     * Stays null until other code assigns a bitmap, so readers must handle the null case.
     */
    public static Bitmap thumbnail = null;
    public static List<AppItem> favorites = new ArrayList<>();
    public static List<AppItem> recentItems = new ArrayList<>();
    public static ArrayList<AppItem> downloadedItems = new ArrayList<>();
    public static ArrayList<AppItem> selectedItems = new ArrayList<>();
    public static ArrayList<String> savedPaths = new ArrayList<>();
}
