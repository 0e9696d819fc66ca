/*
 * Wraps each server endpoint the app calls in one static method that turns the method's arguments
 * into RequestParams, sends them asynchronously with AsyncHttpClient, and reports back through
 * ResultBack.callback(success, body). Every method returns at once, and the result arrives later
 * in an anonymous AsyncHttpResponseHandler. That handler calls callback(true, body text) on
 * success and callback(false, null) on failure, except for two methods that may answer from a
 * SharedPreferences cache instead. Most methods send through the shared static httpClient, so a
 * header added to it stays on every later request through it. Other methods build a fresh client
 * whose headers and timeout last only for that call. Each URL is Constants.URL or Constants.CLURL
 * followed by a fixed path.
 */
package tm.dfkj.httpmanage;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import tm.dfkj.constants.Constants;
import tm.dfkj.utils.FileManage;
import tm.dfkj.utils.SharedPreUtils;

/**
 * Holds no instance state and is used only through static methods. Calls can come in any order,
 * because each request stands alone apart from headers left on the shared client.
 */
public class HttpManage {
	
	/**
	 * Used by every method that does not declare its own local httpClient. A header added here,
	 * such as GpsUserToken in GetFriendsCheck and getversion, is sent with all later requests on
	 * this client until another addHeader with the same name replaces it.
	 */
	public static AsyncHttpClient httpClient = new AsyncHttpClient();//发送通信用的客户端
	
