/*
 * Holds the list of payable items (PayItem) parsed from the asset file payConfig.json, in a lazily
 * created process-wide instance. load must be called with a Context before findItem can return
 * real entries. Until then, and whenever no SKU matches, findItem returns a fresh empty PayItem
 * instead of null.
 */
package pay;

import app.util.DevLog;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.common.pay.PayItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util.FileUtil;

public class PayConfig {
    private final String CONFIG_FILE = "payConfig.json";
    /**
     * volatile makes the double-checked test in getInstance see a fully constructed object. Only
     * the first caller to pass both null checks creates it.
     */
    private static volatile  PayConfig instance;
    /**
     * Starts as an empty list and is replaced as a whole when load parses the asset.
     */
    private List<PayItem> items = null;

    private PayConfig() {
        items = new ArrayList<>();
    }

    public static PayConfig getInstance() {
          if(instance == null){
              synchronized(PayConfig.class){
                   if(instance == null) {
                       instance = new PayConfig();
                   }
              }
          }
        return instance;
    }

    private String readAsset(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            // readLine strips line terminators, so the lines are joined without newlines. This
            // does not matter for JSON.
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            // On a read error, the text read so far (possibly "") is returned, and load then
            // parses or skips it.
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    public PayItem findItem(final String ticketId) {
        // This covers calls made before load and an asset with no entries.
        if (items == null || items.size() == 0) {
            return new PayItem();
        }
        //SKU为空时返回空对象
        if (TextUtils.isEmpty(ticketId)) {
            return new PayItem();
        }
        for (PayItem item : items) {
             // An exact, case-sensitive match on the SKU. If SKUs are duplicated, the first one in
             // file order wins.
             if (item.getSku().equals(ticketId)) {
                return item;
            }
        }
        return new PayItem();
    }

    public void load(Context context) {
        try {
             // Once items is non-empty, further calls do nothing. A load that found nothing can be
             // retried by a later call.
             if (items !=null && items.size() > 0) {
                return;
            }
            boolean exist = FileUtil.assetExists(context, CONFIG_FILE);
            DevLog.logDebug("COM-PayConfigUtil", "判断PayConfig.json是否存在：" + exist);
            if (exist) {
                String json = readAsset(context, CONFIG_FILE);
                Type jsonType = new TypeToken<List<PayItem>>() {
                }.getType();
                if (json != null && !json.equals("")) {
                    Gson gson = new Gson();
                    // Gson maps the top-level JSON array onto List<PayItem> through the TypeToken
                    // type.
                    items = gson.fromJson(json, jsonType);
                }
                DevLog.logDebug("COM-PayConfigUtil", "PayConfig.json中的配置长度为：" + items.size());
                DevLog.logDebug("COM-PayConfigUtil", "PayConfig.json中的内容为：" + items.toString());
            }
        } catch (Exception e) {
            // Exceptions are only printed, so items keeps whatever value it had before the
            // failure.
            e.printStackTrace();
        }
    }

}
