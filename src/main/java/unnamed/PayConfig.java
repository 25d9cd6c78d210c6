/*
 * Loads a payment configuration XML, preferring a copy in the app's private files over the bundled
 * asset. It parses the text into a map from tag name to trimmed text and a list of FeeItem records
 * built from feeinfo elements. loadXmlFile must run before the getters return data; until then the
 * map and list are empty and getFeeInfoString is null. Lookups by id or price scan the list in
 * document order.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.google.extra.Debug;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PayConfig {

    /**
     * Plain record for one feeinfo element; unset fields stay 0, an empty string, or 0.0 for
     * giftPercent.
     */
    public static class FeeItem
    {
        int id ;
        int price ;
        String code = "";
        String desc = "";
        float giftPercent = 0.0f;

        public int getID()
        {
            return id ;
        }

        public void setID(int id)
        {
            this.id = id;
        }

        public int getPrice()
        {
            return price ;
        }

        public void setPrice(int price)
        {
            this.price = price;
        }

        public String getCode() { return code ;}

        public void setCode(String code)
        {
            this.code = code;
        }

        public String getDesc()
        {
            return desc ;
        }

        public void setDesc(String desc)
        {
            this.desc = desc ;
        }

        public void setGiftPercent(float gpercent)
        {
            giftPercent = gpercent ;
        }
    }

    /**
     * Maps tag name to trimmed text for elements outside feeinfo; a repeated tag overwrites the
     * earlier value.
     */
    HashMap<String,String> values ;
    /**
     * Fee items in document order; a second loadXmlFile call appends to this list instead of
     * replacing it.
     */
    List<FeeItem> feeItems ;

    /**
     * Whole file text as read, set before parsing, so it is kept even when parsing fails.
     */
    String feeInfoString ;

    public String getFeeInfoString() {
        return feeInfoString ;
    }

    // Prefers a downloaded copy of the file, falls back to the bundled asset
    private String readFile(Context mctx, String fileName)
    {
        try {
            // A missing private file raises FileNotFoundException, which falls through to the
            // assets copy below.
            FileInputStream input = mctx.openFileInput(fileName);
            // The buffer is sized by available() and filled by one read(); the text is decoded
            // with the platform default charset.
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            Debug.Log(fileName + " is loaded from download");
            return new String(buffer);
        }
        catch(FileNotFoundException e)
        {

        }
        catch(IOException e)
        {

        }

        // Stays null when the asset is missing too; loadXmlFile then parses nothing.
        String content = null;
        try
        {
            InputStream ins = mctx.getAssets().open(fileName);
            byte[] buffer = new byte[ins.available()];
            ins.read(buffer);
            ins.close();
            content = new String(buffer);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return content ;
    }

    public PayConfig()
    {
        values = new HashMap<String,String>() ;
        feeItems = new ArrayList<FeeItem> ();
        feeInfoString = null ;
    }

    public void loadXmlFile(Context mctx , String xmlName)
    {
        // Any exception, including a NumberFormatException from an ID or price, is logged and
        // stops parsing; entries already stored remain.
        try
        {
            // parse xml
            XmlPullParser xmlParser = Xml.newPullParser();
            String content = readFile(mctx , xmlName);

            if(content != null)
            {
                feeInfoString = content;
                xmlParser.setInput(new StringReader(content));
                int evtType = xmlParser.getEventType();
                while (evtType != XmlPullParser.END_DOCUMENT)
                {
                    switch (evtType)
                    {
                        case XmlPullParser.START_TAG:
                            String tag = xmlParser.getName();
                            // The parser advances before branching, so each branch sees the event
                            // after the start tag; for data, continue hands that event back to the
                            // switch and its children are parsed as top-level tags.
                            evtType = xmlParser.next();

                            if("data".equals(tag))
                            {
                                continue;
                            }
                            else if("feeinfo".equals(tag))
                            {
                                // read the item's fields until </feeinfo>
                                FeeItem feeItem = null;
                                // Example: <feeinfo><ID>1</ID><price>600</price></feeinfo> yields
                                // a FeeItem with id 1 and price 600, added when </feeinfo> is
                                // reached.
                                while (evtType != XmlPullParser.END_DOCUMENT)
                                {
                                    if(evtType == XmlPullParser.START_TAG)
                                    {
                                        String name = xmlParser.getName();
                                        // A field counts only when text directly follows its start
                                        // tag; an empty element gives END_TAG here and is ignored,
                                        // and the next() at the loop's end steps past it.
                                        if(xmlParser.next() == XmlPullParser.TEXT)
                                        {
                                            String text = xmlParser.getText();
                                            if(text != null)
                                            {
                                                String value = text.trim();
                                                // The item is created on the first text field, so a
                                                // feeinfo without any text fields adds nothing;
                                                // unknown field names leave it unchanged.
                                                if(feeItem == null)
                                                    feeItem = new FeeItem();

                                                if("ID".equals(name))
                                                    feeItem.setID(Integer.parseInt(value));
                                                else if("price".equals(name))
                                                    feeItem.setPrice(Integer.parseInt(value));
                                                else if("code".equals(name))
                                                    feeItem.setCode(value);
                                                else if("desc".equals(name))
                                                    feeItem.setDesc(value);
                                                else if("giftCoinPercent".equals(name))
                                                    feeItem.setGiftPercent( Float.parseFloat(value) );
                                            }
                                        }
                                    }
                                    else if(evtType == XmlPullParser.END_TAG && "feeinfo".equals(xmlParser.getName()))
                                    {
                                        // The break leaves only the inner loop; the outer switch
                                        // then breaks with evtType still on this END_TAG, and the
                                        // default branch advances past it.
                                        if(feeItem != null)
                                            feeItems.add(feeItem);
                                        break;
                                    }
                                    evtType = xmlParser.next();
                                }
                            }
                            else if(evtType == XmlPullParser.TEXT)
                            {
                                // Example: <appid> 123 </appid> stores appid = "123". An element
                                // whose first child is another element stores the whitespace
                                // between them, trimmed to an empty string.
                                String text = xmlParser.getText();
                                if(text != null)
                                {
                                    String value = text.trim();
                                    values.put(tag, value);
                                }
                            }
                            // A TEXT event still held in evtType is stepped over by the default
                            // branch; a START_TAG is handled on the next pass.
                            break;

                        default:
                            evtType = xmlParser.next();
                            break;
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log.e("orion", e.toString());
        }
    }

    public String getAppId()
    {
        return values.get("appid");
    }

    public String getAppKey()
    {
        return values.get("appkey");
    }

    public String getCompany() { return values.get("company");}

    /**
     * Keys are case-sensitive, so this reads Tel with a capital T; like the other getters it
     * returns null when the tag was absent.
     */
    public String getTel()
    {
        return values.get("Tel");
    }

    public String getValue(String key)
    {
        return values.get(key);
    }

    public List<FeeItem> getFeeItemList()
    {
        return feeItems;
    }

    /**
     * Returns null, not an empty list, when no item has this id; otherwise every match in document
     * order.
     */
    public List<FeeItem> getFeeItemList(int id)
    {
        List<FeeItem> retList = null ;
        for(FeeItem item : feeItems)
        {
            if(item == null)
                continue;

            if(item.getID() == id)
            {
                if(retList == null)
                    retList = new ArrayList<FeeItem>();
                retList.add(item);
            }
        }
        return retList ;
    }

    /**
     * Returns the first item with this id, or null.
     */
    public FeeItem getFeeItem(int id)
    {
        FeeItem ret = null ;
        for(FeeItem item : feeItems)
        {
            if(item == null)
                continue;
            if(item.getID() == id)
            {
                ret = item ;
                break ;
            }
        }
        return ret ;
    }

    /**
     * Both id and price must match, so items sharing an id are chosen by price.
     */
    public FeeItem getFeeItem(int id , int price)
    {
        FeeItem ret = null ;
        for(FeeItem item : feeItems)
        {
            if(item == null)
                continue;

            if(item.getID() == id && item.getPrice() == price)
            {
                ret = item ;
                break ;
            }
        }
        return ret ;
    }

    public int getFeeItemNumber()
    {
        return feeItems.size();
    }
}
