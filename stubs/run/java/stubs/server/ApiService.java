/*
 * Stand-in for the app's API server (openapi.host.example/app/...): each endpoint reads the posted form
 * field `data` (JSON) and answers {"ret":"0","data":{...}} or {"ret":"1","errcode":..,"errstr":..}
 * from the request and data.json (app version, models, shielded models, auth codes, profit configs,
 * condition questions). It also serves a placeholder picture (picture.png) at /pic/<item_id>.png for each known model.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.tordario.user.util.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * answer stores the raw field through StubServer.keep before parsing it, so even an unparsable
 * request is recorded. It then switches on the path after /app/ and builds each reply from the
 * shared data object, whose errors entry maps each error name to its errcode and errstr pair.
 * Models match on model or item_id in any case. On judgment_model_map, a model that is not listed
 * but appears under shielded gets errcode 29079 with its stored text. get_app_version gives
 * badSign unless time is non-empty and sign equals HashUtil.hash of it. complete_detection and
 * get_exception only check that the authcode is known.
 */
class ApiService {

    String answer(String endpoint, String field) {
        StubServer.keep(endpoint, field);
        JsonObject db = StubServer.data();
        JsonObject req;
        try {
            req = JsonParser.parseString(field).getAsJsonObject();
        } catch (Exception e) {
            return error(db, "badRequest");
        }
        switch (endpoint) {
            case "get_app_version": {
                JsonObject app = db.getAsJsonObject("app");
                String time = text(req, "time");
                if (!HashUtil.hash(time).equals(text(req, "sign")) || time.isEmpty()) {
                    return error(db, "badSign");
                }
                if (!app.has("version")) {
                    return error(db, "noVersion");
                }
                JsonObject out = new JsonObject();
                out.addProperty("version", app.get("version").getAsString());
                out.addProperty("must_update", app.get("must_update").getAsString());
                out.addProperty("download_url", app.get("download_url").getAsString());
                out.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                return ok(out);
            }
            case "judgment_model_map": {
                String model = text(req.getAsJsonObject("android"), "model");
                JsonObject item = model(db, "model", model);
                if (item != null) {
                    JsonObject out = new JsonObject();
                    out.addProperty("brand", item.get("brand").getAsString());
                    out.addProperty("modelNumber", item.get("modelNumber").getAsString());
                    out.addProperty("item_id", item.get("item_id").getAsString());
                    return ok(out);
                }
                JsonObject shielded = db.getAsJsonObject("shielded");
                for (String name : shielded.keySet()) {
                    if (name.equalsIgnoreCase(model)) {
                        return error("29079", shielded.get(name).getAsString());
                    }
                }
                return error(db, "unknownModel");
            }
            case "get_model_pic": {
                JsonObject item = model(db, "item_id", text(req.getAsJsonObject("android"), "item_id"));
                if (item == null) {
                    return error(db, "unknownItem");
                }
                JsonObject out = new JsonObject();
                out.addProperty("picurl", "http://openapi.host.example/pic/" + item.get("item_id").getAsString() + ".png");
                return ok(out);
            }
            case "verif_authcode": {
                JsonObject codes = db.getAsJsonObject("authcodes");
                String code = text(req, "authcode");
                if (!codes.has(code)) {
                    return error(db, "badAuthcode");
                }
                JsonObject out = new JsonObject();
                out.addProperty("conf", codes.get(code).getAsString());
                return ok(out);
            }
            case "judgment_product_profit": {
                JsonObject item = model(db, "item_id", text(req, "item_id"));
                if (item == null || !item.has("isconf")) {
                    return error(db, "noProfit");
                }
                JsonObject out = new JsonObject();
                out.addProperty("isconf", item.get("isconf").getAsString());
                return ok(out);
            }
            case "get_model_map_info": {
                JsonObject item = model(db, "item_id", text(req, "item_id"));
                if (item == null || !item.has("itemList")) {
                    return error(db, "unknownItem");
                }
                JsonObject out = new JsonObject();
                out.addProperty("notMapQid", item.get("notMapQid").getAsString());
                out.add("itemList", item.get("itemList"));
                return ok(out);
            }
            case "complete_detection":
            case "get_exception":
                if (!db.getAsJsonObject("authcodes").has(text(req, "authcode"))) {
                    return error(db, "badAuthcode");
                }
                return ok(new JsonObject());
            default:
                return error(db, "badRequest");
        }
    }

    /** The placeholder picture (picture.png beside data.json) of a known item. */
    byte[] picture(String itemId) {
        if (model(StubServer.data(), "item_id", itemId) == null) {
            return null;
        }
        try (InputStream in = ApiService.class.getResourceAsStream("picture.png")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** The model whose field equals the value (any case), or null. */
    private static JsonObject model(JsonObject db, String field, String value) {
        for (JsonElement e : db.getAsJsonArray("models")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get(field).getAsString().equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }

    private static String text(JsonObject obj, String name) {
        return obj != null && obj.has(name) && obj.get(name).isJsonPrimitive() ? obj.get(name).getAsString() : "";
    }

    private static String ok(JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("ret", "0");
        out.add("data", data);
        return out.toString();
    }

    private static String error(JsonObject db, String name) {
        JsonArray e = db.getAsJsonObject("errors").getAsJsonArray(name);
        return error(e.get(0).getAsString(), e.get(1).getAsString());
    }

    private static String error(String errcode, String errstr) {
        JsonObject out = new JsonObject();
        out.addProperty("ret", "1");
        out.addProperty("errcode", errcode);
        out.addProperty("errstr", errstr);
        return out.toString();
    }
}
