/*
 * Runs the game as an Android activity. It starts the billing service, lays out the play area from
 * the screen size, builds the logo, menu and game canvases, and keeps a static SQLite store of
 * byte blobs in three tables. onCreate must read the screen size before init, because init derives
 * the layout from scrW and scrH. Lifecycle callbacks start or stop the current canvas and its
 * sound and close the shared database. Each static DB helper reopens a writable database through
 * openHelper, does one operation and closes it again, so openHelper must exist before any helper
 * runs.
 */
package com.melnetix.nakedkingworld;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.melnetix.android.cashworld.BillingHelper;
import com.melnetix.android.cashworld.BillingService;

public class MyGame extends MMain  {


	/************ BILLING SETTIN ++++++++++++++++*/
	 private String resMsg = null;
    private static final String TAG = "BillingService";

	private BillingService mBillingService;
	/**
	 * The billing code calls this once a transaction ends. On a completed purchase, the tier in
	 * MMain.money sets how much of item 4 is granted: 1 gives 2000, 3 gives 7000, 6 gives 15000
	 * and 10 gives 30000. The save and the clearing of the purchase flags happen only in those
	 * four cases, so any other tier grants nothing and leaves onPurchase and isCashing as they
	 * were.
	 */
	public  Handler mTransactionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.i(TAG, "Transaction complete");
			Log.i(TAG, "Transaction status: " + BillingHelper.latestPurchase.purchaseState);
			Log.i(TAG, "Item purchased is: " + BillingHelper.latestPurchase.productId);

