/*
 * Builds requests for two backend endpoints and parses their successful payloads by request type.
 * get, post and shopPost check connectivity, add the action name for the request type and replace
 * null values with empty strings. They then hand the map to the inherited get or post in
 * RequestManager. RequestManager unwraps the response envelope and passes the dataList text back
 * into the AnalyzeJson override here. That override turns it into a list, a single object or raw
 * text. One shared instance is reached through getRequestManager.
 */
package com.calvono.publicframework.requestdata;

import android.content.Context;

import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.Drug;
import com.calvono.publicframework.beans.DrugPurchase;
import com.calvono.publicframework.beans.DrugUse;
import com.calvono.publicframework.beans.GroupInfo;
import com.calvono.publicframework.beans.NewBuyBean;
import com.calvono.publicframework.beans.OrderListNum;
import com.calvono.publicframework.beans.SexBean;
import com.calvono.publicframework.beans.ShopComment;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.beans.ShopGroupOrder;
import com.calvono.publicframework.beans.ShopOrder;
import com.calvono.publicframework.beans.ShopProduct;
import com.calvono.publicframework.beans.ShopSupplier;
import com.calvono.publicframework.tool.NetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通信类
 */
public class Request extends RequestManager {

	/**
	 * Drug endpoint used by get and post; the shop endpoint below is used only by shopPost. Both
	 * are public, mutable and read at each call.
	 */
	public static String ipurl = "https://www.api-server.example/api/drugApi.php";
	public static String shopIpurl = "https://www.api-server.example/api/shop.php";
	/**
	 * Created on the first getRequestManager call and reused afterwards.
	 */
	private static Request requestManager;

	public static Request getRequestManager() {
		if (requestManager == null) {
			requestManager = new Request();
		}
		return requestManager;
	}

