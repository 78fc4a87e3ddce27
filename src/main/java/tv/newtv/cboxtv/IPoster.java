package tv.newtv.cboxtv;

/**
 * A block cell that binds its data itself. The holder hands it the bound object at index 0 and
 * sizes the outer title to its column length.
 */
public interface IPoster {

    void setData(int index, Object data);

    int getColumnLength();
}