	/**
	 * Posts the activation request with a 20 second timeout on a client made just for this call,
	 * so the shared httpClient keeps its own timeout. userGUID is sent twice, as userGUID and as
	 * OnlyCode, and Activesos, the package name and VersionCode are fixed strings.
	 */
	public static void ActiveUserModel(String MTel,String Password,String userGUID,final ResultBack back){
		RequestParams params = new RequestParams();
		
		// With the JSON streamer on, a POST body is written as one JSON object built from the
		// params instead of form fields. Every method here sets the flag before sending.
		params.setUseJsonStreamer(true);
		params.put("MTel", MTel);
		params.put("Activesos", "false");
		params.put("Package", "com.brivono.weiding");
		params.put("VersionCode", "1");
		params.put("Password", Password);
		params.put("userGUID", userGUID);
		params.put("OnlyCode", userGUID);
		
		
		// This local variable hides the static httpClient for the rest of the method, so the
		// timeout below touches only this request.
		final AsyncHttpClient httpClient = new AsyncHttpClient();
		// setTimeout takes milliseconds, so 20000 allows twenty seconds before the request fails
		// through onFailure.
		httpClient.setTimeout(20000);
		
		httpClient.post(Constants.URL+"/Usercenter/clientdowith/activeuser2.aspx", params, new AsyncHttpResponseHandler(){
			// The library calls onSuccess only for status codes below 300 and delivers it through
			// the Looper of the thread that created the handler. A caller on the main thread
			// therefore gets back.callback on the main thread.
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					// new String(byte[]) decodes with the platform default charset, which is UTF-8
					// on Android. The body goes to the caller as text without any parsing.
					String content = new String(responseBody);
					back.callback(true, content);
				
			}
			
			// Status codes of 300 and above end up here with the server's body, as do connection
			// errors and timeouts.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// statusCode 0 means no HTTP response arrived, for example after a connection
				// failure, and responseBody is then null. The guard keeps new String from throwing
				// NullPointerException on it.
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
					
				}
				// Failure always reaches the caller with a null body here, so the server's error
				// text appears only on standard output and never in the callback.
				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * Registers a user by posting the phone number as MTel and the password as pwd, plus fixed
	 * values for overdate and perJmId and an empty Contactor. It goes through the shared client,
	 * so any GpsUserToken header set there earlier is sent as well.
	 */
	public static void UserRegInfo(String MTel,String Password,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("MTel", MTel);
		params.put("pwd", Password);
		params.put("overdate", "2013-1-1");
		params.put("perJmId", "0");
		params.put("Contactor", "");
		// The shared client is used, unlike ActiveUserModel, so this request has the library's
		// default timeout, not 20 seconds.
		httpClient.post(Constants.URL+"/Usercenter/clientdowith/userReg.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				System.out.println("content-"+content);
				back.callback(true, content);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
					
				}
				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * Posts uid, pw and friendname to Getfriendslaloone.aspx and passes the response body back
	 * unparsed. All three values are sent as the strings given.
	 */
	public static void Getfriendslaloone(String uid,String pw,String friendname,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("uid", uid);
		params.put("pw",pw);
		params.put("friendname", friendname);
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/Getfriendslaloone.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Queries PAY2.aspx for one uid. searchtype is fixed to today, productid to 3 and showrenew to
	 * 1, so uid is the only value that changes between calls.
	 */
	public static void paylist2(String uid,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("uid", uid);
		params.put("searchtype", "today");
		params.put("productid",3);
		params.put("showrenew",1);
		httpClient.post(Constants.URL+"/UserCenter/ClientDoWith/PAY2.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				back.callback(true, result);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);	
			}
		
		});
		
	}
	
	/**
	 * Unlike most methods, this one sends a GET, so the params are appended to the URL as a query
	 * string, for example ?searchtype=today&productid=3. The JSON streamer flag plays no part in a
	 * GET.
	 */
	public static void paylist(String searchtype,String productid,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("searchtype", searchtype);
		params.put("productid",productid);
		System.out.println("params-" + params);
		// Uses the shared client, so any GpsUserToken header added earlier goes out with this GET
		// too.
		httpClient.get(Constants.URL+"/Usercenter/clientdowith/pay.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					back.callback(true, result);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);	
			}
		
		});
		
	}
	
	/**
	 * Fetches one page of products for a tactics ID. pageindex and pagesize are passed through
	 * unchecked, so the paging rules belong to the server, and typekey and typeid are always sent
	 * empty.
	 */
	public static void productListForSell(String uid,String pw,String tacticsID,int pageindex,int pagesize,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("uid", uid);
		params.put("pw", pw);
		params.put("tacticsID", tacticsID);
		params.put("pageindex", pageindex);
		params.put("pagesize",pagesize);
		params.put("typekey", "");
		params.put("typeid", "");
		httpClient.post(Constants.URL+"/UserCenter/ClientDoWith/productListForSell.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * Sends the uid string as UserID exactly as given; no number parsing happens here, so a
	 * malformed id reaches the server as is.
	 */
	public static void VehiclesLolasByUID(String uid,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("UserID", uid);
		System.out.println("params-"+params);
		httpClient.post(Constants.URL+"/Usercenter/clientdowith/VehiclesLolasByUID.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (statusCode != 0) {
					String content = new String(responseBody);
					System.out.println("错误-" + content);

				}
				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * uid must parse as a long, because Long.valueOf throws NumberFormatException on text such as
	 * 12a before any request is built. In that case back is never called.
	 */
	public static void GetFriendClassAndL(String uid,String token,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("show", "true");
		params.put("uid", Long.valueOf(uid));
		// A fresh client carries the GpsUserToken header, so the token reaches only this request
		// and is not left on the shared httpClient.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.addHeader("GpsUserToken", token);
		httpClient.post(Constants.URL+"/UserCenter/ClientDoWith/GetFriendClassAndLalo.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (statusCode != 0) {
					String content = new String(responseBody);

					System.out.println("错误-" + content);

				}
				back.callback(false, null);
			}
		
		});
	}
	
	
	/**
	 * Builds the same request as GetFriendClassAndL, but against GetAllGPSLatest.aspx with the id
	 * sent as UserID. It also keeps the last successful body in SharedPreferences so that a failed
	 * call can still answer. context is final because both handler methods use it for the cache.
	 */
	public static void GetFriendClassAndLalo2(final Context context,String uid,String token,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("show", "true");
		// A non-numeric uid throws NumberFormatException here, before the client is created, so
		// neither the callback nor the cache is reached.
		params.put("UserID", Long.valueOf(uid));
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.addHeader("GpsUserToken", token);
		httpClient.post(Constants.URL+"/UserCenter/ClientDoWith/GetAllGPSLatest.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);

					// Every successful body overwrites the cached one under this name and key
					// pair. onFailure reads it back with the same pair, so the two calls must keep
					// matching strings.
					SharedPreUtils.setString(context, content, "mainonegetfriendsname",
							"mainonegetfriendskey");
					back.callback(true, content);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 请求失败时优先返回上次缓存的结果
				String contentback = SharedPreUtils.getString(context, "mainonegetfriendsname",
						"mainonegetfriendskey");
				// A non-empty cached body takes priority over the error. The caller gets success
				// true with the older body and no sign that the request failed. Only when nothing
				// is cached does the normal failure path below run.
				if (!contentback.equals("")) {
					
					back.callback(true,contentback );
				}
				else{
					if (statusCode != 0) {
						String content = new String(responseBody);

						System.out.println("错误-" + content);
						// Unlike most methods, an HTTP error here passes the server's error body
						// to the caller along with false. A missing response still gives null.
						back.callback(false, content);
					} else {
						back.callback(false, null);
					}
				}
			}
		
		});
	}
	
	/**
	 * Sends SelectType 2 and TopN 50 as fixed numbers with the user, friend and time-window
	 * strings as given. It uses a client made for this call with no extra headers.
	 */
	public static void GetLaloHistory(String UserID,String friendid,String StartTime,String endtime,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("SelectType", 2);
		params.put("UserID",UserID);
		params.put("FriendID",friendid);
		params.put("StartTime",StartTime);
		params.put("EndTime", endtime);
		params.put("TopN", 50);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(Constants.URL+"UserCenter/ClientDoWith/GetLaloHistory2.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (statusCode != 0) {
					String content = new String(responseBody);

					System.out.println("错误-" + content);

				}

				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * Queries history for a count of points. The GpsUserToken header goes on a client made for
	 * this call, and num and Precision are sent as the strings the caller passes, not as numbers.
	 */
	public static void GetlaloHistorybynum(String token,String desUserName,String curMtel,String startTime,String num,String Precision,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("desUserName",desUserName);
		params.put("curMtel",curMtel);
		params.put("startTime",startTime);
		params.put("num", num);
		params.put("Precision",Precision);
		System.out.println("params-"+params);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Because the client is local, the token does not carry over to later calls. Each
		// token-using method must pass its own.
		httpClient.addHeader("GpsUserToken", token);
		httpClient.post(Constants.URL+"/usercenter/clientdowith/GetlaloHistorybynum.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (statusCode != 0) {
					String content = new String(responseBody);

					System.out.println("错误-" + content);

				}

				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * 下定单
	 * @param UId
	 * @param PW
	 * @param TacticsID
	 * @param Contactor
	 * @param MPhone
	 * @param Address
	 * @param province
	 * @param city
	 * @param area
	 * @param VehicleType
	 * @param OrderCaption
	 * @param OrderNum
	 * @param action
	 * @param orderid
	 * @param back
	 */
	public static void ClientBuy(String UId,String PW,int TacticsID,String Contactor,String MPhone,
			String Address,String province,String city,String area,String VehicleType,String OrderCaption,int OrderNum,
			String action,int orderid,final ResultBack back){
		// Posts a purchase order. TacticsID, OrderNum and orderid are ints and every other field
		// is a string passed as given. action and orderid are forwarded with no checks here, so
		// their combinations are the server's to judge.
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("UId",UId);
		params.put("PW",PW);
		params.put("TacticsID",TacticsID);
		params.put("Contactor",Contactor);
		params.put("MPhone",MPhone);
		params.put("Address", Address);
		params.put("province",province);
		params.put("city",city);
		params.put("area", area);
		params.put("VehicleType", VehicleType);
		params.put("OrderCaption", OrderCaption);
		params.put("OrderNum", OrderNum);
		params.put("action", action);
		params.put("orderid", orderid);
		// Uses the shared client, so any GpsUserToken header added earlier is also sent with the
		// order.
		httpClient.post(Constants.URL+"/UserCenter/ClientDoWith/ClientBuy.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (statusCode != 0) {
					String content = new String(responseBody);

					System.out.println("错误-" + content);

				}

				back.callback(false, null);
			}
		
		});
	}
	
	
	/**
	 * Fetches a single order by orderid, sending uid and pw in the same JSON body. orderid is a
	 * long and is passed through without range checks.
	 */
	public static void orderInfoApp(String uid,String pw,long orderid,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("uid", uid);
		params.put("pw", pw);
		params.put("orderid", orderid);
		httpClient.post(Constants.URL+"/UserCenter/ClientDoWith/orderInfoApp.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (statusCode != 0) {
					String content = new String(responseBody);

					System.out.println("错误-" + content);

				}

				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * Sends the same uid, pw and orderid fields as orderInfoApp plus action and status, to
	 * orderlistapp.aspx. Every field goes through unchanged, so filtering by status is left to the
	 * server.
	 */
	public static void orderlistapp(String uid,String pw,long orderid,String action,String status,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("uid", uid);
		params.put("pw", pw);
		params.put("orderid", orderid);
		params.put("action", action);
		params.put("status", status);
		httpClient.post(Constants.URL+"/UserCenter/ClientDoWith/orderlistapp.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				back.callback(true, content);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (statusCode != 0) {
					String content = new String(responseBody);

					System.out.println("错误-" + content);

				}

				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * Posts a friend request with friendname always empty and fcid fixed at 3. It is authenticated
	 * by a GpsUserToken header on a client made for this call.
	 */
	public static void clientfriendAsk(String token, String askmtel,String beaskmtel,String askdes, final ResultBack back){
		RequestParams params = new RequestParams();

		params.setUseJsonStreamer(true);
		params.put("askmtel", beaskmtel);
		params.put("beaskmtel",askmtel);
		params.put("askdes", askdes);
		params.put("friendname", "");
		params.put("fcid", 3);
		System.out.println("params-" + params);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.addHeader("GpsUserToken", token);
		httpClient.post(Constants.URL+"/usercenter/clientdowith/clientfriendAsk2.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					
					back.callback(true, content);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (statusCode != 0) {
					String content = new String(responseBody);

					System.out.println("错误-" + content);

				}

				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * Sends a GET on the shared client and adds GpsUserToken to that client first. The token
	 * therefore stays on httpClient and goes out with every later request that uses the shared
	 * client, until another token replaces it.
	 */
	public static void GetFriendsCheck(String token, String Mtel, final ResultBack back){
		RequestParams params = new RequestParams();

		params.setUseJsonStreamer(true);
		params.put("Mtel", Mtel);
		System.out.println("params-" + params);
		httpClient.addHeader("GpsUserToken", token);
		// For this GET, Mtel travels in the query string and the token travels only as a header.
		httpClient.get(Constants.URL+"/usercenter/clientdowith/GetFriendsCheck.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (statusCode != 0) {
					String content = new String(responseBody);

					System.out.println("错误-" + content);

				}

				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * Posts the answer to a friend request. memtel, askid and option go to friendcheck2.aspx as
	 * the strings given, with no parsing.
	 */
	public static void friendcheck(String memtel, String askid, String option, final ResultBack back){
		RequestParams params = new RequestParams();

		params.setUseJsonStreamer(true);
		params.put("memtel", memtel);
		params.put("askid", askid);
		params.put("option", option);
		System.out.println("params-" + params);
		httpClient.post(Constants.URL+"/usercenter/clientdowith/friendcheck2.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (statusCode != 0) {
					String content = new String(responseBody);

					System.out.println("错误-" + content);

				}

				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * uid must parse as a long, because NumberFormatException is thrown otherwise, before sending.
	 * num is fixed at 50, and pw and vpw are fixed values, not parameters, so only uid, loginname,
	 * sdate and systemno vary.
	 */
	public static void vehicleHistory_num(String uid, String loginname,String sdate,String systemno, final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("uid", Long.valueOf(uid));
		params.put("loginname", loginname);
		params.put("num", 50);
		params.put("pw", "");
		params.put("sdate", sdate);
		params.put("vpw", "123456");
		params.put("systemno", systemno);
		
		
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/vehicleHistory_num.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				
				back.callback(false, null);
			}
		
		});
		
	}
	
	
	/**
	 * Sends meid, friendid and pw to setBestFeelFriend.aspx. undoBestFeelFriend sends an identical
	 * body, so only the path decides whether the mark is set or removed.
	 */
	public static void setBestFeelFriend(long meid, long friendid,String pw, final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("meid", meid);
		params.put("friendid", friendid);
		params.put("pw", pw);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/setBestFeelFriend.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Mirrors setBestFeelFriend field for field, posting to undoBestFeelFriend.aspx instead.
	 */
	public static void undoBestFeelFriend(long meid, long friendid,String pw, final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("meid", meid);
		params.put("friendid", friendid);
		params.put("pw", pw);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/undoBestFeelFriend.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * 删除好友
	 * @param meid
	 * @param askerid
	 * @param back
	 */
	public static void delFriend(String meid,String askerid,final ResultBack back){
		// Both ids are parsed with Long.valueOf, so a non-numeric meid or askerid throws
		// NumberFormatException here, and no request or callback happens. askerid is sent under
		// the field name friendid.
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("meid", Long.valueOf(meid));
		params.put("friendid",Long.valueOf(askerid));
		
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "UserCenter/ClientDoWith/delFriend2.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}

				back.callback(false, null);
			}
		
		});
		
	}
	
	
	/**
	 * Returns the best-friend list for meid as the raw response body, with pw sent alongside in
	 * the JSON body.
	 */
	public static void GetBestFriends(long meid, String pw,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("meid", meid);
		params.put("pw", pw);
		
		httpClient.post(Constants.URL + "/usercenter/clientdowith/GetBestFriends.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * 上传定位
	 * @param UID
	 * @param Latitude
	 * @param Longitude
	 * @param Altitude
	 * @param Token
	 * @param Mtel
	 * @param LBS
	 * @param Precision
	 * @param back
	 */
	public static void ReceiveGPSData(long UID,double Latitude,double Longitude,String Altitude,String Token,String Mtel,String LBS,String Precision,float speed,float direction,String des,final ResultBack back){
		// Uploads one location fix. Latitude and Longitude are passed as doubles, while Altitude
		// and Precision are strings formatted by the caller. speed, direction and des are added
		// after them in the same body.
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("UID",UID);
		params.put("Latitude",Latitude);
		params.put("Longitude",Longitude);
		params.put("Altitude",Altitude);
		params.put("Token",Token);
		params.put("Mtel",Mtel);
		params.put("LBS",LBS);
		params.put("Precision",Precision);
		params.put("speed", speed);
		params.put("direction", direction);
		params.put("des", des);
		
		// The shared client carries any header set earlier, while the Token value travels as a
		// body field.
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/ReceiveGPSData.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);

					System.out.println("错误-" + content);
				}
				
				back.callback(false, null);
			}
		
		});
		
	}
	
	
	/**
	 * Sends the token as a GET query parameter named GpsUserToken, not as a header. Any header
	 * already on the shared client is sent too.
	 */
	public static void usermessage(String GpsUserToken,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("GpsUserToken",GpsUserToken);
		
		httpClient.get(Constants.URL + "/UserCenter/ClientDoWith/usermessage.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					
					System.out.println("错误-" + content);
				}
				
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Checks service expiry for a phone number with a GET and stores each successful body in
	 * SharedPreferences. On failure the stored body can stand in for a fresh one.
	 */
	public static void serviceOverDateOnly(final Context context,final String mtel,String token,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("mtel",mtel);

		System.out.println("params-" + params);
		
		httpClient.get(Constants.URL + "/UserCenter/ClientDoWith/serviceOverDateOnly.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				// This name and key pair differs from the one in GetFriendClassAndLalo2, so the
				// two caches never overwrite each other. The read in onFailure must use the same
				// pair in the same order.
				SharedPreUtils.setString(context, content, "serviceoverdatekey",
						"serviceoverdatename");
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 请求失败时优先返回上次缓存的结果
				String contentS = SharedPreUtils.getString(context, "serviceoverdatekey",
						"serviceoverdatename");
				// As in GetFriendClassAndLalo2, a cached body is returned as success when the
				// request fails, so the caller may receive an older expiry answer as if it were
				// current.
				if (!contentS.equals("")) {
					
					back.callback(true,contentS );
				}
				else{
					if(statusCode != 0){
						String content = new String(responseBody);
						System.out.println("错误-" + content);
						back.callback(false, content);
					}
					back.callback(false, null);
				}
			}
		
		});
		
	}
	
	/**
	 * Posts uid and pwd as strings to getUserContactor.aspx and passes the body back. On failure
	 * only the null result reaches the caller.
	 */
	public static void getUserContactor(String uid, String pwd,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("uid",uid);
		params.put("pwd",pwd);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/getUserContactor.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					
							System.out.println("错误-" + content);
						}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * The mtel parameter is sent under the field name uid, together with oldpw and newpw, to
	 * EditPWD.aspx. Any result text, including a rejected old password, comes back unparsed in the
	 * success body.
	 */
	public static void editpw(String mtel, String oldpw,   
            String newpw,
			final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("uid",mtel);
		params.put("oldpw",oldpw);
		params.put("newpw",newpw);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/EditPWD.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					
							System.out.println("错误-" + content);
						}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Posts uid as a long with the new contactor and pwd. Unlike getUserContactor, the id here is
	 * already numeric, so there is nothing to parse.
	 */
	public static void updateContactor(long uid, String contactor,   
            String pwd, final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("uid",uid);
		params.put("contactor",contactor);
		params.put("pwd",pwd);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/updateContactor.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					
							System.out.println("错误-" + content);
						}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Long.valueOf(meid) only boxes a long that is already given, so unlike delFriend nothing here
	 * can fail to parse.
	 */
	public static void setFriendNick(long meid, long friendid,   
            String nickname, final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("meid",Long.valueOf(meid));
		params.put("friendid",friendid);
		params.put("nickname",nickname);
		
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/setFriendNick.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					
							System.out.println("错误-" + content);
						}
				back.callback(false, null);
			}
		
		});
		
	}
	
	
	/**
	 * Sends a GET with meid in the query string and no cache, unlike serviceOverDateOnly. A
	 * failure here always gives the caller null.
	 */
	public static void serviceOverDate(long meid, final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("meid",Long.valueOf(meid));

		System.out.println("params-" + params);
		
		httpClient.get(Constants.URL + "/usercenter/clientdowith/serviceOverDate.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
/**
 * Reports the installed versioncode and versionname with a fixed package name. The token is added
 * as a header on the shared client, so, as with GetFriendsCheck, it stays there for later shared
 * requests.
 */
public static void getversion(int versioncode, String versionname,String token,final ResultBack back){
		
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("versioncode",versioncode);
		params.put("versionname",versionname);
		params.put("packagename", "com.brivono.weiding");
		
		httpClient.addHeader("GpsUserToken", token);
		httpClient.post(Constants.URL+"/usercenter/clientdowith/getversion.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
					
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Posts state, pw, uid, typeid and pageindex to getuserpoucons.aspx. No page size is sent, so
	 * how many rows a page holds is decided by the server.
	 */
	public static void getuserpoucons(int state,String pw,long uid,int typeid,int pageindex,
			final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("state",state);
		params.put("pw",pw);
		params.put("uid",uid);
		params.put("typeid",typeid);
		params.put("pageindex",pageindex);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/getuserpoucons.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Sends a request with no fields at all, so with the JSON streamer on the POST body carries an
	 * empty object.
	 */
	public static void getpoucons(final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);

		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/usercenter/clientdowith/getpoucons.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Posts a numeric uid and the pwd string to getUserMsg.aspx and passes the body back unparsed.
	 */
	public static void getUserMsg(long uid, String pwd,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("uid",uid);
		params.put("pwd",pwd);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/getUserMsg.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);

					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Takes no input and returns the whole product type list in one body. There is no paging.
	 */
	public static void producttypelist(final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);

		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/producttypelist.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Lists the fences for a me and friend pair, both sent as the strings given.
	 */
	public static void ElectronicFenceList(String me,String friend,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("me",me);
		params.put("friend",friend);

		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/ElectronicFenceList.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Creates a fence from a centre point, a type, a radius and a description. longitude and
	 * latitude are doubles and radius is a long, all passed through without range checks.
	 */
	public static void ElectronicFenceAdd(String me, String friend, double longitude,   
            double latitude, int type, long radius,String des,final ResultBack back){
		
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("me",me);
		params.put("friend", friend);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("type", type);
		params.put("radius", radius);
		params.put("des", des);
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/ElectronicFenceAdd.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Posts to the same ElectronicFenceAdd.aspx path as ElectronicFenceAdd and differs from it
	 * only by the extra ID field at the front of the body.
	 */
	public static void ElectronicFence(String ID,String me, String friend, double longitude,   
            double latitude, int type, long radius,String des,final ResultBack back){
		
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("ID",ID);
		params.put("me",me);
		params.put("friend", friend);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("type", type);
		params.put("radius", radius);
		params.put("des", des);
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/ElectronicFenceAdd.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Removes one fence by its id, sent as a string without parsing.
	 */
	public static void ElectronicFenceDel(String id,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("id",id);
		
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/ElectronicFenceDel.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
					
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Posts a new State value for one fence. State is an int passed through unchecked, so which
	 * values are valid is up to the server.
	 */
	public static void ElectronicFenceUpdateState(String id, int State,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("id",id);
		params.put("State", State);
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/ElectronicFenceUpdateState.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
					
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Sends the user id as UserID and returns the message list body. On failure the caller gets
	 * false and null, and nothing is printed.
	 */
	public static void GetMessageBoxList(String id,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("UserID",id);
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/GetMessageBoxList.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					new String(responseBody);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Passes LastTime through in whatever format the caller built it. The server's answer comes
	 * back as raw text for the caller to read.
	 */
	public static void IsNewMessage(String id, String LastTime,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("UserID",id);
		params.put("LastTime", LastTime);
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/IsNewMessage.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
					
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Logs both ids at error level before anything else, then parses them as longs. A non-numeric
	 * id is therefore logged and then throws NumberFormatException, with no request sent.
	 */
	public static void DeleteMessageBox(String UserID,String MsgID,final ResultBack back){
		Log.e("消息",UserID+":"+MsgID);
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("UserID",Long.valueOf(UserID));
		params.put("MsgID", Long.valueOf(MsgID));
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/DeleteMessageBox.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
					
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	
	
	/**
	 * Updates a friend's class and nickname in one call. meid and friendid must parse as longs,
	 * and fcid is sent as an int.
	 */
	public static void SetFriendFCandNickName(String meid,String friendid,int fcid,String nickname,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("meid",Long.valueOf(meid));
		params.put("friendid", Long.valueOf(friendid));
		params.put("fcid", fcid);
		params.put("nickname", nickname);
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/SetFriendFCandNickName.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				back.callback(true, content);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Logs in with uniqueCode, which is sent twice, as uniqueCode and as userGUID. Activesos is
	 * passed as a boolean true here, whereas ActiveUserModel passes the string "false".
	 */
	public static void UserAutoLogin(String uniqueCode,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("uniqueCode",uniqueCode);
		params.put("Activesos", true);
		params.put("Package", "com.brivono.weiding");
		params.put("VersionCode", 1);
		params.put("userGUID", uniqueCode);
		System.out.println("params-" + params);
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/UserAutoLogin.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				back.callback(true, content);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	
	/**
	 * Downloads from a full URL given by the caller, not joined to Constants.URL, on a client made
	 * for this call. The whole body arrives in memory as a byte array before
	 * FileManage.saveAPKFile stores it, and whatever that call returns is passed to the caller.
	 */
	public static void DownAPKFile(String url,final ResultBack back){
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(url, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String file = FileManage.saveAPKFile(responseBody);
					back.callback(true, file);
			
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content;
					try {
						// The error body is decoded as GB2312 here rather than with the default
						// charset. The String constructor that takes a charset name declares
						// UnsupportedEncodingException, which is why the try is needed.
						content = new String(responseBody, "GB2312");
						System.out.println("错误-" + content);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}
				// Runs whether or not decoding succeeded, so the caller always hears of the
				// failure.
				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * Posts the login results from QQ (expires_in, openId and token) together with Mtel and uid to
	 * QQLogin.aspx. All are passed as strings.
	 */
	public static void QQ2ndLogin(String expires_in,String Mtel,String openId,String token,String uid,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("expires_in",expires_in);
		params.put("Mtel",Mtel);
		params.put("openId",openId);
		params.put("token",token);
		params.put("uid",uid);
		
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/QQLogin.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				back.callback(true, content);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Uses Constants.CLURL as the base, as do the other device methods below, so these calls go to
	 * a different base from the rest of the class. It binds a SIM number and vehicle number to a
	 * user.
	 */
	public static void BindDevInfo(String UserID,String SimNO,String CarNO,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("UserID",UserID);
		params.put("SimNO",SimNO);
		params.put("CarNO",CarNO);
		System.out.println("params-" + params);
		
		httpClient.post(Constants.CLURL + "/Usercenter/clientdowith/BindDevInfo.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				back.callback(true, content);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Requests the latest device fix for a user from the CLURL base, sending UserID unparsed.
	 */
	public static void GetDevGPSLatest(String UserID,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("UserID",UserID);
		System.out.println("params-" + params);
		
		httpClient.post(Constants.CLURL + "/Usercenter/clientdowith/GetDevGPSLatest.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				back.callback(true, content);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Device history from a start time. TopN is sent as the string "50" here, while GetLaloHistory
	 * sends the number 50.
	 */
	public static void GetDevGPSHistory(String SimNO,String GPSTime,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("SimNO",SimNO);
		params.put("GPSTime",GPSTime);
		params.put("TopN", "50");
		System.out.println("params-" + params);
		
		httpClient.post(Constants.CLURL + "/Usercenter/clientdowith/GetDevGPSHistory.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				back.callback(true, content);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	/**
	 * Unbinds the SIM number from the user on the CLURL base. It sends only UserID and SimNO, not
	 * the vehicle number used when binding.
	 */
	public static void UnBindDevInfo(String UserID,String SimNO,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("UserID",UserID);
		params.put("SimNO",SimNO);
		System.out.println("params-" + params);
		
		httpClient.post(Constants.CLURL + "/Usercenter/clientdowith/UnBindDevInfo.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				back.callback(true, content);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
		
	}
	
	
	/**
	 * 获取应用列表
	 * @param pageindex
	 * @param pagesize
	 * @param back
	 */
	public static void GetSoftList(int pageindex,int pagesize,final ResultBack back){
		// Builds a client for this call with an Accept header asking for UTF-8 JSON. The header
		// therefore applies only to this request and never reaches the shared client.
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("pageindex", pageindex);
		params.put("pagesize", pagesize);
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.addHeader("Accept", "application/json; charset=utf-8");
		
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/GetSoftList.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String content = new String(responseBody);
					back.callback(true, content);
				
			}

			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * Uses the same per-call client and Accept header as GetSoftList and sends the single sid
	 * field.
	 */
	public static void GetSoftDetail(String sid,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("sid", sid);
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.addHeader("Accept", "application/json; charset=utf-8");
		
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/GetSoftDetail.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String content = new String(responseBody);
				back.callback(true, content);
				
			}

			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * 软件下载统计
	 * @param sid
	 * @param back
	 */
	public static void SoftDown(String sid,final ResultBack back){
		// Posts sid to SoftDown.aspx on a per-call client with the same Accept header. The
		// response body is passed back unparsed.
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("sid", sid);
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.addHeader("Accept", "application/json; charset=utf-8");
		
		httpClient.post(Constants.URL + "/Usercenter/clientdowith/SoftDown.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String content = new String(responseBody);
				back.callback(true, content);
				
			}

			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
	}
	
	/**
	 * Posts to RenewSoftDown.aspx, sending sid as RSID, pagename as pageName and userid as UserID.
	 * It uses a per-call client with no extra headers.
	 */
	public static void GuangGaoDown(String userid,String sid,String pagename,final ResultBack back){
		RequestParams params = new RequestParams();
		
		params.setUseJsonStreamer(true);
		params.put("RSID", sid);
		params.put("pageName", pagename);
		params.put("UserID", userid);
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		
		
		httpClient.post(Constants.URL + "/UserCenter/ClientDoWith/RenewSoftDown.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String content = new String(responseBody);
				back.callback(true, content);
				
			}

			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(statusCode != 0){
					String content = new String(responseBody);
					System.out.println("错误-" + content);
				}
				back.callback(false, null);
			}
		
		});
	}
	

}
