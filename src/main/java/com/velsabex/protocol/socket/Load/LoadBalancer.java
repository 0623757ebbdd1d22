/*
 * Fetches a list of socket server addresses from a balancer over HTTP and keeps it in the shared
 * preferences file ip_sharePref, together with a chosen position in that list. loadBalance sends
 * the request on a pool thread. On success the data.iplist array is saved as JSON text; on failure
 * the next request goes to the backup URL. The static getters rebuild the list on every call and
 * read the saved position, while changeNextIP moves that position round the list. The static
 * context is set only by the constructor, so an instance must exist before any static getter runs.
 */
package com.velsabex.protocol.socket.Load;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.listener.HttpResponse;
import com.velsabex.protocol.http.stack.HttpConnectionStack;
import com.velsabex.protocol.thread.Executable;
import com.velsabex.protocol.thread.ThreadHelper;
import com.velsabex.protocol.utils.DateUtils;
import com.velsabex.protocol.utils.Logger;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadBalancer {
    private static LoadBalancer loadBalancer;
    /**
     * Balancer address for the next request: failed switches it to the backup URL and success sets
     * it back to the primary.
     */
    private String loadBalancerurl = "https://master-lb.vendor.example";
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the instance;
     * success uses it to parse and save the reply on that thread.
     */
    private Handler handler;
    /**
     * Static so the static getters can reach preferences; each new instance overwrites it.
     */
    private static Context mContext;

    public LoadBalancer(Context context) {
        mContext = context;
        handler = new Handler();
    }

    /**
     * Lazily creates one shared instance; later calls ignore their context argument and return the
     * first instance.
     */
    public static LoadBalancer getInstance(Context context) {
        if (loadBalancer == null) {
            loadBalancer = new LoadBalancer(context);
        }
        return loadBalancer;
    }

    /**
     * The request carries the phone number, a fixed service flag and the local time formatted as
     * yyyy-MM-dd HH:mm:ss. The call returns at once, and any result arrives through the callbacks
     * in synSubmit.
     */
    public void loadBalance(String tel) {
        HttpAction action = new HttpAction(loadBalancerurl, 1);
        action.putParam("mobile", tel);
        action.putParam("serviceflag", "A2");
        action.putParam("timestamp", DateUtils.getStringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        submit(action);
    }

    private void submit(final HttpAction action) {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                synSubmit(action);
                return null;
            }
        }, null);
    }

    /**
     * Runs on the pool thread. Only the failed and success callbacks act; the other four are
     * empty, and an exception thrown while submitting is logged and dropped.
     */
    private void synSubmit(final HttpAction action) {
        try {
            new HttpConnectionStack(getClass().getName()).oldSubmit(action, new HttpResponse() {
                @Override
                public void postSuccess(String jsonString) {}

                @Override
                public void postFailed(int errorCode, String errorMessage) {}

                @Override
                public void failed(int errorCode, String errorMessage) {
                    // switch to the backup balancer for the next request
                    loadBalancerurl = "https://slave-lb.vendor.example";
                }

                @Override
                public void getSuccess(String jsonString) {}

                @Override
                public void getFailed(int errorCode, String errorMessage) {}


                @Override
                public void success(final String jsonString) {
                    Logger.i("负载HTTP request: http url-> " + action.getUrl() + " http jsonString->" + jsonString);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A successful reply restores the primary balancer address for
                                // later requests.
                                loadBalancerurl = "https://master-lb.vendor.example";
                                JSONObject jsonObj = new JSONObject(jsonString);
                                // data is turned back into text and parsed again, which works
                                // whether the field holds an object or a string of JSON; the
                                // iplist array is then stored as its JSON text, not as parsed
                                // entries.
                                JSONObject dataObj = new JSONObject(jsonObj.get("data").toString());
                                JSONArray iplist = dataObj.getJSONArray("iplist");
                                saveIPList(iplist.toString());
                            } catch (JSONException e) {
                                // A reply without data or iplist is only logged, and the stored
                                // list stays as it was.
                                Logger.e("JSONException ERROR: LoadBalancer: synSubmit " + e);
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            Logger.e("Exception ERROR: LoadBalancer: synSubmit " + e);
        }

    }

    /**
     * Uses the saved position and falls back to entry 0, the built-in default, when the position
     * is past the end; for example, position 3 with a two-entry list returns the default host.
     */
    public static String getCurrentIP() {
        ArrayList<IPListEntry> list = getIPList();
        int index = getCurrentIPIndex();
        return list.get(index < list.size() ? index : 0).ip;
    }

    /**
     * Applies the same position rule as getCurrentIP, reading preferences and rebuilding the list
     * again.
     */
    public static  int getCurrentPort() {
        ArrayList<IPListEntry> list = getIPList();
        int index = getCurrentIPIndex();
        return list.get(index < list.size() ? index : 0).port;
    }

    /**
     * commit writes synchronously before returning; the lock is this instance, so it orders writes
     * only among callers of the same object.
     */
    private void saveCurrentIPIndex(int index) {
        synchronized (this) {
            SharedPreferences preferences = mContext.getSharedPreferences("ip_sharePref",
                    mContext.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("currentIPIndex", index);
            editor.commit();
        }
    }

    private static int getCurrentIPIndex() {
        SharedPreferences preferences = mContext.getSharedPreferences("ip_sharePref",
                mContext.MODE_MULTI_PROCESS);
        return preferences.getInt("currentIPIndex", 0);
    }

    /**
     * Stores the JSON array text exactly as received; getIPList parses it again on every read.
     */
    public void saveIPList(String list) {
        synchronized (this) {
            SharedPreferences preferences = mContext.getSharedPreferences("ip_sharePref", mContext.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("IPlist", list);
            editor.commit();
        }
    }

    /**
     * Always starts with the built-in host on port 6901 at index 0, so the result is never empty;
     * saved entries follow in stored order.
     */
    private static ArrayList<IPListEntry> getIPList() {
        ArrayList<IPListEntry> iplist = new ArrayList<IPListEntry>();
        SharedPreferences preferences = mContext.getSharedPreferences("ip_sharePref",
                mContext.MODE_MULTI_PROCESS);
        String ipString = preferences.getString("IPlist", null);
        IPListEntry ip = new IPListEntry();
        ip.ip = "mobile.vendor.example";
        ip.port = 6901;
        iplist.add(0, ip);
        // With no saved list, or one that fails to parse, only the default entry is returned; a
        // JSON error partway through keeps the entries added before it.
        if (ipString != null && !ipString.equals("")) {
            JSONArray list;
            try {
                list = new JSONArray(ipString);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject temp = (JSONObject) list.opt(i);
                    IPListEntry temp1 = new IPListEntry();
                    temp1.ip = temp.getString("ip");
                    temp1.port = temp.getInt("port");
                    // A saved entry is skipped only when both host and port match the default.
                    // getString yields the port as text, so a saved mobile.vendor.example with
                    // port 6901 is dropped, but the same host with port 6902 is kept.
                    if (!"mobile.vendor.example".equals(temp.getString("ip"))
                                || !Integer.toString(6901).equals(temp.getString("port"))) {
                        iplist.add(temp1);
                    }
                }
            } catch (JSONException e) {
                Logger.e("JSONException ERROR: LoadBalancer: getIPList " + e);
            }
        }
        return iplist;
    }

    /**
     * Moves the saved position one step and wraps to 0 after the last entry: with the default plus
     * two saved hosts (size 3), position 1 becomes 2 and position 2 becomes 0. When
     * isReLoadBalance is true, it also asks the balancer for a fresh list for tel.
     */
    public void changeNextIP(String tel, boolean isReLoadBalance) {
        synchronized (this) {
            int index = getCurrentIPIndex();
            if ((getIPList() == null) || (index >= (getIPList().size() - 1))) {
                index = 0;
            } else {
                index += 1;
            }
            saveCurrentIPIndex(index);
            if (isReLoadBalance) {
                loadBalance(tel);
            }
        }
    }

}
