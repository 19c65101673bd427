/*
 * Keeps a local SQLite table of orders whose payment result is still unknown, asks the server
 * about them later, and passes confirmed payments to the JYMaiLiangHelper given at construction.
 * savePayOrderId adds a row stamped with the current time. handleOrders walks every row and hands
 * each order id to payQueryOneOrder. That method drops rows older than InitInfo.payOrderTimeOutMS;
 * otherwise it either reports the order at once (isSucc true) or sends an asynchronous
 * sdkPayQuery. On each reporting path the rows are deleted first, and paySuccess runs only when
 * that delete removed something.
 */
package jy.sdk.channel.jy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.util.Log;

import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.api.IApiCallBack;
import jy.sdk.gamesdk.entity.InitInfo;

import org.json.JSONObject;

public class JYPayHelper extends SQLiteOpenHelper {
    private static String TAG="jy_sdk_payhandle";
    /**
     * Makes a handleOrders call that starts while another is still walking the cursor return at
     * once; it covers only that synchronous loop, not the server queries the loop starts.
     */
    private boolean isHandle=false;
    private JYMaiLiangHelper jyMaiLiangHelper;
    private Context context;

    public JYPayHelper(@Nullable Context context, JYMaiLiangHelper jyMaiLiangHelper) {
        // The database file is jyorder.db at schema version 1, and onUpgrade is empty, so the
        // table layout in onCreate is only applied when the file is first created.
        super(context, "jyorder.db", null, 1);
        this.jyMaiLiangHelper=jyMaiLiangHelper;
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //id:主键，自增长
        //order_id:订单ID
        //product_id:商品ID
        //product_name：商品名称
        //buy_num:购买个数
        //price:金额
        //pay_type:支付方式
        //create_time:创建时间
        db.execSQL("CREATE TABLE order_handle (id INTEGER PRIMARY KEY AUTOINCREMENT, order_id VARCHAR(50) NOT NULL," +
                "product_name VARCHAR(100) NOT NULL,product_id VARCHAR(100) NOT NULL," +
                "buy_num VARCHAR(50) NOT NULL," +
                "pay_type VARCHAR(50) NOT NULL," +
                "price VARCHAR(50) NOT NULL," +
                "create_time VARCHAR(50) NOT NULL)");
        Log.i(TAG,"创建订单存储");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Null product fields become "" and a null payType becomes InitInfo.defaultPayType, so the NOT
     * NULL columns accept the row. orderId and priceYun are not defaulted; String.valueOf turns a
     * null into the text "null". A repeated order id is not rejected and adds another row.
     */
    public void savePayOrderId(String orderId,String productId,String productName,int buyNum,String payType,String priceYun){
        if (productId==null){
            productId="";
        }
        if (productName==null){
            productName="";
        }
        if (payType==null){
            payType= InitInfo.defaultPayType;
        }
        SQLiteDatabase db=getWritableDatabase();
        // create_time is the current epoch time in milliseconds; payQueryOneOrder subtracts it
        // from the clock to decide expiry.
        db.execSQL("insert into order_handle(order_id,create_time,product_name,product_id,buy_num,pay_type,price) values(?,?,?,?,?,?,?)",
                new Object[]{String.valueOf(orderId),String.valueOf(System.currentTimeMillis()),productName,productId,String.valueOf(buyNum),String.valueOf(payType),String.valueOf(priceYun)});
        Log.i(TAG,"添加一条订单信息:"+orderId);
    }

    /**
     * Reached from payQueryOneOrder only after that order's rows have been deleted.
     */
    public void paySuccess(String order_id,String product_id,String productName,int buy_num,String pay_type,String jiage_money){
        jyMaiLiangHelper.paySuccess(order_id,product_id,productName,buy_num,pay_type,jiage_money);
    }

    public void handleOrders(){
        if (isHandle){
            Log.i(TAG,"上一次订单任务未处理完");
            return;
        }
        isHandle=true;
        SQLiteDatabase db=getWritableDatabase();
        Cursor cursor=db.rawQuery("select * from order_handle",null);
        Log.i(TAG,"需要处理的订单数量:"+cursor.getCount());
        while (cursor.moveToNext()){
            String orderId=cursor.getString(cursor.getColumnIndex("order_id"));
            // isSucc false means nothing is reported here; each unexpired order gets a server
            // query whose answer arrives later on its callback.
            payQueryOneOrder(orderId,false);
        }
        cursor.close();
        // The flag is cleared as soon as the loop ends, before the queries it started have
        // answered.
        isHandle=false;
    }

    /**
     * Handles every row with this order id. If payOrderTimeOutMS were 600000 and a row was created
     * 700000 ms ago, 700000 > 600000, so the rows are deleted without any report. Otherwise isSucc
     * true reports at once, and false asks the server.
     */
    public void payQueryOneOrder(final String orderId, final boolean isSucc){
        final SQLiteDatabase db=getWritableDatabase();
        Cursor cursor=db.rawQuery("select * from order_handle where order_id=?",new String[]{String.valueOf(orderId)});
        while (cursor.moveToNext()){
            final long createTime=cursor.getLong(cursor.getColumnIndex("create_time"));
            final String productName=cursor.getString(cursor.getColumnIndex("product_name"));
            final String productId=cursor.getString(cursor.getColumnIndex("product_id"));
            final int buyNum=cursor.getInt(cursor.getColumnIndex("buy_num"));
            final String payType=cursor.getString(cursor.getColumnIndex("pay_type"));
            final String price=cursor.getString(cursor.getColumnIndex("price"));
            long nowTime=System.currentTimeMillis();
            if (nowTime-createTime> InitInfo.payOrderTimeOutMS){
                //订单已过期，不处理了，删除
                db.execSQL("delete from order_handle where order_id=?",new Object[]{String.valueOf(orderId)});
                Log.i(TAG,"过期订单无需处理："+orderId);
            }else {
                Log.i(TAG,"开始处理订单："+orderId);
                if (isSucc){
                    // The delete matches on order_id, so every row sharing that id is removed at
                    // once. Only the call whose delete removes the row reports it, so an order
                    // that is also being queried is reported once.
                    if (db.delete("order_handle","order_id=?",new String[]{String.valueOf(orderId)})>0) {
                        paySuccess(orderId,productId,productName,buyNum,payType,price);
                        Log.i(TAG,"订单处理成功："+orderId);
                    }
                }else {
                    // The callback runs later and uses the row values and the db handle captured
                    // as finals here.
                    ApiClient.getInstance().sdkPayQuery(context, orderId, new IApiCallBack() {
                        @Override
                        public void onFinish(JSONObject json) {
                            String status=json.optString("status");
                            if ("PYM_SCS_00".equals(status)) {
                                // A query from an earlier handleOrders run may answer too: only
                                // the one that removes the row reports it.
                                if (db.delete("order_handle","order_id=?",new String[]{String.valueOf(orderId)})>0) {
                                    JYPayHelper.this.paySuccess(orderId,productId,productName,buyNum,payType,price);
                                    Log.i(TAG,"订单处理成功："+orderId);
                                }
                            } else{
                                // Any other status leaves the row in place, so the next
                                // handleOrders run queries it again until it expires.
                                Log.i(TAG,"订单处理结束，等下一次处理："+orderId);
                            }
                        }
                    });
                }
            }
        }
        cursor.close();
    }
}
