/*
 * Holds one payment request and its outcome as typed fields plus a string extension map, and
 * converts to and from a flat String map. The HashMap constructor routes known keys through the
 * setters and keeps the rest as extension entries. PayParams2HashMap writes every typed field back
 * out, then merges the extension entries. Type and attribute come from a BasePayAgent through
 * setPayAgent.
 */
package unnamed;

import android.content.Context;

import com.libPay.BasePayAgent;

import java.util.HashMap;
import java.util.Map;

public class PayParams  {

    private int payType ;    //支付类型(见PayConstants中的PAY_TYPE_*)
    private int payAttribute ; //支付属性(0:自助，1:运营商,2:在线支付，3:其他渠道)
    private int payId;       //支付Id
    private int payPrice;    //价格
    private String payCode;  //计费代码
    private String payDesc;  //支付描述
    private String userdata  ; //透传参数
    private HashMap<String,String>    map;   //扩展字段

    private int payTimes;    //可以支付几次
    private int payResult;//支付结果
    private String tradeId; //订单标识
    private String reason; //支付结果说明
    private String reasonCode; //原因代码
    private int giftCoinNum ;  //赠送点数
    private float giftCoinPercent ; //赠送点数的比例
    private float discount  ; //当前的打折情况
    /**
     * Not set by either constructor nor written by PayParams2HashMap; only setContext fills it.
     */
    private Context context = null ;



    /**
     * Defaults: one payment allowed, payId -1, price 0, discount 1, payResult PAY_RESULT_OTHER;
     * strings start empty, not null.
     */
    public PayParams()
    {
        payTimes = 1 ;
        payType = PayConstants.PAY_TYPE_NOFEE ;
        payAttribute = PayConstants.PAY_Attribute_Ohter;
        payId = -1;
        payPrice = 0;
        payCode =  "";
        payDesc = "";
        payResult = PayConstants.PAY_RESULT_OTHER;
        tradeId = "";
        reason="" ;
        reasonCode="" ;
        giftCoinNum = 0 ;
        giftCoinPercent = 0 ;
        discount = 1 ;
        userdata = "" ;
        map = new HashMap <String,String>();
    }

    public PayParams(HashMap<String,String> map)
    {
        // Defaults run first, so keys absent from the map keep them.
        this();
        for(Map.Entry<String, String> entry : map.entrySet())
        {
            String key = entry.getKey();
            String val = entry.getValue();
            // Null keys or values are skipped; numeric keys go through parseInt or parseFloat, so
            // a non-numeric value throws NumberFormatException out of the constructor.
            if(key == null || val == null)
                continue;
            switch(key)
            {
                case "payType":
                    setPayType ( Integer.parseInt(val) ) ;
                    break ;
                case "payId"  :
                    setPayId(Integer.parseInt(val));
                    break ;
                case "payPrice":
                    setPayPrice (Integer.parseInt(val));
                    break ;
                case "payCode":
                    setPayCode(val);
                    break;
                case "payDesc":
                    setPayDesc (val);
                    break;
                case "userdata":
                    setUserdata(val);
                    break;
                case "giftCoinPercent":
                    setGiftCoinPercent( Float.parseFloat(val) );
                    break ;
                case "payTimes":
                    setPayTimes(Integer.parseInt(val));
                    break ;
                // setPayResult may overwrite reason; HashMap iteration order is unspecified, so
                // when payResult is -1, -2 or -3 and reason is also present, either text can end
                // up stored.
                case "payResult":
                    setPayResult(Integer.parseInt(val));
                    break ;
                case "tradeId":
                    setTradeId(val);
                    break ;
                case "reason":
                    setReason(val);
                    break ;
                case "reasonCode":
                    setReasonCode(val);
                    break ;
                case "giftCoinNum":
                    setGiftCoinNum(Integer.parseInt(val));
                    break ;
                case "discount":
                    setDiscount( Float.parseFloat(val) );
                    break ;
                // Keys without a case here, payAttribute among them, are kept as strings in the
                // extension map.
                default:
                    this.map.put(key,val);
                    break ;

            }
        }
    }


