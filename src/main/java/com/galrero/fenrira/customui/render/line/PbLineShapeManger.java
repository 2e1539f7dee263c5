/*
 * Keeps the drawing-tool shapes in two persisted lists, shown and hidden, each stored in
 * preferences as a comma-joined string of PbLineType ids. The first construction (stored version
 * 0) seeds the shown list from DEF_LINE_SHAPE_IDS and the hidden list from OTHER_LINE_SHAPE_IDS,
 * then records shapeVersion. The getters split the stored string and rebuild each entity through
 * createShapeEntity. The savers turn a list back into the id string through joinShapeTypes, so a
 * save followed by a get gives the same ids in the same order.
 */
package com.galrero.fenrira.customui.render.line;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.customui.render.line.view.PbLineShapeEntity;

import java.util.ArrayList;
import java.util.List;

public class PbLineShapeManger {


    /**
     * Written to preferences only after seeding; the constructor reseeds only when the stored
     * value is 0, so any other stored number, this one included, skips seeding.
     */
    private int shapeVersion = 1;

    public PbLineShapeManger() {
        int version = PbPreferenceEngine.getInstance().getInt("pref_name_line_shape_setting", "pref_key_line_shape_version", 0);
        // 0 is the default returned when the key has never been written, which marks a first run.
        if (version == 0) {
            // 初始化画线的工具信息
            List<PbLineShapeEntity> showList = new ArrayList<>();
            for (int id : PbLineType.DEF_LINE_SHAPE_IDS) {
                showList.add(createShapeEntity(id));
            }
            // The shown list is saved before the hidden one, and the version is written last, so
            // both lists exist in preferences by the time a later construction skips seeding.
            saveShowLineShape(showList);
            List<PbLineShapeEntity> hideList = new ArrayList<>();
            for (int id : PbLineType.OTHER_LINE_SHAPE_IDS) {
                hideList.add(createShapeEntity(id));
            }
            saveHideLineShape(hideList);
            PbPreferenceEngine.getInstance().saveInt("pref_name_line_shape_setting"
                    , "pref_key_line_shape_version", shapeVersion);
        }
    }

    /**
     * The name and image come from PbLineType by type id; a type with no entry in those tables
     * gets null from SparseArray.get.
     */
    private PbLineShapeEntity createShapeEntity(int shareId) {
        PbLineShapeEntity entity = new PbLineShapeEntity();
        entity.type = shareId;
        entity.name = PbLineType.chinaNameArray.get(entity.type);
        entity.resName = PbLineType.imageNameArray.get(entity.type);
        return entity;
    }

    /**
     * Joins only positive type ids and drops the trailing comma, e.g. types 1, 2, 5 give "1,2,5";
     * a null or empty list gives null, and a list whose types are all 0 or below gives "".
     */
    private String joinShapeTypes(List<PbLineShapeEntity> list) {
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            int type = list.get(i).type;
            if (type > 0) {
                sb.append(type);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * An empty stored string yields an empty list; each comma-separated piece is read with
     * Integer.parseInt, so a non-numeric piece throws NumberFormatException.
     */
    public List<PbLineShapeEntity> getHideLineShapeList() {
        String hideShapeStr = PbPreferenceEngine.getInstance().getString("pref_name_line_shape_setting", "pref_key_hide_line_shape", "");
        List<PbLineShapeEntity> list = new ArrayList<>();
        if (!TextUtils.isEmpty(hideShapeStr)) {
            String[] shapeTypes = hideShapeStr.split(",");
            for (String shapeType : shapeTypes) {
                PbLineShapeEntity entity = createShapeEntity(Integer.parseInt(shapeType));
                list.add(entity);
            }
        }

        return list;
    }

    /**
     * Same parsing as the hidden list, but reads the shown-list key; stored order becomes list
     * order.
     */
    public List<PbLineShapeEntity> getShowLineShapeList() {
        String hideShapeStr = PbPreferenceEngine.getInstance().getString("pref_name_line_shape_setting", "pref_key_show_line_shape", "");
        List<PbLineShapeEntity> list = new ArrayList<>();
        if (!TextUtils.isEmpty(hideShapeStr)) {
            String[] shapeTypes = hideShapeStr.split(",");
            for (String shapeType : shapeTypes) {
                PbLineShapeEntity entity = createShapeEntity(Integer.parseInt(shapeType));
                list.add(entity);
            }
        }

        return list;
    }

    /**
     * Overwrites the whole hidden list; an empty or null list passes null on to saveString.
     */
    public void saveHideLineShape(List<PbLineShapeEntity> list) {
        String hideShapeStr = joinShapeTypes(list);
        PbPreferenceEngine.getInstance().saveString("pref_name_line_shape_setting", "pref_key_hide_line_shape", hideShapeStr);
    }

    /**
     * Overwrites the whole shown list in the same format that getShowLineShapeList reads back.
     */
    public void saveShowLineShape(List<PbLineShapeEntity> list) {
        String hideShapeStr = joinShapeTypes(list);
        PbPreferenceEngine.getInstance().saveString("pref_name_line_shape_setting", "pref_key_show_line_shape", hideShapeStr);
    }
}