	/**
	 * 在请求参数时，避免空指针异常
	 */
	private HashMap checkParams(HashMap params) {// 在请求参数时，避免空指针异常

		// Builds a new map rather than editing the given one, and every null value becomes an
		// empty string, e.g. {a=null, b=2} becomes {a=, b=2}.
		HashMap map = new HashMap();
		for (Object key : params.keySet()) {
			map.put(key, params.get(key) == null ? "" : params.get(key));
		}
		return map;
	}
	/**
	 * Sends the caller's params as individual query parameters; a null context returns silently,
	 * so the callback never fires in that case.
	 */
	public void get(final Context gContext, final int reqType,
					HashMap req, boolean showProcessDialog,
					final CallBack callBack) {

		if (gContext == null) {
			return;
		}
		if (NetUtils.hasNetWork(gContext)) {
			String ipurl=Request.ipurl;
			// Writes the action into the caller's own map. An out-of-range reqType throws here,
			// before any request is sent.
			req.put("action", RequestUrl.url[reqType]);
			get(reqType, ipurl, checkParams(req), showProcessDialog,callBack,gContext);
		} else {
			// Unlike the outcomes routed through RequestManager, this failure is delivered at once
			// on the calling thread.
			callBack.onFailure(reqType, "网络连接不可用");
		}
	}
	/**
	 * 公用post请求
	 * 
	 * @param gContext
	 *            上下文
	 * @param reqType
	 *            请求类型
	 * @param req
	 *            请求参数集合
	 * @param callBack
	 *            回调接口
	 */
	public void post(final Context gContext, final int reqType,
					 HashMap req, boolean showPDialog,
					 final CallBack callBack) {

		if (NetUtils.hasNetWork(gContext)) {

			String ipUrl=ipurl;
			// Unlike get, the caller's map is not sent field by field. Gson serializes it into one
			// JSON string under "data", next to "action", so checkParams never sees its values.
			HashMap reqParas = new HashMap();
			reqParas.put("action", RequestUrl.url[reqType]);
			reqParas.put("data", new Gson().toJson(req));
			post(reqType, ipUrl, checkParams(reqParas), showPDialog, callBack, gContext);
		} else {

			callBack.onFailure(reqType, "网络连接不可用");
		}
	}
	/**
	 * Posts to the shop endpoint with jsonData sent verbatim as the "data" field, so the caller
	 * builds the JSON; a null jsonData becomes an empty string in checkParams.
	 */
	public void shopPost(final Context gContext, final int reqType,
						 String jsonData, boolean showPDialog,
						 final CallBack callBack) {

		if (NetUtils.hasNetWork(gContext)) {

			String ipUrl=shopIpurl;
			HashMap reqParas = new HashMap();
			reqParas.put("action", RequestUrl.url[reqType]);
			reqParas.put("data", jsonData);
			post(reqType, ipUrl, checkParams(reqParas), showPDialog, callBack, gContext);
		} else {

			callBack.onFailure(reqType, "网络连接不可用");
		}
	}
	/**
	 * RequestManager calls this with a non-empty dataList string and the params actually sent,
	 * which for posts means only action and data. Any exception thrown here is caught there and
	 * reported as a data-format failure.
	 */
	@Override
	protected CallBackObject AnalyzeJson(String data, int reqType, HashMap params) throws
			Exception {
		CallBackObject responObject = new CallBackObject();
		responObject.setParams(params);
		JSONArray array = new JSONArray();
		Gson gson=new Gson();
		switch (reqType) {
			case RequestUrl.request_do_queryDrugType: {

				// Keeps only each element's name, e.g. [{"name":"A"},{"name":"B"}] gives the list
				// [A, B].
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {

					JSONObject object = array.getJSONObject(i);
					responObject.getList().add(object.getString("name"));
				}
				break;
			}
			case RequestUrl.request_do_addDrugType:
				// Parsed exactly like queryDrugType; the recursive call builds a fresh result with
				// the same params.
				responObject = AnalyzeJson(data,RequestUrl.request_do_queryDrugType,params);
				break;

			case RequestUrl.request_get_queryDrug:
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					// Each element is re-read as JSON text and mapped to one bean; the list cases
					// below repeat this with their own bean types.
					responObject.getList().add(new Gson().fromJson(array.getString(i), Drug.class));
				}
				break;
			case RequestUrl.request_get_queryUserDrugWarehouse:
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					responObject.getList().add(new Gson().fromJson(array.getString(i), Drug.class));
				}
				break;
			case RequestUrl.request_get_queryDrugPurchaseList:
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					responObject.getList().add(new Gson().fromJson(array.getString(i), DrugPurchase.class));
				}
				break;
			case RequestUrl.request_get_queryDrugUseList:
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					responObject.getList().add(new Gson().fromJson(array.getString(i), DrugUse.class));
				}
				break;
			case RequestUrl.request_get_queryDrugPurchase:
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					responObject.getList().add(new Gson().fromJson(array.getString(i), DrugPurchase.class));
				}
				break;
			case RequestUrl.request_get_queryDrugUse:
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					responObject.getList().add(new Gson().fromJson(array.getString(i), DrugUse.class));
				}
				break;
			case RequestUrl.request_get_queryGoodsDetail:
				// Builds one ShopGoods, attaching product and shopSupplier and appending the
				// groupOrderList entries. Those three keys are optional, but getJSONArray throws
				// when groupOrderList is missing.
				JSONObject jsonObject=new JSONObject(data);
				ShopProduct product=null;
				ShopGoods goods=null;
				ShopSupplier shopSupplier=null;
				List<ShopGroupOrder> lis=new ArrayList<>();
				if(jsonObject.has("product")){
					product=new Gson().fromJson(jsonObject.getString("product"),ShopProduct.class);
				}
				if(jsonObject.has("goods")){
					goods=new Gson().fromJson(jsonObject.getString("goods"),ShopGoods.class);
				}
				if(jsonObject.has("shopSupplier")){
					shopSupplier=new Gson().fromJson(jsonObject.getString("shopSupplier"),ShopSupplier.class);
				}
				JSONArray ar=jsonObject.getJSONArray("groupOrderList");
				for (int i=0;i<ar.length();i++) {
					lis.add(new Gson().fromJson(ar.getString(i),ShopGroupOrder.class));
				}
				goods.setProduct(product);
				goods.setShopSupplier(shopSupplier);
				goods.getGroupOrderlist().addAll(lis);
				responObject.setObject(goods);
				break;
			case RequestUrl.request_do_shopPay:
			case RequestUrl.request_get_orderDetail:
			case RequestUrl.request_get_chatGroupByDoctor:
				// Not parsed; the raw dataList text becomes the result object.
				responObject.setObject(data);
				break;
			case RequestUrl.request_get_orderByStatus:
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					responObject.getList().add(new Gson().fromJson(array.getString(i), ShopOrder.class));
				}
				break;
			case RequestUrl.request_get_comment:
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					responObject.getList().add(new Gson().fromJson(array.getString(i), ShopComment.class));
				}
				break;
			case RequestUrl.request_get_goodsList:
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					responObject.getList().add(new Gson().fromJson(array.getString(i), ShopGoods.class));
				}
				break;
			case RequestUrl.request_do_pay:
				responObject.setObject(data);
				break;
			case RequestUrl.get_first_type:{
				Type type=new TypeToken<List<SexBean>>(){}.getType();
				// TypeToken keeps the element type so Gson builds SexBean items rather than maps;
				// the cast gives addAll the Collection it takes.
				responObject.getList().addAll((Collection) gson.fromJson(data,type));
				break;
			}
			case RequestUrl.get_goods_type:{
				Type type=new TypeToken<List<NewBuyBean>>(){}.getType();
				responObject.getList().addAll((Collection) gson.fromJson(data,type));
				break;
			}
			case RequestUrl.get_order_group_info:{
				// Expects a one-element array and cuts its first and last characters, e.g.
				// [{"id":1}] becomes {"id":1}; only that shape then parses as one object.
				String groupInfoStr = data;

				// 去掉首尾的方括号，取出单个对象
				if (data != null)
				{
					groupInfoStr = groupInfoStr.substring(1, data.length() - 1);
				}
				GroupInfo info =new Gson().fromJson(groupInfoStr,GroupInfo.class);
				responObject.setObject(info);
				break;
			}
			case RequestUrl.search_goods:{
				Type type=new TypeToken<List<ShopGoods>>(){}.getType();
				responObject.getList().addAll((Collection) gson.fromJson(data,type));
				break;
			}
			case RequestUrl.get_num:{
				responObject.setObject(gson.fromJson(data,OrderListNum.class));
				break;
			}
			case RequestUrl.get_jf:
				// Stored with setData rather than setObject, unlike the other raw-text cases.
				responObject.setData(data);
				break;
			// Other types, such as the add, cancel and delete actions, return an object that
			// carries only params.
			default:
				break;
		}
		return responObject;
	}
}