    public static HashMap<String,String> PayParams2HashMap(final PayParams par)
    {
        // The double-brace initializer builds an anonymous HashMap subclass; payCode and reason
        // pass through String.valueOf, so a null becomes the text null, while payDesc and userdata
        // are stored as they are.
        HashMap<String,String> result = new HashMap<String,String>(){{
            put("payTimes", String.valueOf(par.getPayTimes()) );
            put("payType", String.valueOf(par.getPayType()));
            put("payAttribute",String.valueOf(par.getPayAttribute()));
            put("payId", String.valueOf(par.getPayId()));
            put("payPrice", String.valueOf(par.getPayPrice()));
            put("payCode",String.valueOf(par.getPayCode()));
            put("payDesc",par.getPayDesc());
            put("payResult",String.valueOf(par.getPayResult()));
            put("tradeId",par.getTradeId());
            put("reason",String.valueOf(par.getReason()));
            put("reasonCode",par.getReasonCode());
            put("giftCoinNum", String.valueOf(par.getGiftCoinNum()));
            put("giftCoinPercent", String.valueOf(par.getGiftCoinPercent()));
            put("discount", String.valueOf(par.getDiscount()));
            put("userdata", par.getUserdata());
        }} ;

        // Extension entries are added after the fixed keys, so one named like a field, such as
        // payId, replaces that field's value; null or empty keys and null values are skipped.
        for(Map.Entry<String, String> entry : par.getMap().entrySet())
        {
            String key = entry.getKey();
            String val = entry.getValue();
            if(key == null || key.equals("") || val == null)
                continue;
            result.put(key,val);
        }

        return result ;
    }

    //从支付代理获取支付类型和支付属性
    public void setPayAgent(BasePayAgent payAgent)
    {
        // The only place besides the constructor where payAttribute is written; a null agent
        // throws NullPointerException.
        payType = payAgent.getPayType();
        payAttribute = payAgent.getPayAttribute();
    }

    public int getPayTimes() {
        return payTimes;
    }

    public void setPayTimes(int n) {
        payTimes = n;
    }

    public int getPayResult() {
        return payResult;
    }

    /**
     * Codes -1, -2 and -3 replace reason with a fixed user message; other codes leave reason as
     * is, so a custom reason must be set after the result.
     */
    public void setPayResult(int result) {
        payResult = result;
        if(payResult == PayConstants.PAY_RESULT_ERROR)
        {
            reason = "此价格的礼包已经卖完！请选择其他礼包！";
        }
        else if(payResult == PayConstants.PAY_RESULT_UNINIT)
        {
            reason = "支付正在初始化，请稍后再试!";
        }
        else if(payResult == PayConstants.PAY_RESULT_PAYCODERROR)
        {
            reason = "计费信息获取错误，请选择其他礼包！";
        }
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        // Null becomes empty, so getTradeId never returns null; setReason and setReasonCode do the
        // same.
        if(tradeId == null)
            tradeId = "";

        this.tradeId = tradeId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        if(reason == null)
            reason = "";

        this.reason = reason;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        if(reasonCode == null)
            reasonCode = "";

        this.reasonCode = reasonCode;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayAttribute() {
        return payAttribute;
    }

    public Context getContext()
    {
        return context ;
    }

    public void setContext(Context ctx)
    {
        context = ctx ;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public String getPayCode() {
        return payCode;
    }

    /**
     * Unlike setTradeId, a null payCode is stored as null.
     */
    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public int getGiftCoinNum() {
        return giftCoinNum;
    }

    public void setGiftCoinNum(int giftCoinNum) {
        this.giftCoinNum = giftCoinNum;
    }

    public float getGiftCoinPercent() {
        return giftCoinPercent;
    }

    public void setGiftCoinPercent(float giftCoinPercent) {
        this.giftCoinPercent = giftCoinPercent;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getUserdata() {
        return userdata;
    }

    /**
     * A null userdata is stored as is and then put into PayParams2HashMap's result as a null
     * value.
     */
    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    /**
     * Returns the live extension map, so changes through it change this object.
     */
    public HashMap<String, String> getMap() {
        return map;
    }


    /**
     * Adds to the extension map; PayParams2HashMap later drops null or empty keys and null values.
     */
    public void setVal(String key , String val)
    {
        map.put(key,val);
    }
}
