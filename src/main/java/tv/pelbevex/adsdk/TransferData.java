package tv.pelbevex.adsdk;

/**
 * Out-parameter of AdSDK's native ad calls: the native side stores the ad JSON in result.
 */
public class TransferData {
    private String result;

    public String getResult() {
        return result;
    }
}
