/*
 * Builds lists of Background and Icon models from the app's drawable resources. It reads the
 * public fields of the generated R.drawable class through reflection and keeps the names that
 * carry a given prefix. One lazily created instance is shared through getInstance. Each getter
 * builds and returns a new list on every call, sorted ascending by getPosition, and leaves the
 * public fields of the same name untouched.
 */
package com.example.androidapptemplate.helper;

import com.example.androidapptemplate.models.Background;
import com.example.androidapptemplate.models.Icon;
import com.example.launchertutorialapp.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GetIdentifier {
    private static GetIdentifier instance;
    public ArrayList<Background> backgrounds;
    public ArrayList<Icon> icons;

    private GetIdentifier() {
        backgrounds = new ArrayList<>();
        icons = new ArrayList<>();
    }

    public static GetIdentifier getInstance() {
        if (instance == null) {
            instance = new GetIdentifier();
        }
        return instance;
    }

    public ArrayList<Background> getBackgrounds() {
        ArrayList<Background> backgrounds = new ArrayList<>();
        Field[] ID_Fields = R.drawable.class.getFields();
        // lấy tất cả thuộc tính của file Drawable
        for (Field f : ID_Fields) {
            // Only names beginning with "bg_" become backgrounds, so a drawable named icon_x, or
            // one named bg without the underscore, is skipped.
            if (f.getName().startsWith("bg_")) {
                backgrounds.add(new Background(f.getName()));
            }
        }
        // Swap sort by getPosition, ascending: positions 3,1,2 become 1,3,2 after i=0 and 1,2,3
        // after i=1. It makes a quadratic number of comparisons.
        for (int i = 0; i < backgrounds.size(); i++) {
            for (int j = i + 1; j < backgrounds.size(); j++) {
                if (backgrounds.get(i).getPosition() > backgrounds.get(j).getPosition()) {
                    Background temp = backgrounds.get(i);
                    backgrounds.set(i, backgrounds.get(j));
                    backgrounds.set(j, temp);
                }
            }
        }
        return backgrounds;
    }

    public ArrayList<Icon> getIcons() {
        ArrayList<Icon> icons = new ArrayList<>();
        Field[] ID_Fields = R.drawable.class.getFields();
        // lấy tất cả thuộc tính của file Drawable
        for (Field f : ID_Fields) {
            // Same scan as for backgrounds, filtered on the "icon_" prefix.
            if (f.getName().startsWith("icon_")) {
                icons.add(new Icon(f.getName()));
            }
        }
        for (int i = 0; i < icons.size(); i++) {
            for (int j = i + 1; j < icons.size(); j++) {
                if (icons.get(i).getPosition() > icons.get(j).getPosition()) {
                    Icon temp = icons.get(i);
                    icons.set(i, icons.get(j));
                    icons.set(j, temp);
                }
            }
        }
        return icons;
    }
}
