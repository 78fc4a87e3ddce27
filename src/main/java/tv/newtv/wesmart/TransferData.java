package tv.newtv.wesmart;

/**
 * Out-parameter of WeSmart's native calls: the native side stores its answer (the hot tags) in
 * result.
 */
public class TransferData {
    private String result;

    public String getResult() {
        return result;
    }
}
