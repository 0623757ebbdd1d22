// Stand-in for the platform's service calls behind the delivery, store, report and upgrade screens
// (openapi / box-api .service.example): answers from, and changes, the platform state (Platform).
package com.velsabex.c1952d.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ServicesApi {
    private ServicesApi() {
    }

    static String answer(HttpMethodType type, Map<String, String> params, String phone, Platform platform) {
        switch (type) {
            case OPENAPI_IS_BIND_JD:
                // The app reads a failure with code 0 as "bound" and a success as "not yet bound".
                return platform.deliveryBound.containsKey(phone)
                        ? PlatformApi.error(type.method, 0, "已绑定") : PlatformApi.ok(type, null);
            case OPENAPI_SAVE_AGREE_INFO:
                if (carBySn(platform, phone, params.get("sno")) == null) {
                    return PlatformApi.error(type.method, 404, "没有这辆车");
                }
                platform.deliveryAgreed.put(phone, params.get("agree"));
                return PlatformApi.ok(type, null);
            case OPENAPI_JD_BIND_URL: {
                String code = params.get("code");
                if (!"0".equals(platform.deliveryAgreed.get(phone)) || code == null || code.isEmpty()
                        || carBySn(platform, phone, params.get("sno")) == null) {
                    return PlatformApi.error(type.method, 403, "授权失败");
                }
                platform.deliveryBound.put(phone, params.get("sno"));
                return PlatformApi.ok(type, null);
            }
            case GET_GOODS_LIST:
                return PlatformApi.ok(type, page(platform.goods, params.get("page"), params.get("pnum")));
            case POST_GETSNINFO: {
                // 0: an activated box of this account's own car, which may be bought for.
                JsonObject data = new JsonObject();
                data.addProperty("sn_type", carBySn(platform, phone, params.get("sn")) == null ? "2" : "0");
                return PlatformApi.ok(type, data);
            }
            case PUT_ORDER:
                return putOrder(type, params, phone, platform);
            case GET_ORDER_LIST: {
                JsonArray list = new JsonArray();
                for (JsonElement e : platform.orders) {
                    JsonObject o = e.getAsJsonObject();
                    if (phone.equals(o.get("phone").getAsString())
                            && matches(o, "order_id", params.get("order_id"))
                            && matches(o, "payment_status", params.get("payment_status"))) {
                        JsonObject copy = o.deepCopy();
                        copy.remove("phone");
                        list.add(copy);
                    }
                }
                return PlatformApi.ok(type, page(list, params.get("page"), params.get("pnum")));
            }
            case GET_ALIPAY_ORDER: {
                JsonObject order = order(platform, phone, params.get("order_id"));
                if (order == null) {
                    return PlatformApi.error(type.method, 404, "订单不存在");
                }
                String info = "out_trade_no=" + order.get("order_id").getAsString()
                        + "&total_amount=" + order.get("payment_price").getAsString();
                JsonObject data = new JsonObject();
                data.addProperty("sign_order", info + "&sign=" + Platform.hash(phone, info));
                return PlatformApi.ok(type, data);
            }
            case GET_HISTORY_REPORT: {
                Platform.Car car = platform.car(null, params.get("cnum"));
                if (!platform.mayUse(phone, car)) {
                    return PlatformApi.error(type.method, 404, "没有这辆车");
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : platform.reports) {
                    if (car.carNum.equals(e.getAsJsonObject().get("cnum").getAsString())) {
                        list.add(e);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("reportlist", page(list, params.get("page"), params.get("size")));
                return PlatformApi.ok(type, data);
            }
            case SET_HISTORY_REPORT_READ:
                for (JsonElement e : platform.reports) {
                    if (e.getAsJsonObject().get("taskid").getAsString().equals(params.get("taskid"))) {
                        e.getAsJsonObject().addProperty("readflag", "0");
                        return PlatformApi.ok(type, null);
                    }
                }
                return PlatformApi.error(type.method, 404, "报告不存在");
            case DELETE_MSG: {
                List<String> ids = Arrays.asList(String.valueOf(params.get("msgids")).split(","));
                for (int i = platform.reports.size() - 1; i >= 0; i--) {
                    if (ids.contains(platform.reports.get(i).getAsJsonObject().get("taskid").getAsString())) {
                        platform.reports.remove(i);
                    }
                }
                return PlatformApi.ok(type, null);
            }
            case POST_AGREE_UPDATE:
                return agreeUpdate(type, params, phone, platform);
            default:
                return PlatformApi.error(type.method, 404, "not served: " + type.name());
        }
    }

    /** The order body {"create_order":{"sn":...,"goods":[{"goods_id":...,"purchase_quantity":n}]}}. */
    private static String putOrder(HttpMethodType type, Map<String, String> params, String phone, Platform platform) {
        String body = params.get("create_order");
        if (body == null) {
            return PlatformApi.error(type.method, 400, "缺少订单");
        }
        JsonObject create = JsonParser.parseString(body).getAsJsonObject();
        String sn = create.has("sn") ? create.get("sn").getAsString() : null;
        if (carBySn(platform, phone, sn) == null) {
            return PlatformApi.error(type.method, 404, "没有这辆车");
        }
        BigDecimal total = BigDecimal.ZERO;
        JsonArray goodsList = new JsonArray();
        for (JsonElement e : create.getAsJsonArray("goods")) {
            JsonObject wanted = e.getAsJsonObject();
            JsonObject goods = find(platform.goods, "goods_id", wanted.get("goods_id").getAsString());
            if (goods == null) {
                return PlatformApi.error(type.method, 404, "商品不存在");
            }
            int quantity = wanted.get("purchase_quantity").getAsInt();
            BigDecimal price = goods.get("preferential_price").getAsBigDecimal();
            total = total.add(price.multiply(BigDecimal.valueOf(quantity)));
            JsonObject item = new JsonObject();
            item.add("goods_id", goods.get("goods_id"));
            item.add("goods_name", goods.get("goods_name"));
            item.addProperty("purchase_price", price);
            item.addProperty("purchase_quantity", quantity);
            goodsList.add(item);
        }
        Date now = new Date();
        String id = "O" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + (platform.orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("phone", phone);
        order.addProperty("order_id", id);
        order.addProperty("src_type", "1");
        order.addProperty("payment_status", "0");
        order.addProperty("payment_price", total);
        order.addProperty("payment_message", "待支付");
        order.addProperty("snid", sn);
        order.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        order.addProperty("payment_id", "");
        order.add("goods_list", goodsList);
        platform.orders.add(order);
        return PlatformApi.ok(type, new JsonPrimitive(id));
    }

    /** atype 1 takes up the offer of the box's service number (answering its years), 0 declines it. */
    private static String agreeUpdate(HttpMethodType type, Map<String, String> params, String phone, Platform platform) {
        String sn = params.get("sn");
        JsonObject offer = find(platform.upgradeOffers, "sn", sn);
        if (carBySn(platform, phone, sn) == null || offer == null) {
            return PlatformApi.error(type.method, 404, "没有升级服务");
        }
        boolean agree = "1".equals(params.get("atype"));
        offer.addProperty("agreed", agree ? "1" : "0");
        JsonObject data = new JsonObject();
        data.addProperty("result", agree);
        JsonArray goodList = new JsonArray();
        JsonObject model = new JsonObject();
        model.add("yearnum", offer.get("yearnum"));
        goodList.add(model);
        data.add("goodList", goodList);
        return PlatformApi.ok(type, data);
    }

    private static Platform.Car carBySn(Platform platform, String phone, String sn) {
        for (Platform.Car c : platform.carsOf(phone)) {
            if (sn != null && c.device.has("serviceno") && sn.equals(c.device.get("serviceno").getAsString())) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject order(Platform platform, String phone, String id) {
        JsonObject o = find(platform.orders, "order_id", id);
        return o != null && phone.equals(o.get("phone").getAsString()) ? o : null;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean matches(JsonObject o, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(o.get(key).getAsString());
    }

    /** Page n (from 1) of size items; no page or size gives all. */
    private static JsonArray page(JsonArray list, String page, String size) {
        if (page == null || size == null) {
            return list.deepCopy();
        }
        int p = Math.max(1, Integer.parseInt(page.trim()));
        int n = Integer.parseInt(size.trim());
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * n; i < Math.min(list.size(), p * n); i++) {
            out.add(list.get(i).deepCopy());
        }
        return out;
    }
}
