/*
 * Stand-in for the webtoon API server (GClient's .../p/*.php), a small working replacement over
 * the toons of stubs/data/toons.json: users, cash, purchases, history and withdrawal, kept in
 * memory. Users start with 0 cash; only giveCash, a test's own call, adds cash.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebtoonServer extends StubServer {

    private static final class Account {
        int cash;
        boolean withdrawn;
        final List<JsonObject> history = new ArrayList<>();
    }

    private final JsonArray mToons;
    private final Map<String, Account> mAccounts = new HashMap<>();
    private int mNextUser = 1;

    public WebtoonServer() throws IOException {
        super("/p/");
        mToons = readData("toons.json").getAsJsonArray();
    }

    /** GClient's endpoint on this server. */
    public String endpoint() {
        return base() + "/p/";
    }

    public synchronized void giveCash(String userUid, int cash) {
        mAccounts.get(userUid).cash += cash;
    }

    @Override
    protected Answer answer(String name, Map<String, String> form) {
        switch (name) {
            case "user.php":
                return user(form.get("user_uid"));
            case "list.php":
                return data(ranking());
            case "view.php":
                JsonObject toon = toon(form.get("toon_uid"));
                if (toon == null) {
                    return error(404, "없는 웹툰입니다.");
                }
                return data(toon.get("episodes"));
            case "purchase.php":
                return purchase(form);
            case "history.php":
                return history(form.get("user_uid"));
            case "secede.php":
                Account account = mAccounts.get(form.get("user_uid"));
                if (account == null || account.withdrawn) {
                    return status(1, "없는 회원입니다.");
                }
                account.withdrawn = true;
                return status(0, null);
            default:
                return error(404, "없는 요청입니다.");
        }
    }

    private Answer user(String userUid) {
        Account account = userUid == null ? null : mAccounts.get(userUid);
        if (account == null) {
            userUid = "u" + mNextUser++;
            account = new Account();
            mAccounts.put(userUid, account);
        } else if (account.withdrawn) {
            return status(1, "탈퇴한 회원입니다.");
        }
        JsonObject user = new JsonObject();
        user.addProperty("status_code", 0);
        user.addProperty("user_uid", userUid);
        user.addProperty("cash", account.cash);
        return data(user);
    }

    private JsonArray ranking() {
        List<JsonObject> toons = new ArrayList<>();
        for (JsonElement element : mToons) {
            JsonObject toon = new JsonObject();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                if (!field.getKey().equals("episodes")) {
                    toon.add(field.getKey(), field.getValue());
                }
            }
            toons.add(toon);
        }
        toons.sort((a, b) -> a.get("rank").getAsInt() - b.get("rank").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject toon : toons) {
            list.add(toon);
        }
        return list;
    }

    private JsonObject toon(String toonUid) {
        for (JsonElement element : mToons) {
            if (element.getAsJsonObject().get("toon_uid").getAsString().equals(toonUid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private Answer purchase(Map<String, String> form) {
        Account account = mAccounts.get(form.get("user_uid"));
        if (account == null || account.withdrawn) {
            return status(1, "없는 회원입니다.");
        }
        JsonObject toon = toon(form.get("toon_uid"));
        JsonObject episode = null;
        if (toon != null) {
            for (JsonElement element : toon.getAsJsonArray("episodes")) {
                if (element.getAsJsonObject().get("toon_no").getAsString().equals(form.get("toon_no"))) {
                    episode = element.getAsJsonObject();
                }
            }
        }
        if (episode == null) {
            return status(1, "없는 회차입니다.");
        }
        int price = episode.get("cash").getAsInt();
        if (account.cash < price) {
            return status(1, "캐시가 부족합니다.");
        }
        account.cash -= price;

        JsonObject entry = new JsonObject();
        entry.addProperty("name", toon.get("name").getAsString());
        entry.addProperty("chapter", episode.get("title").getAsString());
        entry.addProperty("cash", price);
        entry.addProperty("type", form.get("buy_type"));
        entry.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date()));
        entry.addProperty("send", "0");
        entry.addProperty("phone", form.get("phone"));
        entry.add("thumbnail", toon.get("thumbnail"));
        account.history.add(0, entry);
        return status(0, null);
    }

    private Answer history(String userUid) {
        Account account = mAccounts.get(userUid);
        if (account == null) {
            return error(404, "없는 회원입니다.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject entry : account.history) {
            list.add(entry);
        }
        return data(list);
    }

    private static Answer data(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.add("data", payload);
        return new Answer(200, body);
    }

    private static Answer status(int statusCode, String error) {
        JsonObject body = new JsonObject();
        body.addProperty("status_code", statusCode);
        if (error != null) {
            body.addProperty("error", error);
        }
        return data(body);
    }

    private static Answer error(int status, String error) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        return new Answer(status, body);
    }
}
