/*
 * Keeps the local user authorization table in step with a cloud storage service.
 * authInfoToPlatform uploads every local row as JSON under type "01" and the device id, while
 * getAuthInfo downloads that same record and replaces the local table with it. The delete and
 * display-update helpers change the local table first and then upload the whole table again, but
 * only when a session id exists. Results arrive through the CallBack interface once the submitted
 * HTTP action finishes.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsabex.c1952d.database.DatabaseHelper;
import com.velsabex.c1952d.database.UserDB;
import com.velsabex.c1952d.entry.CommondEntry;
import com.velsabex.c1952d.entry.UserEntry;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.util.ArrayList;
import java.util.List;

public class UserAuthManager extends BaseManager {
    private ProtocolManager protocolManager;  //协议管理对象
    private AccountManager accountManager;

    private UserDB userDB;


    /**
     * onSuccess may receive an empty list after an upload, the parsed rows after a download, or
     * null when the download has no content.
     */
    public interface CallBack {
        void onSuccess(List<UserEntry> data);

        void onFailure(String error);
    }

    @Override
    public void onCreate(Context context) {
        protocolManager = (ProtocolManager) getManager(context, ProtocolManager.class);
        accountManager = (AccountManager) getManager(context, AccountManager.class);

        userDB = (UserDB) DatabaseHelper.getHelper(context)
                .getDatabase(context, UserDB.class);
    }

    @Override
    public void onDestroy() {

    }

    //将数据库中的信息写(合并：添加或者修改)到云端
    public void authInfoToPlatform(final String deviceid, final UserAuthManager.CallBack callback) {

        // The whole table is sent, so the cloud record is overwritten by the full local state
        // rather than patched row by row.
        List<UserEntry> usersInfo = userDB.findAll();

        HttpAction action = new HttpAction(HttpMethodType.GET_STORAGE_UPDATE);
        action.putParam("version", "0.0.1");
        action.putParam("access_token", accountManager.getSessionId());

        CommondEntry commondEntry = new CommondEntry();
        // Type "01" and the device id key must match the values getAuthInfo queries, or the
        // uploaded record cannot be read back.
        commondEntry.type = "01";
        commondEntry.key = deviceid;
        Gson gson = new Gson();
        // Rows are serialized with Gson; an empty table becomes "[]".
        commondEntry.info = gson.toJson(usersInfo);
        Logger.i("UserAuthManager authInfoToPlatform Save begin:" + commondEntry.info);
        commondEntry.tsu = StatisticsUtils.getTimeSimpFormat();

        // The entry is passed as a map under the "cutomer_field" parameter, spelled as the request
        // expects.
        action.putParam("cutomer_field", commondEntry.toMap());
        action.setActionListener(new ActionListener<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.i("UserAuthManager authInfoToPlatform Save Sucess");
                if (null != callback) {
                    // The upload reply is not parsed; callers always get a new empty list on
                    // success.
                    callback.onSuccess(new ArrayList<UserEntry>());
                }
            }

            @Override
            public void onFailure(int resutlCode, String error) {
                Logger.e("UserAuthManager authInfoToPlatform Save Failed! onFailure resultCode = " + resutlCode + " error = " + error);
                if (null != callback) {
                    callback.onFailure(error);
                }
            }

        });

        protocolManager.submit(action);
    }


    //从云端获取授权信息，并替换本地数据库中的内容
    public void getAuthInfo(final String deviceid, final UserAuthManager.CallBack callback) {
        HttpAction action = new HttpAction(HttpMethodType.GET_STORAGE_INFO);
        action.putParam("version", "0.0.1");
        action.putParam("access_token", accountManager.getSessionId());
        action.putParam("type", "01");
        action.putParam("key", deviceid);
        action.setActionListener(new ActionListener<CommondEntry>() {
            @Override
            public void onSuccess(CommondEntry data) {
                Gson gson = new Gson();

                try {
                    // The local table is cleared before the reply is checked, so an empty reply, a
                    // "null" body or a parse error all leave it empty.
                    userDB.clear();

                    if (null != data && !TextUtils.isEmpty(data.info) &&
                            !data.info.equals("null")) {
                        Logger.i("UserAuthManager getAuthInfo get ok" + data.info.toString());
                        List<UserEntry> infolist = gson.fromJson(data.info.toString(),
                                new TypeToken<List<UserEntry>>() {
                                }.getType());
                        Logger.i("UserAuthManager getAuthInfo get ok" + infolist.size());
                        // An empty downloaded list still reports success, but nothing is saved.
                        if (infolist.size() != 0) {
                            userDB.saveAuthItem(infolist);
                        }
                        if (null != callback) {
                            callback.onSuccess(infolist);
                        }
                    } else {
                        Logger.i("UserAuthManager getAuthInfo get ok data==null");
                        if (null != callback) {
                            callback.onSuccess(null);
                        }
                    }
                } catch (Exception e) {
                    Logger.i("UserAuthManager getAuthInfo get ok Exception" + e.toString());
                    if (null != callback) {
                        // A parse failure is reported with a null error text, unlike a transport
                        // failure, which passes the server's message on.
                        callback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(int resutlCode, String error) {
                Logger.e("UserAuthManager getAuthInfo Get Failed! onFailure resultCode = " + resutlCode + " error = " + error);
                if (null != callback) {
                    callback.onFailure(error);
                }
            }

        });

        protocolManager.submit(action);
    }

    //删除本地的授权用户条目
    public void delUnAuthItem(String phone, String equipid) {
        // The row is removed locally even when no session exists; in that case the cloud copy is
        // left unchanged.
        userDB.delAuthItem(phone, equipid);
        //同时进行授权信息条目的上传
        if (accountManager.getSessionId().isEmpty()) {
            return;
        }
        // The callback only logs failures, so a failed upload leaves local and cloud data out of
        // step until the next upload.
        authInfoToPlatform(equipid, new UserAuthManager.CallBack() {
            @Override
            public void onSuccess(List<UserEntry> data) {

            }

            @Override
            public void onFailure(String error) {
                Logger.e("UserAuthManager delUnAuthItem Failed! onFailure error = " + error);
            }

        });
    }

    //更新当前授权设备的显示状态，同步到云端，并返回该设备的排序列表
    public List<UserEntry> updatePresentList(String presentPhone, String equipid) {
        Logger.e("UserAuthManager updatePresentList 当前授权设备updatePresentList presentPhone:" + presentPhone + " equipid:" + equipid);
        // The show flag is written locally before the upload, so the uploaded JSON already
        // contains the change.
        userDB.updateUserShowEntry(presentPhone, equipid);
        if (!accountManager.getSessionId().isEmpty()) {
            authInfoToPlatform(equipid, new UserAuthManager.CallBack() {

                @Override
                public void onSuccess(List<UserEntry> data) {
                }

                @Override
                public void onFailure(String error) {
                    Logger.e("UserAuthManager updatePresentList Failed! onFailure error = " + error);
                }

            });
        }
        // Returns at once from the local table without waiting for the asynchronous upload to
        // finish.
        return userDB.getOrderAll(equipid);
    }

    public void clearDB() {
        userDB.clear();
    }


    public boolean saveUserEntry(UserEntry userEntry) {
        return userDB.save(userEntry);
    }

    public UserEntry getUserEntry(String equipid, String presentPhone) {
        return userDB.getUserEntry(equipid, presentPhone);
    }

    public String getName(String phone) {
        return userDB.getName(phone);
    }
}
