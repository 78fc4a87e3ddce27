package com.renrofen.cms;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The corner (badge) table from CMS corner.json. Each rule names a badge (cornerId, cornerImg,
 * cornerPosition 1..4) and when it suits a poster: the poster's field cornerField equals
 * cornerValue (for example vipFlag "1", or is4k "1"). The table is requested once, on first use;
 * until it has arrived no corner suits.
 */
public class SuperScriptManager {

    private static SuperScriptManager instance;

    private final List<CornerRule> rules = new ArrayList<>();

    private SuperScriptManager() {
    }

    public static synchronized SuperScriptManager getInstance() {
        if (instance == null) {
            instance = new SuperScriptManager();
            instance.load();
        }
        return instance;
    }

    private void load() {
        CmsRequests.getCorner(new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                ModelResult<List<CornerRule>> table = GsonUtil.fromjson(result,
                        new TypeToken<ModelResult<List<CornerRule>>>() {
                        }.getType());
                if (table != null && table.isOk() && table.getData() != null) {
                    synchronized (rules) {
                        rules.clear();
                        rules.addAll(table.getData());
                    }
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
            }
        });
    }

    /**
     * The corners that suit a poster bean (Program, Content, SubContent...). menuStyle does not
     * change the choice.
     */
    public List<CornerItem> findSuitCornerItem(Object info, int menuStyle) {
        if (info == null) {
            return new ArrayList<>();
        }
        return findSuit(new Gson().toJsonTree(info));
    }

    /**
     * The corners that suit a poster given as JSON.
     */
    public List<CornerItem> findSuitCornerItem(String info) {
        if (TextUtils.isEmpty(info)) {
            return new ArrayList<>();
        }
        try {
            return findSuit(JsonParser.parseString(info));
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private List<CornerItem> findSuit(JsonElement element) {
        List<CornerItem> result = new ArrayList<>();
        if (element == null || !element.isJsonObject()) {
            return result;
        }
        JsonObject object = element.getAsJsonObject();
        synchronized (rules) {
            for (CornerRule rule : rules) {
                if (TextUtils.isEmpty(rule.cornerField)) {
                    continue;
                }
                JsonElement value = object.get(rule.cornerField);
                if (value != null && value.isJsonPrimitive()
                        && TextUtils.equals(value.getAsString(), rule.cornerValue)) {
                    result.add(rule.toCornerItem());
                }
            }
        }
        return result;
    }

    /**
     * The corner with this id, null when the table has none.
     */
    public CornerItem getSuperscriptInfoById(String id) {
        synchronized (rules) {
            for (CornerRule rule : rules) {
                if (TextUtils.equals(rule.cornerId, id)) {
                    return rule.toCornerItem();
                }
            }
        }
        return null;
    }

    static class CornerRule {
        String cornerId;
        String cornerImg;
        String cornerPosition;
        String cornerField;
        String cornerValue;

        CornerItem toCornerItem() {
            CornerItem item = new CornerItem();
            item.cornerId = cornerId;
            item.cornerImg = cornerImg;
            item.cornerPosition = cornerPosition;
            return item;
        }
    }
}
