/*
 * Returns a multiple of size near 1000; for example, size 3 gives 999.
 */
package tv.newtv.cboxtv.cms.mainPage;

public final class LooperUtil {

    public static final int MAX_VALUE = 2000;

    public static int getMiddleValue(int size){
        if (size == 0) {
            return 1000;// MAX_VALUE/2
        }
        return ((MAX_VALUE - (MAX_VALUE %size))/size/2)*size;
    }

}