			if (BillingHelper.latestPurchase.isPurchased()) {
				Log.i(TAG, "Show item");

				if(MMain.money==1)
				{
				    mgame.gameCanvas.addItem((byte)4, 2000);
				    MCanvas.saveGameData();
				    mgame.gameCanvas.onPurchase=false;
				    isCashing=false;
				}
				if(MMain.money==3)
				{
					mgame.gameCanvas.addItem((byte)4, 7000);
					 MCanvas.saveGameData();
					 mgame.gameCanvas.onPurchase=false;
					 isCashing=false;
				}
				if(MMain.money==6)
				{
					mgame.gameCanvas.addItem((byte)4, 15000);
					 MCanvas.saveGameData();
					 mgame.gameCanvas.onPurchase=false;
					 isCashing=false;
				}
				if(MMain.money==10)
				{
					mgame.gameCanvas.addItem((byte)4, 30000);
					 MCanvas.saveGameData();
					 mgame.gameCanvas.onPurchase=false;
					 isCashing=false;
				}
			}
		}
	};

	public Handler adHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

    /**
     * Builds the same alert for every dialog id. Its message is whatever resMsg holds when the
     * dialog is created, and the button closes the dialog without further action.
     */
    @Override

    protected Dialog onCreateDialog(int id) {

        return new AlertDialog.Builder(this).setTitle("\ufffd\u317c?\ufffd\ufffd?\ufffd\ubc76\ufffd\ufffd")

                        .setMessage(resMsg)

                        .setPositiveButton("?\ufffd\uc388\ubca1\ufffd\ufffd?", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }

                        })

                        .create();

    }


    public int getPhoneNumber()
    {
    	TelephonyManager telephony = (TelephonyManager) 
    			  getSystemService(Context.TELEPHONY_SERVICE); 
    	String str = telephony.getLine1Number();
    	
    	// 0 when there is no number or it is no int.
    	try { return Integer.parseInt(str); } catch (NumberFormatException e) { return 0; }
    }
    /**
     * Opens the ActBanner screen, using the static context set in onCreate.
     */
    public void setActivity() {
    	Intent in = new Intent(MMain.mContext, ActBanner.class);
        startActivity(in);
    	
	}
	/**
	 * Mode values for the DB helpers: 0 picks the data table, 1 the option table, and any other
	 * value falls through to the net table.
	 */
	public static final int DBMODE_DATA 				= 0;
	public static final int DBMODE_OPT 				= 1;
	public static final int DBMODE_NET 				= 2;

	public static final int DB_VER= 1;
	public static final String DB_NAME="naked.db";
	public static final String DB_DATATABLE="datatable";
	public static final String DB_OPTTABLE="opttable";
	public static final String DB_NETTABLE="nettable";

	public static Context mContext;
	
	 /**
	  * Shared by all the static DB helpers. The lifecycle methods close both and null db, and each
	  * helper reopens db on every call.
	  */
	 static DBOpenHeler openHelper;
	 static SQLiteDatabase db;
	 public static String[] DATA_COLS={"_id","data"};
	 public static String[] OPT_COLS={"_id","data"};
	 public static String[] NET_COLS={"_id","data"};
	 static long startMemory;
	 static long totalMemory;

	 GameCanvas gameCanvas;
	 LogoCanvas logoCanvas;
	 MenuCanvas menuCanvas;
	 MMain main;
	 
		public static void pauseApp(int nChildID) {
		}
    
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mContext=this;
        
        
		 startService(new Intent(mContext, BillingService.class));
		 BillingHelper.setCompletedHandler(mTransactionHandler);
		 mBillingService = new BillingService();
         mBillingService.setContext(this); 


		WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		
		wManager.getDefaultDisplay().getMetrics(dm);
		
		scrH = wManager.getDefaultDisplay().getHeight();
		scrW = wManager.getDefaultDisplay().getWidth();
		// init reads scrW and scrH, so it must come after the two lines above.
		init();
        setMyGame(this);
	}
	
	
	@Override
	protected void onRestart() {
		// onDestroy nulls openHelper, and every static DB helper dereferences it, so the helper is
		// rebuilt here when it is missing.
		if(openHelper==null)openHelper = new DBOpenHeler(this, DB_NAME, DB_VER);
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		if(openHelper==null)openHelper = new DBOpenHeler(this, DB_NAME, DB_VER);
		if(curr!=null) {
			curr.start();
			MCanvas.restartSound();
			
		// Only the game canvas gets timer mode 3 on resume; onPause sets it to 2.
		if(curr==gameCanvas) {
				curr.setTimer(3);

			}

		}
		super.onResume();
	}

	@Override
	protected void onPause() {

		// db is nulled but openHelper is kept, so later DB calls can reopen the database through
		// it.
		if(db!=null)db.close();
		if(openHelper!=null)openHelper.close();
		db=null;
		if(curr!=null)  {
			curr.stop();
			MCanvas.StopSound();

			if(curr==gameCanvas) {
				curr.setTimer(2);
			}
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if(db!=null)db.close();
		if(openHelper!=null)openHelper.close();
		db=null;
		openHelper=null;
		if(curr!=null)  {
			curr.stop();
			MCanvas.StopSound();
 
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void onStop() {
		if(db!=null)db.close();
		if(openHelper!=null)openHelper.close();
		db=null;
		if(curr!=null)  {
			curr.stop();
			MCanvas.StopSound();
		}

		super.onStop();
	}

	@Override
	public void mStartApp(){
		setMode(logoCanvas,-1);
	}
	
	@Override
	public void init() {
		// With a height of exactly 320 the play area fills the screen. Otherwise its width is cut
		// down to a multiple of 240 by integer division and centred. For example, scrW 800 gives
		// 800 / 240 * 240 = 720 and adtX = (800 - 720) / 2 = 40.
		MCanvas.midX = scrW / 2;
		MCanvas.midY = scrH / 2;
		
		if(MMain.scrH==320) {
			MMain. SIZE_320=true;
			  MCanvas.adtX = 0;
		     MCanvas.adtY = 0;
		     MCanvas.ADT_W = scrW;
		     MCanvas.ADT_H = scrH;
		}else {
			MMain.SIZE_320=false;
			MCanvas.ADT_W = scrW / 240 * 240;
		     MCanvas.adtX = (scrW - MCanvas.ADT_W) / 2;
		     MCanvas.adtY = 0;
		     MCanvas.ADT_H = scrH;
		}
		// Each init makes a fresh helper and opens the database once, which creates the tables on
		// the first run.
		openHelper = new DBOpenHeler(this, DB_NAME, DB_VER);
        if(db!=null)db.close();
        db=null;
        
		db=openHelper.getWritableDatabase();
		// Class-level setup runs before any canvas is constructed.
		LogoCanvas.classLoad();
		MenuCanvas.classLoad();
		GameCanvas.classLoad();
		
		logoCanvas = new LogoCanvas(this);
		menuCanvas = new MenuCanvas(this);
		gameCanvas = new GameCanvas(this);
		
		gameCanvas.setMain(this);
		MCanvas.ma=this;
	}

	@Override
	public void pauseApp() {
	}

	@Override
	public void resumeApp() {
	}

	@Override
	public void mDestroyApp() {
	}

	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// Every key release goes to the current canvas and is reported as handled, so curr must be
		// set before any input arrives.
		Log.i("onKeyDown",""+keyCode);
		
		curr.mKeyReleased(keyCode);
		
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		
			Log.i("onKeyUp",""+keyCode);
			
			curr.mKeyPressed(keyCode);
		
		
		return true;
	}


	/**
	 * Inserts one row, with num as _id and d as the blob, into the table chosen by mode.
	 * SQLiteDatabase.insert reports failure by returning -1 rather than by throwing.
	 */
	public static void createDB (int mode,byte[] d,byte num)
	{
		if(db!=null)db.close();
		db=null;
		db=openHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
        if(mode==DBMODE_DATA)
		{
			initialValues.put(DATA_COLS[0] ,num);
        	initialValues.put(DATA_COLS[1] ,d);
        	db.insert(DB_DATATABLE, null, initialValues);
		}
		else if(mode==DBMODE_OPT)
		{
			initialValues.put(OPT_COLS[0], num);
			initialValues.put(OPT_COLS[1], d);
			db.insert(DB_OPTTABLE, null, initialValues);
		}
		else
		{
			initialValues.put(NET_COLS[0], num);
			initialValues.put(NET_COLS[1], d);
			db.insert(DB_NETTABLE, null, initialValues);
		}
		if(db!=null)db.close();
	}
	/**
	 * The where clause matches _id 0 whatever num is. Matching rows get num as their new _id and d
	 * as their blob.
	 */
	public static void updateDB (int mode,byte[] d,byte num)
	{
		if(db!=null)db.close();
		db=null;
		db=openHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
        if(mode==DBMODE_DATA)
		{
			initialValues.put(DATA_COLS[0] ,num);
        	initialValues.put(DATA_COLS[1] ,d);
        		db.update(DB_DATATABLE, initialValues, DATA_COLS[0]+"="+0, null);
		}
		else if(mode==DBMODE_OPT)
		{
			initialValues.put(OPT_COLS[0], num);
			initialValues.put(OPT_COLS[1], d);
        		db.update(DB_OPTTABLE, initialValues, OPT_COLS[0]+"="+0, null);
		}
		else
		{
			initialValues.put(NET_COLS[0], num);
			initialValues.put(NET_COLS[1], d);
        		db.update(DB_NETTABLE, initialValues, NET_COLS[0]+"="+0, null);
		}
		if(db!=null)db.close();
	}
	
	/**
	 * Deletes the rows whose _id is 0 from the chosen table; num does not enter the where clause.
	 */
	public static void deleteDB(int mode,byte num)
	{
		if(db!=null)db.close();
		db=null;
		db=openHelper.getWritableDatabase();
		if(mode==DBMODE_DATA)
		{
			db.delete(DB_DATATABLE, DATA_COLS[0]+"="+0, null);
		}
		else if(mode==DBMODE_OPT)
		{
			db.delete(DB_OPTTABLE, OPT_COLS[0]+"="+0, null);
		}
		else 
		{
			db.delete(DB_NETTABLE, NET_COLS[0]+"="+0, null);
		}
		if(db!=null)db.close();
	}
	/**
	 * Returns the blob of the first row the query yields, or null. On an empty table, getBlob
	 * fails after moveToFirst; that exception is caught, so the result is null. The data table is
	 * queried without DISTINCT and the other two with it.
	 */
	public static byte[] selectDB(int mode,byte num)
	{
		byte[] b = null;
		Cursor c = null;
		try {
			
			if(db!=null)db.close();
			db=null;
			db=openHelper.getWritableDatabase();
			if(mode==DBMODE_DATA)
			{
				c = db.query(false,DB_DATATABLE, null, null, null, null, null, null,null);
				
				if (c != null) {
					c.moveToFirst();
					b = c.getBlob(c.getColumnIndex(DATA_COLS[1]));
				}
				
			}
			else if(mode==DBMODE_OPT)
			{
				c = db.query(true,DB_OPTTABLE, null, null, null, null, null, null,null);
				if (c != null) {
					c.moveToFirst();
					b = c.getBlob(c.getColumnIndex(OPT_COLS[1]));
				}
			}
			else
			{
				c = db.query(true,DB_NETTABLE, null, null, null, null, null, null,null);
				if (c != null) {
					c.moveToFirst();
					b = c.getBlob(c.getColumnIndex(NET_COLS[1]));
				}
			}
		} catch (Exception e) {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		finally{
			if (c != null) {
				c.close();
			}
		}
		
		if(db!=null)db.close();
		return b;
	}
	
	/**
	 * Creates the three tables on a fresh database, each with an _id column and a BLOB data
	 * column.
	 */
	class DBOpenHeler extends SQLiteOpenHelper
    {
    	String strDataCreate="CREATE TABLE "+DB_DATATABLE+" (" + DATA_COLS[0] + " BYTE PRIMERY KEY, "
        + DATA_COLS[1] + " BLOB);" ;

    String strOptCreate="CREATE TABLE "+DB_OPTTABLE+" (" + OPT_COLS[0] + " BYTE PRIMERY KEY, "
            + OPT_COLS[1] + " BLOB);" ;

    String strNetCreate="CREATE TABLE "+DB_NETTABLE+" (" + NET_COLS[0] + " BYTE PRIMERY KEY, "
            + NET_COLS[1] + " BLOB);" ;
    	
    	
		public DBOpenHeler(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			 // A failing CREATE statement is swallowed, so the tables after it are skipped and no
			 // error reaches the caller.
			 try{
			db.execSQL(strDataCreate);
			db.execSQL(strOptCreate);
			db.execSQL(strNetCreate);
			}catch(SQLException e)
			{
			}
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		/**
		 * SQLiteOpenHelper calls this when DB_VER is higher than the stored database version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 테이블을 삭제하고 다시 만들기 때문에 이전 데이터는 유실됨
			db.execSQL("DROP TABLE "+DB_DATATABLE);
			db.execSQL("DROP TABLE "+DB_OPTTABLE);
			db.execSQL("DROP TABLE "+DB_NETTABLE);
			onCreate(db);
		}	
    }

}
