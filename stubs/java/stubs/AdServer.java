/*
 * Stand-in for the offerwall ad API (AdSyncApiService's api_sdk/ver2/*.php), a plain stand-in of
 * an ad service: it answers the package list and the ad list of stubs/data/ads.json, and keeps
 * what the app reported (install strings, CPI ad numbers) for a test to read. Result code 1000
 * comes with result true (success), any other code with result false.
 */
package stubs;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdServer extends StubServer {

    private final JsonObject mData;
    private final List<String> mInstallReports = new ArrayList<>();
    private final List<String> mCpiReports = new ArrayList<>();
    private boolean mListOpen = true;
    private int mErrorStatus = 0;

    public AdServer() throws IOException {
        super("/api_sdk/ver2/");
        mData = readData("ads.json").getAsJsonObject();
    }

    /** The install strings that set_packages reported, in order. */
    public synchronized List<String> installReports() {
        return new ArrayList<>(mInstallReports);
    }

    /** The ad numbers that set_cpi_done reported, in order. */
    public synchronized List<String> cpiReports() {
        return new ArrayList<>(mCpiReports);
    }

    /** While closed, get_packages, get_ads and set_cpi_done answer result false, as the service does between ad rounds. */
    public synchronized void setListOpen(boolean open) {
        mListOpen = open;
    }

    /** While not 0, every call answers this HTTP status with no result, as a failing server does. */
    public synchronized void setErrorStatus(int status) {
        mErrorStatus = status;
    }

    @Override
    protected Answer answer(String name, Map<String, String> form) {
        JsonObject body = new JsonObject();
        if (mErrorStatus != 0) {
            return new Answer(mErrorStatus, body);
        }
        switch (name) {
            case "get_packages.php":
                if (!mListOpen) {
                    return result(body, 2001, "참여 가능한 광고가 없습니다.");
                }
                body.addProperty("packages_num", mData.getAsJsonArray("packages").size());
                body.add("data", mData.get("packages"));
                return result(body, 1000, "OK");
            case "set_packages.php":
                mInstallReports.add(form.get("result"));
                return result(body, 1000, "OK");
            case "get_ads.php":
                if (!mListOpen) {
                    return result(body, 2001, "참여 가능한 광고가 없습니다.");
                }
                for (String key : new String[]{"ad_list", "banner_list", "complete_list", "save_point", "point_name", "cs_url"}) {
                    body.add(key, mData.get(key));
                }
                return result(body, 1000, "OK");
            case "set_cpi_done.php":
                if (!mListOpen) {
                    return result(body, 2001, "참여 가능한 광고가 없습니다.");
                }
                mCpiReports.add(form.get("ad_no"));
                return result(body, 1000, "OK");
            default:
                return new Answer(404, body);
        }
    }

    private static Answer result(JsonObject body, int code, String message) {
        body.addProperty("result", code == 1000);
        body.addProperty("result_code", code);
        body.addProperty("result_mesg", message);
        body.addProperty("result_open", 1);
        return new Answer(200, body);
    }
}
