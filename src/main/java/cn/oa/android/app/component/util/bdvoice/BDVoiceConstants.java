package cn.oa.android.app.component.util.bdvoice;

/**
 * 百度语音常量Key
 */
public class BDVoiceConstants {

    /**
     * Api Key
     */
    public static final String OPEN_API_KEY = "YOUR_API_KEY";
    
    /**
     * Secret Key
     */
    public static final String OPEN_SECRET_KEY = "YOUR_SECRET_KEY";
    
}
