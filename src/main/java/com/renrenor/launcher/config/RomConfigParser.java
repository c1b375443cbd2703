/*
 * Parses a JSON resource into a map of five lists under the keys roms, rules, workflows, intents
 * and subflows, turning each array element into a rule, timed key, id list, intent config or
 * action step. Each list goes into the map before its array is read, so when a missing key or bad
 * element throws, the outer catch swallows it and the caller gets the lists built so far, with the
 * failing section empty or partly filled and any later keys absent.
 */
package com.renrenor.launcher.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.app.check.CheckRule;
import com.renrenor.global.utils.FileUtils;
import com.obvabex.accessibility.monitor.service.node.ActionStep;
import com.obvabex.accessibility.monitor.service.node.IntentConfig;
import com.obvabex.accessibility.monitor.service.node.TimedIdList;
import com.obvabex.accessibility.monitor.service.node.TimedKey;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.interlaken.common.utils.ResourceUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RomConfigParser {
    /**
     * 解析Rom规则
     *
     * @param context  context 环境
     * @param fileName 文件名称
     */
    public static HashMap<String, List> parseConfig(Context context, String fileName) {
        // Values are raw Lists because each key holds a different element type; callers cast per
        // key.
        HashMap<String, List> result = new HashMap<>();
        InputStream is = null;
        try {
            is = ResourceUtils.openStream(context, fileName);
            String content = FileUtils.readText(is);
            // Parsing the root and reading version both throw on bad input before any list is
            // added, which leaves the returned map empty.
            JSONObject rootJson = new JSONObject(content);
            // 读取配置版本
            final int version = rootJson.getInt("version");
            // 读取rom rule
            List<CheckRule> roms = new ArrayList<>();
            result.put("roms", roms);
            // org.json's getJSONArray throws when the key is missing or not an array, which ends
            // the whole parse at this point; the same holds for each later section.
            JSONArray romArray = rootJson.getJSONArray("roms");
            if (romArray != null) {
                JSONObject jObj;
                CheckRule rule;
                for (int i = 0; i < romArray.length(); i++) {
                    jObj = romArray.getJSONObject(i);
                    rule = new CheckRule();
                    // Every ROM rule takes the file's version as its priority, so version 3 gives
                    // all of them priority 3.
                    rule.priority = version;
                    // rom_id is required, while rom_name falls back to an empty string through
                    // optString.
                    rule.ruleId = jObj.getLong("rom_id");
                    rule.name = jObj.optString("rom_name");
                    // feature_items is required, and each item must carry key, value and condition
                    // strings, which become the property, value and operator of one condition in
                    // file order.
                    JSONArray jsItems = jObj.getJSONArray("feature_items");
                    if (jsItems != null) {
                        rule.conditions = new ArrayList<>();
                        JSONObject jItem;
                        CheckRule.RuleCondition condition;
                        for (int index = 0; index < jsItems.length(); index++) {
                            jItem = jsItems.getJSONObject(index);
                            condition = new CheckRule.RuleCondition();
                            condition.property = jItem.getString("key");
                            condition.value = jItem.getString("value");
                            condition.operator = jItem.getString("condition");
                            rule.conditions.add(condition);
                        }
                    }
                    roms.add(rule);
                }
            }

            // 读取app rules
            List<TimedKey> appRules = new ArrayList<>();
            result.put("rules", appRules);
            JSONArray appArray = rootJson.getJSONArray("rules");
            if (appArray != null) {
                JSONObject jsObj;
                TimedKey appRule;
                for (int i = 0; i < appArray.length(); i++) {
                    jsObj = appArray.getJSONObject(i);
                    // Copies process_id into endTime, title into pkgName and rom into startTime;
                    // only title may be absent.
                    appRule = new TimedKey();
                    appRule.endTime = jsObj.getLong("process_id");
                    appRule.pkgName = jsObj.optString("title");
                    appRule.startTime = jsObj.getLong("rom");
                    appRules.add(appRule);
                }
            }


            // 工作流
            List<TimedIdList> workFlows = new ArrayList<>();
            result.put("workflows", workFlows);
            JSONArray workFlowArray = rootJson.getJSONArray("workflows");
            if (workFlowArray != null) {
                JSONObject wfObj;
                for (int i = 0; i < workFlowArray.length(); i++) {
                    wfObj = workFlowArray.getJSONObject(i);
                    TimedIdList wfIdList = new TimedIdList();
                    // intent_id is optional and becomes 0 when absent; id and the action_id array
                    // are required, and action ids keep their array order.
                    wfIdList.timestamp = wfObj.optLong("intent_id");
                    wfIdList.id = wfObj.getLong("id");
                    wfIdList.pkgName = wfObj.optString("describe");
                    JSONArray actionIdArray = wfObj.getJSONArray("action_id");
                    if (actionIdArray != null) {
                        wfIdList.ids = new ArrayList<>();
                        for (int j = 0; j < actionIdArray.length(); j++) {
                            wfIdList.ids.add(actionIdArray.getLong(j));
                        }
                    }
                    workFlows.add(wfIdList);
                }
            }

            // intents
            List<IntentConfig> intents = new ArrayList<>();
            result.put("intents", intents);
            JSONArray intentsArray = rootJson.getJSONArray("intents");
            if (intentsArray != null) {
                JSONObject intentObj;
                IntentConfig config;
                for (int i = 0; i < intentsArray.length(); i++) {
                    intentObj = intentsArray.getJSONObject(i);
                    config = new IntentConfig();
                    config.id = intentObj.getLong("id");
                    config.describe = intentObj.optString("describe");
                    config.packageName = intentObj.optString("package");
                    config.activity = intentObj.optString("activity");
                    config.action = intentObj.optString("action");
                    config.data = intentObj.optString("data");
                    config.intent = new Intent();
                    // The action is set only when non-empty; a package with an activity gives an
                    // explicit component, a package alone only restricts the package, and a
                    // non-empty data string is parsed into the Intent's Uri. For example package
                    // "p" with no activity calls setPackage("p").
                    if (!TextUtils.isEmpty(config.action)) {
                        config.intent.setAction(config.action);
                    }
                    if (!TextUtils.isEmpty(config.packageName)) {
                        if (!TextUtils.isEmpty(config.activity)) {
                            config.intent.setComponent(new ComponentName(config.packageName, config.activity));
                        } else {
                            config.intent.setPackage(config.packageName);
                        }
                    }
                    if (!TextUtils.isEmpty(config.data)) {
                        Uri uri = Uri.parse(config.data);
                        config.intent.setData(uri);
                    }
                    intents.add(config);
                }
            }

            // subflows
            List<ActionStep> subflows = new ArrayList<>();
            result.put("subflows", subflows);
            JSONArray subflowArray = rootJson.getJSONArray("subflows");
            if (subflowArray != null) {
                JSONObject subflowObj;
                ActionStep step;
                for (int i = 0; i < subflowArray.length(); i++) {
                    subflowObj = subflowArray.getJSONObject(i);
                    step = new ActionStep();
                    // ActionStep reads its own fields from the element.
                    step.parse(subflowObj);
                    subflows.add(step);
                }
            }

            // Close failures are ignored and do not affect the returned map.
            try {
                is.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        // Never null; empty or partly filled when parsing threw.
        return result;
    }
}
