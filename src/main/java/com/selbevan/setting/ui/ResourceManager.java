/*
 * A static, mutable list of image resource ids for the intro slides, empty at start.
 */
package com.selbevan.setting.ui;

import java.util.ArrayList;

public class ResourceManager {
    public static ArrayList<Integer> customSliders = new ArrayList<>();
}
