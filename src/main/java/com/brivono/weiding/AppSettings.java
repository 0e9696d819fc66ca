/*
 * A static front over Pref that reads and writes the app's settings by string key, and that also
 * holds the fixed server endpoints. The class keeps no values in memory, so every getter reads
 * from Pref and every save writes straight through; callers must pass a Context on each call. Some
 * getters catch exceptions and fall back to a default, and the others let failures propagate.
 * saveCURERROR keeps a rolling error log that getCURERROR returns, and CurrentLog displays it.
 */
package com.brivono.weiding;

import android.content.Context;

import gn.android.Pref;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppSettings {

	  public final static String BASE_URL="http://t2.tracker.example/";
	  public final static String BASE_CLIENTDO_URL="http://t2.tracker.example/UserCenter/ClientDoWith/";
	  /**
	   * Each endpoint is a complete literal and is not built from BASE_URL or BASE_CLIENTDO_URL.
	   * Changing those constants does not move these URLs, so edit each method on its own; several
	   * of them also use a different host from BASE_URL.
	   */
	  public static String getActivateUrl(){
		    return "http://t2.tracker.example/UserCenter/ClientDoWith/ActiveUser.aspx";
	   }	
	  
	  public static String getReportLocUrl(){
		    return "http://t1.tracker.example/UserCenter/ClientDoWith/ReceiveGPSData.aspx";
	   }	

	  public static String getSOSUrl(){
		    return "http://t1.tracker.example/UserCenter/ClientDoWith/ReceiveSOSData.aspx";
	   }	
	  public static String getSOSCNLOC(){
		    return "http://t1.tracker.example/UserCenter/AJAXCallBack/getcnloc.aspx";
	   }	

	  
      public static String getUrgencyTelUploadUrl(){
  	    return "http://t1.tracker.example/UserCenter/ClientDoWith/SosSet.aspx";
  	 }	

      
      /**
       * These values are the keys the data is stored under. Renaming one leaves anything already
       * saved under the old key unread.
       */
      private static final String UID="uid";
	    private static final String USERPWD="userpwd";
	    private static final String PHONE="phone";
	    private static final String SOFTVERSION="softversion";
	    private static final String SOS="sos";
        private static final String USERLOGINSET="userloginset";
        private static final String CURRENTERRORS="CURRENTERRORS";
        private static final String getLocationInterval="getLocationInterval";
        private static final String MessageAlertType="MessageAlertType";
        private static final String vehicleUserLoginname="vehicleUserLoginname";
        private static final String vehicleUserPwd="vehicleUserPwd";
        private static final String UserYaoYiYaoPromitNum="UserYaoYiYaoPromitNum";
        private static final String UserYaoYiYaoAreadyNum="UserYaoYiYaoAreadyNum";
        
        private static final String UrgencyTel1="UrgencyTel1";
		private static final String UrgencyTel2="UrgencyTel2";

		/**
		 * The getter and save methods for both urgency numbers pass literal keys. The literals
		 * match the UrgencyTel1 and UrgencyTel2 constants, so any change must be made in both
		 * places.
		 */
		public static String getUrgencyTel1(Context ctx){
			String UrgencyTel1 = Pref.getString("UrgencyTel1", ctx);
			return UrgencyTel1;
		}
		
		public static String getUrgencyTel2(Context ctx){
			String UrgencyTel2 = Pref.getString("UrgencyTel2", ctx);
			return UrgencyTel2;
		}
		
		public static void saveUrgencyTel1(Context ctx,String mUrgencyTel1){
			Pref.saveString("UrgencyTel1", mUrgencyTel1, ctx);
		}
		
		public static void saveUrgencyTel2(Context ctx,String mUrgencyTel2){
			Pref.saveString("UrgencyTel2", mUrgencyTel2, ctx);
		}
        
		
        private static final String isFirstUse="isFirstUse";
		public static void save_isFirstUse(Context ctx, String val) {
			Pref.saveString(isFirstUse, val, ctx);
		}
		/**
		 * The default "yes" survives only when Pref.getString throws; otherwise Pref's result is
		 * returned. FirstNavi treats only "no" as meaning the intro was already seen.
		 */
		public static String get_isFirstUse(Context ctx) {
			String officialuid = "yes";
			try{
				officialuid = Pref.getString(isFirstUse, ctx);
			}catch(Exception e){
			  
			}
			
			return officialuid;
		}
		
		public static void saveUserYaoYiYaoPromitNum(Context ctx, int val) {
			Pref.saveInt(UserYaoYiYaoPromitNum, val, ctx);
		}
		/**
		 * The value 3 is returned only if the read throws; otherwise Pref.getInt's result is used
		 * as it is.
		 */
		public static int getUserYaoYiYaoPromitNum(Context ctx) {
			int RetNum =3;
			try{
				RetNum = Pref.getInt(UserYaoYiYaoPromitNum, ctx);
			}catch(Exception e){
			  
			}
			
			return RetNum;
		}
		
		public static void saveUserYaoYiYaoAreadyNum(Context ctx, String val) {
			Pref.saveString(UserYaoYiYaoAreadyNum, val, ctx);
		}
		/**
		 * This getter and the two vehicle-user getters below return "" only when the Pref read
		 * throws.
		 */
		public static String getUserYaoYiYaoAreadyNum(Context ctx) {
			String NumDate = "";
			try{
				NumDate = Pref.getString(UserYaoYiYaoAreadyNum, ctx);
			}catch(Exception e){
			  
			}
			
			return NumDate;
		}
		
		
        public static void saveVUser(Context ctx,String val){
    		Pref.saveString(vehicleUserLoginname, val, ctx);
    	}
        
        
	    public static String getVUser(Context ctx){
	    	String VUser = "";
	    	try{
	    		VUser=Pref.getString(vehicleUserLoginname, ctx);
	    	}catch(Exception e){
			  
			}
			return VUser;
	   }
	    
	    public static void saveVUserPWD(Context ctx,String val){
    		Pref.saveString(vehicleUserPwd, val, ctx);
    	}
        
        
	    public static String getVUserPWD(Context ctx){
	    	String VUserPWD = "";
	    	try{
	    		VUserPWD=Pref.getString(vehicleUserPwd, ctx);
	    	}catch(Exception e){
			  
			}
			return VUserPWD;
	    }
	    
	    public static void setMessageAlertType(Context ctx, int intMessageAlertType) {
            Pref.saveInt(MessageAlertType, intMessageAlertType, ctx);
    }

    /**
     * Unlike the location interval, this getter has no fallback, so whatever Pref.getInt yields is
     * returned unchanged.
     */
    public static int getMessageAlertType(Context ctx) {
    	    int interval = Pref.getInt(MessageAlertType, ctx);
            return interval;
    }
        
        
        public static void saveLocationInterval(Context ctx, int Interval) {
		   Pref.saveInt(getLocationInterval, Interval, ctx);
        }
		/**
		 * Any stored value of zero or below is replaced by 5. For example, a saved 0 returns 5, a
		 * saved -3 returns 5, and a saved 10 returns 10.
		 */
		public static int getLocationInterval(Context ctx) {
			int interval = Pref.getInt(getLocationInterval, ctx);
			if (interval<=0)
				interval = 5;					//默认间隔
			return interval;
		}       
	    
		/**
		 * Each new entry is a timestamp line followed by Msg, and it is placed in front of the
		 * existing log. Any exception is caught, so logging never breaks the caller.
		 */
		public static void saveCURERROR(Context ctx, String Msg) {			
			
			try{
				Date curdate = new Date();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String curdatestr = df.format(curdate);
				String curloginfo =curdatestr+"\n"+Msg;
				String oldmsg = getCURERROR(ctx);
				//旧日志达到1024个字符后重新开始记录
				if (oldmsg.length() >=1024)
				{
					Pref.saveString(CURRENTERRORS, curloginfo, ctx);
				}else
				{
					Pref.saveString(CURRENTERRORS, curloginfo+"\n"+oldmsg, ctx);
				}	
			}catch(Exception e){
			
		}
	    }
		
		public static String getCURERROR(Context ctx) {
			String msg = "";
			msg = Pref.getString(CURRENTERRORS, ctx);
			return msg;
		}
	    
		/********************* userId start ********************************/
	    public static void saveUID(Context ctx,String val){
    		Pref.saveString(UID, val, ctx);
    	}
        
        
	    public static String getUID(Context ctx){
	    	String uid = Pref.getString(UID, ctx);
			return uid;
	    }
	    
	    public static void savePWD(Context ctx,String val){
    		Pref.saveString(USERPWD, val, ctx);
    	}
        
        
	    public static String getPWD(Context ctx){
	    	String pwd = Pref.getString(USERPWD, ctx);
			return pwd;
	    }
	    
	    /**************** save phone start *********************************/
	    public static void savePhone(Context ctx,String val){
    		Pref.saveString(PHONE, val, ctx);
    	}
        
        
	    public static String getPhone(Context ctx){
	    	String phone = Pref.getString(PHONE, ctx);
			return phone;
	    }
	    
	    public static void saveSOS(Context ctx,boolean sos){
    		Pref.saveBoolean(ctx,SOS,sos);
    	}
        
        
	    /**
	     * true is passed as the fallback, so the SOS setting reads as on until saveSOS stores
	     * false.
	     */
	    public static boolean getSOS(Context ctx){
	    	boolean issos=Pref.getBoolean(ctx, SOS,true);
			return issos;
	    }
	    
}
